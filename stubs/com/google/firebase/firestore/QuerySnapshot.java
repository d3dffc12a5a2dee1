/* Stand-in for Cloud Firestore's query result (see FirebaseFirestore): its documents and what changed. */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Only iteration here; Firestore's size(), isEmpty() and getDocuments() are absent.
 */
public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> documentos;
    private final List<QueryDocumentSnapshot> agregados;

    QuerySnapshot(List<QueryDocumentSnapshot> documentos, List<QueryDocumentSnapshot> agregados) {
        this.documentos = documentos;
        this.agregados = agregados;
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return documentos.iterator();
    }

    /** The documents new to this listener, each as ADDED (the stand-in neither changes nor removes any). */
    public List<DocumentChange> getDocumentChanges() {
        List<DocumentChange> cambios = new ArrayList<>();
        for (QueryDocumentSnapshot documento : agregados) {
            cambios.add(new DocumentChange(documento));
        }
        return cambios;
    }
}
