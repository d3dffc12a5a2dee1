/*
 * Lists plenary sessions with a start time, title, author name and a photo, and narrows them by a
 * query that matches either the title or the author. tempArray holds the full list and datos holds
 * what is shown. The Filter builds a new list from tempArray on a worker thread. publishResults
 * then replaces datos and notifies the view, so getCount, getItem and getView follow the filtered
 * list. An empty query brings back the full list.
 */
package com.brivobex.amidiq2020.Auxiliares;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivobex.amidiq2020.R;
import com.brivobex.amidiq2020.model.Plenarias;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PlenariasAdapter extends ArrayAdapter implements Filterable {
    private Context context;
    private ArrayList<Plenarias> datos;
    /**
     * Unfiltered list that every search scans. It starts as the same list as datos, and only datos
     * is replaced by filter results.
     */
    private ArrayList<Plenarias> tempArray;

    public PlenariasAdapter(Context context, ArrayList datos) {
        super(context, R.layout.renglon_plenarias, datos);
        this.context = context;
        this.datos = datos;
        this.tempArray = datos;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Each call inflates a fresh row rather than reusing the view argument.
        view = LayoutInflater.from(context).inflate(R.layout.renglon_plenarias, null);

        // "HH" is the 24-hour clock, so an afternoon session shows as 14:30.
        String patron = "HH:mm";
        Locale local = Locale.getDefault();
        // The formatter uses the device's default locale and time zone, so the same fecha can show
        // a different hour on a device set to another zone.
        SimpleDateFormat formateador = new SimpleDateFormat(patron, local);
        String horaFormateada = formateador.format(datos.get(position).fecha);

        TextView trabajo = view.findViewById(R.id.id_trabajo);
        trabajo.setText(horaFormateada);

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(datos.get(position).titulo);

        TextView nombre = view.findViewById(R.id.autor);
        nombre.setText(datos.get(position).nombreAutor);

        TextView hora = view.findViewById(R.id.id_trabajo);
        hora.setText(horaFormateada);

        ImageView imagen = view.findViewById(R.id.imagen);
        // Picasso fetches the photo asynchronously, so the row can be drawn before its image
        // arrives.
        Picasso.get().load(datos.get(position).foto).into(imagen);

        return view;
    }

    @Override
    public int getCount() {
        return datos.size();
    }

    @Override
    public Object getItem(int i) {
        return datos.get(i);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // Called on the UI thread with the list built in performFiltering. From then on,
                // positions refer to the filtered list, not to tempArray.
                datos = (ArrayList<Plenarias>)filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Plenarias> filterarray = new ArrayList<>();

                if (datos == null) {
                    datos = new ArrayList<>();
                }

                // A null or empty query skips the loop and returns tempArray itself, restoring
                // every session.
                if (constraint != null && constraint.length() != 0) {
                    constraint = constraint.toString().toLowerCase();

                    //Buscar coincidencias
                    for (int i = 0; i < tempArray.size(); i++) {
                        String data = tempArray.get(i).titulo;

                        // Title and author are both lowercased and tested against the lowercased
                        // query. The tests are joined with ||, so a session is added once even
                        // when both fields match. For example, the query "gar" keeps a session
                        // whose title lacks it but whose author name contains it.
                        if (data.toLowerCase().contains(constraint.toString())
                                || tempArray.get(i).nombreAutor.toLowerCase().contains(constraint.toString())) { //Buscar coincidencias sin importar mayusculas/minusculas.
                            filterarray.add(tempArray.get(i)); //Agregar a la lista de resultados coincidentes
                        }
                    }
                    results.count = filterarray.size();
                    results.values = filterarray;
                } else {
                    //Borrar filtro
                    results.count = tempArray.size();
                    results.values = tempArray;
                }
                return results;
            }
        };
    }

}
