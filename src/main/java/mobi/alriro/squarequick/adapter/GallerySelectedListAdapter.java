/*
 * Shows a strip of thumbnails for a caller-owned list of image Uris, each with a delete button.
 * Thumbnails load asynchronously through the shared IconBitmapPool. Each ImageView is tagged with
 * its Uri so that a late result for a row that has since been rebound is dropped. The adapter
 * never edits the list itself: the caller changes uris and then calls addData or removeData, and a
 * delete tap is only reported through the AdapterView listener. Every holder created is kept so
 * dispose can release its images.
 */
package mobi.alriro.squarequick.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.crop.BitmapCropCallback;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import midatix.github.com.base_libs.view.image.IgnoreRecycleImageView;
import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.utils.IconBitmapPool;

import nocrop.photoeditor.squarequick.R;

public class GallerySelectedListAdapter extends RecyclerView.Adapter<GallerySelectedListAdapter.SelectedListHolder> {

    private Context mContext;
    private IconBitmapPool iconBitmapPool;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Holds every holder ever created and is never pruned, so dispose also reaches views that are
     * no longer on screen.
     */
    private List<SelectedListHolder> holders;
    /**
     * Kept as the caller's own list, not copied, so the caller's changes show up in getItemCount
     * and onBindViewHolder.
     */
    private List<Uri> uris;

    public GallerySelectedListAdapter(Context context, List<Uri> uris){
        mContext = context;
        iconBitmapPool = IconBitmapPool.getSingleton();
        holders = new ArrayList<>();
        this.uris = uris;

    }

    @Override
    public SelectedListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.view_gallery_selected_item, null);
        // Width wraps the thumbnail and height fills the strip. The view needs params set here
        // because it was inflated with a null root.
        convertView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));

        // On small screens the row is narrowed to 70dp, the frame is set to 65dp square and
        // anchored right and centred vertically, and the icon is set to 55dp square.
        if(SysConfig.isMinScreen()){
            View root_layout = convertView.findViewById(R.id.root_layout);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ScreenInfoUtil.dip2px(mContext,70),ViewGroup.LayoutParams.MATCH_PARENT);
            root_layout.setLayoutParams(lp);
            root_layout.setMinimumWidth(ScreenInfoUtil.dip2px(mContext,70));

            int size= ScreenInfoUtil.dip2px(mContext,65);
            int size2= ScreenInfoUtil.dip2px(mContext,55);
            View filter_item_layout = convertView.findViewById(R.id.bg_item_layout);
            FrameLayout.LayoutParams lp2=new FrameLayout.LayoutParams(size,size);
            lp2.gravity= Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            filter_item_layout.setLayoutParams(lp2);
            View bg_icon_image = convertView.findViewById(R.id.bg_icon_image);
            FrameLayout.LayoutParams lp3= (FrameLayout.LayoutParams) bg_icon_image.getLayoutParams();
            lp3.width=size2;
            lp3.height=size2;
            bg_icon_image.setLayoutParams(lp3);
        }

        SelectedListHolder holder = new SelectedListHolder(convertView);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SelectedListHolder holder,final int position) {
        // A null entry is left unbound, so the holder keeps whatever image and delete listener it
        // had before.
        if(uris.get(position) == null)return;
        // When the pool caches bitmaps, the old image is only detached from the view; otherwise
        // BitmapScaler releases it.
        if(iconBitmapPool.isCache()){
            holder.icon.setImageBitmap(null);
        }else{
            BitmapScaler.releaseImage(holder.icon);
        }
        final Uri uri = uris.get(position);
        // The tag records which Uri this row currently wants, and the callback checks it before
        // showing a bitmap.
        holder.icon.setTag(uri);
        iconBitmapPool.getBitmap(mContext,uri, new BitmapCropCallback() {
            @Override
            public void onBitmapCropFinish(Bitmap bmp) {
                // Skips null or recycled bitmaps, and also results for a Uri the row no longer
                // shows, which happens when the holder is rebound before the load finishes.
                if(bmp != null && !bmp.isRecycled() && uri.equals(holder.icon.getTag())){
                    holder.icon.setImageBitmap(bmp);
                }
            }
        }, 80);

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    // Reports the delete as an AdapterView click with no parent or view and id 0.
                    // Only the position, captured at bind time, carries meaning.
                    itemClickListener.onItemClick(null,null,position,0);
                }
            }
        });


    }

    @Override
    public void onViewRecycled(SelectedListHolder holder) {

    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    public class SelectedListHolder extends RecyclerView.ViewHolder{
        private IgnoreRecycleImageView icon;
        private ImageView delete;

        public SelectedListHolder(View itemView) {
            super(itemView);
            icon = (IgnoreRecycleImageView) itemView.findViewById(R.id.bg_icon_image);
            delete = (ImageView) itemView.findViewById(R.id.item_delete);

        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Releases the images of every holder created, including the delete buttons.
     */
    public void dispose(){
        for (SelectedListHolder holder : holders) {
            BitmapScaler.releaseImage(holder.icon);
            BitmapScaler.releaseImage(holder.delete);
        }
    }

    /**
     * Only notifies the view; the caller must already have inserted the Uri at this position in
     * the shared list.
     */
    public void addData(int position) {
        notifyItemInserted(position);
    }

    /**
     * Notifies the removal, then rebinds rows from position onward so each remaining row's delete
     * listener captures its new index instead of the stale one.
     */
    public void removeData(int position) {
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,uris.size());
    }


}
