/*
 * Shows the frames of one page of the shared BaseCollageActivity.frameList as a row of thumbnails,
 * loading local samples from app assets and remote samples through a cached URL lookup. bindFrame
 * fills each row and wires its click, which either reports the frame straight to the
 * FrameSelectListener or, for a remote frame whose files are missing, downloads it first and
 * reports it once the download ends. Each report comes with a lock flag: pro frames are locked
 * unless any subscription is bought. selectedPosition drives the highlight mask, and
 * setClickListener must be called before any click, since the listener is used directly.
 */
package mobi.alriro.newsticker.frame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.NewFrameItemBean;
import midatix.github.com.base_libs.download.ResourceManager;
import app.banner.BannerManager;
import app.purchase.SubscriptionManager;
import app.service.DownloadListener;
import app.service.OnlineCacheDatabase;
import app.service.UriCallback;
import com.common.log.LogUtil;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.frame.callback.FrameSelectListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

/**
 * 功能：图片显示
 */
public class FrameListAdapter extends RecyclerView.Adapter {


    String assetPrefix = "file:///android_asset/";
    private final List<NewFrameItemBean> frameBeans;
    public Context context;
    /**
     * -1 means no row is highlighted; bindFrame compares each position against it.
     */
    private int selectedPosition = -1;
    public FrameSelectListener clickListener;
    private int frameIndex;

    public FrameListAdapter(Context context, int page) {
        this.context = context;
        frameIndex = page;

        // The page number indexes BaseCollageActivity.frameList, so it must be a valid index when
        // the adapter is built; the list is read once here and kept.
        frameBeans=BaseCollageActivity.frameList.get(frameIndex).getFrameBeans();

    }

