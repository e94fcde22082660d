/*
 * Binds the entries of the ShapeManager singleton to cells whose icon is forced to 28 dp square.
 * Glide loads the selected entry's select icon and the plain icon for every other entry. A click
 * passes the cell and its position to the registered OnItemClickListener, then moves the
 * selection, which rebinds the old and new cells so their icons swap. The constructor's decode
 * options are set up but not read by the binding path.
 */
package midatix.github.com.diy_sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.diy_sticker.R;
import midatix.github.com.diy_sticker.res.ShapeManager;

import com.bumptech.glide.Glide;

public class CutoutShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ShapeManager shapeManager;

    private OnItemClickListener itemClickListener;
    private int selectedPosition = 0;

    BitmapFactory.Options decodeOptions;

    public CutoutShapeAdapter(Context context) {
        this.context = context;
        shapeManager = ShapeManager.getInstance(context);
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 4;
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    @Override
    public int getItemCount() {
        return shapeManager.getCount();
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ViewHolder) viewHolder, position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.img_res);
            // This cast requires img_res in ds_item_shape to sit inside a RelativeLayout; any
            // other parent would throw ClassCastException here.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image.getLayoutParams();

            // The size is in dp scaled by density, so at a density of 2.0 the icon is 56×56 px.
            lp.width = (int) (28f * AppHelper.density);
            lp.height = (int) (28f * AppHelper.density);
            image.setLayoutParams(lp);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // The ripple is applied only from Lollipop on. If setting it throws, the cell
                    // keeps the layout's own background.
                    itemView.setBackgroundResource(R.drawable.ripple_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {

        // Inflating against the parent without attaching keeps the XML root's layout parameters,
        // unlike the null-root inflation in BrushShapeAdapter.
        View view = LayoutInflater.from(context).inflate(R.layout.ds_item_shape, parent, false);
        return new ViewHolder(view);
    }

    public void setSelectedPosition(int position) {
        int temp = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(temp);
        notifyItemChanged(selectedPosition);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    public void bindItem(ViewHolder viewHolder, int position) {

        BaseRes res = shapeManager.getResAt(position);
        // Selection is shown only by which icon Glide loads, so setSelectedPosition must rebind
        // both cells for the icons to swap.
        if (position == selectedPosition) {
            Glide.with(this.context).load(res.getSelectIconDraw()).into(viewHolder.image);
        } else {
            Glide.with(this.context).load(res.getIconDraw()).into(viewHolder.image);
        }

        viewHolder.itemView.setTag(res);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be registered before the first click. The selection moves only
                // after the listener returns.
                itemClickListener.itemClick(viewHolder.itemView, position);
                setSelectedPosition(position);
            }
        });

    }
}
