// Stand-in for Firebase Storage's StorageTask: a Task (see com.google.android.gms.tasks.Task) of a
// transfer, with progress listeners and pause(). Progress and completion reach the listeners on the
// main looper. A paused transfer stops and its task stays incomplete (the stand-in does not resume).
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public abstract class StorageTask<ResultT> extends Task<ResultT> {
    private final List<OnProgressListener<? super ResultT>> progressListeners = new ArrayList<>();
    protected volatile boolean paused;

    @Override
    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        super.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        super.addOnFailureListener(listener);
        return this;
    }

    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        synchronized (progressListeners) {
            progressListeners.add(listener);
        }
        return this;
    }

    /** Stops the transfer; false if it had already finished or was paused. */
    public boolean pause() {
        if (isComplete() || paused) return false;
        paused = true;
        return true;
    }

    /** Hands snapshot to every progress listener, on the main looper. */
    protected void reportProgress(final ResultT snapshot) {
        final List<OnProgressListener<? super ResultT>> listeners;
        synchronized (progressListeners) {
            listeners = new ArrayList<>(progressListeners);
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                for (OnProgressListener<? super ResultT> l : listeners) l.onProgress(snapshot);
            }
        });
    }
}
