/*
 * Robolectric tests for the program-talk, plenary and poster detail screens. Each test opens a
 * screen with a model object in the "seleccionado" extra, or, for a poster opened from a
 * notification, only its Firestore id, and checks the shown fields. It then presses buttons and
 * checks what follows: the intent started for a link or calendar entry, the mail the congress
 * server records for the signed-in account, and the toast. Posters with estatus 0 are refused on
 * every button, and a stopped server turns the mail into a failure toast.
 */
package com.brivobex.amidiq2020.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import com.brivobex.amidiq2020.PruebaApp;
import com.brivobex.amidiq2020.R;
import com.brivobex.amidiq2020.model.Plenarias;
import com.brivobex.amidiq2020.model.Posters;
import com.brivobex.amidiq2020.model.Programa;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import servidor.ServidorCongreso;

/** The three detail screens: program talk, plenary talk and poster. */
public class DetallesTest extends PruebaApp {
    /** An afternoon minute, local time, with no seconds, since the calendar entry is built to the minute. */
    private static final long HORA = new GregorianCalendar(2030, Calendar.MARCH, 17, 17, 46).getTimeInMillis();

    /**
     * setup runs the screen through create, start and resume, and the callers read the fields
     * right after, straight from the extra.
     */
    private static <T extends Activity> T abrir(Class<T> pantalla, Serializable seleccionado) {
        return Robolectric.buildActivity(pantalla, new Intent().putExtra("seleccionado", seleccionado)).setup().get();
    }

    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks, lets pending work run, then returns the next activity the screen started. The tests
     * treat null as nothing started.
     */
    private static Intent tocar(Activity activity, int boton) {
        activity.findViewById(boton).performClick();
        idle();
        return siguiente(activity);
    }

