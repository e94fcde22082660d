/*
 * Lets the user reorder and remove sticker or brush banners, then saves the order as a
 * comma-separated icon string in preferences. onCreate reads the "type" extra to choose
 * BannerManager or BrushBannerManager and lists only banners that are local, or downloaded and not
 * locked behind an ad or pro. Dragging swaps entries in reList, and the delete callback moves
 * banners from reList into deleteList. The done button deletes the removed banners' folders,
 * merges the new order into the saved string, and sets PendingState.needRefresh and reloadBanners
 * so the sticker panel reloads on resume, then finishes.
 */
package mobi.alriro.newsticker.activity;

import android.graphics.Canvas;
import mobi.alriro.newsticker.R;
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

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BrushBannerManager;
import midatix.github.com.base_libs.activity.PendingState;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.res.BannerRes;

import app.banner.BannerManager;
import app.collage.download.ResourceDownloader;

import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.module_bgview.newbgview.BannerAdapter2;

public class StickerSortActivity extends BaseCollageActivity {

    private RecyclerView myrec;
    private BannerAdapter2 adapter;
    private List<NewBannerBean> reList;
    /**
     * Banners the user removed; their downloaded folders are deleted only when the done button is
     * pressed.
     */
    private List<NewBannerBean> deleteList;

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_sort);
        // On notched screens the top bar is padded by the status bar height so the title sits
        // below the cutout.
        if (NotchUtils.hasNotch(StickerSortActivity.this)) {
            findViewById(R.id.top_bar).setPadding(0,StatusBarUtils.getStatusBarHeight(StickerSortActivity.this),0,0);
        }

        // "sticker" selects the sticker list; any other value, including "brush_sticker" or a
        // missing extra, selects the brush list.
        type = getIntent().getStringExtra("type");

        findViewById(R.id.sort_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each icon is put in front of the string, so the result is in reverse list order
                // with a trailing comma: [a, b, c] gives "c,b,a,". Entries whose icon is "color"
                // are left out.
                String iconList="";
                for(int i=0;i<reList.size();i++){
                    if(!reList.get(i).getIcon().equals("color")){
                        iconList=reList.get(i).getIcon()+","+iconList;
                    }
                }

                LogUtil.log("param "+iconList);

                // With nothing to save the handler returns early, so no files are deleted and the
                // screen stays open.
                if(TextUtils.isEmpty(iconList)){
                    return;
                }




                for(int i=0;i<deleteList.size();i++){
                    // Each folder is deleted in its own try, so one failure does not stop the
                    // rest.
                    try {
                        FileUtils.deleteDir(ResourceDownloader.getStickerPath(deleteList.get(i).getIcon()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }


                // Merges into the saved order. Each icon from iconList is removed from the saved
                // string and appended at its end. Saved "x,a,b," with iconList "b,a," becomes
                // "x,a,b," and then "x,b,a,". Saved icons not shown here stay at the front in
                // their old order. split drops the trailing empty token. Each icon is matched as
                // a whole entry.
                String sort_save = (String) BoolPrefStore.get(AppHelper.appContext, "Sort", "Sort_Sticker","");

                if(!TextUtils.isEmpty(sort_save)) {
                        String[] icons = iconList.split(",");

                        for (int i = 0; i < icons.length; i++) {
                            // A leading comma is added so the first entry can also match ",icon,",
                            // and substring(1) takes it off again; "a,b," with icon a becomes
                            // ",a,b," then ",b," then "b,".
                            sort_save = ("," + sort_save).replace("," + icons[i] + ",", ",").substring(1);
                            sort_save += icons[i] + ",";
                        }

                        iconList = sort_save;

                        }
                // Both sticker and brush orders are written under the key "Sort_Sticker".
                BoolPrefStore.put(AppHelper.appContext, "Sort", "Sort_Sticker", iconList);

                // The sticker panel fragment reads these flags in onResume and reloads its banners
                // from storage.
                PendingState.needRefresh = true;
                PendingState.reloadBanners=true;
                finish();
            }
        });


        ((TextView) findViewById(R.id.top_title)).setText(getResources().getString(R.string.sort_title));

        myrec = (RecyclerView) findViewById(R.id.sort_list);
        reList = new ArrayList<>();

        if ("sticker".equals(type)) {
            for (int i = 0; i < BannerManager.getBanners(this).size(); i++) {
                NewBannerBean bean = ((BannerRes) BannerManager.getBanners(this).get(i)).getBanner();
                // Kept when local, or when downloaded, not gated by an ad and not pro-locked.
                if(bean.isLocal() || (!BannerManager.isNotDownloaded(bean) && !BannerManager.shouldShowAd(bean) && !BannerManager.isProLocked(bean))){
                    if (bean.getIcon().equals("foto")) {
                        reList.add(bean);
                    } else {
                        reList.add(bean);
                    }
                }

            }
        } else {
            for (int i = 0; i < BrushBannerManager.getBanners(this).size(); i++) {
                NewBannerBean bean = ((BannerRes) BrushBannerManager.getBanners(this).get(i)).getBanner();
                if(bean.isLocal() || (!BannerManager.isNotDownloaded(bean) && !BannerManager.shouldShowAd(bean) && !BannerManager.isProLocked(bean))){
                    if (bean.getIcon().equals("brush_light")) {
                        reList.add(bean);
                    } else {
                        reList.add(bean);
                    }
                }
            }


        }

        for (int i = 0; i < reList.size(); i++) {// 这里这个list是adapter当前展示的数据
            LogUtil.log("reList " + reList.get(i).getIcon());
        }

        LogUtil.log("bean "+reList.size());

        adapter = new BannerAdapter2(StickerSortActivity.this, reList);


        LinearLayoutManager mgr = new LinearLayoutManager(StickerSortActivity.this, LinearLayoutManager.VERTICAL, false);
        myrec.setLayoutManager(mgr);
        myrec.setAdapter(adapter);

        deleteList=new ArrayList<>();
        // Removes every entry whose icon equals the tapped banner's, adding the banner to
        // deleteList once per match, then redraws the whole list since positions shift.
        adapter.setListener(new BannerAdapter2.DeleteListener() {
            @Override
            public void clickDelete(int position, NewBannerBean banner) {

                    Iterator<NewBannerBean> it = reList.iterator();
                    while(it.hasNext()){
                        NewBannerBean entry = it.next();
                        if(entry.getIcon().equals(banner.getIcon())){
                            it.remove();
                            deleteList.add(banner);
                        }
                    }

                   adapter.notifyDataSetChanged();


            }
        });


        // The helper field is null on first creation, so exactly one touch helper is attached to
        // the list.
        if (helper == null) {
            helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                    int flags;
                    // The row at position 0 gets no movement flags, so it cannot be dragged and
                    // stays first.
                    if (viewHolder.getLayoutPosition() == 0) {
                        flags = ItemTouchHelper.Callback.makeMovementFlags(0, 0);
                    } else {
                        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                            final int swipeFlags = 0;
                            flags = makeMovementFlags(dragFlags, swipeFlags);
                        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                            final int dragFlags2 = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                            final int swipeFlags2 = 0;
                            flags = makeMovementFlags(dragFlags2, swipeFlags2);
                        } else {
                            final int dragFlags3 = 0;
                            final int swipeFlags3 = 0;
                            flags = makeMovementFlags(dragFlags3, swipeFlags3);
                        }
                    }

                    return flags;
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                    // Moves onto or away from position 0 are refused to keep the first row pinned.
                    // Adjacent swaps shift the rows in between by one: dragging from 1 to 3 in [a,
                    // b, c, d] swaps (1,2) then (2,3), giving [a, c, d, b].
                    if (target.getLayoutPosition() != 0 && viewHolder.getLayoutPosition() != 0) {
                        int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                        int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                        if (fromPosition < toPosition) {
                            for (int i = fromPosition; i < toPosition; i++) {
                                LogUtil.log("数据交换 " + i + "," + (i + 1));
                                Collections.swap(reList, i, i + 1);
                            }
                        } else {
                            for (int i = fromPosition; i > toPosition; i--) {
                                LogUtil.log("数据交换 " + i + "," + (i - 1));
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
                public boolean isItemViewSwipeEnabled() {

                    return super.isItemViewSwipeEnabled();


                }

                @Override
                public boolean isLongPressDragEnabled() {
                    // A long press starts a drag without a separate handle.
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                    super.clearView(recyclerView, viewHolder);

                    viewHolder.itemView.setBackgroundColor(0);


                    ScaleAnimation scaleAnimation = new ScaleAnimation(0.92f, 1f, 0.92f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(100);
                    scaleAnimation.setFillAfter(true);
                    viewHolder.itemView.setAnimation(scaleAnimation);
                    scaleAnimation.startNow();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            adapter.notifyDataSetChanged();

                        }
                    }, 200);


                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {


                    // While a row is held it shrinks to 92% around its centre over 200 ms;
                    // fillAfter keeps it small until clearView restores it.
                    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {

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

    private ItemTouchHelper helper;

}
