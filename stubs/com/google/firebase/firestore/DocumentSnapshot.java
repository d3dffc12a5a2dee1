/* Stand-in for Cloud Firestore's document snapshot (see FirebaseFirestore): its fields read one by one. */
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> datos;

    DocumentSnapshot(String id, Map<String, Object> datos) {
        this.id = id;
        this.datos = datos;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return datos != null;
    }

    public Map<String, Object> getData() {
        return datos == null ? null : new HashMap<>(datos);
    }

    /**
     * Package-private and key-only here; Firestore's get(String) is public and reads dotted paths
     * into nested maps.
     */
    Object get(String campo) {
        return datos == null ? null : datos.get(campo);
    }

    public String getString(String campo) {
        return (String) get(campo);
    }

    public Timestamp getTimestamp(String campo) {
        return (Timestamp) get(campo);
    }

    public Long getLong(String campo) {
        Number numero = (Number) get(campo);
        return numero == null ? null : numero.longValue();
    }
}
