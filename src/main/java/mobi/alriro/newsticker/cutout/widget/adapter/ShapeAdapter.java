/*
 * Supplies one tile per resource that ShapeManager2 holds, reading the count and each BaseRes by
 * position. It tracks one selected position, shown by the select overlay. A tap first reports to
 * the listener and then moves the selection, which redraws only the old row and the new row.
 */
package mobi.alriro.newsticker.cutout.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.res.BaseRes;

import mobi.alriro.newsticker.ResourceIds;
import mobi.alriro.newsticker.cutout.manager.ShapeManager2;

public class ShapeAdapter extends RecyclerView.Adapter {

    private Context context;
    private ShapeManager2 shapeManager;
    private ItemClickListener listener;
    /**
     * Starts at 0, so the first tile shows as selected before any tap.
     */
    private int selectedPosition = 0;

    public ShapeAdapter(Context context) {
        this.context = context;
        shapeManager = ShapeManager2.getInstance(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShapeHolder(parent,viewType);
    }

    /**
     * Every tile is 80dp wide and fills the list's height. The layout params are set here because
     * inflating with a null parent drops the width and height of the XML root.
     */
    public ShapeViewHolder createShapeHolder(ViewGroup parent, int wiewType){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceIds.layout.item_shape, null,true);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams( DensityUtils.dpToPx(context,80),RecyclerView.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return new ShapeViewHolder(view);
    }
    /**
     * Both rows are notified so the old row hides its overlay and the new one shows it. For
     * example, moving from 2 to 5 rebinds rows 2 and 5 only, and picking the same row notifies it
     * twice.
     */
    public void setSelectedPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
    }

    public void setItemClickListener(ItemClickListener l) {
        listener = l;
    }

    /**
     * The click handler captures the position given at bind time. The tag holds the BaseRes, so
     * whoever receives the clicked view can read the resource from it.
     */
    public void bindShapeHolder(ShapeViewHolder holder, int position){
        BaseRes res = shapeManager.getRes(position);
        holder.shapeImage.setImageBitmap(res.loadBitmap());
        holder.selectImage.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setTag(res);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the selection moves, so during the callback
                // selectedPosition still holds the previous row.
                listener.itemClick(holder.itemView, position);
                setSelectedPosition(position);
            }
        });
    }
    @Override
    public int getItemCount() {
        return shapeManager.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder x, int position) {
        bindShapeHolder((ShapeViewHolder) x, position);
    }

    /**
     * Keeps both image views so that binding does not search the view tree each time.
     */
    class ShapeViewHolder extends RecyclerView.ViewHolder {

        private ImageView shapeImage;
        private ImageView selectImage;

        public ShapeViewHolder(View view) {
            super(view);
            shapeImage = view.findViewById(ResourceIds.id.img_res);
            selectImage = (ImageView) view.findViewById(ResourceIds.id.img_select);
        }
    }

    public interface ItemClickListener {
        void itemClick(View view, int position);
    }
}
