/*
 * Runs a ContentResolver query on a background thread and hands the resulting Cursor to the
 * loader's client, closing cursors that are replaced or not wanted. The framework calls
 * loadInBackground, which queries under a cancellation signal, and then deliverResult, which swaps
 * the new cursor in. The observer registered on each cursor forces a reload when the queried data
 * changes. onStartLoading redelivers a held cursor and reloads if content changed or none is held,
 * onStopLoading cancels, and onReset closes the held cursor.
 */
package com.example.module_gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.ContentResolverCompat;
import androidx.core.os.CancellationSignal;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

public class MediaCursorLoader  extends AsyncTaskLoader {
    /**
     * Registered on every returned cursor. A change notification makes the loader load again, or
     * marks the content changed while it is stopped.
     */
    final Loader.ForceLoadContentObserver observer;
    CancellationSignal cancellationSignal;
    /**
     * The cursor currently held for the client; swapCursor closes it when it is replaced, and
     * onReset closes it.
     */
    Cursor cursor;
    String selection;
    String sortOrder;
    String[] projection;
    String[] selectionArgs;


    Uri uri;

    public MediaCursorLoader(Context context, Uri uri, String[] projections, String selection, String[] selectionArgs, String sortOrder){
        super(context);
        observer = new ForceLoadContentObserver();
        this.uri=uri;
        this.projection=projections;
        this.selection=selection;
        this.selectionArgs=selectionArgs;
        this.sortOrder=sortOrder;
    }
    /**
     * Returns null when the load was already canceled, when the query throws, or when filling the
     * window fails. The window is filled here, off the main thread.
     */
    public Cursor loadCursor() {
        // 为本次查询创建取消信号
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                return null;
            }
            // The signal is created under the lock so cancelLoadInBackground() can cancel it from another thread while
            // the query runs.
            cancellationSignal = new CancellationSignal();
        }
        Cursor cursor;
        try {
            cursor = ContentResolverCompat.query(getContext().getContentResolver(), uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
            if (cursor != null) {
                try {
                    // 确保内容窗口已填充
                    cursor.getCount();
                    // 注册内容观察者，监听数据变化
                    cursor.registerContentObserver(observer);
                } catch (RuntimeException ex) {
                    // A cursor that failed to fill is closed, so no half-open cursor is handed on.
                    if (!(cursor.isClosed())) {
                        cursor.close();
                    }
                    cursor = null;
                }
            }
        } catch(Throwable e){
            e.printStackTrace();
            return null;
        }finally {
            synchronized (this) {
                // Cleared in finally so a later cancelLoadInBackground() never cancels a signal from a finished query.
                cancellationSignal = null;
            }
        }
        return cursor;
    }
    /**
     * 用新cursor替换旧cursor，并关闭与新cursor不同的旧cursor。
     */
    public void swapCursor(Cursor cursor) {
        // 无需保存时直接关闭传入的cursor
        if (isReset()) {
            if (cursor != null && !(cursor.isClosed())) {
                cursor.close();
            }
            return;
        }
        //获取旧cursor
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;

        // While the loader is stopped the cursor is only stored; onStartLoading delivers it later.
        if (isStarted()) {
            //交付新cursor
            super.deliverResult(cursor);
        }
        // The identity check stops a cursor that onStartLoading redelivers, where old and new are
        // the same object, from being closed.
        if (oldCursor != null && oldCursor != cursor && !(oldCursor.isClosed())) {
            oldCursor.close();
        }
    }
    @Override
    public void onCanceled(Object object) {
        // A result that arrives after cancellation is never stored, so it must be closed here.
        Cursor cur = (Cursor) object;
        closeCursor(cur);
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null && !(cursor.isClosed())) {
            cursor.close();
        }
    }

    @Override
    public void deliverResult(Object data) {
        swapCursor((Cursor) data);
    }

    @Override
    public Object loadInBackground() {
        return loadCursor();
    }
    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        // Uses the same lock as the signal's creation and clearing in loadCursor, so it cancels
        // either the running query's signal or nothing.
        synchronized (this) {
            // 取消正在进行的查询
            if (this.cancellationSignal != null) {
                this.cancellationSignal.cancel();
            }
        }
    }

    @Override
    protected void onStartLoading() {
        if (this.cursor != null) {
            swapCursor(this.cursor);
        }
        // takeContentChanged picks up data changes that were seen while the loader was stopped.
        if (takeContentChanged() || this.cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        //确保onStopLoading()已调用
        onStopLoading();

        // 关闭并释放cursor
        if (cursor != null && !(cursor.isClosed())) {
            cursor.close();
        }
        // With the field cleared, the next onStartLoading sees no cursor and forces a fresh query.
        cursor = null;
    }
}
