/*
 * Shows the conference program as rows of start time, talk title, author and work id, and filters
 * them by a query found in the title, author or work id, ignoring case. tempArray is the full
 * program and datos is the list on screen. The Filter scans tempArray on a worker thread, and
 * publishResults replaces datos and notifies the list. getCount, getItem and getView then follow
 * the filtered entries.
 */
package com.brivobex.amidiq2020.Auxiliares;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.brivobex.amidiq2020.R;
import com.brivobex.amidiq2020.model.Programa;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ProgramaAdapter extends ArrayAdapter implements Filterable {
    private Context context;
    private ArrayList<Programa> datos;
    /**
     * Complete program that every search scans. Filter results replace only datos, never this
     * list.
     */
    private ArrayList<Programa> tempArray;

    public ProgramaAdapter(Context context, ArrayList datos) {
        super(context, R.layout.renglon_programa, datos);
        this.context = context;
        this.datos = datos;
        this.tempArray = datos;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Each row is inflated anew rather than recycled from the view argument.
        view = LayoutInflater.from(context).inflate(R.layout.renglon_programa, null);

        // "HH" is the 24-hour clock, so 16:00 and 04:00 are told apart.
        String patron = "HH:mm";
        Locale local = Locale.getDefault();
        // The default locale and time zone decide how hora is rendered, so the shown hour follows
        // the device's zone setting.
        SimpleDateFormat formateador = new SimpleDateFormat(patron, local);
        // hora is formatted with hours and minutes only, so the date part is dropped. A talk at
        // five past four in the afternoon shows as 16:05.
        String horaFormateada = formateador.format(datos.get(position).hora);

        TextView hora = view.findViewById(R.id.hora);
        hora.setText(horaFormateada);

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(datos.get(position).tituloPlatica);

        TextView nombre = view.findViewById(R.id.autor);
        nombre.setText(datos.get(position).autor);

        TextView trabajo = view.findViewById(R.id.id_trabajo);
        // idTrabajo is a String, since the filter lowercases it. It is shown as text.
        trabajo.setText(datos.get(position).idTrabajo);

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
                // Executes on the UI thread with the result of performFiltering. Replacing datos
                // changes what every position maps to.
                datos = (ArrayList<Programa>)filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Programa> filterarray = new ArrayList<>();

                if (datos == null) {
                    datos = new ArrayList<>();
                }

                // An empty or null query returns the whole tempArray, so removing the search text
                // restores the full program.
                if (constraint != null && constraint.length() != 0) {
                    constraint = constraint.toString().toLowerCase();

                    //Buscar coincidencias
                    for (int i = 0; i < tempArray.size(); i++) {
                        String data = tempArray.get(i).tituloPlatica;

                        // A talk is kept once if the lowercased query appears in its title, its
                        // author or its work id. For example, "mesa" matches a talk whose title
                        // lacks the word but whose author field contains "Mesa".
                        if (data.toLowerCase().contains(constraint.toString())
                                || tempArray.get(i).autor.toLowerCase().contains(constraint.toString())
                                || tempArray.get(i).idTrabajo.toLowerCase().contains(constraint.toString())) { //Buscar coincidencias sin importar mayusculas/minusculas.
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
