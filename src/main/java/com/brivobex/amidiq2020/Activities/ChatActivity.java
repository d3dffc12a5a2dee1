/*
 * Loads the chat messages of one poster from Firestore and lists them in a RecyclerView titled
 * with the poster's title. The poster arrives as a Serializable intent extra, and its id picks the
 * subcollection Posters/<id>/chat, which is read once and ordered by fecha. Six sample entries go
 * into the shared alInfo list first. The query's callback later appends each loaded message to
 * that same list and redraws, so the list must exist before the query starts and the adapter must
 * be set before the callback runs.
 */
package com.brivobex.amidiq2020.Activities;

import android.os.Bundle;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.brivobex.amidiq2020.Auxiliares.ChatRecicleViewAdapter2;
import com.brivobex.amidiq2020.Auxiliares.MyRecyclerViewAdapter;
import com.brivobex.amidiq2020.R;
import com.brivobex.amidiq2020.model.Chat;
import com.brivobex.amidiq2020.model.Posters;

import java.util.ArrayList;
import java.util.Date;

public class ChatActivity extends AppCompatActivity  {
    RecyclerView lista;
    Posters seleccionado;
    String COLECCION =  "Posters/";
    MyRecyclerViewAdapter adapter;
    private SearchView.OnQueryTextListener queryTextListener;
    ArrayList<Chat> alInfo;


    private FirebaseAuth mAuth;

    /**
     * The Search view.
     */
    private SearchView searchView = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_chat);

        mAuth = FirebaseAuth.getInstance();
        // The starting intent must carry a Posters under the key "seleccionado"; both getExtras()
        // and the cast rely on it.
        seleccionado = (Posters) getIntent().getExtras().getSerializable("seleccionado");

        setTitle(seleccionado.titulo);

        lista = findViewById(R.id.lista);

        alInfo = new ArrayList<Chat>();


        //obtenemos los chat
        FirebaseFirestore.getInstance().collection(COLECCION+seleccionado.id+"/chat")
                .orderBy("fecha")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        // A failed query leaves only the sample entries on screen, and nothing is
                        // reported to the user.
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {

                                Chat chatAux = new Chat();

                                chatAux.id = document.getId();
                                chatAux.idUser = document.getString("idUser");
                                chatAux.contenido = document.getString("contenido");
                                // The query orders by fecha ascending, so messages are appended
                                // oldest first after the sample entries.
                                chatAux.fecha = document.getTimestamp("fecha").toDate();
                                chatAux.nombreUser = document.getString("nombreUser");


                                alInfo.add(chatAux);



                            }
                            // getAdapter() works here because the callback is delivered after
                            // onCreate finishes, and by then the adapter set at the end of
                            // onCreate is attached.
                            lista.getAdapter().notifyDataSetChanged();

                        }
                    }
                });

        // One Chat object with fixed text is added six times, so all six rows share the same
        // instance.
        Chat chat = new Chat();
        chat.idUser = "idUSer";
        chat.id= "asd";
        chat.nombreUser ="Nombre";
        chat.fecha = new Date();
        chat.contenido = "Contenido";

        alInfo.add(chat);
        alInfo.add(chat);
        alInfo.add(chat);
        alInfo.add(chat);
        alInfo.add(chat);
        alInfo.add(chat);

        // set up the RecyclerView
        lista.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shows alInfo: the sample entries, then the messages once they are loaded.
        ChatRecicleViewAdapter2 adapter = new ChatRecicleViewAdapter2(alInfo);

       lista.setAdapter(adapter);
       adapter.notifyDataSetChanged();
    }



}
