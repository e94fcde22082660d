/*
 * Supplies the colour swatches for a horizontal colour picker. It reads them from the shared
 * CollageColorManager singleton as BgImageRes items. Each swatch is drawn from the item's bitmap,
 * with a second rounded view used as its selection overlay. A tap notifies the registered listener
 * first and then moves the highlight. Every created holder is kept, so dispose can release the
 * swatch images.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.resource.manager.CollageColorManager;
import mobi.alriro.squarequick.resource.res.BgImageRes;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.view.image.XCRoundRectImageView;

import nocrop.photoeditor.squarequick.R;

public class ColorSelectorAdapter extends RecyclerView.Adapter<ColorSelectorAdapter.ViewHolder> {
    private Context mContext;
    private CollageColorManager colorManager;
    private List<ViewHolder> holderList;
    private ColorSelectedItemClickListener listener;
    /**
     * -1 is not a valid position, so no swatch starts highlighted.
     */
    private int selectpos = -1;

    public ColorSelectorAdapter(Context context) {
        this.mContext = context;
        // Because the manager is shared, every adapter built from it shows the same colour list.
        colorManager = CollageColorManager.getSingletonManager(mContext);
        holderList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View convertview = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.color_list_item, null);
        // Normal screens get 60dp-wide items. On minimum-size screens items are 40dp, and a
        // matching minimum width keeps them from shrinking below that.
        if (!SysConfig.isMinScreen()) {
            convertview.setLayoutParams(new RecyclerView.LayoutParams(ScreenInfoUtil.dip2px(mContext, 60), ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            convertview.setLayoutParams(new RecyclerView.LayoutParams(ScreenInfoUtil.dip2px(mContext,40), ViewGroup.LayoutParams.MATCH_PARENT));
            convertview.setMinimumWidth(ScreenInfoUtil.dip2px(mContext, 40));
        }
        ViewHolder holder = new ViewHolder(convertview);
        holderList.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        BgImageRes res = (BgImageRes) colorManager.getRes(position);
        holder.color_item.setImageBitmap(res.loadBitmap());
        // The tag carries the BgImageRes, so the click listener can read the tapped colour back
        // from the view.
        holder.itemView.setTag(res);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing, and the highlight stays where it was.
                if (listener != null) {
                    listener.onItemClick(holder.itemView, position);
                    selectItem(position);
                }
            }
        });

        // On small screens both the swatch and its overlay are resized to the same 25 by 35dp, so
        // the overlay still lines up with the swatch.
        if (SysConfig.isMinScreen()) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenInfoUtil.dip2px(mContext, 25), ScreenInfoUtil.dip2px(mContext, 35));
            holder.color_item.setLayoutParams(lp);
            holder.color_item_selected.setLayoutParams(lp);
        }
        if (selectpos == position) {
            holder.color_item_selected.setVisibility(View.VISIBLE);
        } else {
            holder.color_item_selected.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return colorManager.getCount();
    }

    /**
     * Releases only the swatch image, not the overlay, on every holder ever created.
     */
    public void dispose() {
        for (ViewHolder holder : holderList) {
            holder.recycleBitmap();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private XCRoundRectImageView color_item, color_item_selected;

        public ViewHolder(View itemView) {
            super(itemView);
            color_item = (XCRoundRectImageView) itemView.findViewById(R.id.color_item);
            color_item_selected = (XCRoundRectImageView) itemView.findViewById(R.id.color_item_selected);
        }

        public void recycleBitmap() {
            BitmapScaler.releaseImage(color_item);
        }
    }

    public interface ColorSelectedItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setColorSelectedItemClickListener(ColorSelectedItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Refreshes the new and the previous row. On the first selection the previous value is still
     * -1.
     */
    public void selectItem(int pos) {
        int lastPos = selectpos;
        selectpos = pos;
        notifyItemChanged(pos);
        notifyItemChanged(lastPos);
    }
}
