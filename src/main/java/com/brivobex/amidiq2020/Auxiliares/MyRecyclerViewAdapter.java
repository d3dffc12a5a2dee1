package com.brivobex.amidiq2020.Auxiliares;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivobex.amidiq2020.R;

/**
 * Lista de textos: un renglón por cada cadena.
 */
public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.TextoHolder> {
    private final String[] datos;

    public MyRecyclerViewAdapter(String[] datos) {
        this.datos = datos;
    }

    @Override
    public TextoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextoHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.renglon_texto, parent, false));
    }

    @Override
    public void onBindViewHolder(TextoHolder holder, int position) {
        holder.texto.setText(datos[position]);
    }

    @Override
    public int getItemCount() {
        return datos.length;
    }

    static class TextoHolder extends RecyclerView.ViewHolder {
        TextView texto;

        TextoHolder(View view) {
            super(view);
            texto = view.findViewById(R.id.texto);
        }
    }
}
