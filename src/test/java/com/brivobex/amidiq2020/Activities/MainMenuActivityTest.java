/*
 * Robolectric tests for the main menu. Each test writes documents tagged with marca, opens the
 * menu, switches section with a button, reads rows through the adapter's getView, and clicks rows
 * to check the screen or link that opens. The collections may hold documents from other tests, so
 * the checks look only at rows whose author or name contains marca.
 */
package com.brivobex.amidiq2020.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.brivobex.amidiq2020.PruebaApp;
import com.brivobex.amidiq2020.R;
import com.brivobex.amidiq2020.model.Plenarias;
import com.brivobex.amidiq2020.model.Posters;
import com.brivobex.amidiq2020.model.Programa;
import com.google.firebase.Timestamp;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class MainMenuActivityTest extends PruebaApp {
    private MainMenuActivity menu;
    private ListView lista;

    /**
     * onCreate already loads the program, and idle lets that query finish before rows are read.
     */
    private void abrir() {
        menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        lista = menu.findViewById(R.id.lista);
        idle();
    }

    private void tocar(int boton) {
        menu.findViewById(boton).performClick();
        idle();
    }

    /** Positions of the shown rows that hold this test's mark. */
    private List<Integer> mios() {
        List<Integer> posiciones = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (texto(i).contains(marca)) {
                posiciones.add(i);
            }
        }
        return posiciones;
    }

    /** The row's author or name, as its adapter draws it. */
    private String texto(int posicion) {
        // Each section's row has a different one of these views, tried in this order. A row with
        // none gives "", which never contains marca.
        View renglon = lista.getAdapter().getView(posicion, null, lista);
        for (int id : new int[] {R.id.autor, R.id.nombre_sala, R.id.nombre}) {
            TextView vista = renglon.findViewById(id);
            if (vista != null) {
                return vista.getText().toString();
            }
        }
        return "";
    }

    /** The text of one view of the row, as its adapter draws it. */
    private String campo(int posicion, int id) {
        return ((TextView) lista.getAdapter().getView(posicion, null, lista).findViewById(id)).getText().toString();
    }

    /** A quarter past four in the afternoon, local time. */
    private static Timestamp tarde(int anio) {
        return new Timestamp(new GregorianCalendar(anio, Calendar.JANUARY, 10, 16, 15).getTime());
    }

    /**
     * A null view is enough because the menu's click handler uses only the position.
     */
    private Intent tocarRenglon(int posicion) {
        lista.performItemClick(null, posicion, 0);
        idle();
        return siguiente(menu);
    }

    @Test
    public void elProgramaSeOrdenaPorHoraYElBuscadorLoFiltra() throws Exception {
        // Beto's talk is added first but Ana's must be listed first, so the order comes from hora,
        // not from insertion.
        agregar("Programa", "hora", tarde(2033), "autor", "Beto " + marca, "tituloPlatica", "Catálisis",
                "idTrabajo", "T2", "linkConferencia", "https://zoom.example/j/2");
        agregar("Programa", "hora", fecha(1_900_000_000_000L), "autor", "Ana " + marca, "tituloPlatica", "Reactores",
                "idTrabajo", "T1", "linkConferencia", "https://zoom.example/j/1");
        abrir();
        List<Integer> mios = mios();
        assertEquals(2, mios.size());
        assertTrue(texto(mios.get(0)).startsWith("Ana"));
        final int todos = lista.getAdapter().getCount();

        SearchView buscador = menu.findViewById(R.id.buscador);
        // The query is lower-case yet must match "Beto …", so the filter ignores case. esperar is
        // needed because an adapter filter publishes its result asynchronously.
        buscador.setQuery("beto " + marca, false);
        esperar(() -> lista.getAdapter().getCount() == 1);
        // The only row left shows its hora as 16:15, the local time tarde builds.
        assertEquals("16:15", campo(0, R.id.hora));
        Intent intent = tocarRenglon(0);
        assertEquals(DetalleProgramaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Catálisis", ((Programa) intent.getSerializableExtra("seleccionado")).tituloPlatica);

        // Clearing the query must bring back every row counted before filtering.
        buscador.setQuery("", false);
        esperar(() -> lista.getAdapter().getCount() == todos);
    }

    @Test
    public void lasPlenariasYLosPatrocinadoresSeListanYSeAbren() {
        agregar("Plenarias", "fecha", tarde(2030), "nombreAutor", "Dra. Ruiz " + marca, "titulo", "Energía",
                "foto", "http://127.0.0.1:8089/fotos/ruiz.png", "linkConferencia", "https://zoom.example/j/3");
        agregar("Patrocinadores", "nombre", "Aceros " + marca, "logo", "http://127.0.0.1:8089/logos/aceros.png",
                "linkPagina", "https://aceros.example/");
        abrir();
        tocar(R.id.btn_plenarias);
        // A plenary row shows its time in the id_trabajo view.
        assertEquals("16:15", campo(mios().get(0), R.id.id_trabajo));
        Intent intent = tocarRenglon(mios().get(0));
        assertEquals(DetailPlenariasActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Energía", ((Plenarias) intent.getSerializableExtra("seleccionado")).titulo);

        tocar(R.id.btn_patrocinadores);
        // A sponsor row opens its linkPagina through an ACTION_VIEW intent instead of a detail
        // screen.
        intent = tocarRenglon(mios().get(0));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://aceros.example/", intent.getDataString());
    }

    @Test
    public void unaSalaMuestraSoloSusPostersConSuEstatus() {
        // Sala A is expected first, so its tarde(2030) must sort before Sala B's fechaApertura.
        String abierta = agregar("SalaPosters", "nombre", "Sala A " + marca, "fechaApertura", tarde(2030), "estatus", 1L);
        String otra = agregar("SalaPosters", "nombre", "Sala B " + marca, "fechaApertura", fecha(1_900_000_100_000L), "estatus", 0L);
        agregar("Posters", "idSala", abierta, "titulo", "Membranas", "autor", "Eva " + marca, "idPoster", "P1",
                "linkPoster", "https://posters.example/p1.pdf", "nombreSala", "Sala A");
        agregar("Posters", "idSala", otra, "titulo", "Polímeros", "autor", "Luis " + marca, "idPoster", "P2",
                "linkPoster", "https://posters.example/p2.pdf", "nombreSala", "Sala B");
        abrir();
        tocar(R.id.btn_salas);
        assertEquals(2, mios().size());
        assertTrue(texto(mios().get(0)).startsWith("Sala A"));
        assertEquals("16:15", campo(mios().get(0), R.id.fecha_apertura));

        // Tapping a room reloads the same list with only that room's posters. Luis's poster
        // belongs to Sala B, so one row remains.
        lista.performItemClick(null, mios().get(0), 0);
        idle();
        assertEquals(1, lista.getAdapter().getCount());
        Intent intent = tocarRenglon(0);
        assertEquals(DetallePosterActivity.class.getName(), intent.getComponent().getClassName());
        Posters poster = (Posters) intent.getSerializableExtra("seleccionado");
        assertEquals("Membranas", poster.titulo);
        // The poster document has no estatus, so this 1 is copied from Sala A's estatus 1L.
        assertEquals(1, poster.estatus);
    }
}
