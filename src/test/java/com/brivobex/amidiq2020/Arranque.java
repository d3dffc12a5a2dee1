/*
 * Brings up the local congress server and Picasso's provider, checks that the package's launch
 * intent resolves to MainActivity, runs that activity through its lifecycle, asserts that the
 * login button is on screen, and renders the window to a PNG file.
 */
package com.brivobex.amidiq2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import servidor.ServidorCongreso;

/**
 * The app's start under Robolectric, its host here (not one of the tests): starts the congress
 * server stand-in, launches the manifest's launcher activity and writes what it shows to
 * target/inicio.png. Run: mvn -B test -Dtest=Arranque -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void iniciarLaApp() throws Exception {
        // A second call in the same process returns early, so this class and the tests can share
        // one running server.
        ServidorCongreso.iniciar(ServidorCongreso.PUERTO);
        Robolectric.setupContentProvider(PicassoProvider.class);
        Context app = RuntimeEnvironment.getApplication();
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity,
        // and the next call would then fail with a NullPointerException.
        assertEquals(MainActivity.class.getName(), lanzador.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, lanzador).setup().get();
        assertTrue("no se ve la pantalla de inicio de sesión", activity.findViewById(R.id.login).isShown());

        View pantalla = activity.getWindow().getDecorView();
        // The decor view has a size only because setup() made the activity visible; a zero width
        // or height would make createBitmap throw.
        Bitmap captura = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(captura));
        try (FileOutputStream archivo = new FileOutputStream("target/inicio.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            captura.compress(Bitmap.CompressFormat.PNG, 100, archivo);
        }
        System.out.println("Pantalla de inicio de sesión: target/inicio.png");
    }
}
