/*
 * Shows the fixed static colors array as round swatches, with a ring on the one at
 * selectedPosition. A click first reports the holder's current position to OnColorChangeListener,
 * then moves the selection and redraws every swatch, so exactly one swatch carries the ring.
 */
package mobi.alriro.common.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.MyRoundView;
import midatix.github.com.base_libs.view.image.XCRoundRectImageView;

import nocrop.photoeditor.squarequick.R;

public class BrushColorAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts at 0, so the first swatch is selected before any click.
     */
    private int selectedPosition = 0;
    int previousPosition;
    private OnColorChangeListener listener;
    /**
     * Public and static, so a position reported through OnColorChangeListener can be turned into
     * its value as colors[position]; getItemCount equals this length.
     */
    public static int[] colors = new int[]{
            -1, -16777216, -138382, -73243, -480611, -2971945, -8278550, -8657922, -5058364, -5583224,
            -2767983, -3460540, -294851, -38749, -6014065, -15782263, -16413760, -14644869, -9534933, -9222356
    };

    public BrushColorAdapter(Context context) {
        this.context = context;
    }


    class BrushColorViewHolder extends RecyclerView.ViewHolder {
        private MyRoundView roundView;
        private XCRoundRectImageView image;

        public BrushColorViewHolder(View itemView) {
            super(itemView);
            this.roundView = (MyRoundView) itemView.findViewById(R.id.myroundview);
            this.image =(XCRoundRectImageView) itemView.findViewById(R.id.myroundimg);
            image.setCircle(true);
        }


    }

    public BrushColorViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_brushcolor, null);
        // Each cell has a fixed size of 42 by 60 dp; for example, density 3.0 gives 126 by 180 px.
        inflate.setLayoutParams(new RecyclerView.LayoutParams((int) (AppHelper.density * 42), (int) (AppHelper.density * 60)));
        return new BrushColorViewHolder(inflate);
    }

    public void setSelectedPosition(int position) {
        if(selectedPosition == position) {
            return;
        }
        previousPosition = selectedPosition;
        selectedPosition = position;
        // A full refresh redraws both the old and the new swatch, so the ring moves.
        notifyDataSetChanged();
    }


    public void bindViewHolder(final BrushColorViewHolder holder, final int position) {

            holder.roundView.setVisibility(View.VISIBLE);
            // Only the swatch view shows; the image view is hidden on every bind.
            holder.image.setVisibility(View.GONE);
            holder.roundView.setColor(colors[position + 0]);
            holder.roundView.setIshasside(position == selectedPosition);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so setListener must run before the
                // first click. It runs before the selection moves.
                listener.change(holder.getAdapterPosition());
                setSelectedPosition(holder.getAdapterPosition());
            }
        });
    }

    public void setListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public interface OnColorChangeListener {
        void change(int position);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BrushColorViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
