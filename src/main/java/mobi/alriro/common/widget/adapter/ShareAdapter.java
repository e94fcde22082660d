package mobi.alriro.common.widget.adapter;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.screen.DensityUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import nocrop.photoeditor.squarequick.R;
import mobi.alriro.common.application.FotoCollageApplication;

/**
 * Lists ShareItem entries, each an icon loaded through Glide and a label taken from a string
 * resource. The parent's Context is captured when a holder is created and used during binding.
 * While a row is pressed its icon is dimmed. A click reports the holder's current adapter position
 * to OnShareClickListener.
 */
public class ShareAdapter extends RecyclerView.Adapter{
    private Context context;
    private ArrayList<ShareItem> items = new ArrayList<>();
    private OnShareClickListener listener;
    int iconSize;
    public class ShareViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView label;

        public ShareViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.itemIcon);
            label = (TextView) itemView.findViewById(R.id.itemTitle);
            label.setTypeface(FotoCollageApplication.defaultTypeface);
        }
    }

    public ShareViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The Context stored here is used by bindViewHolder for Glide, so creation must come
        // before binding, which RecyclerView's call order ensures.
        context = parent.getContext();
        View inflate = View.inflate(context, R.layout.item_share_simple, null);
        return new ShareViewHolder(inflate);
    }

    public void bindViewHolder(final ShareViewHolder holder, final int position) {
        ShareItem item = items.get(position);
        if(iconSize ==-1){
            iconSize = DensityUtils.dipToPx(context,50);
            Log.e("ShareAdapter", "onBindViewHolder: "+ iconSize);
        }
        // Loads the drawable resource id into the icon; Glide ties the request to this Context.
        Glide.with(context).load(item.getIconRes()).into(holder.icon);
        // The int is used as a string resource id, not as a number to show.
        holder.label.setText(item.getText());
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The raw action is switched on, so pointer or move events fall to the default
                // case and leave alpha unchanged.
                int action = event.getAction();
                switch(action){
                    case MotionEvent.ACTION_DOWN:
                        holder.icon.setAlpha(0.6f);
                        break;
                    case MotionEvent.ACTION_UP:
                        holder.icon.setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        holder.icon.setAlpha(1.0f);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        });
        if(listener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it stays correct if rows shift after
                    // binding.
                    listener.onItemClick(holder.getAdapterPosition());

                }
            });
        }

    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    public interface OnShareClickListener{

        void onItemClick(int position);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the default view type, so every row shares one layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ShareViewHolder)holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

}
