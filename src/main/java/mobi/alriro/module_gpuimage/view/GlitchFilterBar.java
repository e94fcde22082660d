/*
 * Shows a horizontal strip of filter thumbnails like FilterBar, but the caller picks the
 * distortion or the style list, and an AdjustFilterAdapter shows it. The constructor makes a
 * 150-pixel centred square and gives a private copy to each type matched by isGlitchFilter and the
 * shared square to the rest. It then routes taps through onFilterClicked to the
 * GlitchFilterChangeListener and logs an analytics event. setselpos moves the adapter's selection
 * by index.
 */
package mobi.alriro.module_gpuimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.GPUFilterType;
import app.service.EventTracker;
import midatix.github.com.base_libs.recycler.SpaceItemDecoration;
import midatix.github.com.base_libs.res.BaseRes;

import com.google.firebase.analytics.FirebaseAnalytics;

import mobi.alriro.module_gpuimage.R;
import mobi.alriro.module_gpuimage.res.FilterBitmapTask;

public class GlitchFilterBar extends FrameLayout {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Bitmap bitmap;
    private AdjustFilterAdapter adapter;
    private GlitchFilterChangeListener listener;
    private boolean distortion = false;

    public GlitchFilterBar(Context context, Bitmap sourceBitmap, boolean distortion) {
        super(context);
        this.bitmap = sourceBitmap;
        this.distortion = distortion;
        // Unlike FilterBar, this class does not catch failures in initView, so they propagate to
        // whoever constructs it.
        initView();
    }

    // Scales the bitmap so its short side equals size, then crops the centred square.
    private Bitmap centerCropScale(Bitmap sourceBitmap, int size) {
        Bitmap outBitmap = null;
        if (sourceBitmap != null && size > 0) {
            int w = sourceBitmap.getWidth();
            int h = sourceBitmap.getHeight();
            // For example, 300x900 with size 150 gives longSide 900*150/300 = 450, a scaled size
            // of 150x450, offsets of 0 and 150, and a 150x150 crop. An image with either side at
            // most size comes back unchanged.
            if (w > size && h > size) {
                int longSide = Math.max(w, h) * size / Math.min(w, h);
                int scaledW = w > h ? longSide : size;
                int scaledH = w > h ? size : longSide;
                Bitmap scaled;
                try {
                    scaled = Bitmap.createScaledBitmap(sourceBitmap, scaledW, scaledH, true);
                }catch (Exception ex){
                    return null;
                }
                int offsetX = (scaledW - size) / 2;
                int offsetY = (scaledH - size) / 2;
                try {
                    outBitmap = Bitmap.createBitmap(scaled, offsetX, offsetY, size, size);
                }catch (Exception ex){
                    return null;
                }
            } else {
                outBitmap = sourceBitmap;
            }
        }
        return outBitmap;
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_glitch_filter_bar, this, true);
        FilterRepository repository = FilterRepository.getInstance(getContext(), distortion);
        // The tasks belong to the long-lived repository, so thumbnails left by a previous bar are
        // released before new ones are set.
        repository.release();
        // The crop works on a mutable copy, so the caller's bitmap is not the one that is cropped
        // or shared. For a small image, this copy is used directly.
        Bitmap glitchBitmap = centerCropScale(bitmap.copy(bitmap.getConfig(), true), 150);
        bitmap = null;
        bitmap = glitchBitmap;
        for (int i = 0; i < repository.getCount(); i++) {
            FilterBitmapTask filterTask = (FilterBitmapTask) repository.getResAt(i);
            // In the distortion list every type except NOFILTER and INVERT matches, so those two
            // share the square. No style type matches, so the whole style list shares it.
            if (isGlitchFilter(filterTask)) {
                filterTask.setSourceBitmap(bitmap.copy(bitmap.getConfig(), bitmap.isMutable()));
            } else {
                filterTask.setSourceBitmap(bitmap);
            }
        }
        adapter = new AdjustFilterAdapter(getContext(), distortion);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onFilterClicked(i);
            }
        });

        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        SpaceItemDecoration decoration = new SpaceItemDecoration();
        recyclerView.addItemDecoration(decoration);
    }

    public void onFilterClicked(int position) {
        if (listener != null) {
            FilterRepository repository = FilterRepository.getInstance(getContext(), distortion);
            // The name argument is always null. The same position is looked up again below to get
            // the analytics label.
            listener.onFilterChanged(repository.getResAt(position), null, repository.getCount(), position);

            try{
                FirebaseAnalytics mFirebase = EventTracker.getAnalytics();
                Bundle params = new Bundle();
                params.putString("filter", repository.getResAt(position).getShowText());
                if(mFirebase != null){
                    mFirebase.logEvent(EventTracker.filterEvent, params);
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public boolean isGlitchFilter(FilterBitmapTask filterTask) {
        // The types listed here get their own bitmap copy in initView. A type added to the
        // repository without being listed here will share the square with the others.
        if (filterTask.getFilterType() == GPUFilterType.Glitch ||
                filterTask.getFilterType() == GPUFilterType.ShakeRGB ||
                filterTask.getFilterType() == GPUFilterType.ShakeGB ||
                filterTask.getFilterType() == GPUFilterType.ShakeRB ||
                filterTask.getFilterType() == GPUFilterType.ShakeRG ||
                filterTask.getFilterType() == GPUFilterType.Wave ||
                filterTask.getFilterType() == GPUFilterType.Soulout ||
                filterTask.getFilterType() == GPUFilterType.Mosaic ||
                filterTask.getFilterType() == GPUFilterType.Mosaiccircle ||
                filterTask.getFilterType() == GPUFilterType.Cartoon ||
                filterTask.getFilterType() == GPUFilterType.Cartoon2 ||
                filterTask.getFilterType() == GPUFilterType.Vortex ||
                filterTask.getFilterType() == GPUFilterType.unVortex ||
                filterTask.getFilterType() == GPUFilterType.Bulge ||
                filterTask.getFilterType() == GPUFilterType.unBulge ||
                filterTask.getFilterType() == GPUFilterType.Sobel ||
                filterTask.getFilterType() == GPUFilterType.ZoomBlur ||
                filterTask.getFilterType() == GPUFilterType.GlassSphere ||
                filterTask.getFilterType() == GPUFilterType.Sphere ||
                filterTask.getFilterType() == GPUFilterType.SHARPEN ||
                filterTask.getFilterType() == GPUFilterType.gege ||
                filterTask.getFilterType() == GPUFilterType.test

        ) {
            return true;
        }
        return false;
    }

    public AdjustFilterAdapter getAdapter() {
        return adapter;

    }

    public GlitchFilterChangeListener getmListener() {
        return listener;
    }

    public void setmListener(GlitchFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The index goes to the adapter unchecked, so it should be a position from the same repository
     * list the bar was built with.
     */
    public void setselpos(int i) {
        if (null != adapter)
            adapter.setSelectedPosition(i);
    }

    public interface GlitchFilterChangeListener {
        /**
         * filterName is always null from this class; size is the list length and pos is the tapped
         * index.
         */
        void onFilterChanged(BaseRes resource, String filterName, int size, int pos);
    }
}
