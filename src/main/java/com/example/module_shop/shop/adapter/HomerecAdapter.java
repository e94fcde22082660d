/*
 * Binds a list of NewBannerBean entries into shop banner rows for a RecyclerView. Rows whose group
 * is "sub" get an AnimatedLogoView inserted into their sub container and report taps through
 * onItemClickListener. Every other row sizes its image by group and type, picks a type icon and a
 * badge from BannerManager checks, and loads its picture. The picture comes straight from a cached
 * URL, or else ResourceDownloader resolves one, Glide preloads it and the row is bound again. Taps
 * on ordinary rows start FontItemActivity or BannerActivity for a result, and the rounded-corner
 * options and item width are built once, on the first bind.
 */
package com.example.module_shop.shop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.banner.BannerManager;
import app.service.OnlineCacheDatabase;
import app.service.UriCallback;
import app.collage.download.ResourceDownloader;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.view.AnimatedLogoView;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.example.module_shop.shop.activity.BannerActivity;
import com.example.module_shop.shop.activity.FontItemActivity;

import nocrop.photoeditor.squarequick.R;

import java.util.List;

public class HomerecAdapter extends RecyclerView.Adapter <HomerecAdapter.ViewHoler>{
    Context context;
   private  List<NewBannerBean>banners;
    private onItemClickListener clickListener;
    /**
     * Set to 320dp in pixels on the first bind and reused by every later bind.
     */
    private int itemWidth;
    /**
     * Overwritten on each sub or font bind with 128dp or 70dp in pixels, so it holds the height of
     * whichever of those rows was bound last.
     */
    private int itemHeight;
    private boolean useAltLayout = false;
    /**
     * Holds the logo view created by the most recent sub-row bind; recycleSubView stops only this
     * one.
     */
    public AnimatedLogoView subBannerView;
    /**
     * Passed to the detail screens as the "isFinish" extra.
     */
    private boolean finishOnSelect;
    public interface onItemClickListener {
        void onItemClick();
    }
    public HomerecAdapter(Context context, List<NewBannerBean> banners,boolean finishOnSelect) {
        this.banners = banners;
        this.context = context;
        this.finishOnSelect = finishOnSelect;
        if(banners != null) {
            ViewHoler[] viewHolers = new ViewHoler[banners.size()];
        }
    }
    /**
     * Built lazily on the first bind from the banner_corner_radius dimension. Only the network
     * preload applies it; the cached path loads with centerCrop instead.
     */
    RequestOptions requestOptions;
    /**
     * Error drawable for the network preload.
     */
    final int getPlaceholderRes() {
        return R.drawable.banner_placeholder;
    }

    @Override
    public void onBindViewHolder(ViewHoler holer, final int position) {
        // 設置默認狀態
        holer.cardLayout.setVisibility(View.GONE);
        // Cleared so a recycled row does not show the previous banner's picture while this one
        // loads.
        holer.bannerImage.setImageDrawable(null);

        final NewBannerBean banner = banners.get(position);
        final String group = banner.getGroup();

        // 配置圖片加載選項
        if (requestOptions == null) {
            // getDimension already returns pixels; the int cast truncates, so 10.5px gives 10px
            // corners.
            float cornerRadius = context.getResources().getDimension(R.dimen.banner_corner_radius);
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners((int) cornerRadius));

            // 根據螢幕密度設置項目寬高
            itemWidth = (int) (320 * AppHelper.density);
            // Example: at density 3.0 the width is 960px and the height 384px.
            itemHeight = (int) (128 * AppHelper.density); // 初始默認高度
        }

