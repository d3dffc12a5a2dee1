/* Stand-in for Cloud Firestore's error (see FirebaseFirestore); the in-memory database raises none. */
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

/**
 * Has no code or message, unlike Firestore's, which carries getCode().
 */
public class FirebaseFirestoreException extends FirebaseException {
}
