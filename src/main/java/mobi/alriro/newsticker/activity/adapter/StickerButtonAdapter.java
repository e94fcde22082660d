/*
 * Shows the sticker tab buttons from the shared TabList and keeps one of them selected.
 * onBindViewHolder draws the selected icon at selectPos and the normal icon everywhere else. A
 * click reports the position to the listener and then moves the selection through setSelectPos,
 * except at position 3. setChoosenum and setSelectPos both redraw only the old and new rows with
 * notifyItemChanged.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import mobi.alriro.newsticker.R;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;

import midatix.github.com.base_libs.res.BaseImageRes;

import mobi.alriro.newsticker.source.TabList;

/**
 * 贴纸按键的适配器
 */

public class StickerButtonAdapter extends RecyclerView.Adapter<StickerButtonAdapter.ViewHolder> {
    private Context mContext;
    private TabList tabList;
    /**
     * Decodes at a quarter of the width and height, which is a sixteenth of the pixels, using 2
     * bytes per pixel in RGB_565.
     */
    BitmapFactory.Options options;
    private int selectPos = 0;
    private OnItemClickListener listener;
    /**
     * The previous selection, kept so setChoosenum can redraw it.
     */
    private int oldnum = 0;

    public StickerButtonAdapter(Context context) {
        mContext = context;
        tabList = TabList.getInstance(mContext);

        options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

    }


    @Override
    public int getItemCount() {
        return tabList.getCount();
    }

    /**
     * Does nothing when num is already selected. Otherwise, for example with selectPos 2 and num
     * 5, oldnum becomes 2 and rows 2 and 5 are redrawn.
     */
    public void setChoosenum(int num) {
        if (num == selectPos) {
            return;
        } else {
            this.oldnum = selectPos;
            selectPos = num;
        }

        notifyItemChanged(oldnum);
        notifyItemChanged(selectPos);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike setChoosenum, this always notifies, so the same row is redrawn twice when the
     * position does not change.
     */
    public void setSelectPos(int selectPos) {
        int oldPos = this.selectPos;
        this.selectPos = selectPos;
        notifyItemChanged(oldPos);
        notifyItemChanged(this.selectPos);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView resImg;
        private ImageView refreshIcon;


        public ViewHolder(View itemView) {
            super(itemView);
            resImg = (ImageView) itemView.findViewById(R.id.resImage);
            refreshIcon = (ImageView) itemView.findViewById(R.id.refreshImage);

            // The button background is set only on API 21 and above. A failure is printed, and the
            // item keeps the background it was inflated with.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    itemView.setBackgroundResource(R.drawable.sticker_button_bg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final BaseImageRes tab = (BaseImageRes) tabList.getResAt(position);

        // Holders are reused, so the icon is hidden first. Position 1 shows it when
        // AppHelper.stickerRefreshPending is set. Position 3 shows it while the "ShowStickerPro"
        // preference in "Show_Pro" is true, and true is the default.
        holder.refreshIcon.setVisibility(View.GONE);
        if (position == selectPos) {
            holder.resImg.setImageResource(tab.getSelectIconDraw());
        } else {
            holder.resImg.setImageResource(tab.getIconDraw());
        }
        if (position == 1 && AppHelper.stickerRefreshPending) {
            holder.refreshIcon.setVisibility(View.VISIBLE);
        }

        if(position == 3){
            if((boolean) BoolPrefStore.get(AppHelper.appContext,"Show_Pro","ShowStickerPro",true)){
                holder.refreshIcon.setVisibility(View.VISIBLE);
            }
        }

        holder.itemView.setTag(tab);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is called without a null check, so it must be set before the first
                // click. Hiding the icon affects only this holder; a later bind shows it again
                // while its condition still holds.
                listener.itemClick(holder.itemView, position);
                holder.refreshIcon.setVisibility(View.GONE);
                // Position 3 never takes the selection, so its tab icon stays in the unselected
                // form.
                if(position!=3){

                    setSelectPos(position);
                }
            }
        });
    }

    public interface OnItemClickListener {
        public void itemClick(View v, int pos);
    }

    @Override
    public StickerButtonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout's own size is not applied, so the item gets explicit params
        // of 90 by 50 times AppHelper.scale; at a scale of 2 that is 180 by 100 pixels.
        View view =
                ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.sticker_button_item, null, true);

        RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(
                (int) (90 * AppHelper.scale),
                (int) (50 * AppHelper.scale)
        );

        view.setLayoutParams(p);

        return new ViewHolder(view);
    }

}
