// Stand-in for Play Services' RuntimeExecutionException: thrown by Task.getResult() of a failed task,
// wrapping the task's exception.
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
