/*
 * Binds the entries of the BrushManager singleton to fixed 80×60 dp cells that show an icon and a
 * label. The selected cell is drawn opaque and every other cell at 10% alpha. A click passes the
 * cell and its position to the registered OnItemClickListener, then moves the selection, which
 * redraws just the old and new cells. For the entry named BrushManager.modelType, the icon shown
 * depends on the static NewDiyBrushActivity.cut flag at bind time.
 */
package midatix.github.com.diy_sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.diy_sticker.NewDiyBrushActivity;
import midatix.github.com.diy_sticker.R;
import midatix.github.com.diy_sticker.res.BrushManager;

public class BrushShapeAdapter extends RecyclerView.Adapter {

    private Context context;

    private BrushManager brushManager;

    private OnItemClickListener itemClickListener;
    /**
     * Starts at 0, so the first brush is highlighted before any click.
     */
    private int selectedPosition = 0;

    BitmapFactory.Options decodeOptions;

    public BrushShapeAdapter(Context context) {
        this.context = context;
        brushManager = BrushManager.getInstance(context);
        decodeOptions = new BitmapFactory.Options();
        // A sample size of 4 decodes at a quarter of each dimension, so 400×400 becomes 100×100.
        // RGB_565 uses two bytes per pixel instead of four.
        decodeOptions.inSampleSize = 4;
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }


    @Override
    public int getItemCount() {
        return brushManager.getCount();
    }


    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView label;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.img_res);
            label = (TextView) itemView.findViewById(R.id.makeup_menu_name);
        }
    }


    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the layout parameters from the XML root are dropped, which is why
        // explicit parameters are set below.
        View view = inflater.inflate(R.layout.ds_item_shape, null, true);

        // Sizes are in dp scaled by density. At a density of 3.0 a cell is 240×180 px.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                (int) (80f * AppHelper.density),
                (int) (60f * AppHelper.density));

        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    /**
     * The previous cell is refreshed to fade and the new one to become opaque. If both are the
     * same position, that cell is simply refreshed twice.
     */
    public void setSelectedPosition(int position) {
        int temp = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(temp);
        notifyItemChanged(selectedPosition);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void bindItem(ViewHolder holder, int position) {

        BaseRes res = brushManager.getResAt(position);

        holder.label.setText(res.getShowText());
        // The modelType entry shows its plain icon while cut is true and its selected icon
        // otherwise. Every other entry always shows its plain icon.
        if (res.getName().equals(BrushManager.modelType)) {
            if (NewDiyBrushActivity.cut) {

                holder.image.setImageResource(res.getIconDraw());
            } else {

                holder.image.setImageResource(res.getSelectIconDraw());
            }
        } else {
            holder.image.setImageResource(res.getIconDraw());
        }


        // Alpha alone marks the selection, so the image resource stays the same whether or not the
        // cell is selected.
        if (position == selectedPosition) {
            holder.image.setAlpha(1f);
            holder.label.setAlpha(1f);
        } else {
            holder.image.setAlpha(0.1f);
            holder.label.setAlpha(0.1f);
        }
        holder.itemView.setTag(res);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A listener must be registered before the first click. It runs before the
                // selection moves, using the position captured at bind time.
                itemClickListener.itemClick(holder.itemView, position);
                setSelectedPosition(position);

            }
        });

    }
}
