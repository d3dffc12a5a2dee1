package com.brivobex.amidiq2020;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import servidor.ServidorCongreso;

/** What the app's tests share: the host's start-up, the congress server, accounts and data. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {
    protected final FirebaseAuth auth = FirebaseAuth.getInstance();
    protected final FirebaseFirestore db = FirebaseFirestore.getInstance();
    /** Unique to each test, since the Firestore and Auth stand-ins live as long as the process. */
    protected final String marca = UUID.randomUUID().toString().substring(0, 8);

    @Before
    public void arrancar() throws Exception {
        // What Android does at start-up: the manifest's providers.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // iniciar returns at once when the server is already up, so every test can call it.
        ServidorCongreso.iniciar(ServidorCongreso.PUERTO);
        // A user left signed in by an earlier test would otherwise skip the login screen.
        auth.signOut();
    }

    /** Registers a new account, which is then signed in; returns its email. */
    protected String cuentaNueva() {
        String email = "asistente-" + marca + "@congreso.example";
        // The result isn't checked: a second call in one test reuses marca's email, fails, and
        // leaves the current user as it was.
        auth.createUserWithEmailAndPassword(email, "secreta1");
        return email;
    }

    /** Fields as a map, in name/value pairs. */
    protected static Map<String, Object> campos(Object... pares) {
        Map<String, Object> campos = new HashMap<>();
        // Expects an even count, keys as Strings: an odd count throws
        // ArrayIndexOutOfBoundsException. Example: campos("a", 1, "b", 2) gives {a=1, b=2}.
        for (int i = 0; i < pares.length; i += 2) {
            campos.put((String) pares[i], pares[i + 1]);
        }
        return campos;
    }

    protected String agregar(String coleccion, Object... pares) {
        // getResult() works only because the stub's task is already complete when returned.
        return db.collection(coleccion).add(campos(pares)).getResult().getId();
    }

    protected static Timestamp fecha(long milisegundos) {
        return new Timestamp(new Date(milisegundos));
    }

    /** Runs the main looper until the condition holds, as replies come from other threads. */
    protected static void esperar(Callable<Boolean> condicion) throws Exception {
        // 250 rounds with 20 ms sleeps: at least about 5 s before failing.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("la condición no se cumplió a tiempo");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String textoDelToast() {
        // Throws NullPointerException when no toast was shown or it lacks the texto_toast view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.texto_toast)).getText().toString();
    }

    protected static Intent siguiente(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
