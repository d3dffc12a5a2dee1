/*
 * Draws one text row per Chat in the list it was given, showing only its contenido.
 * ChatRecicleViewAdapter2 reuses it unchanged.
 */
package com.brivobex.amidiq2020.Auxiliares;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivobex.amidiq2020.R;
import com.brivobex.amidiq2020.model.Chat;

import java.util.List;

/**
 * Lista de mensajes del chat: un renglón con el contenido de cada uno.
 */
public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.TextoHolder> {
    /**
     * Held by reference, so the row count follows additions to this list once the adapter is
     * notified.
     */
    private final List<Chat> datos;

    public MyRecyclerViewAdapter(List<Chat> datos) {
        this.datos = datos;
    }

    @Override
    public TextoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextoHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.renglon_texto, parent, false));
    }

    @Override
    public void onBindViewHolder(TextoHolder holder, int position) {
        holder.texto.setText(datos.get(position).contenido);
    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    /**
     * Keeps the one TextView so binding does not search the row again.
     */
    static class TextoHolder extends RecyclerView.ViewHolder {
        TextView texto;

        TextoHolder(View view) {
            super(view);
            texto = view.findViewById(R.id.texto);
        }
    }
}
