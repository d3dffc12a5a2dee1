/* Stand-in for Cloud Firestore's document change (see FirebaseFirestore): documents are only added. */
package com.google.firebase.firestore;

public class DocumentChange {
    public enum Type {
        ADDED
    }

    private final QueryDocumentSnapshot documento;

    DocumentChange(QueryDocumentSnapshot documento) {
        this.documento = documento;
    }

    public Type getType() {
        return Type.ADDED;
    }

    public QueryDocumentSnapshot getDocument() {
        return documento;
    }
}
