/*
 * Builds its colour list once, in the constructor, from the background banner list of the "bg"
 * group with the colour icon, wrapping each item's value in a StringFlag marked unselected. A
 * horizontal RecyclerView shows one swatch per entry. A tap clears every flag, sets the tapped
 * one, redraws the list and then calls the listener. The selection lives only in these flags, so
 * it starts empty each time the view is created.
 */
package mobi.alriro.module_bgview.newbgview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.background.BgItem;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.res.BaseRes;
import nocrop.photoeditor.squarequick.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of solid background colours (those of the background picker's colour group). A tap
 * marks the swatch and reports its position and a StringFlag holding the colour string.
 */
public class BgSelectColorView extends FrameLayout {

    public interface OnColorItemClick {
        void onItemClick(int position, StringFlag stringFlag);
    }

    /**
     * Kept in banner list order. Each value is passed to Color.parseColor when bound, so a value
     * that does not parse throws IllegalArgumentException during binding.
     */
    private final List<StringFlag> colors = new ArrayList<>();
    private OnColorItemClick onColorItemClick;
    private ColorAdapter adapter;

    public BgSelectColorView(Context context) {
        this(context, null);
    }

    public BgSelectColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This bean only selects the colour group for BgBannerList. The cast below assumes every
        // item that list gives is a BgItem.
        NewBannerBean colorGroup = new NewBannerBean();
        colorGroup.setGroup("bg");
        colorGroup.setIcon(BackgroundBeans.colorIcon);
        for (BaseRes res : new BgBannerList(context, colorGroup).getItems()) {
            colors.add(new StringFlag(((BgItem) res).getValue(), false));
        }
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ColorAdapter();
        list.setAdapter(adapter);
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnColorItemClick(OnColorItemClick onColorItemClick) {
        this.onColorItemClick = onColorItemClick;
    }

    private class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(getContext()).inflate(R.layout.bg_item_color, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            final StringFlag flag = colors.get(position);
            // The icon is set but drawn with alpha 0, so only the background colour shows as the
            // swatch.
            holder.image.setImageAlpha(0);
            holder.image.setImageResource(R.drawable.icon_res);
            holder.image.setBackgroundColor(Color.parseColor(flag.value));
            // INVISIBLE rather than GONE keeps the mark's space in the layout while it is hidden.
            holder.selectedMark.setVisibility(flag.enabled ? View.VISIBLE : View.INVISIBLE);
            holder.nameText.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After a tap, exactly one flag is true. notifyDataSetChanged rebinds every
                    // row, so the mark leaves the previously selected swatch.
                    for (StringFlag other : colors) {
                        other.enabled = false;
                    }
                    flag.enabled = true;
                    notifyDataSetChanged();
                    if (onColorItemClick != null) {
                        // The listener gets the list's own StringFlag object, so changing it
                        // changes the view's selection state. The captured position stays valid
                        // because colors is filled only in the constructor.
                        onColorItemClick.onItemClick(position, flag);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView image;
            View selectedMark;
            View nameText;

            Holder(View itemView) {
                super(itemView);
                // The item layout must provide these three ids; a missing one leaves that field
                // null, and binding then throws.
                image = itemView.findViewById(R.id.image);
                selectedMark = itemView.findViewById(R.id.selected_mark);
                nameText = itemView.findViewById(R.id.name_text);
            }
        }
    }
}
