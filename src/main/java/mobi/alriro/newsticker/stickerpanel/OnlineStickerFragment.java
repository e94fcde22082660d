/*
 * Shows the downloadable single stickers in a four-column grid driven by StickerOnlineAdapter. A
 * tap toggles a pick in the StickerActivity.nameList and resMap shared with the other sticker
 * pages, and after every tap the host is told through showSize. refreshData uses selectedStates to
 * take this page's picks back out of the shared lists before the grid is rebuilt. showEmptyState
 * decides between the grid and the no-network layout. setSelectedIndex and setItemClick are meant
 * to be called before the view is created, as setupRecycler hands selectedIndex to the adapter
 * once.
 */
package mobi.alriro.newsticker.stickerpanel;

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

import java.io.File;

import app.collage.download.DownloadManager;
import app.collage.download.ResourceDownloader;
import com.common.log.LogUtil;
import midatix.github.com.base_libs.sticker2.StickerRes;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.activity.adapter.StickerOnlineAdapter;

/**
 * Grid of the single online stickers (the ids in the "sticker_online_only" config). A sticker not
 * yet in /.online_sticker/ is downloaded when its cell shows. Picks go to the static
 * StickerActivity.nameList and resMap, shared with the other pages, up to 20 in all; the pick state
 * of each cell is kept in selectedStates.
 */
public class OnlineStickerFragment extends Fragment {
    /**
     * Set in onCreateView and cleared in onDestroyView only while it still points here, so a newer
     * fragment's reference is never wiped.
     */
    public static OnlineStickerFragment instance;
    /**
     * One flag per grid cell, in adapter order. refreshData reads it to find this page's picks and
     * then sets it to null.
     */
    public static boolean[] selectedStates;

    private View rootView;
    private RecyclerView recyclerView;
    private StickerOnlineAdapter adapter;
    private View loadLayout;
    private View progressLayout;
    private View nonetworkLayout;
    /**
     * Read only when the adapter is created; a negative value is passed to setSelected as 0.
     */
    private int selectedIndex;
    private StickerCallback listener;

    public void setItemClick(StickerCallback listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.sticker_recycler);
        loadLayout = rootView.findViewById(R.id.load_layout);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        nonetworkLayout = rootView.findViewById(R.id.nonetwork_layout);
        rootView.findViewById(R.id.sticker_layout).setVisibility(View.GONE);
        setupRecycler();
    }

    private void setupRecycler() {
        // Four spans, matching the column count given to the adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        adapter = new StickerOnlineAdapter(getContext(), selectedIndex, 4);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new StickerOnlineAdapter.onItemClickListener() {
            @Override
            public void onClick(View itemView, int visibility, int index) {
                // Guards against a click arriving before the adapter exists.
                if (adapter == null) {
                    return;
                }
                StickerRes onlineItem = (StickerRes) adapter.getBannerStickerList().getResAt(index);
                // Removal doubles as the toggle, as on the other sticker pages.
                if (!StickerActivity.nameList.remove(onlineItem.getName())) {
                    // The limit counts picks from all pages together, as nameList is shared; with
                    // 20 already picked, the tap only shows the toast.
                    if (StickerActivity.nameList.size() < 20) {
                        // Math.max keeps a negative selectedIndex at 0 for the adapter.
                        adapter.setSelected(Math.max(selectedIndex, 0), index, itemView);
                        StickerActivity.nameList.add(onlineItem.getName());
                        StickerActivity.resMap.put(onlineItem.getName(), onlineItem);
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.sticker_dialog_choose), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // remove returned true, so the sticker was picked; its entry is dropped and
                    // the cell is toggled back.
                    StickerActivity.resMap.remove(onlineItem.getName());
                    adapter.setSelected(Math.max(selectedIndex, 0), index, itemView);
                }
                // Runs after every tap, including a refused one, so the host's count is always
                // current.
                if (listener != null) {
                    listener.showSize();
                }
            }
        });
        showEmptyState();
    }

    /**
     * Without a cloud backend and with no downloaded sticker, the no-network layout is shown.
     */
    private void showEmptyState() {
        File[] files = DownloadManager.getDirectory("/.online_sticker/").listFiles();
        boolean empty = files == null || files.length < 1;
        // The no-network layout shows only when nothing is downloaded and neither cloud backend is
        // on. Otherwise the load layout is hidden and cells fetch their files as they show.
        if (empty && !(ResourceDownloader.useFirebase || ResourceDownloader.useAliyun)) {
            loadLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            nonetworkLayout.setVisibility(View.VISIBLE);
        } else {
            loadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The online sticker set changed: the picks on this page are dropped and the grid is built
     * again from the current ids.
     */
    public void refreshData() {
        LogUtil.log("online refresh");
        if (adapter != null && selectedStates != null) {
            // Bounded by both lengths, so a list that shrank after the ids changed is never
            // indexed past its end.
            for (int i = 0; i < selectedStates.length && i < adapter.getBannerStickerList().getCount(); i++) {
                if (selectedStates[i]) {
                    StickerRes res = (StickerRes) adapter.getBannerStickerList().getResAt(i);
                    if (res != null) {
                        StickerActivity.nameList.remove(res.getName());
                        StickerActivity.resMap.remove(res.getName());
                    }
                }
            }
        }
        // Cleared before the rebuild, so stale flags cannot apply to the new order of stickers.
        selectedStates = null;
        if (adapter != null) {
            // Without an adapter the view was never created, so only the host's count is
            // refreshed.
            adapter.notifyData();
            showEmptyState();
        }
        if (listener != null) {
            listener.showSize();
        }
    }

    /**
     * Builds the grid again from the current ids (missing files are downloaded as cells show).
     */
    public void loadData() {
        if (adapter != null) {
            adapter.notifyData();
            showEmptyState();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no parent given, the attach flag has no effect and the layout's root view is
        // returned unattached.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_new, null, true);
        // Published before initViews, so instance is already set while the grid is being set up.
        instance = this;
        ((ImageView) rootView.findViewById(R.id.icon)).setImageResource(R.drawable.img_online_sticker_no_history);
        ((TextView) rootView.findViewById(R.id.icon_name)).setText(R.string.check_net);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (instance == this) {
            instance = null;
        }
    }
}
