/*
 * Builds and shows a long-lasting custom toast holding a message and an image. The context and
 * inflater are given once to the constructor, then toastPersonalizado is called for each message.
 */
package com.brivobex.amidiq2020.Auxiliares;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivobex.amidiq2020.R;

//Clase para implementar toasts personalizados más fácilmente.
public class ToastPersonalizado {
    LayoutInflater inflater;
    Context context;
    public ToastPersonalizado(Context ctx, LayoutInflater inf){
        inflater = inf;
        context = ctx;
    }

    public void toastPersonalizado(String mensaje, int imagen, View vista){
        // vista is searched for custom_toast_container, which becomes the parent passed to inflate
        // for the toast layout.
        View layout = inflater.inflate(R.layout.toast_personalizado, vista.findViewById(R.id.custom_toast_container));
        TextView text = layout.findViewById(R.id.texto_toast);
        text.setText(mensaje);
        ImageView imagen_toast = layout.findViewById(R.id.imagen_toast);
        // imagen is a drawable resource id, not a path.
        imagen_toast.setImageResource(imagen);
        Toast toast = new Toast(context);
        // Gravity.FILL with zero offsets stretches the toast across the screen in both directions.
        toast.setGravity(Gravity.FILL, 0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
