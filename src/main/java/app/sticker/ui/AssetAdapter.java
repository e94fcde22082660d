/*
 * Shows a grid of asset thumbnails that Glide loads from the app's asset folder, and reports taps
 * to an AssetListener. A tap records the pick twice: one-based in selectedPosition, which is
 * compared to ignore repeat taps, and zero-based in lastPosition, which places the selected mark.
 * It then redraws every row so that only the new pick shows the mark. setListener must be called
 * before the first tap.
 */
package app.sticker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import nocrop.photoeditor.squarequick.R;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class AssetAdapter extends RecyclerView.Adapter<AssetAdapter.AssetHolder>{

    public Context context;

    private AssetListener listener;

    private List<String> paths;

    /**
     * One-based index of the current pick, -1 before any pick; a tap on the row whose position+1
     * equals it is ignored.
     */
    private int selectedPosition = -1;

    /**
     * Zero-based index of the row that shows the selected mark; once a pick is made it equals
     * selectedPosition minus one.
     */
    private int lastPosition = -1;

    /**
     * Thumbnail size in pixels: 60 dp converted on the first bind and reused afterwards.
     */
    int cachedSize = -1;

    String basePath = "file:///android_asset/";

    public AssetAdapter( Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public void onBindViewHolder(final AssetHolder holder, final int position) {

        // Reset first, because a recycled view may still carry the mark from another row.
        holder.selectedMark.setVisibility(View.GONE);
        if(position == lastPosition){
            holder.selectedMark.setVisibility(View.VISIBLE);
        }

        if(cachedSize==-1){
            cachedSize = DensityUtils.dipToPx(context, 60.0F);
        }

        Glide.with(context).load(basePath+paths.get(position))
                .override(cachedSize, cachedSize)
                .into(holder.thumb);

        ViewEffectUtils.addClickEffect(holder.itemView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(selectedPosition == position+1){
                    return;
                }

                // listener positions are one-based
                listener.onAssetPicked(position+1);

                selectedPosition = position+1;
                lastPosition = position;

                // A full refresh is needed because the previously marked row is not tracked
                // separately and must lose its mark.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public AssetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.asset_item, null);
        // Rows get a fixed size of 68 by 62, each multiplied by AppHelper.density.
        v.setLayoutParams(new RecyclerView.LayoutParams((int)(AppHelper.density*68), (int)(AppHelper.density*62)));
        AssetHolder holder = new AssetHolder(v);
        return holder;
    }

    public void setListener(AssetListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (paths == null) return 0;
        return paths.size();
    }

    /**
     * ViewHolder for Adapter
     */
    class AssetHolder extends RecyclerView.ViewHolder {

        private ImageView thumb;
        private View selectedMark;

        public AssetHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.thumb);
            selectedMark = itemView.findViewById(R.id.selectedMark);
        }
    }

    public interface AssetListener {
        void onAssetPicked(int position);
    }
}
