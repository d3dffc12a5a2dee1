/*
 * Drives the login screen through five outcomes: a registered account reaches the main menu, a
 * missing password and a wrong password each show a toast, an already signed-in user skips the
 * form, and the reset button opens its own screen.
 */
package com.brivobex.amidiq2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brivobex.amidiq2020.Activities.MainMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends PruebaApp {

    /**
     * Fills both fields, clicks login and runs the main looper once, so work that the click posted
     * to the main thread has run before the caller checks toasts, views or started activities.
     */
    private MainActivity iniciarSesion(String email, String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        idle();
        return activity;
    }

    @Test
    public void unaCuentaRegistradaEntraAlMenu() {
        String email = cuentaNueva();
        // cuentaNueva leaves the new account signed in, so signing out here makes the test go
        // through the form instead of the direct jump to the menu.
        auth.signOut();
        MainActivity activity = iniciarSesion(email, "secreta1");
        assertEquals(MainMenuActivity.class.getName(), siguiente(activity).getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(email, auth.getCurrentUser().getEmail());
    }

    @Test
    public void sinCorreoOContrasenaPideLosDatos() {
        MainActivity activity = iniciarSesion("alguien@congreso.example", "");
        assertEquals(activity.getString(R.string.falta_info_login), textoDelToast());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertNull(siguiente(activity));
    }

    @Test
    public void unaContrasenaIncorrectaMuestraElError() {
        String email = cuentaNueva();
        auth.signOut();
        // Any password other than cuentaNueva's "secreta1" makes sign-in fail with the message
        // asserted below, which the app shows as the toast's text.
        MainActivity activity = iniciarSesion(email, "otra");
        assertEquals("La contraseña no es correcta", textoDelToast());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertNull(siguiente(activity));
        assertNull(auth.getCurrentUser());
    }

    @Test
    public void unUsuarioConSesionPasaDirectoAlMenu() {
        // The account stays signed in from registration, so building the activity alone must start
        // the menu, with no click.
        cuentaNueva();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MainMenuActivity.class.getName(), siguiente(activity).getComponent().getClassName());
    }

    @Test
    public void reestablecerAbreSuPantalla() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.reestablecer_btn).performClick();
        Intent intent = siguiente(activity);
        assertEquals(ReestablecerActivity.class.getName(), intent.getComponent().getClassName());
        // Building the next activity with the same intent checks that it starts up without
        // throwing.
        Robolectric.buildActivity(ReestablecerActivity.class, intent).setup();
    }
}
