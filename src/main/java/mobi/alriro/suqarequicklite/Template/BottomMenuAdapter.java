/*
 * Feeds a RecyclerView bottom menu that runs in one of two modes, fixed at construction.
 * First-level mode binds iconIds and labels; secondary mode binds secondIconIds and secondLabels,
 * and getItemCount counts the icon array of the active mode. bindItem chooses each row's icon,
 * text colour, alpha, size and red badge by comparing that row's label with BottomBarView's label
 * constants. The setters change state and then request either a full refresh or a refresh of one
 * row, so changes appear on the next bind. The label array of the active mode must be at least as
 * long as its icon array, because the count comes from icons while bindItem indexes labels.
 */
package mobi.alriro.suqarequicklite.Template;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.recycler.OnItemClickListener;

import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;

import mobi.alriro.common.activity.TemplateCollageActivity;
import mobi.alriro.suqarequicklite.AppResources;

public class BottomMenuAdapter extends RecyclerView.Adapter {

    private int firstIconRes;
    private Context context;
    private int[] iconIds;
    private String[] labels;
    private int[] secondIconIds;
    private String[] secondLabels;
    private int defaultIconRes;
    private boolean secondaryMode; // 是否为二级图标模式
    private boolean lastItemHighlighted = false; // 最后一个图标是否高亮
    private OnItemClickListener itemClickListener;
    private boolean expanded = false;
    private int styleIndex = 0;
    private boolean firstItemActive = false;
    int itemSize = 0;
    /**
     * Set through setSecondaryIcons; when true, secondary binding brightens only the crop item and
     * dims all the others.
     */
    private boolean highlightEnabled;

    /**
     * Indexed by styleIndex for the border item, so styleIndex must stay between 0 and 4 or
     * binding throws ArrayIndexOutOfBoundsException.
     */
    private int[] styleIcons = {
            AppResources.DrawableRes.icon_yangshi,
            AppResources.DrawableRes.icon_yangshi1,
            AppResources.DrawableRes.icon_yangshi2,
            AppResources.DrawableRes.icon_yangshi3,
            AppResources.DrawableRes.icon_yangshi4
    };


    /**
     * The arrays are stored by reference, so later changes the caller makes to them show up the
     * next time rows are bound.
     */
    public BottomMenuAdapter(Context context, int[] iconIds, String[] labels, int defaultIconRes, int[] secondIconIds, String[] secondLabels, boolean secondaryMode) {
        this.context = context;
        this.iconIds = iconIds;
        this.labels = labels;
        this.defaultIconRes = defaultIconRes;
        this.secondIconIds = secondIconIds;
        this.secondLabels = secondLabels;
        this.secondaryMode = secondaryMode;
        itemSize = (int) context.getResources().getDimension(AppResources.DimenRes.size24);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    public BottomViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(AppResources.LayoutRes.bottom_item_quick_lite, parent, false);
        return new BottomViewHolder(view);
    }

