/*
 * Lists posters as rows of poster id, title and author, reusing the program row layout with its
 * hour field hidden. A query narrows the list when it matches the title, author or poster id,
 * ignoring case. tempArray keeps the full list for every search, and publishResults swaps the
 * shown list, datos, for the result. getCount, getItem and getView all read datos, so they follow
 * the current filter.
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
import com.brivobex.amidiq2020.model.Posters;

import java.util.ArrayList;

public class PostersAdapter extends ArrayAdapter implements Filterable {
    private Context context;
    private ArrayList<Posters> datos;
    /**
     * Full poster list. It is never replaced, so clearing the filter can always return to it.
     */
    private ArrayList<Posters> tempArray;

    public PostersAdapter(Context context, ArrayList datos) {
        super(context, R.layout.renglon_programa, datos);
        this.context = context;
        this.datos = datos;
        this.tempArray = datos;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated per call, and the reusable view argument is ignored.
        view = LayoutInflater.from(context).inflate(R.layout.renglon_programa, null);

        TextView hora = view.findViewById(R.id.hora);
        // Posters carry no time, so the shared layout's hour view is set to GONE. Unlike
        // INVISIBLE, this takes no space in the row.
        hora.setVisibility(View.GONE);

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(datos.get(position).titulo);

        TextView nombre = view.findViewById(R.id.autor);
        nombre.setText(datos.get(position).autor);

        TextView trabajo = view.findViewById(R.id.id_trabajo);
        // idPoster is a String, since the filter calls toLowerCase on it. setText therefore shows
        // it as text.
        trabajo.setText(datos.get(position).idPoster);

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
                // Runs on the UI thread after the worker-thread search, so datos is replaced and
                // the list redrawn in one step.
                datos = (ArrayList<Posters>)filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Posters> filterarray = new ArrayList<>();

                if (datos == null) {
                    datos = new ArrayList<>();
                }

                // A null or empty query returns tempArray itself, so every poster shows again.
                if (constraint != null && constraint.length() != 0) {
                    constraint = constraint.toString().toLowerCase();

                    //Buscar coincidencias
                    for (int i = 0; i < tempArray.size(); i++) {
                        String data = tempArray.get(i).titulo;

                        // Any of the three fields is enough for a match. For example, a poster
                        // whose id contains the query is kept even when its title and author do
                        // not.
                        if (data.toLowerCase().contains(constraint.toString())
                                || tempArray.get(i).autor.toLowerCase().contains(constraint.toString())
                                || tempArray.get(i).idPoster.toLowerCase().contains(constraint.toString())) { //Buscar coincidencias sin importar mayusculas/minusculas.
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
