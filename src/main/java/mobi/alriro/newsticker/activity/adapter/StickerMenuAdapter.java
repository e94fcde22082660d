/*
 * Shows the sticker categories as a list of banner rows, each read by position from a
 * StickerMenuManager built in the constructor. Binding loads the row's banner bitmap, shows the
 * selection marker on the one row equal to selectedPos and a lock while the category's unlock flag
 * is missing. A click marks its row first and then tells the listener, so the listener already
 * sees the new selection. Every icon view that got a bitmap is remembered, so dispose can release
 * them all and empty the list by dropping the manager.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.crop.BitmapScaler;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.resources.manager.StickerMenuManager;
import mobi.alriro.newsticker.resources.res.BannerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;

/**
 * The drawer list of StickerMenuActivity: one banner per category from StickerMenuManager (the
 * history banner first when there is history, then DIY when haveDiy). The clicked row's view
 * carries its BannerRes as tag. HALLOWEEN and WEDDING show a lock until they are unlocked.
 */
public class StickerMenuAdapter extends RecyclerView.Adapter<StickerMenuAdapter.Holder> {

    public interface OnItemClickListener {
        void itemClick(View v, int pos);
    }

    private final Context context;
    private StickerMenuManager menuManager;
    private OnItemClickListener listener;
    /**
     * -1 matches no position, so no row shows the marker until one is picked.
     */
    private int selectedPos = -1;
    /**
     * Recycled holders reuse the same views, so the contains check keeps each view here once.
     */
    private final List<ImageView> icons = new ArrayList<>();

    public StickerMenuAdapter(Context context, boolean haveDiy) {
        this.context = context;
        this.menuManager = new StickerMenuManager(context, haveDiy, true);
    }

    public void setOnItemClickLidtener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Marks row pos as the current category. */
    public void selectedPos(int pos) {
        selectedPos = pos;
        // A full rebind is needed because the previously marked row has to hide its marker, and
        // only the position comparison in onBindViewHolder decides that.
        notifyDataSetChanged();
    }

    /** Re-reads the unlock flags, so a category unlocked meanwhile drops its lock. */
    public void updateAdLock() {
        notifyDataSetChanged();
    }

    private boolean isLocked(StickerTypeEnum type) {
        // Only the presence of the flag is checked, under the key type.getName(), e.g.
        // "stickers/halloween". Every other category is never locked.
        return (type == StickerTypeEnum.HALLOWEEN || type == StickerTypeEnum.WEDDING)
                && !BoolPrefStore.contains(context, StickerActivity.STICKER_PREFERENCES, type.getName());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_sticker_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final BannerRes res = (BannerRes) menuManager.getRes(position);
        // A recycled holder still shows another row's banner, so that image goes to
        // BitmapScaler.releaseImage before the new bitmap is set.
        BitmapScaler.releaseImage(holder.icon);
        holder.icon.setImageBitmap(res.loadBitmap());
        if (!icons.contains(holder.icon)) {
            icons.add(holder.icon);
        }
        // INVISIBLE keeps the marker's space in the row, while the lock below uses GONE.
        holder.selected.setVisibility(position == selectedPos ? View.VISIBLE : View.INVISIBLE);
        holder.lock.setVisibility(isLocked(res.getTypeEnum()) ? View.VISIBLE : View.GONE);
        // Lets the click listener read the row's BannerRes straight from the clicked view.
        holder.itemView.setTag(res);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, as rows
                // can move after binding. It is -1 (NO_POSITION) for a holder already removed,
                // which clears the marker and passes -1 on.
                int pos = holder.getAdapterPosition();
                selectedPos(pos);
                if (listener != null) {
                    listener.itemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // After dispose the manager is null, so the list reports no rows and nothing is bound
        // again.
        return menuManager == null ? 0 : menuManager.getCount();
    }

    /** Releases the banner pictures; the adapter is empty afterwards. */
    public void dispose() {
        for (ImageView icon : icons) {
            BitmapScaler.releaseImage(icon);
        }
        icons.clear();
        menuManager = null;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final ImageView lock;
        final View selected;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.menu_item_icon);
            lock = (ImageView) itemView.findViewById(R.id.menu_item_lock);
            selected = itemView.findViewById(R.id.menu_item_selected);
        }
    }
}
