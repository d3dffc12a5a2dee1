/* Stand-in for Cloud Firestore's query (see FirebaseFirestore): one equality filter, one ascending order. */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Keeps one equality filter and one ordering field, and each later whereEqualTo or orderBy
 * replaces the last, while Firestore combines them; without an ordering field, results come in
 * insertion order, not by document id as in Firestore.
 */
public class Query {
    final FirebaseFirestore db;
    final String ruta;
    private final String campoFiltro;
    private final Object valorFiltro;
    private final String campoOrden;

    Query(FirebaseFirestore db, String ruta, String campoFiltro, Object valorFiltro, String campoOrden) {
        this.db = db;
        this.ruta = ruta;
        this.campoFiltro = campoFiltro;
        this.valorFiltro = valorFiltro;
        this.campoOrden = campoOrden;
    }

    public Query whereEqualTo(String campo, Object valor) {
        return new Query(db, ruta, campo, valor, campoOrden);
    }

    public Query orderBy(String campo) {
        return new Query(db, ruta, campoFiltro, valorFiltro, campo);
    }

    /**
     * The task is already complete, unlike Firestore's.
     */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documentos = documentos();
        return Tasks.forResult(new QuerySnapshot(documentos, documentos));
    }

    /** Delivers every matching document as ADDED, then each one added later to the collection. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        final Escucha escucha = new Escucha(this, listener);
        final List<Escucha> lista = db.escuchas(ruta);
        lista.add(escucha);
        List<QueryDocumentSnapshot> documentos = documentos();
        escucha.entregar(documentos, documentos);
        return new ListenerRegistration() {
            @Override
            public void remove() {
                lista.remove(escucha);
            }
        };
    }

    /** A document without the ordering field is left out, as Firestore does. */
    boolean coincide(Map<String, Object> datos) {
        return (campoFiltro == null || Objects.equals(datos.get(campoFiltro), valorFiltro))
                && (campoOrden == null || datos.get(campoOrden) != null);
    }

    List<QueryDocumentSnapshot> documentos() {
        List<QueryDocumentSnapshot> documentos = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> documento : db.documentos(ruta).entrySet()) {
            if (coincide(documento.getValue())) {
                documentos.add(new QueryDocumentSnapshot(documento.getKey(), documento.getValue()));
            }
        }
        if (campoOrden != null) {
            Collections.sort(documentos, new Comparator<QueryDocumentSnapshot>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                    // Values of different types throw ClassCastException here, where Firestore
                    // orders across types.
                    return ((Comparable<Object>) a.get(campoOrden)).compareTo(b.get(campoOrden));
                }
            });
        }
        return documentos;
    }

    /** A snapshot listener; its events come on the main thread, as the SDK's do. */
    static class Escucha {
        final Query consulta;
        private final EventListener<QuerySnapshot> listener;

        Escucha(Query consulta, EventListener<QuerySnapshot> listener) {
            this.consulta = consulta;
            this.listener = listener;
        }

        void entregar(final List<QueryDocumentSnapshot> documentos, final List<QueryDocumentSnapshot> cambios) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onEvent(new QuerySnapshot(documentos, cambios), null);
                }
            });
        }
    }
}
