/*
 * Shows sponsors as rows with a name and a logo, and narrows them by a case-insensitive substring
 * of the name. The constructor keeps the full list in tempArray and the shown list in datos. The
 * filter always searches tempArray, and publishResults swaps datos for the result. getCount,
 * getItem and getView therefore all read the filtered list, while the full list stays intact for
 * the next search.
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
import com.brivobex.amidiq2020.model.Patrocinadores;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PatrocinadoresAdapter extends ArrayAdapter implements Filterable {
    private Context context;
    private ArrayList<Patrocinadores> datos;
    /**
     * Full list that every search starts from. It points to the same list as datos until the first
     * filter result replaces datos.
     */
    private ArrayList<Patrocinadores> tempArray;

    public PatrocinadoresAdapter(Context context, ArrayList datos) {
        super(context, R.layout.renglon_patrocinadores, datos);
        this.context = context;
        this.datos = datos;
        this.tempArray = datos;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated on every call, so the view passed in for reuse is not used.
        view = LayoutInflater.from(context).inflate(R.layout.renglon_patrocinadores, null);

        TextView txtNombre = view.findViewById(R.id.nombre);
        txtNombre.setText(datos.get(position).nombre);

        ImageView logo = view.findViewById(R.id.logo);
        // Picasso loads the logo asynchronously into the ImageView, so the image can appear after
        // the row is already on screen.
        Picasso.get().load(datos.get(position).logo).into(logo);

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
                // Runs on the UI thread after performFiltering, so replacing datos here and
                // notifying keeps the list and its count in step.
                datos = (ArrayList<Patrocinadores>)filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Patrocinadores> filterarray = new ArrayList<>();

                if (datos == null) {
                    datos = new ArrayList<>();
                }

                // A null or empty query restores tempArray, so clearing the search shows every
                // sponsor again. For example, "NOR" becomes "nor" and keeps a sponsor named
                // "Quimica Norte", because its lowercased name contains "nor".
                if (constraint != null && constraint.length() != 0) {
                    constraint = constraint.toString().toLowerCase();

                    //Buscar coincidencias
                    for (int i = 0; i < tempArray.size(); i++) {
                        String data = tempArray.get(i).nombre;

                        if (data.toLowerCase().contains(constraint.toString())) { //Buscar coincidencias sin importar mayusculas/minusculas.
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
