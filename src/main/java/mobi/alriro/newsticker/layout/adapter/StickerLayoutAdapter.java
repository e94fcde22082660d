/*
 * Shows the stickers of one StickerManager as a grid of image cells in a RecyclerView. Nothing is
 * listed until initData supplies a manager; until then getItemCount is 0 and binding does nothing.
 * Each bind clears the cell and asks the shared StickerBitmapPool for the icon. A bitmap that
 * arrives after the holder has been rebound to another icon is dropped. A tap passes the sticker
 * at the bound position to the listener that is current at tap time.
 */
package mobi.alriro.newsticker.layout.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import midatix.github.com.base_libs.view.image.IgnoreRecycleImageView;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.resources.manager.StickerManager;
import midatix.github.com.base_libs.sticker2.StickerRes;
import mobi.alriro.newsticker.util.StickerBitmapPool;

public class StickerLayoutAdapter extends RecyclerView.Adapter<StickerLayoutAdapter.Holder>{

    private Context mContext;
    private StickerManager assetsManager;
    private StickerBitmapPool pool;
    private int column;
    private List<Holder> holders=new ArrayList<>();
    public interface OnItemClickListener{
        public void onItemClick(BaseRes res,int position);
    }

    public StickerLayoutAdapter(Context context, int column) {
        this.mContext=context;
        this.column=column;
        pool=StickerBitmapPool.getInstance();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent,int viewType) {
        View convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sticker_item,null,true);
        Holder holder=new Holder(convertView);
        // Cells are square and sized from the screen width. With 3 columns a cell is width/4; with
        // any other count it is width/5 - 20 px. On a 1080 px screen that gives 270 px, or 196 px
        // otherwise.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(column==3? ScreenInfoUtil.screenWidth(parent.getContext())/4:ScreenInfoUtil.screenWidth(parent.getContext())/5-20, column==3? ScreenInfoUtil.screenWidth(parent.getContext())/4:ScreenInfoUtil.screenWidth(parent.getContext())/5-20);
        params.gravity= Gravity.CENTER;
        params.topMargin=ScreenInfoUtil.dip2px(parent.getContext(),10);
        holder.item.get().setLayoutParams(params);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        if(assetsManager!=null){
            // The cast assumes every entry the manager returns is a StickerRes.
            final StickerRes res= (StickerRes) assetsManager.getRes(position);
            if(holder.item.get()!=null){
                // Clears the recycled cell first, so it does not show the previous sticker while
                // the new icon is still loading.
                holder.item.get().setImageBitmap(null);
                final String iconName=res.getIconFileName();
                // The holder records which icon it now expects, so the load callback can tell
                // whether its result is still wanted.
                holder.iconName=iconName;
                pool.getIconBitmap(mContext, iconName, new StickerBitmapPool.OnBitmapOperationListener() {
                    @Override
                    public void operation(Bitmap bitmap) {
                        // The callback may run after the holder was rebound to another position.
                        // If the name captured here no longer matches the holder's current
                        // iconName (null-safe on both sides), the bitmap belongs to an old bind
                        // and is ignored.
                        if(iconName==null?holder.iconName!=null:!iconName.equals(holder.iconName)){
                            return;
                        }
                        holder.item.get().setImageBitmap(bitmap);
                    }
                });

            }

            // The click handler captures the bind-time position and fetches the resource again on
            // click. It checks the listener only when clicked, so a listener set after binding
            // still receives clicks.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        listener.onItemClick(assetsManager.getRes(position),position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return assetsManager!=null?assetsManager.getCount():0;
    }

    public void initData(StickerManager assetsManager){
        this.assetsManager=assetsManager;
        notifyDataSetChanged();
    }


    public void dispose(){
    }

    class Holder extends RecyclerView.ViewHolder{
        /**
         * The image view is held through a weak reference; each use calls get() on it.
         */
        private WeakReference<IgnoreRecycleImageView> item;
        private String iconName;
        public Holder(View itemView) {
            super(itemView);
            item=new WeakReference<IgnoreRecycleImageView>((IgnoreRecycleImageView) itemView.findViewById(R.id.sticker_item));
        }
    }

    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }
}
