/*
 * Stand-in for Cloud Firestore, whose Google servers can't be had here: one in-memory database for
 * the process, the same for every getInstance(), used on the main thread. Collections are named by their path
 * ("Posters/ID/chat"), documents keep the fields they were added with. Only the members that the
 * app and its tests call.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore instancia = new FirebaseFirestore();
    private final Map<String, Map<String, Map<String, Object>>> colecciones = new HashMap<>();
    private final Map<String, List<Query.Escucha>> escuchas = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return instancia;
    }

    /**
     * No check for an odd number of segments, which Firestore enforces with
     * IllegalArgumentException.
     */
    public CollectionReference collection(String ruta) {
        // "Posters/ID/chat/" and "Posters/ID/chat" name the same collection.
        return new CollectionReference(this, ruta.replaceAll("^/+|/+$", ""));
    }

    /** The collection's documents by id, in the order they were added. */
    Map<String, Map<String, Object>> documentos(String ruta) {
        Map<String, Map<String, Object>> documentos = colecciones.get(ruta);
        if (documentos == null) {
            documentos = new LinkedHashMap<>();
            colecciones.put(ruta, documentos);
        }
        return documentos;
    }

    /** The snapshot listeners on the collection's queries. */
    List<Query.Escucha> escuchas(String ruta) {
        List<Query.Escucha> lista = escuchas.get(ruta);
        if (lista == null) {
            lista = new ArrayList<>();
            escuchas.put(ruta, lista);
        }
        return lista;
    }
}
