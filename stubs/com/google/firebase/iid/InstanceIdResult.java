/* Stand-in for Firebase Instance ID's result (see FirebaseInstanceId): the app's token. */
package com.google.firebase.iid;

public interface InstanceIdResult {
    /**
     * Firebase's also has getId(), absent here.
     */
    String getToken();
}
