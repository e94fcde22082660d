/*
 * Shows a four-column grid of previously used stickers and lets the user toggle them into the
 * shared selection in StickerActivity.nameList and resMap, which is capped at 20 names.
 * onCreateView inflates the layout and calls initViews, which finds the views and then calls
 * setupRecycler to build the adapter and its click handler. setSelectedPosition must run before
 * the view is created, because the adapter is built with that value. setListener must run before a
 * click for the click to be reported. onStart fills the empty-state icon and text, and when the
 * history directory has no entries it shows the load and no-network layouts in place of the
 * progress view.
 */
package mobi.alriro.newsticker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import app.collage.download.DownloadManager;
import midatix.github.com.base_libs.sticker2.StickerRes;

import com.common.log.LogUtil;

import java.io.File;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.activity.adapter.StickerHistoryAdapter;

public class HistoryStickerFragment extends Fragment{
    private View rootView;
    private RecyclerView recyclerView;
    private StickerHistoryAdapter adapter;
    private View stickerLayout;
    private View progressLayout;
    private View nonetworkLayout;
    /**
     * Page index passed to the adapter. It defaults to 0, and -1 is treated as 0 when a click
     * calls setSelected.
     */
    private int selectedPosition;
    private View loadLayout;
    private TextView titleText;
    private TextView numberText;
    private TextView sizeText;
    private ImageView iconImage;
    private TextView iconNameText;
    public static boolean[] flags;
    /**
     * Static, so it is measured once and then shared by every instance. -1 means it has not been
     * measured yet.
     */
    public static int screenWidth = -1;
    public SizeListener listener;

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.sticker_recycler);
        loadLayout = rootView.findViewById(R.id.load_layout);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        nonetworkLayout =  rootView.findViewById(R.id.nonetwork_layout);
        stickerLayout = rootView.findViewById(R.id.sticker_layout);
        stickerLayout.setVisibility(View.GONE);
        titleText = rootView.findViewById(R.id.sticker_title);
        numberText = rootView.findViewById(R.id.sticker_number);
        sizeText = rootView.findViewById(R.id.sticker_size);
        numberText.setTypeface(AppHelper.mainTypeface);
        sizeText.setTypeface(AppHelper.mainTypeface);
        // Only the first instance to reach this reads the display metrics. Later instances reuse
        // the stored width.
        if(screenWidth == -1) screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        iconImage = rootView.findViewById(R.id.icon);
        iconNameText = rootView.findViewById(R.id.icon_name);
        iconNameText.setTypeface(AppHelper.bodyTypeface);
        setupRecycler();
    }

    private void setupRecycler() {
        // The span count of 4 must match the column count passed to the adapter on the next line,
        // or rows would be laid out differently from what the adapter expects.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        adapter = new StickerHistoryAdapter(getContext(), selectedPosition, 4);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new StickerHistoryAdapter.onItemClickListener() {
            @Override
            public void onClick(View itemView, int visibility, int index) {
                if( adapter != null ) {
                    // The clicked entry is looked up by its adapter index and cast to StickerRes.
                    // Its name is the key in both nameList and resMap.
                    StickerRes histroyItem = (StickerRes) adapter.getBannerStickerList().getResAt(index);
                    LogUtil.log("index:" + histroyItem.getName());
                    // Clicking a selected sticker deselects it; otherwise select it while under the limit of 20
                    if( !StickerActivity.nameList.remove(histroyItem.getName()) ) {
                        if( StickerActivity.nameList.size() < 20 ) {
                            if( selectedPosition == -1 ) {
                                // A page index of -1 is mapped to 0, so the adapter never receives
                                // a negative page.
                                adapter.setSelected(0, index, itemView);
                            } else {
                                adapter.setSelected(selectedPosition, index, itemView);
                            }
                            StickerActivity.nameList.add(histroyItem.getName());
                            // resMap lets the activity resolve a selected name back to its
                            // resource. A deselect only removes the name from nameList, so the
                            // resMap entry stays.
                            StickerActivity.resMap.put(histroyItem.getName(),histroyItem);
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.sticker_dialog_choose), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // The deselect path also calls setSelected so the adapter can update the
                        // item view for the removed name.
                        if( selectedPosition == -1 ) {
                            adapter.setSelected(0, index, itemView);
                        } else {
                            adapter.setSelected(selectedPosition, index, itemView);
                        }
                    }
                    LogUtil.log("index:" + StickerActivity.nameList.size());
                            // Called after every click, including one refused at the 20-name
                            // limit, so the listener can refresh its count from nameList.
                            if( listener != null ) {
                                listener.showSize();
                            }

                }

            }


        });

    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }



    public void setListener(SizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so attachToRoot has no effect and the inflated
        // root is returned on its own.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_new, null, true);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // Relies on onCreateView having already run initViews, because iconImage and the layouts
        // are read here before super.onStart.
        iconImage.setImageResource(R.drawable.img_online_sticker_no_history);
        iconNameText.setText(R.string.no_history);
        File[] dirs = null;
        try {
             // listFiles returns null when the path is not a readable directory. The null check
             // below treats that the same as an empty directory, and any exception is only
             // printed.
             dirs = DownloadManager.getDirectory("/.history/").listFiles();
             // When at least one history entry exists, the layouts keep the state set in
             // initViews, with stickerLayout still GONE.
             if(dirs == null || dirs.length < 1){
                 loadLayout.setVisibility(View.VISIBLE);
                 progressLayout.setVisibility(View.GONE);
                 nonetworkLayout.setVisibility(View.VISIBLE);
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
