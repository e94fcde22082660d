package mobi.alriro.module_gpuimage.lib.filter.gpu.father;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Change colour: red and blue swapped. It is drawn by ChangeColorRender.
 */
public class GPUImageChangecolorFilter extends GPUImageFilter {
}
