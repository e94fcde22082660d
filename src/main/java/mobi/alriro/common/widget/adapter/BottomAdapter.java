/*
 * Bottom toolbar adapter with two layouts fixed at construction: normal mode draws images and
 * labels, and alt mode draws altImages and altLabels. getItemCount returns the length of whichever
 * array the mode uses. Each setter stores its state, then calls notify so bindViewHolder
 * recomputes the rows. In alt mode a row's label is compared with BottomBarView constants to
 * choose its icon, alpha and size, whether its red dot shows (from SharedPreferences keyed by
 * TemplateCollageActivity.version), and its text colour.
 */
package mobi.alriro.common.widget.adapter;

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

import mobi.alriro.common.ResourceIds;
import mobi.alriro.common.activity.TemplateCollageActivity;
import mobi.alriro.common.widget.BottomBarView;

public class BottomAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * In normal mode images and labels are read at the same position, so labels must be at least
     * as long as images.
     */
    private int[] images;//正常需要显示的图标
    private String[] labels;//正常需要显示的文字
    /**
     * Replaces the last normal icon only while lastItemHighlighted is true and images has exactly
     * 13 entries.
     */
    private int lastItemImage;
    /**
     * Shown instead of altImages[0] only while firstItemSelected is true.
     */
    private int firstItemImage;
    private OnItemClickListener listener;
    private boolean lastItemHighlighted=false;//最后一个条目是否高亮
    private boolean firstItemSelected = false;// 第一个条目是否显示选中图标
    /**
     * Indexed by yangshiIndex when the border row is bound, so that index must stay within 0..3.
     */
    private int[] yangshiImages = {   ResourceIds.drawable.img_yangshi,
                                      ResourceIds.drawable.img_yangshi01,
                                      ResourceIds.drawable.img_yangshi02,
                                      ResourceIds.drawable.img_yangshi03, };
    private int yangshiIndex = 0;
    private boolean dimUnselected; //置灰未选中的图标

    /**
     * Alt-mode arrays are read at the same position as altLabels, so they must be parallel.
     */
    private int altImages[];//alt类型底栏显示的图标
    private String[] altLabels;//alt类型底栏显示的文字
    private boolean alternate; //是否要显示为alt类型的底栏

    int itemSize = 0;

    public BottomAdapter(Context context, int[] images, String[] labels, int lastItemImage,
                         int[] altImages, String[] altLabels, boolean alternate) {
        this.context = context;
        this.images = images;
        this.labels = labels;
        this.lastItemImage = lastItemImage;
        this.altImages = altImages;
        this.altLabels = altLabels;
        this.alternate = alternate;
        itemSize = (int) context.getResources().getDimension(ResourceIds.dimen.size24);
    }

    /**
     * While true, the border, background and pattern rows in alt mode are shrunk to zero size and
     * drawn at 0.2 alpha.
     */
    private boolean modeToggled = false;

    class BottomViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView label;
        private ImageView redDot;
        private View root;

        public BottomViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(ResourceIds.id.bottomimg);
            label = (TextView)itemView.findViewById(ResourceIds.id.bottomtv);
            redDot = (ImageView)itemView.findViewById(ResourceIds.id.showRed);
            root = itemView.findViewById(ResourceIds.id.root);


                    // The ripple background is applied only on API 21 and later. A failure is
                    // printed and the row keeps its default background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            itemView.setBackgroundResource(ResourceIds.drawable.ripple_bg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


        }
    }

    public BottomViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout's root params are not applied here; alt-mode
        // binding sets LayoutParams itself.
        View inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceIds.layout.bottom_item, null);
        BottomViewHolder holder = new BottomViewHolder(inflate);
        return holder;
    }

    public void setFirstItemImage(int firstItemImage) {
        this.firstItemImage = firstItemImage;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(final BottomViewHolder holder, final int position) {

        if(!alternate) {
            //如果最后一个条目被设置为高亮显示状态的话

            if ((position == images.length - 1) && lastItemHighlighted&&(images.length==13)){

                    holder.icon.setImageResource(lastItemImage);
                    holder.label.setTextColor(0xffffffff); //白色字体

            } else {
                holder.icon.setImageResource(images[position]);
                holder.label.setTextColor(0xff808080);//灰色字体
            }
            holder.label.setText(labels[position]);
            // The click listener is attached only if one was set before this bind. A listener set
            // later takes effect only after the row is bound again.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is captured at bind time, not read at click time.
                        listener.onItemClick(holder.itemView, position);
                    }
                });
            }
            // In normal mode the red dot is always hidden.
            holder.redDot.setVisibility(View.INVISIBLE);
            labels[position].equals(BottomBarView.background);
            labels[position].equals(BottomBarView.sticker);
        }else{
            //按条件替换边框或第一个条目的图标
            if (AppHelper.currentAppName.equals(AppHelper.appNameInSquare) &&altLabels[position].equals(BottomBarView.border)) {
                holder.icon.setImageResource(yangshiImages[yangshiIndex]);
            } else {
                if(position==0&& firstItemSelected){
                    holder.icon.setImageResource(firstItemImage);
                }else{
                    holder.icon.setImageResource(altImages[position]);
                }
            }

            holder.label.setText(altLabels[position]);

            if ((altLabels[position].equals(BottomBarView.border)
                    || altLabels[position].equals(BottomBarView.background)
                    || altLabels[position].equals(BottomBarView.pattern))
                    && modeToggled) {
                holder.icon.setAlpha(0.2f);
                // A zero-by-zero size collapses the row so it takes no space while still being
                // counted by getItemCount.
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, 0);
                holder.root.setLayoutParams(linearLayoutParams);
            } else if(AppHelper.currentAppName.equals(AppHelper.appNameInSquare)
                    &&altLabels[position].equals(BottomBarView.border) && CropForOnepicActivity.hideBorderItem){
                holder.icon.setAlpha(0.2f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,0);
                holder.root.setLayoutParams(params);

            }else{
                // Restores the full size in case a collapsed holder is recycled. The width is 66
                // dp in pixels; for example, density 2.0 gives 132 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (AppHelper.density * 66), ViewGroup.LayoutParams.MATCH_PARENT);
                holder.root.setLayoutParams(params);

                holder.icon.setAlpha(1.0f);
            }

            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(holder.itemView,position);
                        // The row is rebound after the listener runs, so state the listener
                        // changed, such as the first-item icon, is drawn at once.
                        notifyItemChanged(position);
                    }
                });
            }


            // Cleared first so a recycled holder does not keep a dot from another row.
            holder.redDot.setVisibility(View.INVISIBLE);
            // Both the preference file name and the keys carry the version. Missing flags default
            // to false, so no dot shows.
            SharedPreferences sp=context.getSharedPreferences("bottom_"+ TemplateCollageActivity.version,Context.MODE_PRIVATE);
            if(sp.getBoolean("pattern_"+ TemplateCollageActivity.version,false)){
                if(altLabels[position].equals(BottomBarView.pattern)){
                    holder.redDot.setVisibility(View.VISIBLE);
                }
            }

            if(sp.getBoolean("text_"+TemplateCollageActivity.version,false)){
                if(altLabels[position].equals(BottomBarView.font)){
                    holder.redDot.setVisibility(View.VISIBLE);
                }
            }

            // This block runs last, so its alpha replaces any alpha set above, including the 0.2
            // given to collapsed rows.
            if (dimUnselected) {
                // 如果是crop，保持原样，其他置灰
                if (altLabels[position].equals(BottomBarView.crop)) {
                    holder.icon.setAlpha(1.0f);
                    holder.label.setTextColor(0xffffffff); //白色字体
                } else {
                    holder.icon.setAlpha(0.4f);
                    holder.label.setTextColor(Color.parseColor("#7D7D7D"));
                }
            } else {
                holder.icon.setAlpha(1.0f);
                holder.label.setTextColor(Color.parseColor("#7D7D7D"));
            }

        }


    }

    /**
     * 设置最后一个条目是否高亮显示
     */
    public void setLastItemHighlighted(boolean highlighted){
        this.lastItemHighlighted = highlighted;
        // A highlight change can affect any row, so every row is refreshed.
        notifyDataSetChanged();
    }

    /**
     * 更换ICON
     */
    public void updateIcons(int[] icons, boolean dimUnselected) {
        // Replaces the alt icons; in alt mode the item count follows the new array's length.
        this.altImages = icons;
        this.dimUnselected = dimUnselected;
        notifyDataSetChanged();
    }

    /**
     * 替换数据源，一次性加载所有数据，减少重复采用notify方法刷新数据
     */
    public void setData(int[] images, String[] labels, int lastItemImage,
                        int[] altImages, String[] altLabels, boolean lastItemHighlighted) {
        // alternate, firstItemSelected and yangshiIndex are left unchanged; all rows are refreshed
        // once at the end.
        this.images = images;
        this.labels = labels;
        this.lastItemImage = lastItemImage;
        this.altImages = altImages;
        this.altLabels = altLabels;
        this.lastItemHighlighted = lastItemHighlighted;
        itemSize = (int) context.getResources().getDimension(ResourceIds.dimen.size24);
        notifyDataSetChanged();

    }

    /**
     * 返回最后一个条目是否处于高亮显示状态
     */
    public boolean isLastItemHighlighted(){
        return lastItemHighlighted;
    }

    public void toggleMode() {
        // Each call flips the state, so two calls restore the rows.
        modeToggled = !modeToggled;
        notifyDataSetChanged();
    }

    public void setYangshiIndex(int settingIndex) {
        this.yangshiIndex = settingIndex;
        // Only position 2 is refreshed, so the new style shows at once only if the border row sits
        // at index 2.
        notifyItemChanged(2);
    }

    @Override
    public int getItemCount() {
        if (alternate) {
            return altImages.length;
        } else {
            return images.length;
        }
    }

    public void setFirstItemSelected(boolean selected) {
        // Returns early when nothing changes, avoiding a needless rebind.
        if(firstItemSelected == selected){
            return;
        }
        this.firstItemSelected = selected;
        notifyItemChanged(0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BottomViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
