/*
 * Continues the multi-image save on the UI thread: with imageCount 2, index 0 starts index 1, and
 * index 1 dismisses the dialog, cuts savedPath back to its last '/' and reports success.
 */
package mobi.alriro.suqarequicklite.share;

class SaveCompleteRunnable implements Runnable {
    final SaveBitmapTask task;

    SaveCompleteRunnable(SaveBitmapTask t) {
        task = t;
    }

    @Override
    public void run() {
        if (task.index < task.activity.imageCount - 1) {
            task.activity.saveBitmapInThread(task.index + 1);
        } else {
            task.activity.dismissProcessDialog();
            task.activity.saved = true;
            if (task.activity.savedPath != null) {
                task.activity.savedPath = task.activity.savedPath.substring(0, task.activity.savedPath.lastIndexOf("/"));
                task.activity.onSaveSuccess();
            }
        }
    }
}
