/*
 * Bridges task callbacks to a continuation and a result holder. Completion is not handled inline:
 * onComplete passes this adapter and the task to a ContinuationRunnable on the given executor.
 * Cancel, success and failure events are forwarded straight to resultHandler as setCanceled,
 * setResult and setException. The static getters expose the listener and result holder. Calling
 * cancel on the adapter itself always throws.
 */
package alnolia;

import java.util.concurrent.Executor;

public final class TaskCallbackAdapter implements CancelCallback, FailureCallback, CompletionCallback, SuccessCallback {
    public final Executor executor;
    public final TaskContinuation listener;
    public final TaskResult resultHandler;

    public TaskCallbackAdapter(Executor executor, TaskContinuation continuation, TaskResult result) {
        this.executor = executor;
        this.listener = continuation;
        this.resultHandler = result;
    }

    public static TaskContinuation getListener(TaskCallbackAdapter taskCallbackAdapter) {
        return taskCallbackAdapter.listener;
    }

    public static TaskResult getResultHandler(TaskCallbackAdapter taskCallbackAdapter) {
        return taskCallbackAdapter.resultHandler;
    }

    @Override
    public final void onComplete(PendingTask task) {
        // Completion work runs on the executor rather than on the thread that reported completion.
        this.executor.execute(new ContinuationRunnable(this, task));
    }

    @Override
    public final void onCanceled() {
        this.resultHandler.setCanceled();
    }

    @Override
    public final void onSuccess(Object obj) {
        this.resultHandler.setResult(obj);
    }

    @Override
    public final void cancel() {
        // This adapter does not support being cancelled; callers get UnsupportedOperationException
        // every time.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void onFailure(Exception exc) {
        this.resultHandler.setException(exc);
    }
}
