// Stand-in for Firebase Storage's OnProgressListener: called on the main looper with a transfer's
// snapshot while it runs.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
