/*
 * Lists poster rooms with an opening time, a name and an open or closed label whose background
 * colour reflects the status. A query narrows the list by room name, ignoring case. tempArray is
 * the full room list and datos is what is shown. publishResults swaps datos for the filtered list
 * and notifies, so getCount, getItem and getView stay consistent with the search.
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
import com.brivobex.amidiq2020.model.SalaPosters;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SalasAdapter extends ArrayAdapter implements Filterable {
    private Context context;
    private ArrayList<SalaPosters> datos;
    /**
     * Full list of rooms. It is searched on every filter run and returned as-is when the query is
     * empty.
     */
    private ArrayList<SalaPosters> tempArray;

    public SalasAdapter(Context context, ArrayList datos) {
        super(context, R.layout.renglon_salas, datos);
        this.context = context;
        this.datos = datos;
        this.tempArray = datos;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated each call, and the view argument is not reused.
        view = LayoutInflater.from(context).inflate(R.layout.renglon_salas, null);

        // "HH" is the 24-hour clock, so an opening time of 15:00 shows as 15:00.
        String patron = "HH:mm";
        Locale local = Locale.getDefault();
        // The device's default locale and time zone shape the opening time, so the hour can differ
        // between devices in other zones.
        SimpleDateFormat formateador = new SimpleDateFormat(patron, local);
        String horaFormateada = formateador.format(datos.get(position).fechaApertura);

        TextView inicio = view.findViewById(R.id.fecha_apertura);
        inicio.setText(horaFormateada);

        TextView nombre = view.findViewById(R.id.nombre_sala);
        nombre.setText(datos.get(position).nombre);

        TextView estatus_etiqueta = view.findViewById(R.id.estatus);
        // Every row first gets the closed colour, and only an estatus of 1 replaces it. A row
        // therefore never keeps a colour from another state.
        estatus_etiqueta.setBackgroundColor(view.getResources().getColor(R.color.cerrada));
        String estatus;

        // Only the exact value 1 means open. For example, estatus 1 gives "Abierta" on the abierta
        // colour, while 0, 2 or any other value gives "Cerrada" on the cerrada colour.
        if (datos.get(position).estatus == 1) {
            estatus_etiqueta.setBackgroundColor(view.getResources().getColor(R.color.abierta));
            estatus = "Abierta";
        } else {
            estatus = "Cerrada";
        }

        estatus_etiqueta.setText(estatus);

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
                // Applied on the UI thread once performFiltering returns. datos then holds only
                // the rooms that matched.
                datos = (ArrayList<SalaPosters>)filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<SalaPosters> filterarray = new ArrayList<>();

                if (datos == null) {
                    datos = new ArrayList<>();
                }

                // A null or empty query returns tempArray itself, so every room shows again.
                if (constraint != null && constraint.length() != 0) {
                    constraint = constraint.toString().toLowerCase();

                    //Buscar coincidencias
                    for (int i = 0; i < tempArray.size(); i++) {
                        String data = tempArray.get(i).nombre;

                        // Only the room name is searched. For example, "norte" keeps a room named
                        // "Sala Norte", because its lowercased name contains the query.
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