    public FrameViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params are set by hand to give every item a
        // fixed size68 width and full height.
        View view = inflater.inflate(R.layout.view_frame_image_item, null);
        // 给整个页面宽高
        view.setLayoutParams(new RecyclerView.LayoutParams(
                context.getResources().getDimensionPixelOffset(R.dimen.size68), RelativeLayout.LayoutParams.MATCH_PARENT));
        return new FrameViewHolder(view);
    }

    /**
     * Negative positions are ignored; otherwise the highlight is dropped and only that row is
     * redrawn.
     */
    public void resetSelection(int position) {

        if (position >=0) {

            this.selectedPosition = -1;
            notifyItemChanged(position);

        }

    }

    public void downloadFrame(NewFrameItemBean frame, int pos) {
        // With neither cloud source enabled, only the network toast is shown and nothing is
        // fetched.
        if (!ResourceManager.useGoogleCloud&&!ResourceManager.useAliyunCloud) {
            Toast.makeText(context, context.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only error and finished callbacks act; on finish the frame is reported first and the
        // lock flag after it, the reverse of the order used for frames that are already present.
        ResourceManager.init(context).setProgressListener(new DownloadListener() {
            @Override
            public void onDownloadProgress(int progress, int pos) {
            }

            @Override
            public void onDownloadFailure() {

            }

            @Override
            public void onDownloadError() {
                Toast.makeText(context, context.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloaded() {
                clickListener.onFrameSelected(frame,pos);
                // Lock rule: a pro frame is locked unless some subscription has been bought.
                if(frame.isPro()&&!SubscriptionManager.isAnyPurchased(AppHelper.appContext)){
                    clickListener.setLocked(true);
                }else {
                    clickListener.setLocked(false);
                }

            }

            @Override
            public void onPaused() {

            }

        }).downloadFramer(frame.getId() + "");

    }

    public void setClickListener(FrameSelectListener listener) {
        clickListener = listener;
    }

    public void bindFrame(FrameViewHolder holder, int position) {
        NewFrameItemBean frame = frameBeans.get(position);
        // Holders are recycled, so the placeholder is reset first to keep an old thumbnail from
        // showing while the new one loads.
        holder.iconImage.setImageResource(R.drawable.img_frame_load);
        holder.iconImage.setScaleType(ImageView.ScaleType.CENTER);

        if (frame.isLocal()){
            Glide.with(context).load(assetPrefix + frame.getSample()).into(holder.iconImage);
        }else {
            // The cache maps a sample path to its resolved URL; an empty result means the URL must
            // be fetched first.
            String url = OnlineCacheDatabase.getInstance().getValue(frame.getSample());
            if(TextUtils.isEmpty(url)){
                ResourceManager.init(context).setUrlListener(new UriCallback() {
                    @Override
                    public void onUriReady(String url) {
                        // The URL arrives asynchronously, so loading stops if the activity has
                        // finished by then; this needs context to be an Activity.
                        if(AppHelper.isActivityFinished(( Activity)context)) return;
                        // preload only warms Glide's cache; on success the URL is cached and the
                        // row rebound, so the next bind takes the cached-URL branch and shows the
                        // image, while on failure the cache entry is removed so a later bind
                        // fetches the URL again.
                        Glide.with(context).load(url).listener(new RequestListener<Drawable>(){
                            @Override
                            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                OnlineCacheDatabase.getInstance().deleteByPath(frame.getSample());
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                LogUtil.log(frame.getSample()+"");
                                OnlineCacheDatabase.getInstance().saveValue(frame.getSample(),url);
                                notifyItemChanged(position);
                                return false;
                            }
                        }).preload();
                    }
                }).fetchUrl(frame.getSample());
            }else {
                LogUtil.log("");
                Glide.with(context).load(url).dontAnimate().centerCrop().into(holder.iconImage);
            }

        }


        // The selected row gets a white label and a visible mask; other rows get a translucent
        // label.
        if (position == selectedPosition) {
            holder.nameText.setTextColor(Color.WHITE);
            holder.iconMask.setVisibility(View.VISIBLE);
        } else {
            holder.iconMask.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(Color.parseColor("#4dffffff"));
        }
        // 操作图片点击效果
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // Uses the frame and position captured at bind time for this row.
            public void onClick(View v) {
                if (frame.isLocal()) {
                    if(frame.isPro()&&!SubscriptionManager.isAnyPurchased(AppHelper.appContext)){
                         clickListener.setLocked(true);
                    }else {
                        clickListener.setLocked(false);
                    }
                    clickListener.onFrameSelected(frame, position);
                } else {
                    // A remote frame whose files are missing is downloaded; selection then comes
                    // from onDownloaded rather than here.
                    if (BannerManager.isFramerMissing(frame.getId())) {
                        downloadFrame(frame, position);
                    } else {
                        if(frame.isPro()&&!SubscriptionManager.isAnyPurchased(AppHelper.appContext)){
                            clickListener.setLocked(true);
                        }else {
                            clickListener.setLocked(false);
                        }
                        clickListener.onFrameSelected(frame, position);
                    }
                }
            }
        });
    }

    /**
     *
     * @param index
     *            设置选中图片position
     */
    public void setSelectedPosition(int index) {

        // Redraws both the new and the old row, e.g. moving from 2 to 5 redraws rows 5 and 2; an
        // index of -1 updates the field but redraws nothing.
        int oldPosition = selectedPosition;
        selectedPosition = index;
        if (index != -1) {
            notifyItemChanged(index);
            notifyItemChanged(oldPosition);
        }
    }



    @Override
    public int getItemCount() {
        // One row per frame of this page.
        return frameBeans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates FrameViewHolder instances.
        bindFrame((FrameViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    /**
     * Caches the item's child views once per inflated layout and applies the app typeface to the
     * label.
     */
    class FrameViewHolder extends RecyclerView.ViewHolder {
        // 整个item控件区域
        private FrameLayout bgLayout;
        // iamge+name控件区域
        private RelativeLayout itemLayout;
        // image控件区域
        private RelativeLayout topLayout;
        // item图标
        private ImageView iconImage;
        // item选中状态下，蒙板
        private View iconMask;
        // item文字名称
        private TextView nameText;

        public FrameViewHolder(View itemView) {
            super(itemView);
            bgLayout = (FrameLayout) itemView.findViewById(R.id.bg_item_layout);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.bg_item_top_rl);
            iconImage = (ImageView) itemView.findViewById(R.id.bg_icon_image);
            iconMask=itemView.findViewById(R.id.bg_icon_image_mask);
            nameText = (TextView) itemView.findViewById(R.id.bg_itme_name);
            nameText.setTypeface(AppHelper.mainTypeface);
        }

    }

}
