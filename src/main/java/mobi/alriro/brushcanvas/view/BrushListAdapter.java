/*
 * Shows a horizontal strip of brush and colour choices and reports the user's pick to a
 * BrushSelectListener. The list is built once in the constructor by merging two item providers.
 * onCreateViewHolder and BrushViewHolder use showSticker to pick the row layout and its views.
 * Each bind draws a row according to the item's runtime type and attaches a click handler. A click
 * sets selectedBrush, notifies the listener and moves the highlight through setSelectedPosition. A
 * Dot item that needs downloading is selected only once ResourceDownloader reports completion.
 */
package mobi.alriro.brushcanvas.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.MyRoundView;
import midatix.github.com.base_libs.view.image.IgnoreRecycleImageView;

import app.brush.kit.BrushIds;
import app.brush.kit.BrushLayouts;
import app.brush.kit.BrushStrings;
import app.brush.BlurSettings;
import app.brush.BrushNode;
import app.brush.BrushSettings;
import app.brush.DashSettings;
import app.brush.kit.style.DotSettings;
import app.brush.SolidSettings;

import base.lib.common.core.resource.ItemTypes;
import base.lib.common.core.resource.MakeupItemProvider;
import app.collage.download.ResourceDownloader;
import app.service.DownloadListener;
import app.purchase.SubscriptionManager;

import java.util.ArrayList;

public class BrushListAdapter extends RecyclerView.Adapter<BrushListAdapter.BrushViewHolder> {
    /**
     * Row index that shows the selection mark or ring. Only setSelectedPosition changes it, so it
     * can differ from selectedBrush.
     */
    private int selectedIndex = 0;
    /**
     * Item last chosen by a click or a finished download; click logging reads its name before it
     * is replaced.
     */
    private ItemTypes selectedBrush;
    /**
     * Built once by loadBrushes; rows are indexed straight into it.
     */
    public ArrayList<ItemTypes> brushes;
    private MakeupItemProvider provider;
    private MakeupItemProvider extraProvider;
    private Context context;
    /**
     * Chooses both the row layout and the views BrushViewHolder looks up, so bind code must match
     * the mode set here.
     */
    private boolean showSticker = false;
    /**
     * Read at bind time: rows bound while it is null get no click handler, and setListener does
     * not rebind them.
     */
    private BrushSelectListener listener;

    public BrushListAdapter(Context context, MakeupItemProvider provider) {
        this.context = context;
        this.provider = provider;
        loadBrushes();
    }

    public BrushListAdapter(Context context, MakeupItemProvider provider, boolean showSticker) {
        this.context = context;
        this.provider = provider;
        this.showSticker = showSticker;
        loadBrushes();
    }

    public BrushListAdapter(Context context, MakeupItemProvider provider, MakeupItemProvider extraProvider, boolean showSticker) {
        this.context = context;
        this.provider = provider;
        this.extraProvider = extraProvider;
        this.showSticker = showSticker;
        loadBrushes();
        // Overrides the default first-entry selection with the third entry, so the merged list
        // needs at least three items. selectedIndex is left as it is.
        selectedBrush = brushes.get(2);
    }

