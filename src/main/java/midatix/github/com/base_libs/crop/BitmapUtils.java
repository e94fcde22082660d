/*
 * Decodes images from a resource or a Uri into bitmaps whose longer side is bounded by a size
 * limit, applying the EXIF rotation, and also center-crops bitmaps to a target size. The decode
 * methods first sample the image down to save memory, then hand it to rotateAndScale for the exact
 * fit. getPathFromUri supplies the path used for EXIF and file decoding, and most failures are
 * printed and yield null.
 */
package midatix.github.com.base_libs.crop;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.InputStream;

public class BitmapUtils {

    /**
     * decodeUri uses this mutable static to choose its size cap tier, so any caller can change it
     * before decoding.
     */
    public static int memoryClass = 192;

    /**
     * Reads the resource's options, decodes the raw stream scaled to max_size, then fits it with
     * no rotation; any exception is printed and yields null.
     */
    public static Bitmap decodeResource(Context context, int resId, int max_size) {
        Bitmap scaledBitmap = null;
        BitmapFactory.Options opts = BitmapScaler.readResourceOptions(context.getResources(), resId);
        try {
            InputStream is = context.getResources().openRawResource(resId);
            Bitmap bmp;
            try {
                bmp = BitmapScaler.decodeStreamScaled(is, opts, max_size, max_size);
            } finally {
                is.close();
            }
            scaledBitmap = rotateAndScale(bmp,0, max_size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scaledBitmap;
    }


    public static Bitmap decodeUri(Context context, Uri uri, int max_size) {
        if (uri == null)
            return null;
        Bitmap scaledBitmap = null;
        //解析照片的exif信息，获得拍摄时的角度
        int cuttedRotation = -1;
        String scheme = uri.getScheme();
        if(scheme!=null) {
            if (scheme.equalsIgnoreCase("file")) {
                try {
                    ExifInterface exifInterface = new ExifInterface(uri.getPath());
                    cuttedRotation = (int) BitmapScaler.exifToRotation(exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
                } catch (Exception e) {
                }
            } else if (scheme.equalsIgnoreCase("content")) {
                try {
                    String pathFromUri = getPathFromUri(context, uri);
                    ExifInterface exifInterface = new ExifInterface(pathFromUri);
                    cuttedRotation = (int) BitmapScaler.exifToRotation(exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
                } catch (Exception e) {
                }
            }
        }

        try {
            // Caps are applied only when more than 1200 is requested. With 2500 requested,
            // memoryClass 64 gives 1200, 192 gives 1500 and 256 gives 2000.
            if (max_size > 1200) {
                if (memoryClass <= 64) {
                    max_size = 1200;
                } else if (memoryClass <= 192) {
                    if (max_size > 1500) {
                        max_size = 1500;
                    }
                } else {
                    if (max_size > 2000) {
                        max_size = 2000;
                    }
                }
            }
            String pathFromUri = getPathFromUri(context, uri);
            // Without a filesystem path the image is read through the content resolver. The stream
            // is opened twice because the bounds-only pass consumes the first one.
            if (TextUtils.isEmpty(pathFromUri)) {
                BitmapFactory.Options rectOpts = new BitmapFactory.Options();
                rectOpts.inJustDecodeBounds = true;
                InputStream is = context.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(is, null, rectOpts);
                is.close();
                int width = rectOpts.outWidth;
                int height = rectOpts.outHeight;

                BitmapFactory.Options opts = new BitmapFactory.Options();
                int scale = 1;
                scale = Math.max(width, height);
                double sc = scale / (double) max_size;
                // The sample factor is the ceiling of the longer side over max_size: 4000x3000
                // with 1500 gives 2.67, so 3. The decoder may round this down, so the bitmap can
                // still exceed max_size, and rotateAndScale does the final fit.
                opts.inSampleSize = (int) Math.ceil(sc);

                is = context.getContentResolver().openInputStream(uri);
                Bitmap bmp;
                try {
                    bmp = BitmapFactory.decodeStream(is, null, opts);
                } finally {
                    is.close();
                }

                scaledBitmap = rotateAndScale(bmp,cuttedRotation, max_size);
            } else {
                BitmapFactory.Options rectOpts = new BitmapFactory.Options();
                rectOpts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(pathFromUri, rectOpts);
                int width = rectOpts.outWidth;
                int height = rectOpts.outHeight;

                BitmapFactory.Options opts = new BitmapFactory.Options();
                int scale = 1;
                scale = Math.max(width, height);
                double sc = scale / (double) max_size;
                opts.inSampleSize = (int) Math.ceil(sc);
                Bitmap bmp = BitmapFactory.decodeFile(pathFromUri, opts);
                scaledBitmap = rotateAndScale(bmp,cuttedRotation, max_size);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return scaledBitmap;
    }


    /**
     * Rotates by orientation degrees unless that is 0 or -1, then shrinks the bitmap so its longer
     * side is at most max_size, keeping the aspect ratio. The input is recycled when rotation
     * makes a new bitmap, so callers must not reuse it. Returns null for null input or when every
     * scaling attempt runs out of memory.
     */
    public static Bitmap rotateAndScale(Bitmap b, int orientation, int max_size) {
        if (b == null) {
            return null;
        }
        try {
            if(orientation!=-1&&orientation!=0){
                Matrix m = new Matrix();
                m.setRotate(orientation, b.getWidth(), b.getHeight());
                Bitmap tempBmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                if (tempBmp != b && !b.isRecycled() ) {
                    b.recycle();
                }
                b = tempBmp;
            }
            int resizedWidth = b.getWidth();
            int resizedHeight = b.getHeight();
            // Resizing starts only once the longer side reaches max_size. For example, 2000x1500
            // with 1500 has aspect 1.33, so the width becomes 1500 and the height 1125. Portrait
            // and square images clamp the height instead.
            if (b != null && Math.max(b.getWidth(), b.getHeight()) >= max_size) {
                float imageAspect = (float) b.getWidth() / b.getHeight();
                if(imageAspect>1){
                    if(resizedWidth>max_size){
                        resizedWidth = max_size;
                    }
                    resizedHeight = (int) (resizedWidth / imageAspect);
                }else {
                    if(resizedHeight>max_size){
                        resizedHeight = max_size;
                    }
                    resizedWidth = (int) (resizedHeight * imageAspect);
                }
            }
            Bitmap resultBitmap = null;
            try {
                resultBitmap = Bitmap.createScaledBitmap(b, resizedWidth, resizedHeight, true);
            } catch (OutOfMemoryError e) {
                int w = (int)(resizedWidth * 0.9f);
                int h = (int)(resizedHeight * 0.9f);
                try {
                    resultBitmap = Bitmap.createScaledBitmap(b, w, h, true);
                } catch (OutOfMemoryError e1) {
                    w = (int)(resizedWidth * 0.8f);
                    h = (int)(resizedHeight * 0.8f);
                    try {
                        resultBitmap = Bitmap.createScaledBitmap(b, w, h, true);
                    } catch (OutOfMemoryError e2) {
                        w = (int)(resizedWidth * 0.6f);
                        h = (int)(resizedHeight * 0.6f);
                        resultBitmap = Bitmap.createScaledBitmap(b, w, h, true);
                    }
                }
            }
            int bw = resultBitmap.getWidth();
            int bh = resultBitmap.getHeight();
            return resultBitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * File and schemeless Uris return their path, and content Uris return the MediaStore DATA
     * column of the first row. Other schemes, an empty cursor or a missing column return null.
     */
    public static String getPathFromUri(Context context, Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        String res = null;
        String scheme = contentUri.getScheme();
        if (scheme == null)
            res = contentUri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            res = contentUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (column_index > -1) {
                        res = cursor.getString(column_index);
                    }
                }
                cursor.close();
            }
        }

        return res;

    }

    /**
     * Draws the centered region of source that has the target's aspect ratio into a new W by H
     * bitmap. Source is not modified, and it is returned as is when null, recycled, or when a
     * target dimension is not positive.
     */
    public static Bitmap centerCrop(Bitmap source, int W, int H){
        if (source == null || source.isRecycled() || W <= 0 || H <= 0) {
            return source;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        float aspectW = (float)W / H;
        float aspectSrc = (float)w / h;
        Rect src = new Rect(0, 0, w, h);
        // A target wider than the source keeps the full width and trims top and bottom: 1000x1000
        // into 200x100 keeps rows 250 to 750. The other case trims the sides: 1000x500 into
        // 100x100 keeps columns 250 to 750. Equal aspects use the whole source.
        if(aspectW > aspectSrc){
            float scale = 1 / aspectW;
            int sw = (int) (w * scale);
            src.top = (h - sw) / 2;
            src.bottom = src.top + sw;
        }else if(aspectW < aspectSrc){
            float scale = aspectW;
            int sh = (int) (h * scale);
            src.left = (w - sh) / 2;
            src.right = src.left + sh;
        }

        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(W, H, Config.ARGB_8888);
        } catch (OutOfMemoryError e){
            result = Bitmap.createBitmap(W, H, Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(result);
        Rect dst = new Rect(0, 0, W, H);
        canvas.drawBitmap(source, src, dst, new Paint());
        return result;
    }

}
