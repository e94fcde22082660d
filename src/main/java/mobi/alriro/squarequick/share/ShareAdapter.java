/*
 * Feeds a RecyclerView with one square icon per share target held by the ShareItemManager
 * singleton. The item count and the resource bound at each position both come from that manager,
 * and a tap hands the resource and position to the single registered listener, if any.
 */
package mobi.alriro.squarequick.share;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;
import mobi.alriro.squarequick.resource.manager.ShareItemManager;
import mobi.alriro.squarequick.resource.res.ShareRes;

import nocrop.photoeditor.squarequick.R;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.Holder> {
    private Context mContext;
    private ShareItemManager itemManager;
    private OnItemClickListener listener;

    public ShareAdapter(Context context) {
        mContext = context;
        itemManager = ShareItemManager.getInstance(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent drops the root's XML layout parameters, so padding and icon
        // size are set in code below.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share, null, true);
        convertView.setPadding(ScreenInfoUtil.dip2px(mContext, 7), ScreenInfoUtil.dip2px(mContext, 5), ScreenInfoUtil.dip2px(mContext, 7), ScreenInfoUtil.dip2px(mContext, 5));
        Holder holder = new Holder(convertView);
        // The icon is a square 19.4% of screen width: on a 1080-pixel-wide screen, 1080 × 0.194 =
        // 209.52, cast down to 209 px.
        holder.icon.setLayoutParams(new FrameLayout.LayoutParams((int) (ScreenInfoUtil.screenWidth(mContext) * 0.194f), (int) (ScreenInfoUtil.screenWidth(mContext) * 0.194f)));
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final ShareRes res = itemManager.getRes(position);
        holder.icon.setImageResource(res.getIconID());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // taps; position is the value captured when this row was bound.
                if (listener != null) listener.onClick(res,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemManager.getCount();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private IgnoreRecycleImageView icon;

        public Holder(View itemView) {
            super(itemView);
            icon = (IgnoreRecycleImageView) itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    public void setOnItemClickListner(OnItemClickListener l) {
        this.listener = l;
    }

    public interface OnItemClickListener {
        void onClick(ShareRes res,int position);
    }

}