    private static void abreElLink(Activity activity, int boton, String link) {
        Intent intent = tocar(activity, boton);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, intent.getDataString());
    }

    /**
     * The begin time must fall in the minute starting at HORA: HORA plus 59 999 ms passes, and
     * HORA plus 60 000 ms fails.
     */
    private static void agendaEnElCalendario(Activity activity, String titulo) {
        Intent intent = tocar(activity, R.id.agregar_calendario);
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals(titulo, intent.getStringExtra(CalendarContract.Events.TITLE));
        long inicio = intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        assertTrue(inicio >= HORA && inicio < HORA + 60_000);
    }

    /** enviar_link: the congress server mails the link and title to the signed-in user. */
    private void enviaElLinkPorCorreo(final Activity activity, String email, String link, String titulo) throws Exception {
        tocar(activity, R.id.enviar_link);
        esperar(() -> activity.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        ServidorCongreso.Envio correo = null;
        for (ServidorCongreso.Envio envio : ServidorCongreso.correos) {
            if (envio.destino.equals(email)) {
                correo = envio;
            }
        }
        assertTrue(correo.titulo.contains(titulo));
        assertTrue(correo.cuerpo.contains(link));
    }

    @Test
    public void unaPlaticaDelPrograma() throws Exception {
        String email = cuentaNueva();
        Programa platica = new Programa();
        platica.tituloPlatica = "Reactores " + marca;
        platica.autor = "Ana Díaz";
        platica.idTrabajo = "T-17";
        platica.hora = new Date(HORA);
        platica.linkConferencia = "https://zoom.example/j/17";
        DetalleProgramaActivity activity = abrir(DetalleProgramaActivity.class, platica);
        // Title, author and work id come straight from the object in the extra.
        assertEquals(platica.tituloPlatica, texto(activity, R.id.titulo));
        assertEquals("Ana Díaz", texto(activity, R.id.autor));
        assertEquals("T-17", texto(activity, R.id.id_trabajo));
        // Only the end of the time text is checked: anything may come before it, but the time must
        // read 17:46, the local hour HORA was built with.
        assertTrue(texto(activity, R.id.hora).endsWith(" 17:46"));

        abreElLink(activity, R.id.abrir_zoom, platica.linkConferencia);
        agendaEnElCalendario(activity, platica.tituloPlatica);
        enviaElLinkPorCorreo(activity, email, platica.linkConferencia, platica.tituloPlatica);
        assertEquals("Link enviado con éxito", textoDelToast());
    }

    @Test
    public void unaPlenaria() throws Exception {
        String email = cuentaNueva();
        Plenarias plenaria = new Plenarias();
        plenaria.titulo = "Energía " + marca;
        plenaria.nombreAutor = "Dra. Ruiz";
        plenaria.foto = "http://127.0.0.1:8089/fotos/ruiz.png";
        plenaria.fecha = new Date(HORA);
        plenaria.linkConferencia = "https://zoom.example/j/3";
        DetailPlenariasActivity activity = abrir(DetailPlenariasActivity.class, plenaria);
        assertEquals(plenaria.titulo, texto(activity, R.id.titulo));
        assertEquals("Dra. Ruiz", texto(activity, R.id.autor));
        assertTrue(texto(activity, R.id.hora).endsWith(" 17:46"));

        abreElLink(activity, R.id.abrir_zoom, plenaria.linkConferencia);
        agendaEnElCalendario(activity, plenaria.titulo);
        enviaElLinkPorCorreo(activity, email, plenaria.linkConferencia, plenaria.titulo);
        assertEquals("Link enviado con éxito", textoDelToast());
    }

    /**
     * The id follows estatus, so the open and closed posters never share an id. In the tests
     * below, 1 is an open room and 0 a closed one.
     */
    private static Posters poster(int estatus) {
        Posters poster = new Posters();
        poster.id = "poster-" + estatus;
        poster.titulo = "Membranas";
        poster.autor = "Eva Soto";
        poster.idPoster = "P-4";
        poster.linkPoster = "https://posters.example/p4.pdf";
        poster.nombreSala = "Sala A";
        poster.estatus = estatus;
        return poster;
    }

    @Test
    public void unPosterEnUnaSalaAbierta() throws Exception {
        String email = cuentaNueva();
        Posters poster = poster(1);
        DetallePosterActivity activity = abrir(DetallePosterActivity.class, poster);
        assertEquals("Membranas", texto(activity, R.id.titulo));
        // The screen title comes from nombreSala, not from the poster title.
        assertEquals("Sala A", activity.getTitle().toString());

        abreElLink(activity, R.id.ver_poster, poster.linkPoster);
        // Asking a question opens DudasPostersActivity with the same poster, compared by id.
        Intent chat = tocar(activity, R.id.preguntar);
        assertEquals(DudasPostersActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(poster.id, ((Posters) chat.getSerializableExtra("seleccionado")).id);
        enviaElLinkPorCorreo(activity, email, poster.linkPoster, poster.titulo);
    }

    @Test
    public void unPosterEnUnaSalaCerradaNoSeAbre() {
        String email = cuentaNueva();
        DetallePosterActivity activity = abrir(DetallePosterActivity.class, poster(0));
        // Each of the three buttons must start nothing and show sala_cerrada. Resetting the toast
        // record first makes the toast read belong to that press.
        for (int boton : new int[] {R.id.ver_poster, R.id.enviar_link, R.id.preguntar}) {
            ShadowToast.reset();
            assertNull(tocar(activity, boton));
            assertEquals(activity.getString(R.string.sala_cerrada), textoDelToast());
        }
        // No mail may reach this account's address.
        for (ServidorCongreso.Envio envio : ServidorCongreso.correos) {
            assertTrue(!envio.destino.equals(email));
        }
    }

    @Test
    public void unPosterAbiertoDesdeUnaNotificacionSeLeeDeFirestore() {
        // Only idPoster is passed, so the screen must read the poster document by id. Its P-9
        // shows in the id_trabajo view, and the loading layer hides once the read is done.
        String id = agregar("Posters", "titulo", "Polímeros " + marca, "autor", "Luis Mora", "idPoster", "P-9",
                "linkPoster", "https://posters.example/p9.pdf", "nombreSala", "Sala B", "idSala", "s1");
        DetallePosterActivity activity = Robolectric.buildActivity(DetallePosterActivity.class,
                new Intent().putExtra("idPoster", id)).setup().get();
        idle();
        assertEquals("Polímeros " + marca, texto(activity, R.id.titulo));
        assertEquals("P-9", texto(activity, R.id.id_trabajo));
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        abreElLink(activity, R.id.ver_poster, "https://posters.example/p9.pdf");

        // While the poster has not been read, its buttons do nothing.
        activity = Robolectric.buildActivity(DetallePosterActivity.class,
                new Intent().putExtra("idPoster", "aun-no-" + marca)).setup().get();
        idle();
        for (int boton : new int[] {R.id.ver_poster, R.id.enviar_link, R.id.preguntar}) {
            assertNull(tocar(activity, boton));
        }
    }

    @Test
    public void sinServidorElEnvioDelLinkAvisaQueNoSeEnvio() throws Exception {
        cuentaNueva();
        // Stops the congress server so the send fails. The talk carries only hora and the link, so
        // the program screen must open with the other fields null.
        ServidorCongreso.detener();
        Programa platica = new Programa();
        platica.hora = new Date(HORA);
        platica.linkConferencia = "https://zoom.example/j/17";
        for (final Activity activity : new Activity[] {abrir(DetalleProgramaActivity.class, platica),
                abrir(DetallePosterActivity.class, poster(1))}) {
            ShadowToast.reset();
            tocar(activity, R.id.enviar_link);
            // The failure toast is read only after loading_layout hides, when the failed request
            // has finished.
            esperar(() -> activity.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
            assertEquals("No se pudo enviar el link", textoDelToast());
        }
    }
}
