/*
 * Shows one of four Firestore collections (program, plenary talks, poster rooms, sponsors) in a
 * single ListView. Four buttons switch between them, and the program loads when the screen is
 * created. Each section goes through cargar, which puts a fresh adapter over an empty list, clears
 * the search box and fills the list when the query returns, using a Lector that turns each
 * document into a model object. Tapping a row shows a room's posters in the same list, opens a
 * sponsor's page, or opens a detail screen for anything else.
 */
package com.brivobex.amidiq2020.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.brivobex.amidiq2020.Auxiliares.PatrocinadoresAdapter;
import com.brivobex.amidiq2020.Auxiliares.PlenariasAdapter;
import com.brivobex.amidiq2020.Auxiliares.PostersAdapter;
import com.brivobex.amidiq2020.Auxiliares.ProgramaAdapter;
import com.brivobex.amidiq2020.Auxiliares.SalasAdapter;
import com.brivobex.amidiq2020.R;
import com.brivobex.amidiq2020.model.Patrocinadores;
import com.brivobex.amidiq2020.model.Plenarias;
import com.brivobex.amidiq2020.model.Posters;
import com.brivobex.amidiq2020.model.Programa;
import com.brivobex.amidiq2020.model.SalaPosters;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Menú principal: programa, plenarias, salas de pósters y patrocinadores, cada uno una lista de
 * Firestore con su adaptador y el buscador que filtra la lista mostrada.
 */
public class MainMenuActivity extends AppCompatActivity {
    ListView lista;
    SearchView buscador;
    /**
     * The adapter on screen. It is null until the first cargar call at the end of onCreate and is
     * replaced by each later call, so the search listener below filters whichever section is
     * showing.
     */
    ArrayAdapter adaptador;
    FirebaseFirestore db;

    /** Convierte un documento de Firestore en un renglón de la lista. */
    interface Lector {
        void leer(DocumentSnapshot document);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        db = FirebaseFirestore.getInstance();
        lista = findViewById(R.id.lista);
        buscador = findViewById(R.id.buscador);

