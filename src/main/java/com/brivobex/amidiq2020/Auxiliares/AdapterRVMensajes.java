/*
 * Draws one chat row per MensajeVO in the list it was given, showing name, text and the time of
 * fecha. A row goes to the end side when the sender's idUser equals the uid passed in, and to the
 * start side otherwise.
 */
package com.brivobex.amidiq2020.Auxiliares;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivobex.amidiq2020.R;
import com.brivobex.amidiq2020.model.MensajeVO;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Renglones del chat de un póster: nombre, mensaje y hora; los mensajes del usuario (uid) se
 * alinean del otro lado.
 */
public class AdapterRVMensajes extends RecyclerView.Adapter<AdapterRVMensajes.MensajeHolder> {
    private final List<MensajeVO> mensajes;
    private final String uid;

    /**
     * Stores the list reference rather than a copy, so changes its owner makes to that list appear
     * after a notify call.
     */
    public AdapterRVMensajes(List<MensajeVO> mensajes, String uid) {
        this.mensajes = mensajes;
        this.uid = uid;
    }

    @Override
    public MensajeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MensajeHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.renglon_mensaje, parent, false));
    }

    @Override
    public void onBindViewHolder(MensajeHolder holder, int position) {
        MensajeVO mensaje = mensajes.get(position);
        holder.nombre.setText(mensaje.getName());
        holder.mensaje.setText(mensaje.getMessage());
        // Formats fecha as 24-hour hours and minutes, so five past nine in the evening shows as
        // 21:05. fecha must not be null.
        holder.hora.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(mensaje.getFecha()));
        // With a null uid no message counts as the user's own, so every row sits at the start.
        boolean propio = uid != null && uid.equals(mensaje.getIdUser());
        holder.contenedor.setGravity(propio ? Gravity.END : Gravity.START);
    }

    @Override
    public int getItemCount() {
        return mensajes.size();
    }

    static class MensajeHolder extends RecyclerView.ViewHolder {
        LinearLayout contenedor;
        TextView nombre, mensaje, hora;

        MensajeHolder(View view) {
            super(view);
            contenedor = view.findViewById(R.id.contenedor);
            nombre = view.findViewById(R.id.nombre);
            mensaje = view.findViewById(R.id.mensaje);
            hora = view.findViewById(R.id.hora);
        }
    }
}
