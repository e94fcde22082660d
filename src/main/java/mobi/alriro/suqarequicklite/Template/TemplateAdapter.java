/*
 * Shows icon-and-label rows in a RecyclerView from one of two parallel array pairs, chosen once by
 * useAltList. In the primary list, rows swap in defaultIcon for the none-shadow label and for a
 * selected last row. In the alternate list, rows can be collapsed and faded, marked with badges
 * from SharedPreferences flags, or dimmed except for one label when highlighting is on. Setters
 * change the adapter's flags or arrays and then notify either one fixed position or the whole data
 * set, so a row shows the new state once it is rebound. Clicks are forwarded to the registered
 * OnItemClickListener with the row's bind-time position.
 */
package mobi.alriro.suqarequicklite.Template;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;

import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;

import midatix.github.com.base_libs.recycler.OnItemClickListener;

import nocrop.photoeditor.squarequick.R;

import mobi.alriro.common.activity.TemplateCollageActivity;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {

    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * This list is indexed in parallel with labels, and its length is the item count. labels must
     * therefore hold at least as many entries.
     */
    private int[] icons;
    private String[] labels;
    /**
     * This list is indexed in parallel with altLabels, and its length is the item count when
     * useAltList is set.
     */
    private int[] altIcons;
    private String[] altLabels;
    /**
     * This is set only in the constructor, and updateData does not change it.
     */
    private boolean useAltList;
    /**
     * This icon is shown for labelShadowNone rows and for the selected last row of a 13-entry
     * primary list.
     */
    private int defaultIcon;
    private boolean highlightEnabled;
    private boolean lastItemSelected = false;
    private boolean firstItemHighlighted = false;
    private int highlightIcon;
    /**
     * These icons are indexed by iconIndex for the labelShadowSoft row, so iconIndex must stay
     * between 0 and 4.
     */
    private int[] defaultIcons = {R.drawable.state_icon_0, R.drawable.state_icon_1, R.drawable.state_icon_2, R.drawable.state_icon_3, R.drawable.state_icon_4};
    private int iconIndex = 0;
    private boolean patternToggled = false;

    public TemplateAdapter(Context context, int[] icons, String[] labels, int defaultIcon, int[] altIcons, String[] altLabels, boolean useAltList) {
        this.context = context;
        this.icons = icons;
        this.labels = labels;
        this.defaultIcon = defaultIcon;
        this.altIcons = altIcons;
        this.altLabels = altLabels;
        this.useAltList = useAltList;
        context.getResources().getDimension(R.dimen.image_spacing);
    }

    public boolean isLastItemSelected() {
        return lastItemSelected;
    }

    @Override
    public void onBindViewHolder(final TemplateViewHolder holder, final int position) {
        if (!useAltList) {
            // The replacement icon and white label need all three conditions: this is the last
            // row, lastItemSelected is set, and the list has exactly 13 entries.
            if (position == icons.length - 1 && lastItemSelected && icons.length == 13) {
                holder.iconView.setImageResource(defaultIcon);
                holder.labelView.setTextColor(Color.WHITE);
            } else {
                if (labels[position].equals(TemplateShadowView.labelShadowNone)) {
                    holder.iconView.setImageResource(defaultIcon);
                } else {
                    holder.iconView.setImageResource(icons[position]);
                }
                holder.labelView.setTextColor(0xFF808080);
            }

            holder.labelView.setText(labels[position]);

            // The listener is attached at bind time only, so a listener set later reaches a row
            // only after that row is rebound.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }

            // The primary list never shows a badge.
            holder.badgeView.setVisibility(View.INVISIBLE);

            labels[position].equals(TemplateShadowView.labelShadowDrop);
            labels[position].equals(TemplateShadowView.labelShadowInner);
        } else {

            // The soft-shadow row's icon comes from defaultIcons and takes precedence over the
            // first-row highlight.
            if (altLabels[position].equals(TemplateShadowView.labelShadowSoft)) {
                holder.iconView.setImageResource(defaultIcons[iconIndex]);
            } else if (position == 0 && firstItemHighlighted) {
                // highlightIcon is passed directly as a drawable resource id.
                holder.iconView.setImageResource(highlightIcon);
            } else {
                holder.iconView.setImageResource(altIcons[position]);
            }
            holder.labelView.setText(altLabels[position]);

            // A collapsed row gets 0x0 layout params and alpha 0.2. While patternToggled is set,
            // this applies to the soft, drop and border-off rows.
            if ((altLabels[position].equals(TemplateShadowView.labelShadowSoft) || altLabels[position].equals(TemplateShadowView.labelShadowDrop) || altLabels[position].equals(TemplateShadowView.labelBorderOff)) && patternToggled) {
                holder.iconView.setAlpha(0.2F);
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(0, 0);
                holder.itemLayout.setLayoutParams(layout);

            } else if (altLabels[position].equals(TemplateShadowView.labelShadowSoft) && CropForOnepicActivity.hideBorderItem) {
                // The static flag on CropForOnepicActivity collapses the soft row even when the
                // pattern option is not toggled.
                holder.iconView.setAlpha(0.2F);
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(0, 0);
                holder.itemLayout.setLayoutParams(layout);
            } else {
                // 66x50 is in dp and is converted to pixels with AppHelper.density.
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams((int) (66 * AppHelper.density), (int) (50 * AppHelper.density));
                // Size and alpha are restored explicitly because holders are recycled. Without
                // this, a holder collapsed for one position would stay 0x0 and faded when bound to
                // another.
                holder.itemLayout.setLayoutParams(layout);
                holder.iconView.setAlpha(1F);
            }

            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }

            // The badge is hidden first so that a recycled holder does not keep an earlier row's
            // badge.
            holder.badgeView.setVisibility(View.INVISIBLE);
            // Both the preferences file name and the keys include TemplateCollageActivity.version,
            // so flags stored under one version value are not read under another. Missing keys
            // read as false.
            SharedPreferences sp = context.getSharedPreferences("bottom_" + TemplateCollageActivity.version, Context.MODE_PRIVATE);
            boolean isPatternFirst = sp.getBoolean("pattern_" + TemplateCollageActivity.version, false);
            if (isPatternFirst && altLabels[position].equals(TemplateShadowView.labelBorderOff)) {
                holder.badgeView.setVisibility(View.VISIBLE);
            }
            boolean isTextFirst = sp.getBoolean("text_" + TemplateCollageActivity.version, false);

            if (isTextFirst && altLabels[position].equals(TemplateShadowView.labelShadowOuter)) {
                holder.badgeView.setVisibility(View.VISIBLE);
            }


            // This runs last, so its alpha replaces the 1 or 0.2 set above. When enabled, only the
            // labelFullA row stays opaque with white text.
            if (highlightEnabled) {
                if (altLabels[position].equals(TemplateShadowView.labelFullA)) {
                    holder.iconView.setAlpha(1F);
                    holder.labelView.setTextColor(Color.WHITE);

                } else {
                    holder.iconView.setAlpha(0.4F);
                    holder.labelView.setTextColor(Color.parseColor("#7D7D7D"));
                }

            } else {
                holder.iconView.setAlpha(1F);
                holder.labelView.setTextColor(Color.parseColor("#7D7D7D"));
            }
        }
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated against the parent for its layout params but not attached, as
        // RecyclerView requires.
        View view = inflater.inflate(R.layout.template_item, viewGroup, false);
        return new TemplateViewHolder(view);
    }

    public void setIconIndex(int index) {
        iconIndex = index;
        // Only position 2 is rebound. A soft-labelled row at any other position shows the new
        // index only on a later rebind.
        notifyItemChanged(2);
    }

    public void setHighlightIcon(int icon) {
        // No notify call follows, so the new icon appears the next time row 0 is bound with
        // firstItemHighlighted set.
        highlightIcon = icon;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Only the icon array's length decides the count, so the matching label array must be at
        // least that long.
        if (useAltList) {
            return altIcons.length;
        } else {
            return icons.length;
        }
    }

    public void setLastItemSelected(boolean flag) {
        lastItemSelected = flag;
        notifyDataSetChanged();
    }

    public void setReplacementIcon(int icon) {
        defaultIcon = icon;
        // Only position 4 is refreshed, and only when that index exists. Other rows that show
        // defaultIcon pick up the change on a later rebind.
        if (icons.length > 4) {
            notifyItemChanged(4);
        }
    }

    public void setAltIcons(int[] icons, boolean highlight) {
        // altLabels is kept, so the new array's length must not exceed it.
        altIcons = icons;
        highlightEnabled = highlight;
        notifyDataSetChanged();
    }

    /**
     * The new arrays replace the old ones as given, and a full rebind follows. useAltList keeps
     * its constructor value.
     */
    public void updateData(int[] icons, String[] labels, int defaultIcon, int[] altIcons, String[] altLabels) {
        this.icons = icons;
        this.labels = labels;
        this.defaultIcon = defaultIcon;
        this.altIcons = altIcons;
        this.altLabels = altLabels;
        context.getResources().getDimension(R.dimen.image_spacing);
        notifyDataSetChanged();
    }

    public void setFirstItemHighlighted(boolean highlighted) {
        // Returning early when the value is unchanged avoids a needless rebind of row 0.
        if (firstItemHighlighted == highlighted) {
            return;
        } else {
            firstItemHighlighted = highlighted;
        }
        notifyItemChanged(0);
    }

    public void togglePatternOption() {
        // Each call flips the collapse state of the pattern-related rows and rebinds every row.
        patternToggled = !patternToggled;
        notifyDataSetChanged();
    }

    class TemplateViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView labelView;
        private ImageView badgeView;
        private View itemLayout;

        public TemplateViewHolder(View view) {
            super(view);

            iconView = (ImageView) view.findViewById(R.id.item_icon);
            labelView = (TextView) view.findViewById(R.id.item_label);
            badgeView = (ImageView) view.findViewById(R.id.item_badge);
            itemLayout = view.findViewById(R.id.item_layout);

            // The item background is applied only on API 21 and later. A failure there is printed
            // and does not stop the holder from being created.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

                try {
                    view.setBackgroundResource(R.drawable.item_background);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