        findViewById(R.id.btn_programa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cargarPrograma();
            }
        });
        findViewById(R.id.btn_plenarias).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cargarPlenarias();
            }
        });
        findViewById(R.id.btn_salas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cargarSalas();
            }
        });
        findViewById(R.id.btn_patrocinadores).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cargarPatrocinadores();
            }
        });

        // Filters as the user types, and clearing the query brings back the whole list. Returning
        // false from submit leaves that event to the SearchView, since the list is already
        // filtered by then.
        buscador.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String texto) {
                adaptador.getFilter().filter(texto);
                return true;
            }
        });

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's model type picks the action. A room reloads this same list with its
                // posters instead of opening a screen, and a sponsor opens linkPagina through an
                // ACTION_VIEW intent.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof SalaPosters) {
                    cargarPosters((SalaPosters) item);
                } else if (item instanceof Patrocinadores) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((Patrocinadores) item).linkPagina)));
                } else {
                    // Programa and Plenarias get their own screens. Any other item, which can only
                    // be a Posters row shown after a room was tapped, goes to
                    // DetallePosterActivity. The item is sent as a Serializable extra under
                    // "seleccionado", so each model shown here must implement Serializable or the
                    // cast fails.
                    Class<?> detalle = item instanceof Programa ? DetalleProgramaActivity.class
                            : item instanceof Plenarias ? DetailPlenariasActivity.class
                            : DetallePosterActivity.class;
                    Intent intent = new Intent(getApplicationContext(), detalle);
                    intent.putExtra("seleccionado", (Serializable) item);
                    startActivity(intent);
                }
            }
        });

        // Starts on the program, which also sets adaptador before the user can type in the search
        // box.
        cargarPrograma();
    }

    private void cargarPrograma() {
        final ArrayList<Programa> programa = new ArrayList<>();
        // Sorted by hora. Firestore's orderBy leaves out documents without that field, so every
        // document read here has hora, and it must be a timestamp for toDate to work.
        cargar(db.collection("Programa").orderBy("hora"), new ProgramaAdapter(this, programa), new Lector() {
            @Override
            public void leer(DocumentSnapshot document) {
                Programa item = new Programa();
                item.id = document.getId();
                item.idDia = document.getString("idDia");
                item.hora = document.getTimestamp("hora").toDate();
                item.idTrabajo = document.getString("idTrabajo");
                item.autor = document.getString("autor");
                item.tituloPlatica = document.getString("tituloPlatica");
                item.linkConferencia = document.getString("linkConferencia");
                item.nombreDia = document.getString("nombreDia");
                programa.add(item);
            }
        });
    }

    private void cargarPlenarias() {
        final ArrayList<Plenarias> plenarias = new ArrayList<>();
        // Ordered by fecha, with the same rule as the program: the field must hold a timestamp.
        cargar(db.collection("Plenarias").orderBy("fecha"), new PlenariasAdapter(this, plenarias), new Lector() {
            @Override
            public void leer(DocumentSnapshot document) {
                Plenarias item = new Plenarias();
                item.id = document.getId();
                item.nombreAutor = document.getString("nombreAutor");
                item.titulo = document.getString("titulo");
                item.foto = document.getString("foto");
                item.fecha = document.getTimestamp("fecha").toDate();
                item.linkConferencia = document.getString("linkConferencia");
                plenarias.add(item);
            }
        });
    }

    private void cargarSalas() {
        final ArrayList<SalaPosters> salas = new ArrayList<>();
        cargar(db.collection("SalaPosters").orderBy("fechaApertura"), new SalasAdapter(this, salas), new Lector() {
            @Override
            public void leer(DocumentSnapshot document) {
                SalaPosters item = new SalaPosters();
                item.id = document.getId();
                item.nombre = document.getString("nombre");
                item.fechaApertura = document.getTimestamp("fechaApertura").toDate();
                // estatus is not part of the query, so each room document needs a numeric estatus.
                // getLong returns null when the field is absent, and intValue cannot be applied to
                // null.
                item.estatus = document.getLong("estatus").intValue();
                salas.add(item);
            }
        });
    }

    /** Los pósters de una sala; cada uno lleva el estatus de su sala. */
    private void cargarPosters(final SalaPosters sala) {
        final ArrayList<Posters> posters = new ArrayList<>();
        // Reads only the posters whose idSala equals the tapped room's document id, in Firestore's
        // default order. estatus is copied from the room rather than read from the poster, so a
        // room with estatus 1 gives posters with estatus 1.
        cargar(db.collection("Posters").whereEqualTo("idSala", sala.id), new PostersAdapter(this, posters), new Lector() {
            @Override
            public void leer(DocumentSnapshot document) {
                Posters item = new Posters();
                item.id = document.getId();
                item.idSala = document.getString("idSala");
                item.nombreSala = document.getString("nombreSala");
                item.titulo = document.getString("titulo");
                item.autor = document.getString("autor");
                item.linkPoster = document.getString("linkPoster");
                item.idPoster = document.getString("idPoster");
                item.estatus = sala.estatus;
                posters.add(item);
            }
        });
    }

    private void cargarPatrocinadores() {
        final ArrayList<Patrocinadores> patrocinadores = new ArrayList<>();
        // No orderBy, so sponsors come in Firestore's default order by document id.
        cargar(db.collection("Patrocinadores"), new PatrocinadoresAdapter(this, patrocinadores), new Lector() {
            @Override
            public void leer(DocumentSnapshot document) {
                Patrocinadores item = new Patrocinadores();
                item.id = document.getId();
                item.nombre = document.getString("nombre");
                item.logo = document.getString("logo");
                item.linkPagina = document.getString("linkPagina");
                patrocinadores.add(item);
            }
        });
    }

    /** Muestra el adaptador, limpia el buscador y lo llena con los documentos de la consulta. */
    private void cargar(Query consulta, final ArrayAdapter nuevo, final Lector lector) {
        // The new adapter goes on screen at once over its still-empty list, so the old section
        // disappears while the query runs. adaptador is set before the search box is cleared so
        // that any change callback the clearing causes filters the new adapter.
        adaptador = nuevo;
        lista.setAdapter(nuevo);
        buscador.setQuery("", false);
        // Registering with the activity detaches the listener when the activity stops. Each lector
        // appends to the list its adapter wraps, and one notifyDataSetChanged after the loop
        // redraws it. A failed query leaves the list empty, and a late result from an earlier
        // section fills only that section's own list and adapter.
        consulta.get().addOnCompleteListener(this, new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        lector.leer(document);
                    }
                    nuevo.notifyDataSetChanged();
                }
            }
        });
    }
}
