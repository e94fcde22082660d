/*
 * Renders a row of text tabs from a String array and tracks one selected index. The selected tab
 * gets the darker colour and a visible indicator. Tapping any other tab reports its position to
 * the listener, records it as selected and redraws every tab. setSelectedIndex moves the selection
 * without calling the listener.
 */
package com.example.module_shop.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;

import nocrop.photoeditor.squarequick.R;

public class ShopBarAdapter extends RecyclerView.Adapter<ShopBarAdapter.ViewHoler> {
    private Context context;
    private String[] labels;
    /**
     * Starts at 0, so the first tab is selected; an index outside the array leaves no tab
     * highlighted.
     */
    private int selectedIndex = 0;
    private onItemClickListener clickListener;

    public interface onItemClickListener {
        void onItemSelected(int position);
    }

    public ShopBarAdapter(Context context, String[] list) {
        this.labels = list;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final ViewHoler holder, final int position) {
        holder.labelView.setText(labels[position]);

        // Set selected item style and visibility of the indicator
        if (position == selectedIndex) {
            // The selected tab uses "#151616" and the others use "#1E1E1E"; the indicator is shown
            // only on the selected tab.
            holder.labelView.setTextColor(Color.parseColor("#151616")); // Selected color
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.labelView.setTextColor(Color.parseColor("#1E1E1E")); // Default color
            holder.indicator.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the already selected tab does nothing and calls no listener.
                if (position == selectedIndex) {
                    return;
                }
                // Called before selectedIndex changes, so the old index is still stored during the
                // callback; a listener must be set before the first tap.
                clickListener.onItemSelected(position);
                selectedIndex = position;
                // Everything is rebound because both the old and the new tab change look.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_tab, parent, false);
        return new ViewHoler(view);
    }

    public class ViewHoler extends RecyclerView.ViewHolder {
        TextView labelView;
        View indicator;

        public ViewHoler(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.name_text);
            labelView.setTypeface(AppHelper.titleTypeface);
            indicator = itemView.findViewById(R.id.indicator);

            // The tab background is applied only from API 21 on; a failure is printed and the
            // default background stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    itemView.setBackgroundResource(R.drawable.tab_item_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setSelectedIndex(int index) {
        // Redraws without notifying the listener, for selection changes driven by the owner.
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public void setClickListener(onItemClickListener listener) {
        this.clickListener = listener;
    }
}
