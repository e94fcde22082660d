// Stand-in for Play Services' TaskCompletionSource: the producer side of a Task. setResult /
// setException complete its task once; listeners then run on the main looper.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!task.complete(result, null)) throw new IllegalStateException("Task is already complete");
    }

    public void setException(Exception e) {
        if (!task.complete(null, e)) throw new IllegalStateException("Task is already complete");
    }
}
