/*
 * Robolectric tests for a poster's question chat (DudasPostersActivity) and for ChatActivity,
 * using PruebaApp's helpers and the congress server's record of pushes. Each test writes documents
 * under a poster whose id and title carry marca, opens the screen with that poster in the
 * "seleccionado" extra, and waits with idle for the asynchronous reads. It then checks the rows
 * the adapter draws, the documents saved and the pushes recorded.
 */
package com.brivobex.amidiq2020.Activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivobex.amidiq2020.PruebaApp;
import com.brivobex.amidiq2020.R;
import com.brivobex.amidiq2020.model.Posters;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import servidor.ServidorCongreso;

/** A poster's questions (DudasPostersActivity) and ChatActivity. */
public class ChatsTest extends PruebaApp {

    /**
     * Marking the id and title with marca keeps each test's chat and token subcollections, and its
     * pushes, apart from other tests. estatus 1 is the value DetallesTest uses for an open room.
     */
    private Posters poster() {
        Posters poster = new Posters();
        poster.id = "poster-" + marca;
        poster.titulo = "Membranas " + marca;
        poster.estatus = 1;
        return poster;
    }

    /**
     * Kept so a test can later drive the opened screen through pause, stop and destroy.
     */
    private ActivityController<DudasPostersActivity> controlador;

    private DudasPostersActivity abrirDudas(Posters poster) {
        controlador = Robolectric.buildActivity(DudasPostersActivity.class,
                new Intent().putExtra("seleccionado", poster)).setup();
        idle();
        return controlador.get();
    }

    private List<QueryDocumentSnapshot> documentos(String coleccion) {
        List<QueryDocumentSnapshot> documentos = new ArrayList<>();
        // Calls getResult right after get, so this relies on the read having already completed;
        // Task.getResult throws otherwise.
        for (QueryDocumentSnapshot documento : db.collection(coleccion).get().getResult()) {
            documentos.add(documento);
        }
        return documentos;
    }

    /** The row that the list's adapter draws at this position. */
    @SuppressWarnings("unchecked")
    private static View renglon(RecyclerView lista, int posicion) {
        // Creates and binds a holder directly instead of relying on layout, so a row can be read
        // at any position even though nothing is measured or drawn.
        RecyclerView.Adapter adaptador = lista.getAdapter();
        RecyclerView.ViewHolder holder = adaptador.createViewHolder(lista, adaptador.getItemViewType(posicion));
        adaptador.bindViewHolder(holder, posicion);
        return holder.itemView;
    }

    private static String texto(View renglon, int id) {
        return ((TextView) renglon.findViewById(id)).getText().toString();
    }

    @Test
    public void losMensajesSeListanPorFechaYLosNuevosAparecen() {
        cuentaNueva();
        Posters poster = poster();
        String chat = "Posters/" + poster.id + "/chat";
        // The message with the later fecha is inserted first. Since 1_900_000_000_000 is less than
        // 1_900_000_100_000, the screen must sort on fecha to put Bienvenidos at row 0.
        agregar(chat, "contenido", "¿Qué presión usaron?", "fecha", fecha(1_900_000_100_000L), "idUser", auth.getUid(), "nombreUser", "yo");
        agregar(chat, "contenido", "Bienvenidos", "fecha", fecha(1_900_000_000_000L), "idUser", "autora", "nombreUser", "Eva");
        DudasPostersActivity activity = abrirDudas(poster);
        RecyclerView lista = activity.findViewById(R.id.rvMensajes);
        assertEquals(2, lista.getAdapter().getItemCount());
        View primero = renglon(lista, 0), segundo = renglon(lista, 1);
        assertEquals("Bienvenidos", texto(primero, R.id.mensaje));
        assertEquals("Eva", texto(primero, R.id.nombre));
        // Masking with the horizontal flag ignores any vertical bits in the gravity. The other
        // user's row sits at the start and the signed-in user's own row at the end.
        assertEquals(Gravity.START, ((LinearLayout) primero).getGravity() & Gravity.START);
        assertEquals("¿Qué presión usaron?", texto(segundo, R.id.mensaje));
        assertEquals(Gravity.END, ((LinearLayout) segundo).getGravity() & Gravity.END);

        // Added after the screen opened, so it appears only if the screen listens for changes
        // instead of reading once.
        agregar(chat, "contenido", "Dos bares", "fecha", fecha(1_900_000_200_000L), "idUser", "autora", "nombreUser", "Eva");
        idle();
        assertEquals(3, lista.getAdapter().getItemCount());
        assertEquals("Dos bares", texto(renglon(lista, 2), R.id.mensaje));

        // Once destroyed, the screen must stop listening, and a message added afterwards leaves
        // the count at 3.
        controlador.pause().stop().destroy();
        agregar(chat, "contenido", "Gracias", "fecha", fecha(1_900_000_300_000L), "idUser", "autora", "nombreUser", "Eva");
        idle();
        assertEquals(3, lista.getAdapter().getItemCount());
    }

