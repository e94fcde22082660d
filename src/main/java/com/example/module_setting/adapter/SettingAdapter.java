/*
 * Binds a list of SettingBean rows into a RecyclerView of settings entries, each inflated from
 * item_setting. onCreateViewHolder and onBindViewHolder only delegate to inflateViewHolder and
 * bindItem. bindItem shapes each row's card corners from its list position, shows either a version
 * label or an arrow from the bean's status flag, and fills a hint text chosen by the bean id. Taps
 * go to the listener given to setListener, carrying the bean id rather than the position, so the
 * host handles clicks by id.
 */
package com.example.module_setting.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;

import com.example.module_setting.LanguageActivity;
import midatix.github.com.base_libs.recycler.OnItemClickListener;
import nocrop.photoeditor.squarequick.R;
import com.example.module_setting.model.SettingBean;

import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {

    private Context context = null;
    private Activity activity = null;

    private List<SettingBean> items;

    /**
     * The argument is typed Object but is cast to both Context and Activity, so it must be an
     * Activity or construction throws ClassCastException. The list is kept by reference, so later
     * changes to it show up in getItemCount and bindItem.
     */
    public SettingAdapter(@NonNull Object context, List<SettingBean> items) {
        this.context = (Context) context;
        this.activity = (Activity) context;
        this.items = items;
    }

    @NonNull
    public SettingViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the root layout params from item_setting are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_setting, parent, false);
        return new SettingViewHolder(view);
    }

    public void bindItem(@NonNull SettingViewHolder holder, final int position) {
        final SettingBean item = items.get(position);

        // The corner radius is 12 scaled by AppHelper.density and truncated to int; a density of
        // 2.75 gives 33.
        int round = (int) (12 * AppHelper.density);
        // Positions are hard-coded into three card groups: 0 to 3, 4 to 5 and 6 to 9. A group's
        // first row rounds its top corners, its last row rounds its bottom corners and shows the
        // bottom line, and the rows between stay square. Every branch sets all four radii and the
        // line's visibility because holders are recycled and would otherwise keep a previous row's
        // shape.
        if ((position == 0)||(position == 4)||(position == 6)) {
            holder.containerLayout.setTopRightRadius(round);
            holder.containerLayout.setTopLeftRadius(round);
            holder.containerLayout.setBottomLeftRadius(0);
            holder.containerLayout.setBottomRightRadius(0);
            holder.bottomLine.setVisibility(View.GONE);
        } else if ((position == 3)||(position == 5) ||(position == 9)){
            holder.containerLayout.setTopRightRadius(0);
            holder.containerLayout.setTopLeftRadius(0);
            holder.containerLayout.setBottomLeftRadius(round);
            holder.containerLayout.setBottomRightRadius(round);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.containerLayout.setTopRightRadius(0);
            holder.containerLayout.setTopLeftRadius(0);
            holder.containerLayout.setBottomLeftRadius(0);
            holder.containerLayout.setBottomRightRadius(0);
            holder.bottomLine.setVisibility(View.GONE);
        }

        holder.nameView.setText(item.getNameResource());
        holder.nameView.setTypeface(AppHelper.mainTypeface);
        holder.nameHintView.setTypeface(AppHelper.mainTypeface);
        holder.iconView.setImageResource(item.getImageResource());
        // A true status shows the version label in place of the arrow, and a false one does the
        // reverse. Both views are set in each branch for the same recycling reason.
        if (item.isStatus()) {
            holder.versionView.setVisibility(View.VISIBLE);
            holder.goIcon.setVisibility(View.GONE);
        } else {
            holder.versionView.setVisibility(View.GONE);
            holder.goIcon.setVisibility(View.VISIBLE);
        }

        // The hint depends on the bean id, not the position. Ids without a case hide the hint,
        // which also clears a hint left visible by a recycled holder.
        switch (item.getId()) {
            case 1:
                // The saved OUTSIZE value is compared with two mode strings: mixMode shows
                // regular, maxMode shows high, and anything else shows auto, including the empty
                // default when nothing is saved.
                String storageModeStr = PrefUtils.getString(context, PrefUtils.PrefKey.OUTSIZE, "").equals(AppHelper.mixMode) ? context.getString(R.string.regular)
                        : PrefUtils.getString(context, PrefUtils.PrefKey.OUTSIZE, "").equals(AppHelper.maxMode) ? context.getString(R.string.high) : context.getString(R.string.auto);
                holder.nameHintView.setText(storageModeStr);
                holder.nameHintView.setVisibility(View.VISIBLE);
                break;
            case 7:
                String videoName = AppHelper.currentFileName;
                holder.nameHintView.setText(videoName);
                holder.nameHintView.setVisibility(View.VISIBLE);
                break;
            case 8:
                String language = LanguageActivity.getLanguageName(BaseCollageActivity.info);
                holder.nameHintView.setText(language);
                holder.nameHintView.setVisibility(View.VISIBLE);
                break;
            case 9:
                // Id 9 shows the bean's own itemName, which is set only by the five-argument
                // constructor or setItemName. With the four-argument constructor it stays null,
                // and the hint shows no text.
                holder.nameHintView.setText(item.getItemName());
                holder.nameHintView.setVisibility(View.VISIBLE);
                break;
            default:
                holder.nameHintView.setVisibility(View.GONE);
                break;
        }

        // A new listener is set on every bind and captures the bound bean, replacing the one left
        // from the holder's previous item.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row with id 7 shows the current file name and ignores taps. Other taps pass
                // the bean id, so setListener must be called before the user can tap a row.
                if (item.getId() != 7) {
                    listener.onItemClick(v, item.getId());
                }
            }
        });
    }

    public OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it stays with the row slot rather than following a bean
        // when the list changes.
        return position;
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat the
     * findViewById calls.
     */
    class SettingViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView, goIcon;
        private TextView nameView, nameHintView, versionView;
        private LinearLayout itemLayout;
        private View bottomLine;
        private RCRelativeLayout containerLayout;

        public SettingViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            nameHintView = (TextView) itemView.findViewById(R.id.tv_name_hint);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            goIcon = (ImageView) itemView.findViewById(R.id.iv_go);
            versionView = (TextView) itemView.findViewById(R.id.tv_version);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            // containerLayout is the RCRelativeLayout whose four corner radii bindItem sets for
            // each position.
            containerLayout = (RCRelativeLayout) itemView.findViewById(R.id.setting_item_container);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SettingViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
