/*
 * Shows MakeipManager's buttons as a RecyclerView row and keeps one of them highlighted.
 * onBindViewHolder draws the item at selectedPos with its selected icon and a fully opaque label,
 * and dims all the others. A click reports the item to the OnItemClickListener first and then
 * moves the highlight through setSelectPos. The selectable flag decides whether clicks move the
 * highlight. setSelectable also sets that flag and moves the highlight.
 */
package mobi.alriro.newsticker.activity.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;

import midatix.github.com.base_libs.res.BaseRes;

import mobi.alriro.newsticker.R;

public class MakeupButtonAdapter extends RecyclerView.Adapter<MakeupButtonAdapter.ViewHolder> {
    private Context context;
    private MakeipManager makeipManager;
    /**
     * Index of the highlighted button, which is the first button until something changes it.
     */
    private int selectedPos = 0;
    private boolean selectable = true;

    public MakeupButtonAdapter(Context context) {
        this.context = context;
        makeipManager = MakeipManager.getInstance(context);
        decodeOptions = new BitmapFactory.Options();
        // With a sample size of 4, decoding uses a quarter of the width and height, so a 400x400
        // image comes out 100x100. RGB_565 stores each pixel in two bytes.
        decodeOptions.inSampleSize = 4;
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        BaseRes button = makeipManager.getResAt(position);
        if (position == selectedPos) {
            holder.icon.setImageResource(button.getSelectIconDraw());
            holder.label.setAlpha(1.0f);
        } else {
            holder.icon.setImageResource(button.getIconDraw());
            holder.label.setAlpha(0.3f);
        }
        holder.label
                .setText(button.getShowText());
        holder.itemView.setTag(button);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item click listener must be set before any click. It runs before the
                // highlight moves.
                itemClickListener.itemClick(holder.itemView, position);
                setSelectPos(position);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the flag to attach has no effect, and inflate returns the item view
        // itself without layout params. That is why params are assigned on the next lines.
        View view = inflater.inflate(R.layout.item_makeup_button, null, true);
        // For example, a 1080 px screen with 4 buttons gives each item 1080 / 5 = 216 px. At a
        // density of 3.0, 60 * 3.0 gives a height of 180 px.
        int count = makeipManager.getCount();
        // share the screen width among the buttons plus one spare slot
        view.setLayoutParams(new RecyclerView.LayoutParams(
                DensityUtils.getScreenWidth(context) / (count + 1),
                (int) (60 * AppHelper.density)));
        return new ViewHolder(view);
    }

    /**
     * When the flag is false, the highlight is reset to button 0 and stays there, because
     * setSelectPos then ignores clicks. When the flag is true, the highlight jumps to position.
     * Either way every row is rebound.
     */
    public void setSelectable(boolean selectable, int position) {
        this.selectable = selectable;
        if (selectable) {
            selectedPos = position;
        } else {
            selectedPos = 0;
        }
        notifyDataSetChanged();
    }

    BitmapFactory.Options decodeOptions;

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView label;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.img_icon);
            label = (TextView) view.findViewById(R.id.txt_label);
            // Gives the icon a ripple background only on API 21 and above. Any failure to set it
            // is printed and the icon is left as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    icon.setBackgroundResource(R.drawable.ripple_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;

    }

    @Override
    public int getItemCount() {
        return makeipManager.getCount();
    }

    /**
     * Rebinds only the old and new rows, so moving from 2 to 3 redraws just those two. Picking the
     * current position notifies the same row twice. Nothing changes while selectable is false.
     */
    public void setSelectPos(int pos) {
        if (selectable) {
            int oldPos = selectedPos;
            selectedPos = pos;
            notifyItemChanged(oldPos);
            notifyItemChanged(selectedPos);
        }
    }

    public interface OnItemClickListener {
        public void itemClick(View view, int position);
    }
}