    public void setListener(BrushSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Extra items go right after provider item 1. Example: provider A,B,C and extra X,Y give
     * A,B,X,Y,C. If the provider has fewer than two items, no extras are added. An empty result
     * makes get(0) throw IndexOutOfBoundsException.
     */
    private void loadBrushes() {
        brushes = new ArrayList<>();
        for (int i = 0; i < provider.getCount(); i++) {
            brushes.add(provider.getItem(i));
            if (i == 1 && extraProvider != null) {
                for (int j = 0 ; j < extraProvider.getCount() ; j++) {
                    brushes.add(extraProvider.getItem(j));
                }
            }
        }
        selectedBrush = brushes.get(0);
    }

    @Override
    public int getItemCount() {
        return brushes.size();
    }


    /**
     * The cast throws ClassCastException if the current selection is not a BrushNode.
     */
    public BrushNode getSelectedBrush() {
        return (BrushNode)selectedBrush;
    }

    /**
     * Runs only when a download backend flag is set; otherwise it shows the failure toast straight
     * away. Nothing is selected until onDownloaded fires, and type and position are the values
     * captured at click time.
     */
    private void downloadBrush(final String path, final ItemTypes type, final int position) {
        if(ResourceDownloader.useFirebase || ResourceDownloader.useAliyun) {
            ResourceDownloader.initialize(context).setProgressListener(new DownloadListener() {
                @Override
                public void onDownloadError() {
                    Toast.makeText(context, context.getText(BrushStrings.downloadFailed), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDownloadProgress(int total, int newly) {

                }

                @Override
                public void onDownloaded() {
                    // This callback runs this way only for items that came through the DotSettings
                    // click path, which is why the cast below holds. It reports pro state from
                    // isPro alone and does not check purchases.
                    selectedBrush = type;
                    listener.onBrushSelected(position, selectedBrush);
                    setSelectedPosition(position);
                    if (((DotSettings)selectedBrush).isPro()) {
                        listener.onProStateChanged(true);
                    }else {
                        listener.onProStateChanged(false);
                    }
                }

                @Override
                public void onDownloadFailure() {

                }

                @Override
                public void onPaused() {

                }
            }).downloadBrush(path);
        } else {
            Toast.makeText(context, context.getText(BrushStrings.downloadFailed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBindViewHolder(final BrushViewHolder holder, final int position) {
        // The first matching instanceof branch decides how the row is drawn. An item matching none
        // of them keeps whatever the recycled view last showed.
        final ItemTypes item = brushes.get(position);
        if (item instanceof SolidSettings) {
            // In sticker mode the colour fills the image view's background and any old bitmap is
            // cleared, because the holder may be reused from an image row.
            if (showSticker) {
                holder.imageView.setBackgroundColor(((SolidSettings) item).getColor());
                holder.imageView.setImageBitmap(null);
                holder.proBadge.setVisibility(View.GONE);
                if (position == selectedIndex) {
                    holder.selectedMark.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedMark.setVisibility(View.GONE);
                }
            }else{
                // In colour mode the round view shows the colour, and a drawn side ring marks the
                // selected row.
                holder.roundView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
                holder.roundView.setColor(((SolidSettings) item).getColor());
                if (position == selectedIndex) {
                    holder.roundView.setIshasside(true);
                }else{
                    holder.roundView.setIshasside(false);
                }
            }
        } else if (item instanceof DashSettings) {
            holder.roundView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.roundView.setColor(((DashSettings) item).getColor());
            if (position == selectedIndex) {
                holder.roundView.setIshasside(true);
            }else{
                holder.roundView.setIshasside(false);
            }
        } else if (item instanceof BlurSettings) {
            holder.roundView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.roundView.setColor(((BlurSettings) item).getColor());
            if (position == selectedIndex) {
                holder.roundView.setIshasside(true);
            }else{
                holder.roundView.setIshasside(false);
            }
        } else if (item instanceof BrushSettings) {
            // The badge is hidden first so a recycled row never keeps a stale badge. It is shown
            // only for a pro item when no purchase exists.
            holder.proBadge.setVisibility(View.GONE);
            if (((BrushSettings) item).isPro() && !SubscriptionManager.isAnyPurchased(context)) {
                holder.proBadge.setVisibility(View.VISIBLE);
            }
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageBitmap(item.getIcon());
            if (position == selectedIndex) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
        } else if (item instanceof DotSettings) {
            holder.proBadge.setVisibility(View.GONE);
            if (((DotSettings) item).isPro() && !SubscriptionManager.isAnyPurchased(context)) {
                holder.proBadge.setVisibility(View.VISIBLE);
            }
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageBitmap(item.getIcon());
            if (position == selectedIndex) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
        }

        // position is captured in the closure. That works because setSelectedPosition rebinds the
        // affected rows through notifyItemChanged.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item instanceof DotSettings) {
                        // Items still needing their asset skip the immediate selection;
                        // downloadBrush finishes it in its onDownloaded callback.
                        if (((DotSettings) item).needsDownload()) {
                            downloadBrush(item.getName(), item, position);
                        } else {
                            // The log names the previous selection, since selectedBrush is
                            // reassigned only on the next line.
                            AppConfig.getInstance().logEvent("[Edit Menu Brush] click " + selectedBrush.getName() + " " + position);
                            selectedBrush = item;
                            listener.onBrushSelected(position, selectedBrush);
                            if (((DotSettings) item).isPro() && !SubscriptionManager.isAnyPurchased(context)) {
                                listener.onProStateChanged(true);
                            }else {
                                listener.onProStateChanged(false);
                            }
                            setSelectedPosition(position);
                        }
                    }else if (item instanceof BrushSettings) {
                        AppConfig.getInstance().logEvent("[Edit Menu Brush] click " + selectedBrush.getName() + " " + position);
                        selectedBrush = item;
                        listener.onBrushSelected(position, selectedBrush);
                        if (((BrushSettings) item).isPro() && !SubscriptionManager.isAnyPurchased(context)) {
                            listener.onProStateChanged(true);
                        }else {
                            listener.onProStateChanged(false);
                        }
                        setSelectedPosition(position);
                    } else {
                        AppConfig.getInstance().logEvent("[Edit Menu Brush] click " + selectedBrush.getName() + " " + position);
                        selectedBrush = item;
                        listener.onBrushSelected(position, selectedBrush);
                        listener.onProStateChanged(false);
                        setSelectedPosition(position);
                    }
                }
            });
        }
    }

    @Override
    public BrushViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Row height is 68dp, and width is 56dp in sticker mode or 42dp for colours. At density
        // 2.0 that is 136 px high and 112 or 84 px wide. The inflated view has no parent, so these
        // params must be set by hand.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(0, (int)(AppConfig.density*68));
        View v;
        if (showSticker) {
            v = LayoutInflater.from(context).inflate(BrushLayouts.brushItemImage, null);
            params.width = (int)(AppConfig.density*56);
        }else{
            v = LayoutInflater.from(context).inflate(BrushLayouts.brushItemColor, null);
            params.width = (int)(AppConfig.density*42);
        }
        v.setLayoutParams(params);
        return new BrushViewHolder(v);
    }

    /**
     * Only looks up the views of the current mode: proBadge exists only in sticker mode, and
     * roundView only in colour mode.
     */
    public class BrushViewHolder extends RecyclerView.ViewHolder {
        private MyRoundView roundView;
        private ImageView imageView;
        private IgnoreRecycleImageView selectedMark;
        private View proBadge;
        public BrushViewHolder(View itemView) {
            super(itemView);
            if (showSticker) {
                imageView = (ImageView)itemView.findViewById(BrushIds.brushImage);
                selectedMark = (IgnoreRecycleImageView)itemView.findViewById(BrushIds.selectedMark);
                proBadge = itemView.findViewById(BrushIds.proBadge);
            }else{
                roundView = (MyRoundView)itemView.findViewById(BrushIds.roundView);
                imageView = (ImageView)itemView.findViewById(BrushIds.brushImage);
                selectedMark = (IgnoreRecycleImageView)itemView.findViewById(BrushIds.selectedMark);
            }
        }
    }

    /**
     * Rebinds both the new and the old row so the old one loses its mark. Moving from 0 to 3
     * refreshes rows 3 and 0. Selecting the current row does nothing.
     */
    public void setSelectedPosition(int position) {
        int pre = selectedIndex;
        if (pre == position) {
            return;
        }
        selectedIndex = position;
        notifyItemChanged(position);
        notifyItemChanged(pre);
    }

    /**
     * onBrushSelected gets the chosen item itself in the parameter named path. onProStateChanged
     * follows every selection.
     */
    public interface BrushSelectListener {
        void onBrushSelected(int position, ItemTypes path);
        void onProStateChanged(boolean isPro);
    }
}
