/*
 * Stand-in for Firebase Authentication, whose Google servers can't be had here: the accounts live
 * in memory for this process, none built in. Only the members that the app, its tests and its
 * start call.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instancia = new FirebaseAuth();
    private final Map<String, FirebaseUser> usuarios = new HashMap<>();
    private final Map<String, String> contrasenas = new HashMap<>();
    private FirebaseUser actual;

    public static FirebaseAuth getInstance() {
        return instancia;
    }

    public FirebaseUser getCurrentUser() {
        return actual;
    }

    public String getUid() {
        return actual == null ? null : actual.getUid();
    }

    /** Registers the account and signs it in, as the real API does. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (usuarios.containsKey(email)) {
            return Tasks.forException(new FirebaseException("Ya existe una cuenta con el correo " + email));
        }
        usuarios.put(email, new FirebaseUser(UUID.randomUUID().toString(), email));
        contrasenas.put(email, password);
        return signInWithEmailAndPassword(email, password);
    }

    /**
     * Tasks come back already complete, and failures are plain FirebaseException, unlike
     * Firebase's later completion with FirebaseAuth-specific exceptions.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!usuarios.containsKey(email)) {
            return Tasks.forException(new FirebaseException("No hay ninguna cuenta con el correo " + email));
        }
        if (!contrasenas.get(email).equals(password)) {
            return Tasks.forException(new FirebaseException("La contraseña no es correcta"));
        }
        actual = usuarios.get(email);
        return Tasks.<AuthResult>forResult(new AuthResult() {
        });
    }

    public void signOut() {
        actual = null;
    }
}
