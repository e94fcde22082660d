/*
 * A single-page filter strip. It crops the source bitmap to a 200-pixel centre square and gives
 * that thumbnail to every resource in FilterArtManager as its source bitmap. It then lists the
 * filters in a horizontal RecyclerView. Tapping a filter passes the manager's resource, its total
 * count and the position to the listener, then logs an Answers event. dispose recycles the
 * thumbnail and disposes both the adapter and the manager.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import mobi.alriro.module_gpuimage.res.FilterBitmapTask;
import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.squarequick.activity.TemplateSquareActivity;
import mobi.alriro.squarequick.resource.manager.FilterArtManager;

import nocrop.photoeditor.squarequick.R;

public class FilterBarOnly extends FrameLayout {
    private Context context;
    /**
     * srcBitmap and isAdjust must be assigned before iniView, which reads both.
     */
    public FilterBarOnly(TemplateSquareActivity context, Bitmap srcBitmap, boolean isAdjust) {
        super(context);
        this.srcBitmap = srcBitmap;
        this.context = context;
        this.isAdjust = isAdjust;
        iniView();
    }

    private FilterArtManager manager;
    private RecyclerView myrec;
    private FrameLayout btnConfirm;
     LinearLayoutManager layoutManager;
    private FilterBarView.OnFilterBarViewListener mListener;
    private FilterListAdapter adapter;
    private Bitmap srcBitmap;
    private FilterBitmapTask res;
    private boolean isAdjust;


    /**
     * Here srcBitmap stays null, so centerSquareScaleBitmap returns null, every filter resource
     * gets a null source, and isAdjust is false.
     */
    public FilterBarOnly(TemplateSquareActivity context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        iniView();
    }
    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_filter_only, this, true);
        myrec=(RecyclerView)findViewById(R.id.myrec);
        manager = FilterArtManager.getSingletManager(getContext());
        // The field now holds the thumbnail. If either side of the input is 200 or less, the input
        // itself is returned, and dispose will later recycle the caller's bitmap.
        srcBitmap = centerSquareScaleBitmap(srcBitmap, 200);
        // The cast requires every resource in the manager to be a FilterBitmapTask.
        for(int i=0;i<manager.getCount();i++){
            res=(FilterBitmapTask)manager.getRes(i);
            res.setSourceBitmap(srcBitmap);
        }

        btnConfirm = (FrameLayout) findViewById(R.id.btn_bg_confirm);
        // Ripple drawables exist only from API 21, so older devices keep the layout's background.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnConfirm.setBackgroundResource(R.drawable.ripple_bg);
        }

        initbg();


    }
    private void initbg(){
        adapter = new FilterListAdapter(getContext(),isAdjust);
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, a tap also skips the analytics event.
                if (mListener != null) {
                    FilterArtManager manager = FilterArtManager.getSingletManager(getContext());

                    // The adapter position indexes the manager directly, so the adapter must list
                    // filters in the manager's order.
                    mListener.resourceFilterChanged(manager.getRes(position), null, manager.getCount(), position);
                    // Analytics errors are caught and printed, so a logging failure cannot undo
                    // the filter change already reported.
                    try {
                        Answers.getInstance().logCustom(new CustomEvent("Click Options")
                                .putCustomAttribute("Select Filter", manager.getRes(position).getShowText()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        myrec.setLayoutManager(layoutManager);
        myrec.setAdapter(adapter);
    }

    public void scrollToPosition(int i) {
        myrec.scrollToPosition(i);
    }

    public void setConfirmOnClickListener(OnClickListener l) {
        btnConfirm.setOnClickListener(l);
    }


    /**
     * Returns null on a null bitmap, a non-positive edge or a failed bitmap call. For example,
     * 800x600 with edge 200 gives longerEdge = 200*800/600 = 266 after integer division. It scales
     * to 266x200, then crops 200x200 starting at x = 33, y = 0. A 150x900 input is returned
     * unchanged and not square.
     */
    private Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        if (null == bitmap || edgeLength <= 0) {
            return null;
        }

        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        if (widthOrg > edgeLength && heightOrg > edgeLength) {
            //压缩到一个最小长度是edgeLength的bitmap

            int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
            int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
            Bitmap scaledBitmap;

            try {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            } catch (Exception e) {
                return null;
            }

            //从图中截取正中间的正方形部分。
            int xTopLeft = (scaledWidth - edgeLength) / 2;
            int yTopLeft = (scaledHeight - edgeLength) / 2;

            try {
                // The scaled intermediate is recycled only after the crop exists; if createBitmap
                // throws, the method returns null before this line.
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
                scaledBitmap.recycle();
            } catch (Exception e) {
                return null;
            }
        }

        return result;
    }

    public void setmListener(FilterBarView.OnFilterBarViewListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Also clears the listener, so later taps report nothing, and disposes the manager, which the
     * static accessor hands out to other callers too.
     */
    public void dispose(){
        if (srcBitmap != null && !srcBitmap.isRecycled()){
            srcBitmap.recycle();
        }
        srcBitmap = null;
        if(adapter != null){
            adapter.dispose();
        }
        mListener = null;
        manager.dispose();
    }

    /**
     * The adapter is built in iniView, so after construction this check only matters if
     * initialization failed.
     */
    public void setGetCurrentItemPositionListener(FilterListAdapter.GetCurrentItemPositionListener listenner){
        if(adapter!=null){
            adapter.setCurrentItemListener(listenner);
        }

    }

    public void setPosition(int position){
        adapter.setPosition(position);
    }

    public void update(){
        adapter.notifyDataSetChanged();
    }

    public interface OnFilterBarViewListener {
        void resourceFilterChanged(BaseRes res, String tag, int total, int position);
        void onFilterBarDisappear();

    }
}
