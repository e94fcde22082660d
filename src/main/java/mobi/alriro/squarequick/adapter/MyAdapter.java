/*
 * Lays out a grid of feature tiles from a list of ItemRes, where each tile shows a colour, icon,
 * title and name and also carries a native ad. Tiles can be reordered by dragging: a long press
 * hands the holder to OnStartDragListener. As an ItemTouchHelperAdapter, the class receives
 * onItemMove and onItemDismiss, which change the list in place. Each bind fills the tile from its
 * ItemRes and then, if an ad is available, overwrites the icon, name and title with the ad's
 * content. ad_Pos tracks the most recently bound or moved position, and updateAd refreshes that
 * position.
 */
package mobi.alriro.squarequick.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.Collections;
import java.util.List;

import midatix.github.com.base_libs.Vector2.StoreIntents;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import midatix.github.com.base_libs.view.image.IgnoreRecycleImageView;
import mobi.alriro.squarequick.activity.SysConfig;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.squarequick.helper.ItemTouchHelperAdapter;
import mobi.alriro.squarequick.helper.ItemTouchHelperViewHolder;
import mobi.alriro.squarequick.helper.OnStartDragListener;
import mobi.alriro.squarequick.resource.res.ItemRes;
import midatix.github.com.base_libs.view.image.XCRoundRectImageView;

