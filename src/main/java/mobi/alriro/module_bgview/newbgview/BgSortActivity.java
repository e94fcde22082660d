/*
 * Shows the background groups that can be reordered, lets the user drag every row except the
 * first, and delete rows. On Done it writes the order to preferences and rebuilds the background
 * list. reList is the shared model: the delete listener and the drag callback change it in place,
 * the adapter shows it, and Done reads it. Deletions only queue the bean in deleteList, and their
 * files are removed on Done, so leaving the screen any other way changes neither the files nor the
 * saved order.
 */
package mobi.alriro.module_bgview.newbgview;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.background.BgItem;
import app.banner.BannerManager;
import app.collage.download.DownloadManager;
import app.collage.download.ResourceDownloader;
import com.common.log.LogUtil;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.res.BaseImageRes;
import nocrop.photoeditor.squarequick.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Lets the user reorder and delete the usable background groups (the screen the background
 * panel's last thumbnail opens). The order is saved to preferences "Sort"/"Sort_Bg" as a
 * comma-separated icon list, in the form BackgroundBeans.load reads back, and the background list
 * is rebuilt on Done.
 */
public class BgSortActivity extends BaseCollageActivity {

    /**
     * The list view whose drag-and-drop the ItemTouchHelper below handles.
     */
    private RecyclerView myrec;
    private BannerAdapter2 adapter;
    /**
     * The rows in display order. It is the same list object the adapter holds, so in-place changes
     * show after a notify call.
     */
    private List<NewBannerBean> reList;
    /**
     * Gets one entry per removed row, so the same banner can appear more than once when several
     * rows share its icon.
     */
    private List<NewBannerBean> deleteList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_sort);
        // Pads the top bar by the status bar height on notched screens.
        if (NotchUtils.hasNotch(BgSortActivity.this)) {
            findViewById(R.id.top_bar).setPadding(0, StatusBarUtils.getStatusBarHeight(BgSortActivity.this), 0, 0);
        }

        findViewById(R.id.sort_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each icon is prepended, so the string is in reverse list order with a trailing
                // comma; BackgroundBeans inserts each saved name at index 2 in turn, which gives
                // the list order back. Entries with icon "color" are left out.
                String mArray = "";
                // For example, rows with icons a, color, b give the string "b,a,".
                for (int i = 0; i < reList.size(); i++) {
                    if (!reList.get(i).getIcon().equals("color")) {
                        mArray = reList.get(i).getIcon() + "," + mArray;
                    }
                }

                LogUtil.log("param " + mArray);

                // With nothing to save the screen stays open, and queued deletions are not
                // applied.
                if (TextUtils.isEmpty(mArray)) {
                    // This happens when every remaining row has icon "color" or all rows were
                    // deleted.
                    return;
                }

                // Downloaded files of deleted groups (in both places DownloadManager.fileExists looks) are
                // removed only on Done.
                for (int i = 0; i < deleteList.size(); i++) {
                    try {
                        // Each group's deletion is in its own try block, so one failure neither
                        // stops the others nor skips the save.
                        FileUtils.deleteDir(ResourceDownloader.cacheRoot + "/photocollage//.newbackgroud/" + deleteList.get(i).getIcon());
                        FileUtils.deleteDir(DownloadManager.getDirectory("/.newbackgroud/" + deleteList.get(i).getIcon()).getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Merges into the saved order: each icon shown here is moved to the end of the
                // saved string, saved icons not shown here stay in front.
                String sort_save = (String) BoolPrefStore.get(AppHelper.appContext, "Sort", "Sort_Bg", "");

                if (!TextUtils.isEmpty(sort_save)) {
                    // For example, saved "x,a,b," and new "b,a," give user [b, a], since split
                    // drops the trailing empty piece. First b: ",x,a,b," becomes ",x,a,", then
                    // "x,a," plus "b," is "x,a,b,". Then a: it becomes "x,b," plus "a,", which is
                    // "x,b,a,". The leading comma lets the first name match, and it stops "a" from
                    // matching inside a longer name. Matching depends on each name being followed
                    // by a comma, which holds for every string written here.
                    String[] user = mArray.split(",");

                    for (int i = 0; i < user.length; i++) {
                        sort_save = ("," + sort_save).replace("," + user[i] + ",", ",").substring(1);
                        sort_save += user[i] + ",";
                    }

                    mArray = sort_save;
                }
                // When nothing was saved before, the new string is stored unmerged.
                BoolPrefStore.put(AppHelper.appContext, "Sort", "Sort_Bg", mArray);

                // The background groups are rebuilt in the saved order.
                BackgroundBeans.load(BgSortActivity.this);
                finish();
            }
        });

        ((TextView) findViewById(R.id.top_title)).setText(getResources().getString(R.string.bg_sort_title));

        myrec = (RecyclerView) findViewById(R.id.sort_list);
        reList = new ArrayList<>();

        // Only local groups and downloaded groups that are neither ad-gated nor pro-locked are
        // listed.
        List<BaseImageRes> items = BackgroundBeans.getStickers(this);
        for (int i = 0; i < items.size(); i++) {
            // The cast assumes every item getStickers returns is a BgItem.
            NewBannerBean bean = ((BgItem) items.get(i)).getBannerBean();
            if (bean.isLocal() || (!BannerManager.isNotDownloaded(bean) && !BannerManager.shouldShowAd(bean) && !BannerManager.isProLocked(bean))) {
                reList.add(bean);
            }
        }

        LogUtil.log("bean " + reList.size());

        adapter = new BannerAdapter2(BgSortActivity.this, reList);

        LinearLayoutManager mgr = new LinearLayoutManager(BgSortActivity.this, LinearLayoutManager.VERTICAL, false);
        myrec.setLayoutManager(mgr);
        myrec.setAdapter(adapter);

        deleteList = new ArrayList<>();
        // Removes every entry with the same icon and queues it for file deletion on Done.
        adapter.setListener(new BannerAdapter2.DeleteListener() {
            @Override
            public void clickDelete(int position, NewBannerBean banner) {

                // Removal goes through the iterator so every row with the clicked icon can be
                // removed during one pass. The position argument is not used.
                Iterator<NewBannerBean> it = reList.iterator();
                while (it.hasNext()) {
                    NewBannerBean x = it.next();
                    if (x.getIcon().equals(banner.getIcon())) {
                        it.remove();
                        deleteList.add(banner);
                    }
                }

                // A full refresh, because one click can remove several rows.
                adapter.notifyDataSetChanged();
            }
        });

        // Row 0 stays in place; the others are reordered by a long-press drag.
        if (helper == null) {
            helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    int flags;
                    // Layout position 0 gets no drag or swipe flags. With the vertical
                    // LinearLayoutManager set above, the other rows can be dragged only up and
                    // down.
                    if (viewHolder.getLayoutPosition() == 0) {
                        flags = ItemTouchHelper.Callback.makeMovementFlags(0, 0);
                    } else {
                        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                            flags = makeMovementFlags(dragFlags, 0);
                        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                            final int dragFlags2 = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                            flags = makeMovementFlags(dragFlags2, 0);
                        } else {
                            flags = makeMovementFlags(0, 0);
                        }
                    }
                    return flags;
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    // Refuses moves onto or from row 0, so the first row keeps its place in
                    // reList.
                    if (target.getLayoutPosition() != 0 && viewHolder.getLayoutPosition() != 0) {
                        int fromPosition = viewHolder.getAdapterPosition();
                        int toPosition = target.getAdapterPosition();
                        // Adjacent swaps shift the rows in between. For example, moving 1 to 3
                        // swaps (1,2) and then (2,3), so the moved row ends at 3 and the old rows
                        // 2 and 3 each move up one. notifyItemMoved tells the adapter the same
                        // thing.
                        if (fromPosition < toPosition) {
                            for (int i = fromPosition; i < toPosition; i++) {
                                Collections.swap(reList, i, i + 1);
                            }
                        } else {
                            for (int i = fromPosition; i > toPosition; i--) {
                                Collections.swap(reList, i, i - 1);
                            }
                        }
                        adapter.notifyItemMoved(fromPosition, toPosition);
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    return true;
                }

                // Swipe flags are always 0, so no swipe can reach this.
                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    // When a row is dropped, its background is reset to transparent, and it scales
                    // back from 92% to full size over 100 ms, undoing the shrink in
                    // onSelectedChanged.
                    viewHolder.itemView.setBackgroundColor(0);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0.92f, 1f, 0.92f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(100);
                    scaleAnimation.setFillAfter(true);
                    viewHolder.itemView.setAnimation(scaleAnimation);
                    scaleAnimation.startNow();
                    // After 200 ms, all rows are rebound so every view matches the reordered
                    // reList.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    }, 200);
                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                        // When a drag starts, the row shrinks to 92% over 200 ms. fillAfter keeps
                        // it shrunk until clearView restores it.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.92f, 1f, 0.92f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(200);
                        scaleAnimation.setFillAfter(true);
                        viewHolder.itemView.setAnimation(scaleAnimation);
                        scaleAnimation.startNow();
                    }
                    super.onSelectedChanged(viewHolder, actionState);
                }

                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            });
            helper.attachToRecyclerView(myrec);
        }
    }

    /**
     * Created once and attached to myrec; the null check in onCreate keeps a second helper from
     * being attached.
     */
    private ItemTouchHelper helper;
}
