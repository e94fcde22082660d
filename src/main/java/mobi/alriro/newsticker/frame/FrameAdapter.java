/*
 * Shows the frames of one group as thumbnail rows and reports the frame the user picks, with a
 * lock flag for pro frames the user has not bought. Binding sets a placeholder first. It then
 * loads the sample from assets for local frames, or from a cached URL for remote ones. With no
 * cached URL, ResourceDownloader resolves one, ImageCacheCallback preloads it, and LoadListener
 * stores it and rebinds the row. A click on a local frame, or on a remote frame that is already
 * present, reports it at once; a missing remote frame is downloaded first by selectFrame.
 * selectedPosition decides which row is highlighted.
 */
package mobi.alriro.newsticker.frame;

import android.content.Context;
import mobi.alriro.newsticker.R;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.banner.BannerManager;
import app.collage.download.ResourceDownloader;
import app.service.DownloadListener;
import app.service.OnlineCacheDatabase;
import app.purchase.SubscriptionManager;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.NewFrameItemBean;

import com.common.log.LogUtil;

import java.util.List;

import mobi.alriro.newsticker.frame.callback.FrameSelectListener;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {
    /**
     * Must be set through setListener before any row is clicked or a download finishes, because
     * both paths call it without a null check.
     */
    public FrameSelectListener listener;
    public Context context;
    private final List<NewFrameItemBean> frameBeans;
    /**
     * -1 means no row is highlighted; onBindViewHolder compares each bound position against this
     * value.
     */
    private int selectedPosition = -1; // 当前选中的位置

    public FrameAdapter(Context context, int group) {
        this.context = context;
        // Keeps the frame list of that group and only reads from it, so row positions
        // follow that list.
        this.frameBeans = BaseCollageActivity.frameList.get(group).getFrameBeans();
    }

    public void setListener(FrameSelectListener frameSelectListener) {
        this.listener = frameSelectListener;
    }
    // 设置选中状态
    public void setSelectedPosition(int position) {
        // Rebinds the new and the old row so that only the new one looks selected; selecting 2 and
        // then 5 rebinds rows 5 and 2. Passing -1 stores it but rebinds nothing, so clearSelection
        // is the way to remove a visible highlight.
        int oldPos = selectedPosition;
        selectedPosition = position;
        if(position!=-1){
            notifyItemChanged(position);
            notifyItemChanged(oldPos); // 刷新旧位置

        }

    }

    /**
     * The caller supplies the row to refresh; a negative value leaves selectedPosition unchanged.
     */
    public void clearSelection(int oldPos) {
        if (oldPos >= 0) {
            selectedPosition = -1;
            notifyItemChanged(oldPos);
        }
    }

    /**
     * Looks up the row views of frame_item once so that binding only sets their content; the name
     * uses the app's main typeface.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private ImageView thumbnail;
        private View selectedIndicator;
        private TextView nameText;
        public ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.frameContainer);
            RelativeLayout ly_content = view.findViewById(R.id.contentLayout);
            RelativeLayout ly_group = view.findViewById(R.id.groupLayout);
            thumbnail = view.findViewById(R.id.frameImage);
            selectedIndicator = view.findViewById(R.id.selectedView);
            nameText = view.findViewById(R.id.frameName);
            nameText.setTypeface(AppHelper.mainTypeface);
        }
    }
    String assetPrefix = "file:///android_asset/";
    /**
     * Starts a download of the frame keyed by its id as a string, but only when one of the two
     * download backends is enabled; otherwise it just shows the error toast. After a successful
     * download it calls onFrameSelected and then setLocked, in that order. Pause, progress and
     * failure callbacks do nothing.
     */
    public void selectFrame(NewFrameItemBean newFrameItemBean, int i){
        if (ResourceDownloader.useFirebase || ResourceDownloader.useAliyun) {
            ResourceDownloader.initialize(context)
                    .setProgressListener(new DownloadListener() {
                        @Override
                        public void onPaused() {

                        }

                        @Override
                        public void onDownloadError() {
                            Toast.makeText(context, context.getText(R.string.downloadError), Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onDownloadProgress(int current, int maxProgress) {

                        }
                        @Override
                        public void onDownloaded() {
                            listener.onFrameSelected(newFrameItemBean, i);
                            // The frame is locked only when it is pro and no subscription has been
                            // bought; every other case unlocks.
                            if(newFrameItemBean.isPro()){
                                if(!SubscriptionManager.isAnyPurchased(AppHelper.appContext)){
                                    listener.setLocked(true);
                                }else {
                                    listener.setLocked(false);
                                }
                            }else {
                                listener.setLocked(false);
                            }
                        }

                        @Override
                        public void onDownloadFailure() {

                        }
                    })
                    .downloadFramer(String.valueOf(newFrameItemBean.getId()));
        } else {

            Toast.makeText(context, context.getText(R.string.downloadError), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onBindViewHolder(FrameAdapter.ViewHolder holder, final int position) {
        NewFrameItemBean item = frameBeans.get(position);
        // The placeholder is set before any load so that a recycled row never shows the previous
        // frame's thumbnail while the new one is pending.
        holder.thumbnail.setImageResource(R.drawable.frame_placeholder);
        holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
        if (item.isLocal()) {
            com.bumptech.glide.Glide.with(context).load(assetPrefix + item.getSample()).into(holder.thumbnail);
        } else {
            // The cache maps a sample path to a resolved URL; an empty result means the sample has
            // not been resolved and loaded yet.
            String url = OnlineCacheDatabase.getInstance().getValue(item.getSample());
            if (TextUtils.isEmpty(url)) {
                // Resolution runs asynchronously, so the row keeps the placeholder until
                // LoadListener rebinds this position with the cached URL.
                ResourceDownloader.initialize(context).setResultListener(new ImageCacheCallback(this, item, position)).resolveShopUrl(item.getSample());
            } else {
                LogUtil.log("加载缓存");

                com.bumptech.glide.Glide.with(context).load(url).centerCrop().dontAnimate().into(holder.thumbnail);
            }
        }
        // Every bind sets both the text color and the indicator, because rows are recycled and
        // must not keep another row's selected look.
        if(position == selectedPosition){
            holder.nameText.setTextColor(Color.WHITE);
                holder.selectedIndicator.setVisibility(View.VISIBLE);
        }else {
            holder.selectedIndicator.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(Color.parseColor("#4dffffff"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Local frames are always available, so the lock state is sent first and the
                // selection follows straight away.
                if (item.isLocal()) {
                    if(item.isPro()){
                        if(!SubscriptionManager.isAnyPurchased(AppHelper.appContext)){
                            listener.setLocked(true);
                        }else {
                            listener.setLocked(false);
                        }
                    }else {
                        listener.setLocked(false);
                    }
                    listener.onFrameSelected(item, position);
                } else {

                    // A remote frame that is not yet present goes through selectFrame, which
                    // reports the selection only after the download succeeds.
                    if(BannerManager.isFramerMissing(item.getId())){
                        selectFrame(item,position);
                    }else {
                        if(item.isPro()){
                            if(!SubscriptionManager.isAnyPurchased(AppHelper.appContext)){
                                listener.setLocked(true);
                            }else {
                                listener.setLocked(false);
                            }
                        }else {
                            listener.setLocked(false);
                        }
                        listener.onFrameSelected(item, position);
                    }


                }

            }
        });
    }

    @Override
    public FrameAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row gets a fixed width from the page dimension and fills the list's height,
        // regardless of the inflated layout's own size.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frame_item, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(context.getResources().getDimensionPixelOffset(mobi.alriro.newsticker.DimenIds.pageDimen), ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // One row per frame in the group list captured at construction.
        return frameBeans.size();
    }
}
