/*
 * Runs the question chat for one poster, kept as documents in the Posters/{id}/chat subcollection.
 * A live query ordered by fecha appends each added message to lstMensajes, the list the
 * RecyclerView adapter renders, so sent messages appear through that listener and are never added
 * to the list directly. Sending writes a chat document and then posts a push request to the server
 * for each token document under Posters/{id}/tokens. The notifications button stores this device's
 * instance-id token there once per user id, using tokenG, which an asynchronous instance-id lookup
 * fills in.
 */
package com.brivobex.amidiq2020.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.brivobex.amidiq2020.Auxiliares.AdapterRVMensajes;
import com.brivobex.amidiq2020.Auxiliares.MySingleton;
import com.brivobex.amidiq2020.Auxiliares.ToastPersonalizado;
import com.brivobex.amidiq2020.R;
import com.brivobex.amidiq2020.model.MensajeVO;
import com.brivobex.amidiq2020.model.Posters;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class DudasPostersActivity extends AppCompatActivity {
    /**
     * Built over lstMensajes, so appending to that list and calling notifyDataSetChanged is how
     * new messages reach the screen.
     */
    private AdapterRVMensajes mAdapterRVMensajes;
    private List<MensajeVO> lstMensajes;
    private RecyclerView rvMensajes;
    private EditText etMensaje, etName;
    private ImageButton btnSend;
    Posters itemSeleccionado;
    FirebaseAuth mAuth;
    Button recibirNotificaciones;
    /**
     * Filled by the instance-id success callback; null until then, and subscribir stores whatever
     * value it holds at the moment of the tap.
     */
    String tokenG;
    ToastPersonalizado toast;
    /**
     * Held so onDestroy can stop the chat listener.
     */
    ListenerRegistration registroChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dudas_posters);
        // Every Firestore path here is built from itemSeleccionado.id, so the intent must carry a
        // Posters with its id set.
        itemSeleccionado = (Posters)  getIntent().getExtras().getSerializable("seleccionado");
        toast = new ToastPersonalizado(getApplicationContext(), getLayoutInflater());
        setComponents();
    }

    @Override
    protected void onDestroy() {
        if (registroChat != null) registroChat.remove();
        super.onDestroy();
    }

    private void setComponents(){
        rvMensajes = findViewById(R.id.rvMensajes);
        etMensaje = findViewById(R.id.etMensaje);
        btnSend = findViewById(R.id.btnSend);
        mAuth = FirebaseAuth.getInstance();
        // The view with id enviar_link serves on this screen as the subscribe-to-notifications
        // button.
        recibirNotificaciones = findViewById(R.id.enviar_link);
        recibirNotificaciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vista) {
                // Checks for a token document already stored for this uid, so repeated taps do not
                // add duplicates.
                FirebaseFirestore.getInstance().collection("Posters/" +itemSeleccionado.id + "/tokens/")
                        .whereEqualTo("uid", mAuth.getUid())
                        .get()
                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(Task<QuerySnapshot> task) {
                                if (task.isSuccessful()) {
                                    // Only whether any document exists matters; the loop just
                                    // counts them.
                                    int i = 0;
                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                        i++;
                                    }
                                    // The confirmation toast shows on every successful query,
                                    // whether or not a new token gets stored.
                                    toast.toastPersonalizado("Recibirás notificaciones de las respuestas de este chat",R.drawable.garrapata, vista);
                                    if(i != 0){
                                        // el usuario ya tiene un token registrado
                                        Log.d("MyFirebaseToken","hay resultados");
                                    }else{
                                        Log.d("MyFirebaseToken","NADA");
                                        // No document for this uid yet, so one is added with the
                                        // current token.
                                        subscribir();
                                    }
                                } else {
                                    // On a failed query nothing is stored and no toast is shown.
                                    Log.d("TAG", "Error getting documents: ", task.getException());
                                }
                            }
                        });
            }
        });

        lstMensajes = new ArrayList<>();

        // The adapter gets the current uid along with the shared list.
        mAdapterRVMensajes = new AdapterRVMensajes(lstMensajes,mAuth.getUid());
        rvMensajes.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvMensajes.setAdapter(mAdapterRVMensajes);
        // Item changes do not resize the RecyclerView itself, which is what setHasFixedSize
        // declares.
        rvMensajes.setHasFixedSize(true);

        // Bound to this activity, so the callback is dropped if the activity stops before the
        // token arrives.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener( this,  new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String mToken = instanceIdResult.getToken();
                Log.d("MyFirebaseToken", mToken);
                tokenG = mToken;
            }
        });
        // The first snapshot reports every existing message as ADDED in fecha order, so this one
        // path both loads the history and appends later messages.
        registroChat = FirebaseFirestore.getInstance().collection("Posters/" +itemSeleccionado.id + "/chat/").orderBy("fecha")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                        if (e != null) {
                            Log.w("TAG", "Listen failed.", e);
                            return;
                        }
                        // Only ADDED changes are handled; edits and deletions of chat documents
                        // leave the list unchanged.
                        for (DocumentChange dc : snapshot.getDocumentChanges()) {
                            switch (dc.getType()) {
                                case ADDED:
                                    MensajeVO mensaje = new MensajeVO();
                                    mensaje.setMessage(dc.getDocument().getString("contenido"));
                                    mensaje.setName(dc.getDocument().getString("nombreUser"));
                                    mensaje.setIdUser(dc.getDocument().getString("idUser"));
                                    // fecha is read as a Firestore Timestamp and turned into a
                                    // Date for the model.
                                    mensaje.setFecha(dc.getDocument().getTimestamp("fecha").toDate());
                                    lstMensajes.add(mensaje);
                                    mAdapterRVMensajes.notifyDataSetChanged();
                                    // Scrolls toward the end of the list after each appended
                                    // message.
                                    rvMensajes.smoothScrollToPosition(lstMensajes.size());
                                    break;
                            }
                        }
                    }
                });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty input sends nothing.
                if (etMensaje.length() == 0)
                    return;
                /* modelo */
                MensajeVO mensaje = new MensajeVO();
                mensaje.setMessage(etMensaje.getText().toString());
                mensaje.setIdUser(mAuth.getUid());
                mensaje.setName(mAuth.getUid());
                // Client clock time; the chat query orders by this value, so message order follows
                // each sender's device clock.
                Timestamp ts= new Timestamp(new Date());
                /* map para firebase*/
                Map<String, Object> chatPosters = new HashMap<>();
                chatPosters.put("contenido",mensaje.getMessage());
                chatPosters.put("fecha",ts);
                chatPosters.put("idUser",mAuth.getUid());
                // nombreUser holds the email while idUser holds the uid; the listener reads both
                // back into MensajeVO.
                chatPosters.put("nombreUser",mAuth.getCurrentUser().getEmail());
                // The add is not awaited; Firestore also reports pending local writes to
                // listeners, so the message appears through registroChat right away.
                FirebaseFirestore.getInstance().collection("Posters/" +itemSeleccionado.id + "/chat/")
                        .add(chatPosters);
                // Cleared at once, without waiting for the write to finish.
                etMensaje.setText("");
                // Tokens are fetched once, whether or not the chat write has completed or
                // succeeded.
                FirebaseFirestore.getInstance().collection("Posters/" +itemSeleccionado.id + "/tokens/")
                        .get()
                        .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                            @Override
                            public void onSuccess(QuerySnapshot snapshot) {
                                // For a one-time get every document is reported as ADDED, so each
                                // stored token, the sender's own included if registered, gets one
                                // notification request.
                                for (DocumentChange dc : snapshot.getDocumentChanges()) {
                                    switch (dc.getType()) {
                                        case ADDED:
                                            /*
                                            * mandar notificacion justo aqui
                                            * */
                                            String sendtoken = dc.getDocument().getString("token");
                                            String msg = mensaje.getMessage();
                                            // The title joins a fixed prefix with the poster
                                            // title, for example "Respuesta en chat " followed by
                                            // the title.
                                            String title = "Respuesta en chat " + itemSeleccionado.titulo;
                                            sendNotifications(sendtoken,msg,title);
                                            break;
                                    }
                                }
                            }
                        });
            }
        });
    }
    /**
     * Precondition: a signed-in user and tokenG already set by the instance-id callback; the
     * document holds email, token and uid.
     */
    public void subscribir(){
        Map<String, String> tokens = new HashMap<String, String>();
        tokens.put("email", mAuth.getCurrentUser().getEmail());
        tokens.put("token",tokenG);
        tokens.put("uid",mAuth.getUid());
        FirebaseFirestore.getInstance().collection("Posters/" +itemSeleccionado.id + "/tokens/")
                .add(tokens);
    }

    /**
     * Posts the token, msg and title as JSON to the servidor string resource with
     * "send_notification.php" appended; one request is made per recipient token.
     */
    public void sendNotifications(String sendUserToken, String msg, String title){
        HashMap<String, String> dataJson = new HashMap<>();
        dataJson.put("token", sendUserToken);
        dataJson.put("msg", msg);
        dataJson.put("title", title);
        JSONObject jsonBody = new JSONObject(dataJson);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                getString(R.string.servidor) + "send_notification.php",
                jsonBody,
                new Response.Listener<JSONObject>() {
                    int estado = 0;
                    String msg;
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The reply is parsed into this listener's own fields only; nothing on
                            // screen depends on it.
                            estado = response.getInt("estado");
                            msg = response.getString("respuesta");


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                // Sends the body as UTF-8 JSON along with a fixed User-agent header.
                params.put("Content-Type","application/json; charset=utf-8");
                params.put("User-agent", "My useragent");
                return params;
            }
        };
        // Queued through the app's MySingleton queue, like the other server calls.
        MySingleton.getInstance(this.getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }
}
