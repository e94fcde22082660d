/*
 * Decodes an image from a Uri, a resource or an existing bitmap on a new thread for each start,
 * retrying at smaller sizes after memory errors. It posts the result to the listener on the thread
 * that constructed the task. The setters choose the source mode and must be called before start,
 * and the decoding thread and the handler's thread share result and listener.
 */
package midatix.github.com.base_libs.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

public class CropTask {

    BitmapCropCallback listener;
    private int mode = MODE_URI;
    private int resId;
    private Context context;
    private Uri uri;
    private int size;
    /**
     * Bound to the constructing thread's Looper, so a task constructed on a thread without one
     * fails.
     */
    private final Handler handler=new Handler();
    private static int MODE_URI = 1;
    private static int MODE_RESOURCE = 2;
    private static int MODE_BITMAP = 3;
    Bitmap result = null;
    Bitmap sourceBitmap = null;

    public void start() {
        new DecodeThread(this).start();
    }

    public void setBitmapSource(Context context, Bitmap bitmap, int size){
        this.context = context;
        this.sourceBitmap = bitmap;
        this.size = size;
        this.mode = MODE_BITMAP;
    }

    public void setUriSource(Context context, Uri uri, int size){
        this.context = context;
        this.uri = uri;
        this.size = size;
        this.mode = MODE_URI;
    }

    public void setListener(BitmapCropCallback listener) {
        this.listener = listener;
    }


    static class DecodeThread extends Thread {
        CropTask task;
        public DecodeThread(CropTask task) {
            this.task = task;

        }
        @Override
        public void run() {
            task.decodeAndDeliver();
        }

    }

    public void decodeAndDeliver(){
        // Cleared first so that a failed decode delivers null rather than a bitmap from an earlier
        // run.
        result = null;
        if(mode==MODE_RESOURCE){
            try {
                result = BitmapUtils.decodeResource(context, resId, size);
            } catch (OutOfMemoryError e) {
                try {
                    result = BitmapUtils.decodeResource(context, resId, size * 8 / 10);
                } catch (OutOfMemoryError e1) {
                    result = BitmapUtils.decodeResource(context, resId, size * 6 / 10);
                }
            }
        }else if(mode== MODE_URI){
            try {
                result = BitmapUtils.decodeUri(context, uri, size);
            } catch (OutOfMemoryError e) {
                try {
                    result = BitmapUtils.decodeUri(context, uri, size * 8 / 10);
                } catch (OutOfMemoryError e1) {
                    result = BitmapUtils.decodeUri(context, uri, size * 6 / 10);
                }
            }
        }else {
            try {
                // Orientation 0 means the caller's bitmap is only scaled, not rotated. If both
                // attempts fail, result stays null.
                result = BitmapUtils.rotateAndScale(sourceBitmap,0,size);
            } catch (Exception | OutOfMemoryError e) {
                try {
                    result = BitmapUtils.rotateAndScale(sourceBitmap,0,size * 8 / 10);
                } catch (Exception | OutOfMemoryError e1) {
                }
            }
        }
        // The listener is cleared after delivery, so a second start reaches nobody unless
        // setListener is called again.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    listener.onBitmapCropFinish(result);
                    result = null;
                }
                listener = null;
            }
        });
    }

}
