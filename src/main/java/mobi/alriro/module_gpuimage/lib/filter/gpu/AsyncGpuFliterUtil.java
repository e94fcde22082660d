/*
 * Renders a bitmap through a GPUImage filter offscreen and reads the pixels back as a new bitmap.
 * filterBitmap rejects inputs that cannot be drawn and delegates to filterBitmapRecycling. That
 * method aligns the rotation of any two-input filters, builds a PixelBuffer the size of the
 * source, and picks a renderer: a dedicated one for the special-effect filter classes, a
 * GPUImageRenderer for the rest. It then reads the result back. No throwable escapes
 * filterBitmapRecycling; failures fall back to the source bitmap. recycleInputBitmaps frees
 * second-input bitmaps once a filter is finished with.
 */
package mobi.alriro.module_gpuimage.lib.filter.gpu;

import android.graphics.Bitmap;

import midatix.github.com.base_libs.Utils.AppHelper;

import java.util.List;

import mobi.alriro.module_gpuimage.R;
import mobi.alriro.module_gpuimage.lib.filter.changecolor.ChangeColorRender;
import mobi.alriro.module_gpuimage.lib.filter.glitch.GlitchRender;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.GPUImageChangecolorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageGlitchFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageMosaicFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageMosaiccircleFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageSouloutFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageWaveFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.ShakeGB;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.ShakeRB;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.ShakeRG;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.ShakeRGB;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.Rotation;
import mobi.alriro.module_gpuimage.lib.filter.mosaic.BaseRender;
import mobi.alriro.module_gpuimage.lib.filter.shaker.ShakerRender;
import mobi.alriro.module_gpuimage.lib.filter.soulout.SoulOutRender;
import mobi.alriro.module_gpuimage.lib.filter.wave.WaveRender;

public class AsyncGpuFliterUtil {

    /**
     * Returns the input unchanged for a null filter, a null bitmap or a recycled bitmap, and for
     * a two-input filter whose second bitmap is recycled. Otherwise it renders and then destroys
     * the filter.
     */
    public static Bitmap filterBitmap(Bitmap bitmap, GPUImageFilter filter) {
        if(filter==null|| bitmap==null || bitmap.isRecycled()) {
            return bitmap;
        }
        if(filter instanceof GPUImageTwoInputFilter) {
            Bitmap secondBitmap=((GPUImageTwoInputFilter)filter).getBitmap();
            // A recycled second input cannot be drawn: the source is handed back.
            if(secondBitmap!=null&&secondBitmap.isRecycled()) {
                return bitmap;
            }
        }
        // Always passes true, so the filter is destroyed by this call and the caller must not
        // render with it again.
        return filterBitmapRecycling(bitmap,filter,true);
    }


