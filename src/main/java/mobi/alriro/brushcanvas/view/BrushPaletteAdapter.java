/*
 * A RecyclerView adapter that shows a palette of brush resources drawn from one or two
 * ResProviders and reports taps to a BrushSelectListener. The constructors build one flat list
 * with loadBrushes, and onCreateViewHolder inflates one of two row layouts chosen by fangLayout.
 * bindBrushItem then styles each row by the brush's concrete type and attaches a click handler. A
 * tap updates selectedBrush, notifies the listener, and calls setSelectedPosition so the old and
 * new rows redraw. DotConfig entries that need a download go through downloadBrush first, and its
 * success callback runs the same selection steps. Clicks only work if the listener was set before
 * the rows were bound.
 */
package mobi.alriro.brushcanvas.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.MyRoundView;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;
import midatix.github.com.base_libs.download.ResourceManager;
import app.service.DownloadListener;
import app.purchase.SubscriptionManager;
import midatix.github.com.base_libs.view.image.IgnoreRecycleImageView;

import java.util.ArrayList;

import mobi.alriro.brushcanvas.R;
import mobi.alriro.brushcanvas.stroke.BrushConfig;
import mobi.alriro.brushcanvas.stroke.DensityConfig;
import mobi.alriro.brushcanvas.stroke.DotConfig;
import mobi.alriro.brushcanvas.stroke.OpacityConfig;
import mobi.alriro.brushcanvas.stroke.StrokeConfig;
import mobi.alriro.brushcanvas.stroke.ThicknessConfig;

