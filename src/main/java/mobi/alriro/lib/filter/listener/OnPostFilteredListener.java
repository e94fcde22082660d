package mobi.alriro.lib.filter.listener;

/** The old package's name for module_gpuimage's filter result listener. */
public interface OnPostFilteredListener extends mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener {
}