    /**
     * destroyFilter 为 true 时 处理后释放 filter
     */
    public static Bitmap filterBitmapRecycling(Bitmap sourceBitmap, GPUImageFilter filter, boolean destroyFilter) {
        if(filter==null|| sourceBitmap==null || sourceBitmap.isRecycled()) {
            return sourceBitmap;
        }
        GPUImageRenderer renderer=null;
        PixelBuffer pixelBuffer=null;
        Bitmap result=null;
        try {
            // A two-input filter, and each two-input direct member of a group, gets the same
            // NORMAL, no horizontal flip, vertical flip orientation that the renderer is given
            // below, so its second texture lines up with the image. Groups nested inside a group
            // are not walked.
            prepareTwoInputFilter(filter);
            if(filter instanceof GPUImageFilterGroup) {
                List<GPUImageFilter> filters=((GPUImageFilterGroup) filter).getFilters();
                for(int i=0;i<filters.size();i++) {
                    prepareTwoInputFilter(filters.get(i));
                }
            }
            // This GPUImageRenderer is built even when a dedicated renderer is chosen below, and
            // its image is deleted on every exit path either way.
            renderer=new GPUImageRenderer(filter);

            renderer.setImageBitmap(sourceBitmap,false);

            renderer.setRotation(Rotation.NORMAL, false, true);
            // The offscreen surface takes the source's width and height.
            pixelBuffer = new PixelBuffer(sourceBitmap.getWidth(), sourceBitmap.getHeight());

            // The first matching instanceof wins, so a class extending another listed class must
            // sit above it. The four shake classes map to ShakerRender modes 0 (ShakeRGB), 1
            // (ShakeGB), 2 (ShakeRB) and 3 (ShakeRG). The two mosaic classes share BaseRender with
            // different fragment shaders and a final flag of false and true respectively.
            if (filter instanceof ShakeRGB) {
                ShakerRender shakerRender = new ShakerRender(AppHelper.appContext, sourceBitmap, 0);
                pixelBuffer.setRenderer(shakerRender);
            }else if (filter instanceof ShakeGB) {
                ShakerRender shakerRender = new ShakerRender(AppHelper.appContext, sourceBitmap, 1);

                pixelBuffer.setRenderer(shakerRender);
            }else if (filter instanceof ShakeRB) {
                ShakerRender shakerRender = new ShakerRender(AppHelper.appContext, sourceBitmap, 2);

                pixelBuffer.setRenderer(shakerRender);
            }else if (filter instanceof ShakeRG) {
                ShakerRender shakerRender = new ShakerRender(AppHelper.appContext, sourceBitmap, 3);

                pixelBuffer.setRenderer(shakerRender);
            }else if (filter instanceof GPUImageGlitchFilter) {
                GlitchRender glitchRender = new GlitchRender(AppHelper.appContext,
                        sourceBitmap);
                pixelBuffer.setRenderer(glitchRender);
            }else if (filter instanceof GPUImageSouloutFilter) {
                SoulOutRender soulOutRender = new SoulOutRender(AppHelper.appContext, sourceBitmap );
                pixelBuffer.setRenderer(soulOutRender);
            }else if(filter instanceof GPUImageWaveFilter) {
                WaveRender waveRender = new WaveRender(AppHelper.appContext, sourceBitmap);
                pixelBuffer.setRenderer(waveRender);
            }else if (filter instanceof GPUImageMosaicFilter) {
                pixelBuffer.setRenderer(new BaseRender(AppHelper.appContext, R.raw.easy,R.raw.mosaic_fragment_shader,
                        sourceBitmap,false));
            }else if (filter instanceof GPUImageMosaiccircleFilter) {
                pixelBuffer.setRenderer(new BaseRender(AppHelper.appContext, R.raw.easy,R.raw.mosaic_fragment_shadercrile,
                        sourceBitmap,true));
            }else if (filter instanceof GPUImageChangecolorFilter) {
                pixelBuffer.setRenderer(new ChangeColorRender(AppHelper.appContext, sourceBitmap));
            }else  {
                //　一般滤镜 使用 GPUImageRender 滤镜
                pixelBuffer.setRenderer(renderer);
            }
            //从PixelBuffer取出结果Bitmap
            result = pixelBuffer.getBitmap();
            // With destroyFilter false, the renderer and buffer are still released, but the filter
            // is left intact for the caller to reuse.
            renderer.deleteImage();
            pixelBuffer.destroy();
            if(destroyFilter) {
                //已释放 出错时不再重复释放
                renderer=null;
                pixelBuffer=null;
                filter.destroy();
            }
            return result;
        } catch (Exception e) {
            //此处不需要因回收资源报错 保证系统可以正常使用
            try {
                // Cleanup sits in its own try so that a second failure cannot escape. If any
                // cleanup step throws, a result already read is skipped and the source is
                // returned.
                if(destroyFilter) {
                    filter.destroy();
                }
                if(renderer!=null) {
                    renderer.deleteImage();
                }
                if(pixelBuffer!=null) {
                    pixelBuffer.destroy();
                }
                if(result!=null) {
                    return result;
                }
            } catch (Throwable ignored) {

            }
            // Reached when no result was read, or when cleanup threw.
            return sourceBitmap;
        } catch (Throwable t) {
            //此处不需要因回收资源报错 保证系统可以正常使用
            try {
                // This branch receives non-Exception throwables such as OutOfMemoryError. Unlike
                // the branch above, it returns a result already read even when cleanup fails.
                if(destroyFilter) {
                    filter.destroy();
                }
                if(renderer!=null) {
                    renderer.deleteImage();
                }
                if(pixelBuffer!=null) {
                    pixelBuffer.destroy();
                }
            } catch (Throwable ignored) {

            }

            //没设置结果时 结果 为原图
            if(result ==null) {
                result =sourceBitmap;
            }
            return result;
        }
    }

    /**
     * Recycles the second-input bitmaps of a two-input filter, or of a group's direct members. A
     * two-input filter treated this way can no longer be rendered, since filterBitmap then returns
     * the source unchanged.
     */
    public static void recycleInputBitmaps(GPUImageFilter filter) {
        // For a group, a two-input member whose bitmap is null or already recycled is skipped.
        // Members after it are still recycled.
        if(filter instanceof GPUImageFilterGroup) {
            List<GPUImageFilter> filters=((GPUImageFilterGroup) filter).getFilters();
            for(GPUImageFilter f:filters) {
                if(f instanceof GPUImageTwoInputFilter) {
                    Bitmap b=((GPUImageTwoInputFilter)f).getBitmap();
                    if(b!=null && !b.isRecycled()) {
                        b.recycle();
                    } else {
                        continue;
                    }
                }
            }
        } else if(filter instanceof GPUImageTwoInputFilter){
            // A null or already recycled bitmap is left alone, so repeated calls do nothing
            // further.
            Bitmap b=((GPUImageTwoInputFilter)filter).getBitmap();
            if(b!=null && !b.isRecycled()) {
                b.recycle();
            }

        }
    }

    /**
     * Filters of any other type are left untouched; only the second input's orientation is set, to
     * match the main image in filterBitmapRecycling.
     */
    public static void prepareTwoInputFilter(GPUImageFilter filter) {
        if(filter instanceof GPUImageTwoInputFilter) {
            GPUImageTwoInputFilter twoInputFilter=(GPUImageTwoInputFilter)filter;
            twoInputFilter.setRotation(Rotation.NORMAL, false, true);
        }
    }

}
