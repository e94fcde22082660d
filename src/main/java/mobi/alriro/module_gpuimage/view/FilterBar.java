/*
 * Shows a horizontal strip of filter thumbnails for the style filter list. The constructor makes a
 * 150-pixel centred square from the source image, hands it to every FilterBitmapTask in the shared
 * FilterRepository, and then lets a FilterListAdapter show those tasks. A tap goes through
 * onFilterClicked to the registered FilterChangeListener and logs an analytics event. release
 * recycles the square and the adapter's images.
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

public class FilterBar extends FrameLayout {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Bitmap bitmap;
    private FilterListAdapter adapter;
    private FilterChangeListener listener;
    /**
     * This field is never assigned in this class, so it stays false and every repository lookup
     * here gets the style instance.
     */
    private boolean distortion;

    public FilterBar(Context context, Bitmap sourceBitmap) {
        super(context);
        this.bitmap = sourceBitmap;
        // A failure while building the view is printed and swallowed. If it happens before the
        // adapter is built, the adapter stays null, which selectType checks for.
        try {
            initView();
        }catch (Exception ex){
                ex.printStackTrace();
        }
    }

    // Scales the bitmap so its short side equals size, then crops the centred square.
    private Bitmap centerCropScale(Bitmap sourceBitmap, int size) {
        Bitmap outBitmap = null;
        if (sourceBitmap != null && size > 0) {
            int w = sourceBitmap.getWidth();
            int h = sourceBitmap.getHeight();
            // Only images larger than size on both sides are scaled. For example, 600x400 with
            // size 150 gives longSide 600*150/400 = 225, a scaled size of 225x150, offsets of 37
            // and 0, and a 150x150 crop. Any other image is returned as is and may not be square.
            if (w > size && h > size) {
                int longSide = Math.max(w, h) * size / Math.min(w, h);
                int scaledW = w > h ? longSide : size;
                int scaledH = w > h ? size : longSide;
                Bitmap scaled;
                try {
                    scaled = Bitmap.createScaledBitmap(sourceBitmap, scaledW, scaledH, true);
                }catch (Exception ex){
                    // A failure while scaling or cropping returns null instead of throwing.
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

    public int selectType(GPUFilterType filtersType) {
        FilterRepository repository = FilterRepository.getInstance(getContext(), distortion);
        if (null != adapter) {
            // indexOfType falls back to 0, the no-filter entry, when the type is not in the list,
            // so an unknown type selects the first item.
            int index = repository.indexOfType(filtersType);
            adapter.setSelectedPosition(index);
            return index;
        }
        return 0;
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_filter_bar_, this, true);
        FilterRepository repository = FilterRepository.getInstance(getContext(), distortion);
        // The repository and its tasks outlive this view, so thumbnails left by an earlier bar are
        // released before new source bitmaps are set.
        repository.release();
        // The crop works on a mutable copy, so the caller's bitmap is never handed to the tasks.
        // For an image no larger than 150 on a side, that copy itself becomes the thumbnail.
        Bitmap filterBitmap = centerCropScale(bitmap.copy(bitmap.getConfig(), true), 150);
        bitmap = null;
        bitmap = filterBitmap;
        for (int i = 0; i < repository.getCount(); i++) {
            FilterBitmapTask filterTask = (FilterBitmapTask) repository.getResAt(i);
            // Shake tasks get a private copy with the same mutability, while all other tasks share
            // one bitmap, so recycling it in release reaches every task that shares it.
            if (filterTask.getFilterType() == GPUFilterType.Shake) {
                filterTask.setSourceBitmap(bitmap.copy(bitmap.getConfig(), bitmap.isMutable()));
            } else {
                filterTask.setSourceBitmap(bitmap);
            }
        }
        adapter = new FilterListAdapter(getContext(), distortion);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onFilterClicked(i);
            }
        });

        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        SpaceItemDecoration decoration = new SpaceItemDecoration();
        recyclerView.addItemDecoration(decoration);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void onFilterClicked(int position) {
        if (listener != null) {
            FilterRepository repository = FilterRepository.getInstance(getContext(), distortion);
            BaseRes res=repository.getResAt(position);
            // The name argument is always null here; size is the list length and pos is the tapped
            // index.
            listener.resourceFilterChanged(res, null, repository.getCount(), position);

            try{
                FirebaseAnalytics mFirebase = EventTracker.getAnalytics();
                Bundle params = new Bundle();
                // The event carries the entry's display label, not its key. Any analytics failure
                // is only printed and does not undo the listener call made above.
                params.putString("filter", res.getShowText());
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

    public void release() {
        // This recycles the square that the non-Shake tasks still reference, so those tasks hold a
        // recycled bitmap afterwards.
        bitmap.recycle();
        bitmap = null;
        if (null != adapter) {
            adapter.releaseImages();
        }
    }

    public FilterListAdapter getAdapter() {
        return adapter;

    }

    public FilterChangeListener getmListener() {
        return listener;
    }

    public void setmListener(FilterChangeListener listener) {
        this.listener = listener;
    }

    public interface FilterChangeListener {
        void resourceFilterChanged(BaseRes resource, String name, int size, int pos);
    }
}
