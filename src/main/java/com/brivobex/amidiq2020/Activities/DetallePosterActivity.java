/*
 * Shows one poster's title, work id, link, author and room name. The poster comes either whole
 * from the launching intent or by id from the Firestore "Posters" collection, where a live
 * listener keeps the screen in step with the document. Three buttons act on the loaded poster:
 * open its link in a viewer, mail the link through a JSON POST to the configured server, or open
 * the poster's question chat. Each button does nothing until itemSeleccionado is set, and when
 * estatus is not 1 it shows the closed-room toast instead. The listener registration is kept so
 * onDestroy can detach it.
 */
package com.brivobex.amidiq2020.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.brivobex.amidiq2020.Auxiliares.MySingleton;
import com.brivobex.amidiq2020.Auxiliares.ToastPersonalizado;
import com.brivobex.amidiq2020.R;
import com.brivobex.amidiq2020.model.Posters;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetallePosterActivity extends AppCompatActivity {
    TextView autor, titulo, idTrabajo, link;
    Button btnEnviarLink, btnVerPoster, btnAbrirChat;
    /**
     * Poster shown and acted on; null until taken from the intent or built from the first
     * Firestore snapshot, and replaced on every later snapshot.
     */
    Posters itemSeleccionado;
    String TAG =  "MYT";
    private FirebaseAuth mAuth;
    LinearLayout loading;
    /**
     * Built once in onCreate and reused by the enviarMail callbacks; the button handlers create
     * their own instances for the closed-room message.
     */
    ToastPersonalizado toast;
    /**
     * Only set in the by-id path; stays null when the poster comes whole in the intent, which is
     * why onDestroy checks it.
     */
    ListenerRegistration registroPoster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_poster);
        loading = findViewById(R.id.loading_layout);
        mAuth = FirebaseAuth.getInstance();
        toast = new ToastPersonalizado(getApplicationContext(), getLayoutInflater());
        // Assumes the intent carries extras; if neither key is present nothing loads,
        // itemSeleccionado stays null and every button returns early.
        if(getIntent().getExtras().containsKey("seleccionado")) {
            // el poster completo viene en el intent
            itemSeleccionado = (Posters) getIntent().getExtras().getSerializable("seleccionado");
            setData();
        }else  if(getIntent().getExtras().containsKey("idPoster")){
            // solo viene el id: se carga el poster desde Firestore
            loading.setVisibility(View.VISIBLE);
            String idPoster = getIntent().getExtras().getString("idPoster");
            // The listener fires once with the current document and again on each change, so the
            // fields follow edits while the activity lives.
            registroPoster = FirebaseFirestore.getInstance().collection("Posters")
                    .document(idPoster)
                    .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                        @Override
                        public void onEvent(DocumentSnapshot snapshot,
                                            FirebaseFirestoreException e) {
                            // On a listen error the method only logs; the loading overlay and the
                            // fields stay as they were.
                            if (e != null) {
                                Log.w(TAG, "Listen failed.", e);
                                return;
                            }

                            if (snapshot != null && snapshot.exists()) {
                                Log.d(TAG, "Current data: " + snapshot.getData());
                                // A fresh Posters is built for each snapshot from the document id
                                // plus six string fields; a missing field reads as null.
                                itemSeleccionado = new Posters();
                                itemSeleccionado.id = snapshot.getId();
                                itemSeleccionado.idSala = snapshot.getString("idSala");
                                itemSeleccionado.nombreSala = snapshot.getString("nombreSala");
                                itemSeleccionado.titulo = snapshot.getString("titulo");
                                itemSeleccionado.autor = snapshot.getString("autor");
                                itemSeleccionado.linkPoster = snapshot.getString("linkPoster");
                                itemSeleccionado.idPoster = snapshot.getString("idPoster");
                                // Posters loaded by id are always marked open, so the buttons
                                // below let them through; a poster from the intent keeps its own
                                // estatus.
                                itemSeleccionado.estatus = 1;

                                // The overlay is hidden only here, once a document that exists has
                                // been read.
                                loading.setVisibility(View.GONE);
                                setData();
                            } else {
                                Log.d(TAG, "Current data: null");
                            }
                        }
                    });
        }



        btnVerPoster = findViewById(R.id.ver_poster);
        btnVerPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemSeleccionado == null) return; // el poster aún no se carga
                // Only estatus 1 counts as open; any other value shows the sala_cerrada toast.
                if(itemSeleccionado.estatus == 1){
                    // Hands the poster link to whatever app handles ACTION_VIEW for that URI.
                    Uri uri = Uri.parse(itemSeleccionado.linkPoster);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }else {
                    // sala cerrada
                    new ToastPersonalizado(getApplicationContext(), getLayoutInflater())
                            .toastPersonalizado(getString(R.string.sala_cerrada),R.drawable.error, v);
                }

            }
        });
        btnEnviarLink = findViewById(R.id.enviar_link);
        btnEnviarLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemSeleccionado == null) return; // el poster aún no se carga
                if(itemSeleccionado.estatus == 1) {
                    //sala abierta
                    enviarMail(v);
                }else{
                    // sala cerrada
                    new ToastPersonalizado(getApplicationContext(), getLayoutInflater())
                            .toastPersonalizado(getString(R.string.sala_cerrada), R.drawable.error, v);
                }
            }
        });

        btnAbrirChat = findViewById(R.id.preguntar);
        btnAbrirChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemSeleccionado == null) return; // el poster aún no se carga
                if(itemSeleccionado.estatus == 1) {
                    //sala abierta
                    Intent intent = new Intent(getApplicationContext(), DudasPostersActivity.class);
                    // Posters travels as a Serializable under the same "seleccionado" key that
                    // DudasPostersActivity reads back.
                    intent.putExtra("seleccionado", itemSeleccionado);
                    startActivity(intent);
                }else{
                    // sala cerrada
                    new ToastPersonalizado(getApplicationContext(), getLayoutInflater())
                            .toastPersonalizado(getString(R.string.sala_cerrada), R.drawable.error, v);
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Detaches the Firestore listener so snapshots stop reaching this finished activity.
        if (registroPoster != null) registroPoster.remove();
        super.onDestroy();
    }

    /**
     * Views are looked up on each call because this runs again for every snapshot; the room name
     * becomes the activity title.
     */
    private void setData(){
        titulo = findViewById(R.id.titulo);
        idTrabajo = findViewById(R.id.id_trabajo);
        link = findViewById(R.id.link_congreso);
        autor = findViewById(R.id.autor);

        titulo.setText(itemSeleccionado.titulo);
        idTrabajo.setText(itemSeleccionado.idPoster);
        setTitle(itemSeleccionado.nombreSala);
        link.setText(itemSeleccionado.linkPoster);
        autor.setText(itemSeleccionado.autor);
    }

    /**
     * Precondition: a signed-in FirebaseAuth user and a loaded poster; v is only the anchor view
     * for the result toasts.
     */
    public void enviarMail(View v){
        // The overlay stays visible until one of the two Volley callbacks hides it.
        loading.setVisibility(View.VISIBLE);
        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("email", mAuth.getCurrentUser().getEmail());
        jsonParams.put("link", itemSeleccionado.linkPoster);
        jsonParams.put("tituloPlatica",itemSeleccionado.titulo);
        // The body carries three string keys, for example {"email": user email, "link": poster
        // link, "tituloPlatica": poster title}.
        JSONObject jsonBody = new JSONObject(jsonParams);

        // The URL is the servidor string resource with "enviar.php" appended.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                getString(R.string.servidor) + "enviar.php",
                jsonBody,
                new Response.Listener<JSONObject>() {
                    int estado = 0;
                    String msg;
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The overlay and toast come before parsing, so they still run when
                            // the reply lacks estado or respuesta and a JSONException is caught.
                            loading.setVisibility(View.GONE);
                            toast.toastPersonalizado("Recibirás notificaciones de las respuestas de este chat",R.drawable.garrapata, v);
                            this.estado = response.getInt("estado");
                            this.msg = response.getString("respuesta");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, such as a timeout or a non-2xx status, ends here
                        // with the overlay hidden.
                        loading.setVisibility(View.GONE);
                        toast.toastPersonalizado("No se pudo enviar el link", R.drawable.error, v);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("Content-Type","application/json; charset=utf-8");
                params.put("User-agent", "My useragent");
                return params;
            }
        };
        // Queued through the app's MySingleton queue; Volley delivers both callbacks on the main
        // thread.
        MySingleton.getInstance(this.getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }
}
