/*
 * Builds GPUImage filters from classes and asset files. Two-input filters get a bitmap decoded
 * from an asset as their second input, tone-curve filters load curve data from an asset stream,
 * and vignette filters take a centre, a start and end value, and a map bitmap. On failure most
 * methods print the stack trace and return a plain GPUImageFilter, which passes the image through,
 * so callers still get a filter they can render. createVignetteFilter is the exception: it returns
 * null when construction throws.
 */
package mobi.alriro.module_gpuimage.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.common.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.normal.GPUImageToneCurveFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.vignette.GPUImageVignetteMapSelfBlendFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.vignette.GPUImageVignetteToneCurveMapFilter;

public class GPUImageFilterCreator {
    /**
     * clz needs a public no-argument constructor. If newInstance throws, the pass-through filter
     * built first is returned. context is not used.
     */
    public static GPUImageFilter createFilter(Context context,Class<? extends GPUImageTwoInputFilter> clz) {
        GPUImageFilter filter=new GPUImageFilter();
        try {
             filter=clz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * A map that fails to decode returns the pass-through filter rather than a two-input filter
     * with no second input. The asset stream is closed by try-with-resources before the bitmap is
     * set.
     */
    public static GPUImageFilter createFilterWithMap(Context context,Class<? extends GPUImageTwoInputFilter> clz, String mapFilename) {
        GPUImageFilter filter=new GPUImageFilter();
        try {
            GPUImageTwoInputFilter twoInputFilter=clz.newInstance();
            Bitmap bitmap;
            try (InputStream in=context.getResources().getAssets().open(mapFilename)) {
                bitmap= BitmapFactory.decodeStream(in);
            }
            if(bitmap==null) {
                return filter;
            }
            twoInputFilter.setBitmap(bitmap);
            return twoInputFilter;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * Only IOException, from opening or reading the asset, is caught; any other exception from
     * loadCurveFile reaches the caller.
     */
    public static GPUImageFilter createToneCurveFilter(Context context, String fileName) {
        GPUImageFilter filter=new GPUImageFilter();
        try {
            GPUImageToneCurveFilter toneCurveFilter=new GPUImageToneCurveFilter();
            toneCurveFilter.loadCurveFile(context.getResources().getAssets().open(fileName));
            return toneCurveFilter;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filter;
    }
    /**
     * If the asset cannot be opened, bitmap stays null and that null is still passed to setBitmap.
     * Only the two vignette classes are built; any other clz yields a pass-through filter, and an
     * exception during construction yields null.
     */
    public static GPUImageFilter createVignetteFilter(Context context, String fileName,PointF centerPoint, float vignetteStart, float vignetteEnd,
                                   Class<? extends GPUImageTwoInputFilter> clz){
        Bitmap bitmap=null;
        try {
            try (InputStream in=context.getResources().getAssets().open(fileName)) {
                bitmap= BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if(clz== GPUImageVignetteToneCurveMapFilter.class) {
                GPUImageVignetteToneCurveMapFilter vignetteMapFilter=new GPUImageVignetteToneCurveMapFilter(centerPoint, vignetteStart, vignetteEnd);
                vignetteMapFilter.setBitmap(bitmap);
                return vignetteMapFilter;
            }else if(clz== GPUImageVignetteMapSelfBlendFilter.class) {
                GPUImageVignetteMapSelfBlendFilter vignetteMapFilter=new GPUImageVignetteMapSelfBlendFilter(centerPoint, vignetteStart, vignetteEnd);
                vignetteMapFilter.setBitmap(bitmap);
                return vignetteMapFilter;
            }
            return new GPUImageFilter();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Same steps as createFilterWithMap with the parameters in another order, plus a log line when
     * the map does not decode.
     */
    public static GPUImageFilter createFilterFromMap(Context context, String mapFileName,Class<? extends GPUImageTwoInputFilter> clz) {
        GPUImageFilter filter=new GPUImageFilter();
        try {
            GPUImageTwoInputFilter twoInputFilter=clz.newInstance();
            Bitmap bitmap;
            try (InputStream in=context.getResources().getAssets().open(mapFileName)) {
                bitmap= BitmapFactory.decodeStream(in);
            }
            if(bitmap==null) {
                LogUtil.log("map == null");
                return filter;
            }
            twoInputFilter.setBitmap(bitmap);
            return twoInputFilter;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * The asset is loaded as a dat curve, and the file type is marked "dat" afterwards, only when
     * loading succeeded.
     */
    public static GPUImageFilter createToneCurveFilterDat(Context context, String fileName) {
        GPUImageFilter filter=new GPUImageFilter();
        try {
            GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
            toneCurveFilter.loadDatFile(context.getResources().getAssets().open(fileName));
            toneCurveFilter.setFileType("dat");
            return toneCurveFilter;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filter;
    }
}
