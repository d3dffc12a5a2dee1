/* Stand-in for Cloud Firestore's document reference (see FirebaseFirestore). */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String ruta;
    private final String id;

    DocumentReference(FirebaseFirestore db, String ruta, String id) {
        this.db = db;
        this.ruta = ruta;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Delivers the document's current snapshot on the main thread; exists() is false when it is missing. */
    public ListenerRegistration addSnapshotListener(final EventListener<DocumentSnapshot> listener) {
        final DocumentSnapshot snapshot = new DocumentSnapshot(id, db.documentos(ruta).get(id));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(snapshot, null);
            }
        });
        // remove() is empty: the posted snapshot arrives anyway, unlike Firestore.
        return new ListenerRegistration() {
            @Override
            public void remove() {
            }
        };
    }
}
