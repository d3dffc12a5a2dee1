package com.brivobex.amidiq2020.Auxiliares;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, shared by every screen that talks to the congress server.
 */
public class MySingleton {
    private static MySingleton instancia;
    private final RequestQueue requestQueue;

    private MySingleton(Context context) {
        // Built from the application context, so the queue does not hold on to an activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized so two threads cannot build two queues; only the first caller's context is used
     * and later ones are ignored.
     */
    public static synchronized MySingleton getInstance(Context context) {
        if (instancia == null) {
            instancia = new MySingleton(context);
        }
        return instancia;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