    /**
     * Used for row 0 in secondary mode while firstItemActive is true; this setter triggers no
     * refresh, so the new icon appears only when row 0 is next bound.
     */
    public void setFirstIconRes(int firstIconRes) {
        this.firstIconRes = firstIconRes;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bindItem(final BottomViewHolder holder, final int position) {
        if (!secondaryMode) {
            // 一级模式
            if (position == iconIds.length - 1 && lastItemHighlighted && iconIds.length == 13) {
                holder.icon.setImageResource(defaultIconRes);
                holder.label.setTextColor(0xFFFFFFFF);
            } else {
                // Rows labelled shadowLabel also show defaultIconRes instead of their own icon.
                if(labels[position].equals(BottomBarView.shadowLabel)){
                    holder.icon.setImageResource(defaultIconRes);
                }else{
                    holder.icon.setImageResource(iconIds[position]);
                }

                holder.label.setTextColor(0xFF808080);
            }

            holder.label.setText(labels[position]);
            // Rows bound before setOnItemClickListener is called get no click handler until they
            // are bound again, because setting the listener triggers no refresh.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }
            holder.badge.setVisibility(View.INVISIBLE);
            labels[position].equals(BottomBarView.backgroundLabel);
            labels[position].equals(BottomBarView.stickerLabel);
        } else {
            // The border item's icon follows styleIndex; setStyleIndex refreshes only row 2, so
            // the change appears at once only when the border item sits at position 2.
            if (secondLabels[position].equals(BottomBarView.borderLabel)) {
                holder.icon.setImageResource(styleIcons[styleIndex]);
            } else if (position == 0 && firstItemActive) {
                holder.icon.setImageResource(firstIconRes);
            } else {
                holder.icon.setImageResource(secondIconIds[position]);
            }

            // 设置文字
            holder.label.setText(secondLabels[position]);
            // Rows stay at 66x50 dp unless they are border, background or pattern rows while
            // expanded is true; those collapse to 0x0 at alpha 0.2. The border row also collapses
            // whenever CropForOnepicActivity.hideBorderItem is set, even when not expanded. For
            // example, a pattern row with expanded true gets 0x0.
            if ((!secondLabels[position].equals(BottomBarView.borderLabel)
                    && !secondLabels[position].equals(BottomBarView.backgroundLabel)
                    && !secondLabels[position].equals(BottomBarView.patternLabel)) || !expanded) {
                if ((secondLabels[position].equals(BottomBarView.borderLabel)) && CropForOnepicActivity.hideBorderItem) {
                    holder.icon.setAlpha(0.2f);
                    LinearLayout.LayoutParams oneParams = new LinearLayout.LayoutParams(0, 0);
                    holder.root.setLayoutParams(oneParams);
                } else {
                    // Sizes are dp multiplied by AppHelper.density; at density 3 a row is 198x150
                    // px.
                    LinearLayout.LayoutParams twoParams = new LinearLayout.LayoutParams((int) (66 * AppHelper.density), (int) (50 * AppHelper.density));
                    holder.root.setLayoutParams(twoParams);
                    holder.icon.setAlpha(1f);
                }
            } else {
                holder.icon.setAlpha(0.2f);
                LinearLayout.LayoutParams oneParams = new LinearLayout.LayoutParams(0, 0);
                holder.root.setLayoutParams(oneParams);
            }

            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }

            // The badge is hidden first because holders are recycled, and a badge shown for
            // another row would otherwise stay visible.
            holder.badge.setVisibility(View.INVISIBLE);

            // The preference file name and both keys include TemplateCollageActivity.version, so
            // flags stored under one version are not read under another. A missing key reads as
            // false, which leaves the badge hidden.
            SharedPreferences sp = context.getSharedPreferences("bottom_" + TemplateCollageActivity.version, Context.MODE_PRIVATE);

            if (sp.getBoolean("pattern_" + TemplateCollageActivity.version, false) && secondLabels[position].equals(BottomBarView.patternLabel)) {
                holder.badge.setVisibility(View.VISIBLE);
            }
            if (sp.getBoolean("text_" + TemplateCollageActivity.version, false) && secondLabels[position].equals(BottomBarView.fontLabel)) {
                holder.badge.setVisibility(View.VISIBLE);
            }

            // This runs last, so its alpha replaces the one chosen in the sizing step above;
            // collapsed rows keep their 0x0 size either way.
            if (highlightEnabled) {
                if (secondLabels[position].equals(BottomBarView.cropLabel)) {
                    holder.icon.setAlpha(1f);
                    holder.label.setTextColor(0xFFFFFFFF);
                } else {
                    holder.icon.setAlpha(0.4f);
                    holder.label.setTextColor(Color.parseColor("#7D7D7D"));
                }
            } else {
                holder.icon.setAlpha(1f);
                holder.label.setTextColor(Color.parseColor("#7D7D7D"));
            }
        }
    }

    /**
     * The full refresh has a visible effect only in first-level mode with exactly 13 icons.
     */
    public void setLastItemHighlighted(boolean highlighted) {
        this.lastItemHighlighted = highlighted;
        notifyDataSetChanged();
    }

    /**
     * The flag switches on the crop-only highlight, wherever the crop item sits. A full refresh is
     * needed because new icons can change the item count in secondary mode.
     */
    public void setSecondaryIcons(int[] secondIcons, boolean highlightFirstItem) {
        this.secondIconIds = secondIcons;
        this.highlightEnabled = highlightFirstItem;
        notifyDataSetChanged();
    }

    /**
     * Replaces every array but keeps the mode chosen at construction.
     */
    public void setData(int[] icons, String[] labels, int defaultIconRes, int[] secondIcons, String[] secondLabels) {
        this.iconIds = icons;
        this.labels = labels;
        this.defaultIconRes = defaultIconRes;
        this.secondIconIds = secondIcons;
        this.secondLabels = secondLabels;
        itemSize = (int) context.getResources().getDimension(AppResources.DimenRes.size24);

        notifyDataSetChanged();
    }

    public boolean isLastItemHighlighted() {
        return lastItemHighlighted;
    }

    /**
     * Flips whether the border, background and pattern rows are collapsed in secondary mode.
     */
    public void toggleExpanded() {
        expanded = !expanded;
        notifyDataSetChanged();
    }

    public void setStyleIndex(int index) {
        styleIndex = index;
        notifyItemChanged(2);
    }

    public void setFirstItemActive(boolean active) {
        // Returning early skips a redundant refresh of row 0.
        if (this.firstItemActive == active) return;
        this.firstItemActive = active;
        notifyItemChanged(0); // 刷新第0个
    }

    public void setDefaultIconRes(int i) {
        this.defaultIconRes = i;
        // Row 4 exists only when there are more than 4 icons; with 4 icons the rows are 0 to 3, so
        // no refresh is requested.
        if(iconIds.length >4){
            notifyItemChanged(4); // 刷新第4个
        }
    }

    @Override
    public int getItemCount() {
        return secondaryMode ? secondIconIds.length : iconIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BottomViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    class BottomViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView label;
        private ImageView badge;
        private View root;


        public BottomViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(AppResources.IdRes.bottomimg);
            label = itemView.findViewById(AppResources.IdRes.bottomtv);
            badge = itemView.findViewById(AppResources.IdRes.showRed);
            root = itemView.findViewById(AppResources.IdRes.root);
            // The ripple background is applied only on API 21 and above. Any exception it throws
            // is caught and printed, so the holder is still built, just with its default
            // background.
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    itemView.setBackgroundResource(AppResources.DrawableRes.ripple_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
