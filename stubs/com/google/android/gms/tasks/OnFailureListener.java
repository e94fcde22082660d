// Stand-in for Play Services' OnFailureListener: called on the main looper with a task's exception.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