    @Test
    public void unMensajeSeGuardaYSeNotificaACadaSuscrito() throws Exception {
        String email = cuentaNueva();
        Posters poster = poster();
        String tokens = "Posters/" + poster.id + "/tokens";
        agregar(tokens, "token", "token-a-" + marca, "uid", "u1", "email", "a@congreso.example");
        agregar(tokens, "token", "token-b-" + marca, "uid", "u2", "email", "b@congreso.example");
        DudasPostersActivity activity = abrirDudas(poster);
        EditText mensaje = activity.findViewById(R.id.etMensaje);

        // Sending with an empty field saves nothing.
        activity.findViewById(R.id.btnSend).performClick();
        idle();
        assertEquals(0, documentos("Posters/" + poster.id + "/chat").size());

        mensaje.setText("¿Cuánto dura?");
        activity.findViewById(R.id.btnSend).performClick();
        idle();
        assertEquals("", mensaje.getText().toString());
        QueryDocumentSnapshot guardado = documentos("Posters/" + poster.id + "/chat").get(0);
        assertEquals("¿Cuánto dura?", guardado.getString("contenido"));
        assertEquals(auth.getUid(), guardado.getString("idUser"));
        assertEquals(email, guardado.getString("nombreUser"));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvMensajes)).getAdapter().getItemCount());

        // Each of the two subscribers gets one push titled with the poster's title and carrying
        // the message text.
        esperar(() -> avisos().size() == 2);
        for (ServidorCongreso.Envio aviso : avisos()) {
            assertEquals("Respuesta en chat " + poster.titulo, aviso.titulo);
            assertEquals("¿Cuánto dura?", aviso.cuerpo);
        }

        // A later subscriber gets the later messages only, each once.
        agregar(tokens, "token", "token-c-" + marca, "uid", "u3", "email", "c@congreso.example");
        idle();
        mensaje.setText("¿Y la presión?");
        activity.findViewById(R.id.btnSend).performClick();
        idle();
        // The second message goes to three tokens, so the total is 2 + 3 = 5. The pause before the
        // exact check gives any surplus push time to arrive.
        esperar(() -> avisos().size() >= 5);
        Thread.sleep(300);
        assertEquals(5, avisos().size());
    }

    /** The pushes that the congress server recorded for this test's tokens. */
    private List<ServidorCongreso.Envio> avisos() {
        List<ServidorCongreso.Envio> avisos = new ArrayList<>();
        // The server's list holds pushes from every test, so only destinations ending in marca, as
        // this test's token values do, are kept.
        for (ServidorCongreso.Envio envio : ServidorCongreso.notificaciones) {
            if (envio.destino.endsWith(marca)) {
                avisos.add(envio);
            }
        }
        return avisos;
    }

    @Test
    public void suscribirseGuardaElTokenUnaSolaVez() {
        String email = cuentaNueva();
        Posters poster = poster();
        DudasPostersActivity activity = abrirDudas(poster);
        String tokens = "Posters/" + poster.id + "/tokens";
        // Subscribing twice shows the same toast each time but must leave a single token document.
        for (int vez = 0; vez < 2; vez++) {
            ShadowToast.reset();
            activity.findViewById(R.id.enviar_link).performClick();
            idle();
            assertEquals("Recibirás notificaciones de las respuestas de este chat", textoDelToast());
            assertEquals(1, documentos(tokens).size());
        }
        QueryDocumentSnapshot token = documentos(tokens).get(0);
        assertEquals(email, token.getString("email"));
        assertEquals(auth.getUid(), token.getString("uid"));
        // The stored token is the device's Firebase instance id token.
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), token.getString("token"));
    }

    @Test
    public void elChatMuestraElTituloYLosMensajesCargados() {
        Posters poster = poster();
        agregar("Posters/" + poster.id + "/chat", "contenido", "Bienvenidos", "fecha", fecha(1_900_000_000_000L),
                "idUser", "autora", "nombreUser", "Eva");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("seleccionado", poster)).setup().get();
        idle();
        assertEquals(poster.titulo, activity.getTitle().toString());
        RecyclerView lista = activity.findViewById(R.id.lista);
        // The six sample entries that ChatActivity adds, then the loaded message.
        assertEquals(7, lista.getAdapter().getItemCount());
        assertEquals("Bienvenidos", texto(renglon(lista, 6), R.id.texto));
    }
}
