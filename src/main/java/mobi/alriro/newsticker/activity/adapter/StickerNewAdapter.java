/*
 * Shows a RecyclerView row of images. The item at choosenum loads from chooseimgs with its own
 * layout, and all others load from imgs. setChoosenum rebinds just the old and new chosen
 * positions; because the view type follows choosenum, those two items also swap layouts. Clicks
 * report the holder's current adapter position to the OnItemClick set before binding.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import mobi.alriro.newsticker.R;

public class StickerNewAdapter extends RecyclerView.Adapter<StickerNewAdapter.Holder> {

    private Context context;
    private List<Integer> imgs;
    private List<Integer> chooseimgs;
    private OnItemClick onItemClick;
    /**
     * Kept only so the previously chosen item can be told to rebind.
     */
    private int oldnum = 0;
    private int choosenum;
    private int typesel = 0;
    /**
     * View type 0 marks the chosen item and 1 every other item.
     */
    private int typept = 1;


    public StickerNewAdapter(Context context, List<Integer> imgs, List<Integer> chooseimgs) {
        this.context = context;
        this.imgs = imgs;
        this.chooseimgs = chooseimgs;
    }

    public int getChoosenum() {
        return choosenum;
    }

    public void setChoosenum(int choosenum) {
        // Setting the same value does nothing. Example: moving from 0 to 3 notifies positions 0
        // and 3 only.
        if (choosenum != this.choosenum) {
            oldnum = this.choosenum;
            this.choosenum = choosenum;
            notifyItemChanged(oldnum);
            notifyItemChanged(choosenum);

        }

    }

    @Override
    public int getItemViewType(int position) {
        if (position == choosenum) {
            return typesel;
        }
        return typept;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == typept) {
            view = LayoutInflater.from(context).inflate(R.layout.item_rec, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_recesl, parent, false);
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        if (position == choosenum) {
            // chooseimgs needs an entry at any position that can be chosen, since the item count
            // comes from imgs.
            Glide.with(context).load(chooseimgs.get(position)).dontAnimate().into(holder.shareimg);
        } else {
            Glide.with(context).load(imgs.get(position)).dontAnimate().into(holder.shareimg);
        }
        // The listener is attached only if one is set when the item binds; setting it later
        // affects only items bound afterwards.
        if (onItemClick != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the holder's current position rather than the bound one, so the
                    // reported index stays right if items shift after binding.
                    onItemClick.onClick(holder.getAdapterPosition());
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return imgs.size();
    }


    public class Holder extends RecyclerView.ViewHolder {

        ImageView shareimg;

        public Holder(View itemView) {
            super(itemView);
            shareimg = (ImageView) itemView.findViewById(R.id.showimg);
        }

    }

    public interface OnItemClick {
        void onClick(int position);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
