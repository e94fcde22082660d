/*
 * Supplies the horizontal strip of background choices. Each position is read from the WBManager as
 * a BgImageRes and bound to a holder showing an icon, a name and a selection marker whose drawable
 * depends on the resource flag. One selected position is kept in selectpos; a tap moves it,
 * notifies the old and new items so both rebind, then forwards the tap to the OnItemClickListener.
 * Every created holder is tracked so dispose can recycle all icon bitmaps, and setBitmapUri
 * supplies the photo used for flag-2 icons under BgImageManager.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.crop.BitmapUtils;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.activity.SysConfig;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.squarequick.resource.manager.BgImageManager;
import mobi.alriro.squarequick.resource.manager.CollageBgManager;
import mobi.alriro.squarequick.resource.manager.CollageModelManager;
import mobi.alriro.squarequick.resource.manager.ColorManager;
import mobi.alriro.squarequick.resource.res.BgImageRes;

import nocrop.photoeditor.squarequick.R;

public class BgListAdapter extends RecyclerView.Adapter<BgListAdapter.Holder> {

    private Context mContext;

    /**
     * Source of the items. Its concrete type picks the binding branch in onBindViewHolder, and its
     * getCount drives getItemCount.
     */
    private WBManager resManager;

    /**
     * Photo used for flag-2 items under BgImageManager. It stays null until setBitmapUri is
     * called, and while it is null those items keep whatever icon their holder already had.
     */
    private Uri photoUri;

    /**
     * Every holder ever created, kept so dispose can reach them; entries are removed only by
     * dispose.
     */
    private List<Holder> holders;

    public BgListAdapter(Context mContext, WBManager resManager) {
        this.mContext = mContext;
        this.resManager = resManager;
        holders = new ArrayList<>();
    }

    /**
     * Only position 4 is rebound here; any other flag-2 item shows the new photo on its next bind.
     */
    public void setBitmapUri(Uri bitmapUri) {
        this.photoUri = bitmapUri;
        notifyItemChanged(4);
    }

    private OnItemClickListener listener;

    /**
     * Holds one item's views plus the bitmap it currently displays, which it owns and recycles
     * when the bitmap is replaced.
     */
    public class Holder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView img_bg_selected;
        public TextView txt_bg_name;
        private Bitmap iconBitmap;
        private LinearLayout root_layout;

        public Holder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.list_item_image);
            img_bg_selected = (ImageView) itemView.findViewById(R.id.img_bg_selected);
            txt_bg_name = (TextView) itemView.findViewById(R.id.txt_bg_name);
            root_layout=(LinearLayout)itemView.findViewById(R.id.root_layout);
        }

        public void dispose() {
            setImageIcon(null);
        }

        /**
         * The previous bitmap is recycled only when a different one arrives, so rebinding with the
         * same object keeps it alive. The view is cleared first so it never draws a recycled
         * bitmap. Passing null, as dispose does, frees the old bitmap and leaves the view empty.
         */
        public void setImageIcon(Bitmap bmp) {
            if (iconBitmap != bmp) {
                if (iconBitmap != null && !iconBitmap.isRecycled()) {
                    imageView.setImageBitmap(null);
                    iconBitmap.recycle();
                    iconBitmap = null;
                }
            }
            imageView.setImageBitmap(bmp);
            iconBitmap = bmp;

        }


    }

    /**
     * Selected position; it starts at 2 until a tap or a setSelectpos call changes it.
     */
    private int selectpos = 2;


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated without a parent, so its layout params are set explicitly: 80 dp
        // wide (converted to pixels) and the parent's full height.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_item, null);
        convertView.setLayoutParams(new RecyclerView.LayoutParams(ScreenInfoUtil.dip2px(mContext,80), ViewGroup.LayoutParams.MATCH_PARENT));
        final Holder holder = new Holder(convertView);
        // Tracking each holder here lets dispose reach holders that are recycled or off screen.
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

        holder.txt_bg_name.setTypeface(AppHelper.bodyTypeface);
        // All four manager branches bind alike: flag 1 maps to the adjust marker, 0 to the white
        // marker and any other value to the blue one. Only the BgImageManager branch treats flag 2
        // specially. A manager of any other type gets no icon, name, tag or click handler, only
        // the selection state and name visibility set below.
        if (resManager instanceof BgImageManager) {
            final BgImageRes bgImageRes = (BgImageRes) resManager.getRes(position);
            if(bgImageRes.getFlag() == 1){
                holder.img_bg_selected.setImageResource(R.drawable.img_slected_adjust);
            }else if ( bgImageRes.getFlag() == 0){
                holder.img_bg_selected.setImageResource(R.drawable.img_slected_white);
            }else {
                holder.img_bg_selected.setImageResource(R.drawable.img_slected_blue);
            }

            // flag 2 items show a square crop of the chosen photo
            if (bgImageRes.getFlag()==2) {
                if (photoUri != null) {
                    holder.setImageIcon(BitmapUtils.centerCrop(BitmapUtils.decodeUri(mContext, photoUri, 300), 300, 300));
                }
            } else {
                holder.setImageIcon(bgImageRes.loadBitmap());
            }
            holder.txt_bg_name.setText(bgImageRes.getName());

            // The tag carries the resource, so click receivers such as BgListViewBar can read it
            // from the view alone.
            holder.itemView.setTag(bgImageRes);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time. Selection moves before the listener
                    // runs, so the listener already sees the new selectpos.
                    setSelectpos(position);
                    if (listener != null) {
                        listener.itemClick(holder.itemView, position);
                    }
                }
            });
        } else if( resManager instanceof CollageBgManager){
            final BgImageRes bgImageRes=(BgImageRes) resManager.getRes(position);
            if(bgImageRes.getFlag() == 1){
                holder.img_bg_selected.setImageResource(R.drawable.img_slected_adjust);
            }else if ( bgImageRes.getFlag() == 0){
                holder.img_bg_selected.setImageResource(R.drawable.img_slected_white);
            }else {
                holder.img_bg_selected.setImageResource(R.drawable.img_slected_blue);
            }
            holder.setImageIcon(bgImageRes.loadBitmap());
            holder.txt_bg_name.setText(bgImageRes.getName());
            holder.itemView.setTag(bgImageRes);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectpos(position);
                    if(listener!=null){
                        listener.itemClick(holder.itemView,position);
                    }
                }
            });
        }else if( resManager instanceof CollageModelManager){
            final BgImageRes bgImageRes=(BgImageRes) resManager.getRes(position);
            if(bgImageRes.getFlag() == 1){
                holder.img_bg_selected.setImageResource(R.drawable.img_slected_adjust);
            }else if ( bgImageRes.getFlag() == 0){
                holder.img_bg_selected.setImageResource(R.drawable.img_slected_white);
            }else {
                holder.img_bg_selected.setImageResource(R.drawable.img_slected_blue);
            }
            holder.setImageIcon(bgImageRes.loadBitmap());
            holder.txt_bg_name.setText(bgImageRes.getName());
            holder.itemView.setTag(bgImageRes);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectpos(position);
                    if(listener!=null){
                        listener.itemClick(holder.itemView,position);
                    }
                }
            });
        }else if (resManager instanceof ColorManager){
            final BgImageRes bgImageRes=(BgImageRes) resManager.getRes(position);
            if(bgImageRes.getFlag() == 1){
                holder.img_bg_selected.setImageResource(R.drawable.img_slected_adjust);
            }else if ( bgImageRes.getFlag() == 0){
                holder.img_bg_selected.setImageResource(R.drawable.img_slected_white);
            }else {
                holder.img_bg_selected.setImageResource(R.drawable.img_slected_blue);
            }
            holder.setImageIcon(bgImageRes.loadBitmap());
            holder.txt_bg_name.setText(bgImageRes.getName());
            holder.itemView.setTag(bgImageRes);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectpos(position);
                    if(listener!=null){
                        listener.itemClick(holder.itemView,position);
                    }
                }
            });
        }



        // The marker is made INVISIBLE rather than GONE, so unselected items keep the same layout
        // as the selected one. The name is white when selected and grey otherwise.
        if (position == selectpos) {
            holder.img_bg_selected.setVisibility(View.VISIBLE);
            holder.txt_bg_name.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.img_bg_selected.setVisibility(View.INVISIBLE);
            holder.txt_bg_name.setTextColor(Color.parseColor("#8f8f8f"));
        }
        // On small screens, names are removed from the layout entirely.
        if(SysConfig.isMinScreen()){
            holder.txt_bg_name.setVisibility(View.GONE);
        }else {
            holder.txt_bg_name.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        // A null manager yields an empty list.
        return resManager != null?resManager.getCount():0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Recycles the icon of every tracked holder and empties the list. Bound views then show no
     * icon until they are rebound.
     */
    public void dispose() {
        for (Holder h : holders) {
            h.dispose();
        }
        holders.clear();
    }

    public interface OnItemClickListener {
        void itemClick(View view, int pos);
    }

    public WBManager getbManager() {
        return resManager;
    }

    /**
     * No notify call is made, so the list reflects the new manager only after the next rebind,
     * such as notifyDataSetChanged.
     */
    public void setbManager(WBManager bManager) {
        this.resManager = bManager;
    }

    public int getSelectpos() {
        return selectpos;
    }

    /**
     * Notifies the new position and then the old one so both rebind. Moving from 2 to 5 rebinds
     * item 5 with its marker shown and item 2 with its marker hidden. Setting the same position
     * rebinds that item twice.
     */
    public void setSelectpos(int selectpos) {
        int oldPos = this.selectpos;
        this.selectpos = selectpos;
        notifyItemChanged(selectpos);
        notifyItemChanged(oldPos);
    }
}