public class BrushPaletteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * The flat palette in display order; positions passed to the listener and to
     * setSelectedPosition index into this list.
     */
    public ArrayList<BaseRes> brushes;

    private ResProvider brushSource;
    private ResProvider secondBrushSource;
    /**
     * Kept separately from selectedPosition; the constructors set this to index 0 or 2 while
     * selectedPosition starts at 0 in every case.
     */
    private BaseRes selectedBrush;
    private BrushSelectListener listener;
    private int selectedPosition = 0;
    private int pendingPosition = 0;
    /**
     * Chooses the row layout and the views the holder finds. roundView is only looked up in the
     * default layout and lockView only in the fang layout, so each bind branch depends on the
     * matching layout.
     */
    private boolean fangLayout = false;

    public BrushPaletteAdapter(Context context, ResProvider brushSource) {
        this.context = context;
        this.brushSource = brushSource;
        loadBrushes();
    }

    public BrushPaletteAdapter(Context context, ResProvider brushSource, boolean layout) {
        this.context = context;
        this.brushSource = brushSource;
        this.fangLayout = layout;
        loadBrushes();
    }

    /**
     * secondPath is stored before loadBrushes runs, which is what lets its entries be merged; the
     * other constructors leave it null.
     */
    public BrushPaletteAdapter(Context context, ResProvider brushSource, ResProvider secondPath, boolean layout) {
        this.context = context;
        this.brushSource = brushSource;
        this.secondBrushSource = secondPath;
        this.fangLayout = layout;
        loadBrushes();
        // Needs at least three merged entries, otherwise get(2) throws IndexOutOfBoundsException.
        selectedBrush = brushes.get(2);
    }

    /**
     * Example: a first source A0..A3 and a second source B0,B1 give A0,A1,B0,B1,A2,A3. If the
     * first source has fewer than two entries, the second source is never added.
     */
    private void loadBrushes() {
        brushes = new ArrayList<>();

        // the second source is inserted right after the second entry of the first source
        for (int i = 0; i < brushSource.getCount(); i++) {
            brushes.add(brushSource.getResAt(i));
            if (i == 1 && secondBrushSource != null) {
                for (int j = 0; j < secondBrushSource.getCount(); j++) {
                    brushes.add(secondBrushSource.getResAt(j));
                }
            }
        }
        // Throws on an empty list, so the first source must yield at least one entry.
        selectedBrush = brushes.get(0);
    }

    public BrushConfig getSelectedBrush() {
        // Throws ClassCastException if the current selection is not a BrushConfig.
        return (BrushConfig) selectedBrush;
    }


    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private MyRoundView roundView;
        private ImageView colorImage;
        private IgnoreRecycleImageView maskImage;
        private View lockView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            if (fangLayout) {
                colorImage = (ImageView) itemView.findViewById(R.id.myroundimg);
                maskImage = (IgnoreRecycleImageView) itemView.findViewById(R.id.bg_icon_image_mask);
                lockView = itemView.findViewById(R.id.pro_lock);
            } else {
                roundView = (MyRoundView) itemView.findViewById(R.id.myroundview);
                colorImage = (ImageView) itemView.findViewById(R.id.myroundimg);
                maskImage = (IgnoreRecycleImageView) itemView.findViewById(R.id.bg_icon_image_mask);
            }

        }
    }


    public ColorViewHolder createColorViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Width 0 is a placeholder that is replaced below. At a density of 2.0 the row is 136 px
        // high and 112 px (fang) or 84 px wide.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(0, (int) (AppHelper.density * 68));

        if (fangLayout) {
            // Inflating with a null parent drops the XML root's layout params, which is why params
            // are set explicitly afterwards.
            view = LayoutInflater.from(context).inflate(R.layout.item_brushcolorfang, null);
            params.width = (int) (AppHelper.density * 56);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_brushcolor, null);
            params.width = (int) (AppHelper.density * 42);
        }


        view.setLayoutParams(params);

        return new ColorViewHolder(view);
    }


    /**
     * A no-op when the position is unchanged. Otherwise both the new and the previous rows are
     * rebound, so only one row shows the highlight; moving from 0 to 3 notifies 3, then 0.
     */
    public void setSelectedPosition(int pos) {
        if (selectedPosition == pos) return;
        int prevSelection = this.selectedPosition;
        this.selectedPosition = pos;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(prevSelection);
    }


    @Override
    public int getItemCount() {
        return brushes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder viewHolder = (ColorViewHolder) holder;
        bindBrushItem(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorViewHolder(parent, viewType);
    }

    private void downloadBrush(String brushName, final BaseRes select, final int position) {

        // Gives up with a network toast when neither cloud flag is enabled, so no download starts.
        if (!ResourceManager.useGoogleCloud && !ResourceManager.useAliyunCloud) {
            Toast.makeText(context, context.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
            return;
        }

        // The progress listener is installed before downloadBrush is called, so the callbacks
        // belong to this request.
        ResourceManager.init(context).setProgressListener(new DownloadListener() {
            @Override
            public void onPaused() {

            }

            @Override
            public void onDownloadError() {
                Toast.makeText(context, context.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadProgress(int i, int maxProgress) {

            }

            @Override
            public void onDownloadFailure() {

            }

            @Override
            public void onDownloaded() {

                // Mirrors the normal click path, except the pro flag comes from isPro alone
                // without checking for a subscription.
                selectedBrush = select;
                listener.onBrushChanged(position, selectedBrush);
                setSelectedPosition(position);

                if (((DotConfig) select).isPro()) {
                    listener.onProStateChanged(true);
                } else {
                    listener.onProStateChanged(false);
                }

            }
        }).downloadBrush(brushName);
    }

    /**
     * The first matching instanceof branch decides the row's look. Every visibility is set
     * explicitly in each branch because holders are recycled and keep the state from their
     * previous item.
     */
    public void bindBrushItem(ColorViewHolder itemHolder, final int position) {

        final BaseRes brush = brushes.get(position);
        if (brush instanceof ThicknessConfig) {
            if (fangLayout) {

                // In the fang layout a thickness entry is shown as a solid background color, and
                // the bitmap is cleared so a recycled thumbnail does not cover it.
                itemHolder.colorImage.setBackgroundColor(((ThicknessConfig) brush).getValue());
                itemHolder.colorImage.setImageBitmap(null);

                itemHolder.lockView.setVisibility(View.GONE);

                if (position == selectedPosition) {
                    itemHolder.maskImage.setVisibility(View.VISIBLE);

                } else {
                    itemHolder.maskImage.setVisibility(View.GONE);
                }
            } else {
                itemHolder.roundView.setVisibility(View.VISIBLE);
                itemHolder.colorImage.setVisibility(View.GONE);
                itemHolder.roundView.setColor(((ThicknessConfig) brush).getValue());

                if (position == selectedPosition) {
                    // In the default layout the selected row is marked with the round view's
                    // border instead of the mask image.
                    itemHolder.roundView.setIshasside(true);
                } else {
                    itemHolder.roundView.setIshasside(false);
                }
            }

        } else if (brush instanceof OpacityConfig) {


            itemHolder.roundView.setVisibility(View.VISIBLE);
            itemHolder.colorImage.setVisibility(View.GONE);
            itemHolder.roundView.setColor(((OpacityConfig) brush).getValue());

            if (position == selectedPosition) {
                itemHolder.roundView.setIshasside(true);
            } else {
                itemHolder.roundView.setIshasside(false);
            }


        } else if (brush instanceof DensityConfig) {


            itemHolder.roundView.setVisibility(View.VISIBLE);
            itemHolder.colorImage.setVisibility(View.GONE);
            itemHolder.roundView.setColor(((DensityConfig) brush).getValue());
            if (position == selectedPosition) {
                itemHolder.roundView.setIshasside(true);
            } else {
                itemHolder.roundView.setIshasside(false);
            }


        } else if (brush instanceof StrokeConfig) {

            // Hidden first, then shown only for smooth strokes when nothing has been purchased, so
            // a recycled row never keeps a stale lock.
            itemHolder.lockView.setVisibility(View.GONE);

            if (((StrokeConfig) brush).isSmooth()) {
                if (!SubscriptionManager.isAnyPurchased(context)) {
                    itemHolder.lockView.setVisibility(View.VISIBLE);
                }
            }

            itemHolder.colorImage.setVisibility(View.VISIBLE);

            // The bitmap is loaded again on every bind of this row.
            itemHolder.colorImage.setImageBitmap(brush.loadBitmap());

            if (position == selectedPosition) {
                itemHolder.maskImage.setVisibility(View.VISIBLE);
            } else {
                itemHolder.maskImage.setVisibility(View.GONE);
            }

        } else if (brush instanceof DotConfig) {


            itemHolder.lockView.setVisibility(View.GONE);

            if (((DotConfig) brush).isPro()) {

                if (!SubscriptionManager.isAnyPurchased(context)) {
                    itemHolder.lockView.setVisibility(View.VISIBLE);
                }
            }

            itemHolder.colorImage.setVisibility(View.VISIBLE);
            itemHolder.colorImage.setImageBitmap(brush.loadBitmap());

            if (position == selectedPosition) {
                itemHolder.maskImage.setVisibility(View.VISIBLE);
            } else {
                itemHolder.maskImage.setVisibility(View.GONE);
            }
        }


        // The click handler is only attached when a listener exists at bind time; rows bound
        // earlier do not get one until they are rebound.
        if (listener != null) {
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (brush instanceof DotConfig) {

                        // A brush that still needs its files is only selected after a successful
                        // download, through the callbacks in downloadBrush.
                        if (((DotConfig) brush).needsDownload()){

                            downloadBrush(brush.getName(), brush, position);
                        }else {
                            // Logs the name of the previously selected brush, because
                            // selectedBrush is reassigned only afterwards.
                            AppHelper.getInstance().isDoubleByteText("[Edit Menu Brush] click " + selectedBrush.getName() + " " + position);

                            selectedBrush = brush;
                            listener.onBrushChanged(position, selectedBrush);
                            // Pro state is true only for a pro dot when no subscription is active;
                            // a free dot always reports false.
                            if (((DotConfig) brush).isPro()) {
                                if (!SubscriptionManager.isAnyPurchased(context)) {
                                    listener.onProStateChanged(true);
                                } else {
                                    listener.onProStateChanged(false);
                                }

                            } else {
                                listener.onProStateChanged(false);
                            }

                            setSelectedPosition(position);
                        }

                    } else if (brush instanceof StrokeConfig) {
                        AppHelper.getInstance().isDoubleByteText("[Edit Menu Brush] click " + selectedBrush.getName() + " " + position);
                        selectedBrush = brush;
                        listener.onBrushChanged(position, selectedBrush);
                        // Smooth strokes play the same role as pro dots: they report locked only
                        // without a purchase.
                        if (((StrokeConfig) brush).isSmooth()) {
                            if (!SubscriptionManager.isAnyPurchased(context)) {
                                listener.onProStateChanged(true);

                            } else {
                                listener.onProStateChanged(false);
                            }

                        } else {
                            listener.onProStateChanged(false);
                        }

                        setSelectedPosition(position);


                    } else {
                        // Thickness, opacity and density entries, and any other type, are never
                        // locked and always report false.
                        AppHelper.getInstance().isDoubleByteText("[Edit Menu Brush] click " + selectedBrush.getName() + " " + position);

                        selectedBrush = brush;
                        listener.onBrushChanged(position, selectedBrush);
                        listener.onProStateChanged(false);
                        setSelectedPosition(position);
                    }
                }
            });

        }

    }


    public void setSelectListener(BrushSelectListener selectListener) {
        this.listener = selectListener;
    }

    /**
     * onBrushChanged gets the tapped position and its brush. onProStateChanged then tells whether
     * that choice is locked, and setSelectedPosition runs after both calls.
     */
    public interface BrushSelectListener {
        void onBrushChanged(int position, BaseRes brush);

        void onProStateChanged(boolean activated);

    }
}
