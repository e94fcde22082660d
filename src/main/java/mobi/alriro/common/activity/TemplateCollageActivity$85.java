/*
 * Crop callback that does not use the cropped bitmap directly. It runs the bitmap through the
 * captured filter group with GpuFilterEngine.filterBitmap, and TemplateCollageActivity$85$1
 * receives the filtered result.
 */
package mobi.alriro.common.activity;

import android.graphics.Bitmap;

import midatix.github.com.base_libs.crop.BitmapCropCallback;

import mobi.alriro.module_gpuimage.GpuFilterEngine;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.GPUImageFilterGroup;

class TemplateCollageActivity$85
        implements BitmapCropCallback
{
    final TemplateCollageActivity activity;
    final GPUImageFilterGroup group;

    TemplateCollageActivity$85(TemplateCollageActivity activity, GPUImageFilterGroup group) {
        this.activity = activity;
        this.group = group;
    }
    
    @Override
    public void onBitmapCropFinish(Bitmap bitmap)
    {
        // The progress dialog stays up here; only the filtered-result listener dismisses it.
        GpuFilterEngine.filterBitmap(bitmap, group, new TemplateCollageActivity$85$1(this));
    }
}
