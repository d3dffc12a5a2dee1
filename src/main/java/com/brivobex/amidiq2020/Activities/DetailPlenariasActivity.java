/*
 * Shows one plenary session passed in as a Serializable intent extra: its title, time, conference
 * link, author and a photo loaded with Picasso. Three buttons act on that item. One opens the link
 * with ACTION_VIEW, one posts the user's email and the session data to the server's enviar.php
 * through the Volley queue, and one opens a calendar insert screen filled from the session date.
 * getToken starts when the screen is created and stores the instance token in tokenG when it
 * arrives. Sending the email needs a signed-in Firebase user.
 */
package com.brivobex.amidiq2020.Activities;

import android.content.Intent;
import android.icu.util.Calendar;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.brivobex.amidiq2020.Auxiliares.MySingleton;
import com.brivobex.amidiq2020.Auxiliares.ToastPersonalizado;
import com.brivobex.amidiq2020.R;
import com.brivobex.amidiq2020.model.Plenarias;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailPlenariasActivity extends AppCompatActivity {

    TextView titulo, hora, link, idTrabajo, autor;
    Plenarias itemSeleccionado;
    Button btnAbrirConferencia, btnEnviarLink, btnAgregarCalendario;
    ToastPersonalizado toast;
    String tokenG;


    private FirebaseAuth mAuth;
    LinearLayout loading;

    ImageView imagen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_plenarias);

        getToken();

        // The intent must carry a Plenarias under "seleccionado"; every view and button below
        // reads from it.
        itemSeleccionado = (Plenarias) getIntent().getExtras().getSerializable("seleccionado");

        mAuth = FirebaseAuth.getInstance();

        titulo =findViewById(R.id.titulo);
        hora =  findViewById(R.id.hora);
        link = findViewById(R.id.link_congreso);
        autor = findViewById(R.id.autor);

        toast = new ToastPersonalizado(getApplicationContext(), getLayoutInflater());
        loading = findViewById(R.id.loading_layout);


        titulo.setText(itemSeleccionado.titulo);

        // Uses the 24-hour "HH", so 14:30 on March 5 shows as "Mar 05 14:30".
        SimpleDateFormat format = new SimpleDateFormat("MMM dd HH:mm", Locale.getDefault());
        String stringDate = format.format(itemSeleccionado.fecha);

        hora.setText(stringDate);
        link.setText(itemSeleccionado.linkConferencia);
        autor.setText(itemSeleccionado.nombreAutor);
        imagen = findViewById(R.id.imagen);
        Picasso.get().load(itemSeleccionado.foto).into(imagen);

        //boton para abrir la conferencia
        btnAbrirConferencia = findViewById(R.id.abrir_zoom);
        btnAbrirConferencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_VIEW lets the system choose which app handles the link, for example a
                // browser or an app registered for meeting URLs.
                Uri uri = Uri.parse(itemSeleccionado.linkConferencia);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });


        btnEnviarLink = findViewById(R.id.enviar_link);
        btnEnviarLink.setOnClickListener(new View.OnClickListener(){
            public void onClick(final View v) {
                enviarMail(v);
            }
        });



        //boton para agregar al calendario
        btnAgregarCalendario = findViewById(R.id.agregar_calendario);
        btnAgregarCalendario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each field is rebuilt from fecha by formatting it and parsing the digits back,
                // in the device's default time zone. The month is lowered by one because Calendar
                // months start at 0, so "03" for March becomes 2.
                Calendar beginTime = Calendar.getInstance();

                beginTime.set(Integer.valueOf(DateFormat.format("yyyy",itemSeleccionado.fecha).toString()),
                        Integer.valueOf(DateFormat.format("MM",itemSeleccionado.fecha).toString()) - 1,
                        Integer.valueOf(DateFormat.format("dd",itemSeleccionado.fecha).toString()),
                        Integer.valueOf(DateFormat.format("HH",itemSeleccionado.fecha).toString()),
                        Integer.valueOf(DateFormat.format("mm",itemSeleccionado.fecha).toString()));
                // The end time is built from the same fecha fields as the start, so the event is
                // proposed with equal begin and end times.
                Calendar endTime = Calendar.getInstance();

                endTime.set(Integer.valueOf(DateFormat.format("yyyy",itemSeleccionado.fecha).toString()),
                        Integer.valueOf(DateFormat.format("MM",itemSeleccionado.fecha).toString()) - 1,
                        Integer.valueOf(DateFormat.format("dd",itemSeleccionado.fecha).toString()),
                        Integer.valueOf(DateFormat.format("HH",itemSeleccionado.fecha).toString()),
                        Integer.valueOf(DateFormat.format("mm",itemSeleccionado.fecha).toString()));
                // ACTION_INSERT on the Events URI opens the calendar app's editor with these
                // extras instead of writing the event directly, so the user still confirms it. The
                // conference link goes in the location field.
                Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                        .putExtra(CalendarContract.Events.TITLE, itemSeleccionado.titulo)
                        .putExtra(CalendarContract.Events.DESCRIPTION, "Event added by AMIDIQ 2020 App")
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, itemSeleccionado.linkConferencia)
                        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
                startActivity(intent);
            }
        });


    }

    public void getToken(){
        //obtenemos el token
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener( this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        // The token arrives asynchronously, so tokenG is null until this callback
                        // runs.
                        tokenG= instanceIdResult.getToken();
                    }
                });
    }
    /**
     * Shows the loading layout, then posts a JSON body with the user's email, the conference link
     * and the session title. Both listeners hide the loading layout again and show a toast
     * anchored to the clicked view v.
     */
    public void enviarMail(final View v){
        loading.setVisibility(View.VISIBLE);
        HashMap<String, String> datos = new HashMap<>();
        // getCurrentUser() is null when nobody is signed in, so this step assumes the user logged
        // in first.
        datos.put("email", mAuth.getCurrentUser().getEmail());
        datos.put("link", itemSeleccionado.linkConferencia);
        datos.put("tituloPlatica",itemSeleccionado.titulo);

        JSONObject jsonObject = new JSONObject(datos);
        // The URL is the servidor string resource with enviar.php appended directly, so the
        // resource must end with the separator that joins them.
        JsonObjectRequest solicitud = new JsonObjectRequest(Request.Method.POST, getString(R.string.servidor) + "enviar.php",  jsonObject, new Response.Listener<JSONObject>() {
            // estado belongs to the listener object and keeps the last status read from a
            // response.
            int estado = 0;

            @Override
            public void onResponse(JSONObject response) {
                try {

                    loading.setVisibility(View.GONE);

                    // getInt and getString throw JSONException when estado or respuesta is
                    // missing, and that skips the success toast. Otherwise the toast shows
                    // whatever value estado holds.
                    estado = response.getInt("estado");
                    String aux = "";

                    aux = response.getString("respuesta");


                    toast.toastPersonalizado("Link enviado con éxito", R.drawable.garrapata,v);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.setVisibility(View.GONE);
                toast.toastPersonalizado("No se pudo enviar el link", R.drawable.error, v);
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", "My useragent");
                return headers;
            }
        };
        // Queues the request through MySingleton, which is given the application context; Volley
        // then sends it and calls the listeners above.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(solicitud);
    }

}
