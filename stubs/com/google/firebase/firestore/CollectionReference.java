/* Stand-in for Cloud Firestore's collection (see FirebaseFirestore). */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore db, String ruta) {
        super(db, ruta, null, null, null);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, ruta, id);
    }

    /** Stores the map's fields as a new document under a new id. */
    @SuppressWarnings("unchecked")
    public Task<DocumentReference> add(Object datos) {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        // Firestore also takes plain objects; here a non-Map throws ClassCastException.
        Map<String, Object> campos = new HashMap<>((Map<String, Object>) datos);
        db.documentos(ruta).put(id, campos);
        List<QueryDocumentSnapshot> agregado = Collections.singletonList(new QueryDocumentSnapshot(id, campos));
        for (Query.Escucha escucha : db.escuchas(ruta)) {
            if (escucha.consulta.coincide(campos)) {
                escucha.entregar(escucha.consulta.documentos(), agregado);
            }
        }
        // Already complete, unlike Firestore's task, which completes after the write.
        return Tasks.forResult(document(id));
    }
}
