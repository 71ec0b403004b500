package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID's result (com.google.firebase.iid.InstanceIdResult), which is
 * not served: the token FirebaseInstanceId.getInstanceId delivers.
 */
public interface InstanceIdResult {

    String getToken();
}
