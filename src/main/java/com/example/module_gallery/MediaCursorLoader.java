package com.example.module_gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Loader that queries uri with the given projection, selection and sort order. It hands back a
 * Cursor and closes cursors it replaces.
 */
public class MediaCursorLoader  extends androidx.i.b.a_2 {
    final androidx.i.b.b_2<Cursor>.a_2 observer;
    androidx.core.os.a_2 cancellationSignal;
    Cursor cursor;
    String selection;
    String sortOrder;
    String[] projection;
    String[] selectionArgs;


    Uri uri;

    public MediaCursorLoader(Context context, Uri uri, String[] projections, String selection, String[] selectionArgs, String sortOrder){
        super(context);
        observer = new androidx.i.b.b_2.a_2();
        this.uri=uri;
        this.projection=projections;
        this.selection=selection;
        this.selectionArgs=selectionArgs;
        this.sortOrder=sortOrder;
    }
    public Cursor loadCursor() {
        // 为本次查询创建取消信号
        synchronized (this) {
            if (g()) {
                return null;
            }
            // The signal is created under the lock so f() can cancel it from another thread while
            // the query runs.
            cancellationSignal = new androidx.core.os.a_2();
        }
        Cursor cursor;
        try {
            cursor = androidx.core.content.a_2.a(i().getContentResolver(), uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
            if (cursor != null) {
                try {
                    // 确保内容窗口已填充
                    cursor.getCount();
                    // 注册内容观察者，监听数据变化
                    cursor.registerContentObserver(observer);
                } catch (RuntimeException ex) {
                    // A cursor that fails while being filled or registered is closed and reported
                    // as null.
                    if (!(cursor.isClosed())) {
                        cursor.close();
                    }
                    cursor = null;
                }
            }
        } catch(Throwable e){
            // Any failure, including a cancelled query, yields null instead of propagating.
            e.printStackTrace();
            return null;
        }finally {
            synchronized (this) {
                // Cleared in finally so a later f() never cancels a signal from a finished query.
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
        if (l()) {
            if (cursor != null && !(cursor.isClosed())) {
                cursor.close();
            }
            return;
        }
        //获取旧cursor
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;

        if (j()) {
            //交付新cursor
            super.b(cursor);
        }
        // The old cursor is closed only after the new one is delivered, and only if it differs, so
        // passing the same cursor again keeps it open.
        if (oldCursor != null && oldCursor != cursor && !(oldCursor.isClosed())) {
            oldCursor.close();
        }
    }
    @Override
    public void a(Object object) {
        Cursor cur = (Cursor) object;
        // Closes a cursor that is handed back to this loader.
        closeCursor(cur);
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null && !(cursor.isClosed())) {
            cursor.close();
        }
    }

    @Override
    public void b(Object data) {
        swapCursor((Cursor) data);
    }

    @Override
    public Object d() {
        return loadCursor();
    }
    @Override
    public void f() {
        super.f();
        synchronized (this) {
            // 取消正在进行的查询
            if (this.cancellationSignal != null) {
                this.cancellationSignal.c();
            }
        }
    }

    @Override
    protected void n() {
        // The held cursor is delivered again before any reload decision.
        if (this.cursor != null) {
            swapCursor(this.cursor);
        }
        if (w() || this.cursor == null) {
            p();
        }
    }

    @Override
    protected void r() {
        o();
    }

    @Override
    protected void v() {
        super.v();
        //确保r()已调用
        r();

        // 关闭并释放cursor
        if (cursor != null && !(cursor.isClosed())) {
            cursor.close();
        }
        cursor = null;
    }
}
