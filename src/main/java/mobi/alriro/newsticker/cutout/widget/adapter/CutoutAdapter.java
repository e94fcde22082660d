/*
 * Shows the shape icons of the ShapeIconList singleton as a strip of 80 dp wide cells that fill
 * the list's height. Each bind loads the icon bitmap for its position. A tap first reports the
 * cell and position to the ItemClickListener, then moves selectedPos so the old and new cells are
 * rebound.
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

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.icon.shape.ShapeIconList;

public class CutoutAdapter extends RecyclerView.Adapter<CutoutAdapter.CutoutViewHolder> {


    /**
     * Starts at 0; setSelectPos reads it as the previous position before replacing it.
     */
    private int selectedPos;

    private Context context;
    private ItemClickListener listener;
    private ShapeIconList dataSource;

    public CutoutAdapter(Context context) {
        this.selectedPos = 0;
        this.context=context;
        dataSource = ShapeIconList.getInstance(context);
    }

    @Override
    public void onBindViewHolder(final CutoutViewHolder holder, final int position) {


        // The count and the order both come from the same ShapeIconList, so position indexes
        // directly into it.
        BaseRes object =dataSource.getResAt(position);


        // The bitmap is loaded again on every bind, including each rebind caused by setSelectPos.
        holder.image.setImageBitmap(object.loadBitmap());

        // Keeps the resource on the item view so code that holds only the view can read it.
        holder.itemView.setTag(object);



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must have been called before any tap; position is the one captured
                // when this holder was bound.
                listener.itemClick(holder.itemView, position);
                setSelectPos(position);
            }
        });
    }

    @Override
    public CutoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is passed, so the root's layout params are set by the lines below.
        View view = layoutInflater.inflate(R.layout.cutout_item, null, true);

        RecyclerView.LayoutParams lp = new
                RecyclerView.LayoutParams(DensityUtils.dipToPx(context,80), ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);

        return new CutoutViewHolder(view);
    }


    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return dataSource.getCount();
    }


    class CutoutViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        public CutoutViewHolder(View view) {
            super(view);

            image = (ImageView) view.findViewById(R.id.cutout_icon);
            ImageView imgPro = (ImageView) view.findViewById(R.id.cutout_pro);

        }
    }


    /**
     * Notifies the old and new positions so only those two cells rebind; choosing the current
     * position notifies it twice.
     */
    public void setSelectPos(int pos){

        int offPos=selectedPos;
        selectedPos=pos;
        notifyItemChanged(offPos);
        notifyItemChanged(selectedPos);

    }

    public interface ItemClickListener {
        void itemClick(View v, int pos);
    }

}