import nocrop.photoeditor.squarequick.R;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.Holder> implements ItemTouchHelperAdapter {
    /**
     * Column roles for padding: positions 0 and 1 are START, 2 and 3 are CENTER, and every later
     * position is END.
     */
    private static final int START = 0;
    private static final int CENTER = 1;
    private static final int END = 2;
    private final OnStartDragListener mDragStartListener;
    private List<ItemRes> resList;
    private OnItemClickListener itemClickListener;

    private NativeAdsManager mAds;
    private NativeAd mAd = null;
    /**
     * Last position bound or moved to; starts at 0.
     */
    private int ad_Pos = 0;
    /**
     * 6dp in pixels, the unit from which all tile padding below is built.
     */
    private int margin;

    public MyAdapter(List<ItemRes> list, OnItemClickListener listener, OnStartDragListener mDragStartListener, NativeAd ad) {
        this.itemClickListener = listener;
        this.mDragStartListener = mDragStartListener;
        this.resList = list;
        mAd = ad;
        margin = ScreenInfoUtil.dip2px(AppHelper.appContext, 6);
    }

    /**
     * Stores the ad and rebinds only the tile at ad_Pos. Other tiles pick up the new ad when they
     * are next bound.
     */
    public void updateAd(NativeAd ad) {
        mAd = ad;
        this.notifyItemChanged(ad_Pos);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(AppHelper.appContext).inflate(R.layout.recycler_item, null);

        // With integer division and a margin of 18px, START padding is left 36, top 36, right 9 +
        // 2 = 11; CENTER is left 27 - 2 = 25 and right 36 - 9 - 2 = 25; END is left 11 and right
        // 36.
        switch (viewType) {
            case START:
                convertView.setPadding(margin * 2, margin * 2, margin / 2 + margin / 8, 0);
                break;

            case CENTER:
                convertView.setPadding(margin * 3 / 2 - margin / 8, margin * 2, margin * 2 - margin / 2 - margin / 8, 0);
                break;
            case END:
                convertView.setPadding(margin / 2 + margin / 8, margin * 2, margin * 2, 0);
                break;
        }

        // Tile width is a fixed fraction of the screen width and height is a fraction of that
        // width. On a 1080px screen this gives 492 by 315.
        int width = (int) (ScreenInfoUtil.screenWidth(AppHelper.appContext) * 0.456f);
        convertView.setLayoutParams(new GridLayoutManager.LayoutParams(width, (int) (width * 0.641f)));
        final Holder holder = new Holder(convertView);

        // On small screens the ad block gets 6dp top and left margins and the icon shrinks to 32dp
        // square.
        if (SysConfig.isMinScreen()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.adMain.getLayoutParams();
            params.topMargin = ScreenInfoUtil.dip2px(AppHelper.appContext, 6);
            params.leftMargin = ScreenInfoUtil.dip2px(AppHelper.appContext, 6);
            holder.adMain.setLayoutParams(params);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
            layoutParams.width = ScreenInfoUtil.dip2px(AppHelper.appContext, 32);
            layoutParams.height = ScreenInfoUtil.dip2px(AppHelper.appContext, 32);
            holder.icon.setLayoutParams(layoutParams);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final ItemRes res = resList.get(position);
        holder.bg.setColor(res.getBgRes());
        holder.icon.setImageResource(res.getDrawable());
        holder.title.setText(res.getTitle());
        if (holder.name != null)
            holder.name.setText(res.getName());
        // Set on every bind, so it holds whichever position was bound last rather than a fixed ad
        // slot.
        ad_Pos = position;


        //广告
        holder.adChoices.setVisibility(View.VISIBLE);

        // The ad image is shown unless a particular package is installed. In that case it is
        // INVISIBLE, which still reserves its layout space.
        if (!StoreIntents.isPackageInstalled(AppHelper.appContext, "mobi.alriro.fotocollage")) {
            holder.ad.setVisibility(View.VISIBLE);
        } else {
            holder.ad.setVisibility(View.INVISIBLE);
        }


        // A stored ad is reused for every tile. Only when none is stored is one taken from the ads
        // manager, and that ad is then kept for later binds.
        if (mAd != null) {
            holder.bindAdView(mAd);
        } else {
            if (mAds != null && mAds.isLoaded()) {
                mAd = mAds.nextNativeAd();
                holder.bindAdView(mAd);
            }
        }

        // The click passes the bind-time position along with the tile's background, icon and
        // ItemRes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onClick(holder.bg, holder.icon, res, position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true so the long press is consumed once the drag has started.
                mDragStartListener.onStartDrag(holder);
                return true;
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (position == 0 || position == 1) {
            viewType = START;
        } else if (position == 2 || position == 3) {
            viewType = CENTER;
        } else {
            viewType = END;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return resList.size();
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(resList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        ad_Pos = toPosition;
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        resList.remove(position);
        notifyItemRemoved(position);
    }


    class Holder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private XCRoundRectImageView bg;
        private IgnoreRecycleImageView icon;
        private TextView name;
        private TextView title;
        private TextView pro;

        private IgnoreRecycleImageView ad;
        private LinearLayout adMain;
        private LinearLayout adChoices;


        public Holder(View itemView) {
            super(itemView);
            pro = (TextView) itemView.findViewById(R.id.pro);
            bg = (XCRoundRectImageView) itemView.findViewById(R.id.item_bg);
            icon = (IgnoreRecycleImageView) itemView.findViewById(R.id.item_icon);
            name = (TextView) itemView.findViewById(R.id.item_name);
            title = (TextView) itemView.findViewById(R.id.item_title);

            ad = (IgnoreRecycleImageView) itemView.findViewById(R.id.ad);
            adChoices = (LinearLayout) itemView.findViewById(R.id.ad_choices);

            title.setTypeface(AppHelper.bodyTypeface);
            name.setTypeface(AppHelper.bodyTypeface);
            // A failure setting the pro label's typeface, such as a missing view, is printed and
            // ignored so the holder still builds.
            try {
                pro.setTypeface(AppHelper.bodyTypeface);
            } catch (Exception e) {
                e.printStackTrace();
            }


            adMain = (LinearLayout) itemView.findViewById(R.id.ad_main);

            // Small screens use smaller text sizes, in sp, for the name and title.
            if (SysConfig.isMinScreen()) {
                name.setTextSize(14);
                title.setTextSize(13);
            }

        }

        /**
         * Replaces the tile's icon, name and title with the ad's icon, title and call-to-action.
         * It registers the whole tile for ad interaction and replaces any previous AdChoices view
         * with a new one. A null ad changes nothing.
         */
        public void bindAdView(com.facebook.ads.NativeAd ad) {
            if (ad != null) {
                NativeAd.Image adIcon = ad.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, icon);
                name.setText(ad.getAdTitle());
                title.setText(ad.getAdCallToAction());
                ad.registerViewForInteraction(itemView);

                adChoices.removeAllViews();
                AdChoicesView adChoicesView = new AdChoicesView(AppHelper.appContext, ad, true);
                adChoices.addView(adChoicesView);
            }
        }


        @Override
        public void onItemSelected() {

        }


        @Override
        public void onItemClear() {

        }
    }

    public interface OnItemClickListener {
        void onClick(View bg, View icon, ItemRes res, int pos);
    }

    /**
     * Returns the last bound or moved position, which is not necessarily a tile that shows an ad.
     */
    public int getAdPos() {
        return ad_Pos;
    }
}