        // 處理訂閱項目
        if("sub".equals(group)) {
            // 設置點擊監聽器
            holer.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the tap to the listener given to setOnItemClickListener; ShopItem
                    // routes it to its BgClick.
                    clickListener.onItemClick(); // 訂閱項點擊回調
                }
            });

            // 初始化訂閱視圖
            removeLogoViews(holer.subContainer);
            // Needs context to be an Activity. A new logo view is made on every sub bind, after
            // removeLogoViews has stopped and detached any earlier one, so a reused row never
            // holds two.
            subBannerView = new AnimatedLogoView(context, (Activity) context);
            holer.subContainer.addView(subBannerView);

            // 設置布局大小
            ViewGroup.LayoutParams layoutParams = subBannerView.getLayoutParams();
            // The container supplies these params in addView, so they exist by this point.
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight = (int) (128 * AppHelper.density); // 訂閱項固定高度128dp
            subBannerView.setLayoutParams(layoutParams);

            // 設置名稱文本
            if (AppHelper.currentAppName.equals(AppHelper.appNameFotoCollage)) {
                // A fixed title is used for one configured app name; any other name X becomes "X
                // Pro".
                holer.nameText.setText("PixelFrame Pro");
            } else {
                holer.nameText.setText(AppHelper.currentAppName + " Pro");
            }

            // 隱藏輔助視圖
            holer.cardLayout.setVisibility(View.GONE);
            holer.proBadge.setVisibility(View.GONE);
            holer.icon.setImageResource(R.drawable.icon_pro); // 訂閱專用圖標
            // Returning here skips the badge, the image loading and the ordinary click listener,
            // so sub rows never request a banner picture.
            return;
        }

        // 清理舊的訂閱視圖
        if (subBannerView != null) {
            // A row that was last bound as a sub row still holds its logo view, which is stopped
            // and removed before the row shows a banner. This runs only after some sub row has set
            // subBannerView.
            removeLogoViews(holer.subContainer);
        }

        // 處理大字體類型的特殊布局
        if ("font".equals(group) && banner.getType().equals("banner_big")) {
            // Big font banners hide the extra container and use the full item width at 128dp, for
            // example 256px at density 2.0.
            holer.extraContainer.setVisibility(View.GONE); // 隱藏額外容器

            // 調整圖片尺寸
            ViewGroup.LayoutParams imgLayoutParams = holer.bannerImage.getLayoutParams();
            imgLayoutParams.width = itemWidth;
            imgLayoutParams.height = itemHeight = (int) (128 * AppHelper.density); // 大字體項高度128dp
            holer.bannerImage.setLayoutParams(imgLayoutParams);
        } else if ("font".equals(group)) {
            holer.extraContainer.setVisibility(View.GONE); // 隱藏額外容器

            // 調整圖片尺寸
            ViewGroup.LayoutParams imgLayoutParams = holer.bannerImage.getLayoutParams();
            imgLayoutParams.width = itemWidth;
            // Example: at density 2.0 a normal font row is 140px high.
            imgLayoutParams.height = itemHeight = (int) (70 * AppHelper.density); // 普通字體項高度70dp
            holer.bannerImage.setLayoutParams(imgLayoutParams);
        } else {
            holer.extraContainer.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams imgLayoutParams = holer.bannerImage.getLayoutParams();
            // Restores the sizes captured when the holder was inflated, so a row reused from a
            // font row regains its layout size.
            imgLayoutParams.width = holer.defaultImageWidth;
            imgLayoutParams.height = holer.defaultImageHeight;
            holer.bannerImage.setLayoutParams(imgLayoutParams);
        }

        // 設置圖標
        if (BannerManager.isProLocked(banner)) {
            // A pro lock takes priority over the group icon; unknown groups get the holder's
            // inflated default icon back.
            holer.icon.setImageResource(R.drawable.icon_pro); // PRO鎖定圖標
        } else if ("sticker".equals(banner.getGroup())) {
            holer.icon.setImageResource(R.drawable.icon_sticker);
        } else if ("bg".equals(banner.getGroup())) {
            holer.icon.setImageResource(R.drawable.icon_bg);
        } else if ("pattern".equals(banner.getGroup())) {
            holer.icon.setImageResource(R.drawable.icon_pattern);
        } else {
            holer.icon.setImageDrawable(holer.defaultIcon);
        }

        // 設置辅助視圖可見
        holer.icon.setVisibility(View.VISIBLE);
        holer.proBadge.setVisibility(View.VISIBLE);
        // Reset on every bind because the free branch below swaps the background and text colour.
        holer.cardLayout.setBackgroundResource(R.drawable.badge_bg);
        holer.label.setTextColor(Color.parseColor("#151616"));

        // 根據狀態設置標籤
        if (BannerManager.isProLocked(banner)) {
            // Precedence is pro lock, then ad, then not downloaded; only a banner passing none of
            // these counts as free.
            holer.proBadge.setImageResource(R.drawable.badge_pro);
            holer.label.setText("PRO");
        } else if (BannerManager.shouldShowAd(banner)) {
            holer.proBadge.setImageResource(R.drawable.badge_ad);
            holer.label.setText(R.string.label_get);
        } else if (BannerManager.isNotDownloaded(banner)) {
            holer.proBadge.setImageResource(R.drawable.badge_download);
            holer.label.setText(R.string.label_get);
        } else {
            // Only free banners get white text and the free background.
            holer.label.setTextColor(Color.parseColor("#FFFFFF"));
            holer.proBadge.setImageResource(R.drawable.badge_free);
            holer.label.setText(R.string.label_free);
            holer.cardLayout.setBackgroundResource(R.drawable.badge_bg_free);
        }

        // 加載網絡圖片
        String cachedUrl = OnlineCacheDatabase.getInstance().getValue(banner.getBannerOnline());
        // If no URL is cached, the card stays hidden from the reset at the top until a successful
        // preload rebinds the row through the cached branch.
        if (TextUtils.isEmpty(cachedUrl)) {
            // 從網絡加載
            ResourceDownloader.initialize(context)
                    .setResultListener(new UriCallback() {
                        @Override
                        public void onUriReady(String uri) {
                            // The resolve result can arrive after the screen has closed, and
                            // Glide.with does not accept a destroyed activity.
                            if (AppHelper.isActivityFinished((Activity) context)) return;

                            // This request only warms Glide's cache through preload and is not
                            // shown in the ImageView.
                            RequestBuilder<Drawable> builder = Glide.with(context)
                                    .load(uri)
                                    .apply(requestOptions)
                                    .error(getPlaceholderRes());

                            builder.listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model,
                                                            Target<Drawable> target,
                                                            boolean isFirstResource) {
                                    // Forgets the cached URL so that a later bind resolves it
                                    // again; false leaves Glide's own failure handling in place.
                                    OnlineCacheDatabase.getInstance().deleteByPath(banner.getBannerOnline());
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model,
                                                               Target<Drawable> target,
                                                               DataSource dataSource,
                                                               boolean isFirstResource) {
                                    // 保存緩存並更新UI
                                    OnlineCacheDatabase.getInstance().saveValue(banner.getBannerOnline(), uri);
                                    // Rebinds this position, which now finds the cached URL and
                                    // shows the image and the card.
                                    notifyItemChanged(position);
                                    return false;
                                }
                            });
                            builder.preload();
                        }
                    })
                    .resolveShopUrl(banner.getBannerOnline());
        } else {
            // 從緩存加載
            Glide.with(context)
                    .load(cachedUrl)
                    .centerCrop()
                    .dontAnimate()
                    .into(holer.bannerImage);

            // 控制卡片可見性
            if ("font".equals(group) && banner.getType().equals("banner_big")) {
                holer.cardLayout.setVisibility(View.GONE); // 大字體項目強制隱藏卡片
            } else {
                holer.cardLayout.setVisibility(View.VISIBLE);
            }
        }

        // 設置名稱文本
        if (TextUtils.isEmpty(banner.getItemName())) {
            // Falls back to the English name when the item name is null or empty.
            holer.nameText.setText(banner.getEn());
        } else {
            holer.nameText.setText(banner.getItemName());
        }

        // 設置點擊事件
        holer.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same big-font test as the layout code to choose the font detail screen.
                if ("font".equals(group) && banner.getType().equals("banner_big")) {
                    // 字體詳情頁
                    Intent intent = new Intent(context, FontItemActivity.class);
                    // The banner itself is sent under "list". Both screens use request code 1003,
                    // so the caller's result handler sees the same code from either one.
                    intent.putExtra("list", banner).putExtra("position", position);
                    intent.putExtra("isFinish", finishOnSelect);
                    ((Activity) context).startActivityForResult(intent, 1003);
                } else {
                    // 普通項目詳情頁
                    Intent intent = new Intent(context, BannerActivity.class);
                    // Every other banner opens BannerActivity with the same three extras.
                    intent.putExtra("list", banner).putExtra("position", position).putExtra("isFinish", finishOnSelect);
                    ((Activity) context).startActivityForResult(intent, 1003);
                }
            }
        });

        // 特殊處理大字體項目
        if ("font".equals(group) && banner.getType().equals("banner_big")) {
            // Keeps the card hidden for big font rows on either loading path.
            holer.cardLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        if(banners ==null){
            return 0;
        }
        return banners.size();
    }

    /**
     * Holds the row's views, plus the inflated image width, height and icon so that binds can
     * restore them.
     */
    public class ViewHoler extends RecyclerView.ViewHolder {
        ImageView bannerImage;

        ImageView proBadge;
        TextView label;
        TextView nameText;
        ImageView icon;
        RelativeLayout cardLayout;
        RCRelativeLayout subContainer;
        LinearLayout extraContainer;
        int defaultImageWidth;
        int defaultImageHeight;
        Drawable defaultIcon;
        public ViewHoler( View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.banner_image);
            proBadge = (ImageView)itemView.findViewById(R.id.badge_icon);
            label = (TextView)itemView.findViewById(R.id.badge_text);
            nameText = (TextView)itemView.findViewById(R.id.name_text);
            cardLayout =  (RelativeLayout)itemView.findViewById(R.id.badge_layout);
            RelativeLayout layout= (RelativeLayout) itemView.findViewById(R.id.content_layout);
            icon = (ImageView)itemView.findViewById(R.id.type_icon);
            extraContainer = (LinearLayout)itemView.findViewById(R.id.extra_container);
            subContainer = (RCRelativeLayout)itemView.findViewById(R.id.sub_container);
            // Taken from the inflated layout params, so these may be MATCH_PARENT or WRAP_CONTENT
            // constants instead of pixels.
            defaultImageWidth = bannerImage.getLayoutParams().width;
            defaultImageHeight = bannerImage.getLayoutParams().height;
            defaultIcon = icon.getDrawable();

            // Fonts come from shared AppHelper fields read when each holder is created.
            nameText.setTypeface(AppHelper.titleTypeface);
            label.setTypeface(AppHelper.bodyTypeface);

        }
    }

    @Override
    public HomerecAdapter.ViewHoler onCreateViewHolder( ViewGroup parent, int viewType) {
        View view;
        if(useAltLayout){
            // Inflated unattached; RecyclerView adds the view itself.
            view= LayoutInflater.from(context).inflate(R.layout.item_shop_banner_alt,parent,false);
        } else {
            view= LayoutInflater.from(context).inflate(R.layout.item_shop_banner,parent,false);
        }

        return new ViewHoler(view);
    }
    public void setOnItemClickListener(onItemClickListener listener) {
        this.clickListener = listener;

    }
    /**
     * Stops only the most recently created logo view; ShopItem.recycleAdapter calls this.
     */
    public void recycleSubView() {
        if(subBannerView!=null){
            subBannerView.stopTicker();
        }

    }
    private void removeLogoViews(RCRelativeLayout container) {
        // Walks backwards so that removing a child does not shift the indices still to be visited.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (child instanceof AnimatedLogoView) {
                ((AnimatedLogoView) child).stopTicker();
                container.removeViewAt(i);
            }
        }
    }
    public void setBanners(List<NewBannerBean> banners) {
        // Keeps the given list object and rebinds every row.
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when it moves.
        return position;
    }

}
