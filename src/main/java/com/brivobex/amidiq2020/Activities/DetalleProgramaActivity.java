/*
 * Shows the details of one program talk passed whole in the intent and offers three actions on it:
 * open its conference link, mail that link to the signed-in user through a JSON POST to the
 * configured server, or prefill a calendar insert at the talk's start time. Every field and action
 * reads the same itemSeleccionado, set once in onCreate and never replaced.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.brivobex.amidiq2020.Auxiliares.MySingleton;
import com.brivobex.amidiq2020.Auxiliares.ToastPersonalizado;
import com.brivobex.amidiq2020.R;
import com.brivobex.amidiq2020.model.Programa;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetalleProgramaActivity extends AppCompatActivity {
    TextView autor, titulo, idTrabajo, hora, link;
    Button btnEnviarLink, btnAgregarCalendario, btnAbrirConferencia;
    /**
     * Required: onCreate reads it from the "seleccionado" extra with no fallback, so the intent
     * must carry it.
     */
    Programa itemSeleccionado;
    private FirebaseAuth mAuth;
    LinearLayout loading;
    ToastPersonalizado toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_programa);
        itemSeleccionado = (Programa)  getIntent().getExtras().getSerializable("seleccionado");
        mAuth = FirebaseAuth.getInstance();

        titulo = findViewById(R.id.titulo);
        idTrabajo = findViewById(R.id.id_trabajo);
        hora = findViewById(R.id.hora);
        link = findViewById(R.id.link_congreso);
        autor = findViewById(R.id.autor);
        toast = new ToastPersonalizado(getApplicationContext(), getLayoutInflater());
        loading = findViewById(R.id.loading_layout);

        titulo.setText(itemSeleccionado.tituloPlatica);
        idTrabajo.setText(itemSeleccionado.idTrabajo);
        // Yields, for example, "Oct 05 16:30" in an English locale; the month name follows the
        // device locale and the year is left out.
        SimpleDateFormat dateFor = new SimpleDateFormat("MMM dd HH:mm", Locale.getDefault());
        String stringDate= dateFor.format(itemSeleccionado.hora);
        hora.setText(stringDate);
        link.setText(itemSeleccionado.linkConferencia);
        autor.setText(itemSeleccionado.autor);

        btnAbrirConferencia = findViewById(R.id.abrir_zoom);
        btnAbrirConferencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the conference link to whatever app handles ACTION_VIEW for that URI.
                Uri uri = Uri.parse(itemSeleccionado.linkConferencia);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        btnEnviarLink = findViewById(R.id.enviar_link);
        btnEnviarLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarMail(v);
            }
        });

        btnAgregarCalendario = findViewById(R.id.agregar_calendario);
        btnAgregarCalendario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the current instant; only the fields set below are replaced.
                Calendar beginTime = Calendar.getInstance();
                // Each part of the talk time is formatted as text and parsed back; MM is reduced
                // by one because Calendar months count from 0, so a talk in October gives "10" and
                // mes 9.
                int anio =Integer.valueOf(DateFormat.format("yyyy",itemSeleccionado.hora).toString())
                        ,mes = Integer.valueOf(DateFormat.format("MM",itemSeleccionado.hora).toString())-1
                        ,dia = Integer.valueOf(DateFormat.format("dd",itemSeleccionado.hora).toString())
                        ,horaEvento = Integer.valueOf(DateFormat.format("HH",itemSeleccionado.hora).toString())
                        ,minuto = Integer.valueOf(DateFormat.format("mm",itemSeleccionado.hora).toString());
                // The five-field set leaves seconds and milliseconds at the values of the current
                // instant, so the start can differ from the talk time by under a minute.
                beginTime.set(anio,mes,dia,horaEvento,minuto);
                Calendar endTime = Calendar.getInstance();
                // End equals begin, so the prefilled event has zero duration.
                endTime.set(anio,mes,dia,horaEvento,minuto);
                // ACTION_INSERT on Events.CONTENT_URI opens the calendar app's new-event form with
                // these extras prefilled; the conference link goes in as the event location.
                Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                        .putExtra(CalendarContract.Events.TITLE, itemSeleccionado.tituloPlatica)
                        .putExtra(CalendarContract.Events.DESCRIPTION, "Event added by AMIDIQ 2020 App")
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, itemSeleccionado.linkConferencia)
                        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
                startActivity(intent);
            }
        });
    }

    /**
     * Precondition: a signed-in FirebaseAuth user; v is only the anchor view for the result
     * toasts.
     */
    public void enviarMail(View v){
        // The overlay stays visible until one of the two Volley callbacks hides it.
        loading.setVisibility(View.VISIBLE);
        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("email", mAuth.getCurrentUser().getEmail());
        jsonParams.put("link", itemSeleccionado.linkConferencia);
        // Same body keys as the poster screen, filled from the talk's conference link and title.
        jsonParams.put("tituloPlatica",itemSeleccionado.tituloPlatica);
        JSONObject jsonBody = new JSONObject(jsonParams);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                getString(R.string.servidor) + "enviar.php",
                jsonBody,
                new Response.Listener<JSONObject>() {
                    int estado = 0;
                    String msg;
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The overlay and success toast come before parsing, so they run even
                            // when the reply lacks estado or respuesta.
                            loading.setVisibility(View.GONE);
                            toast.toastPersonalizado("Link enviado con éxito",R.drawable.garrapata, v);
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
                // Sends the body as UTF-8 JSON along with a fixed User-agent header.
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
