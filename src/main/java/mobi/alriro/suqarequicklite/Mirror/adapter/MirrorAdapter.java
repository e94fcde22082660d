/*
 * Shows the mirror layouts held by the shared MirrorRepository as a selectable list, where each
 * row has a thumbnail, a label and a check mark. Tapping a row stores its position through
 * setSelectedPosition, which rebinds every row so that only the chosen row shows the mark and the
 * highlight colour, and then passes the click to the registered listener. Row 0 takes its label
 * from QuickLiteSinglePicActivity.screenTitle instead of the resource name.
 */
package mobi.alriro.suqarequicklite.Mirror.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;

import midatix.github.com.base_libs.crop.BitmapScaler;

import photo.editor.resources.R;

import mobi.alriro.suqarequicklite.Mirror.manager.MirrorRepository;
import mobi.alriro.suqarequicklite.squareSingPic.QuickLiteSinglePicActivity;

public class MirrorAdapter extends RecyclerView.Adapter<MirrorAdapter.MirrorViewHolder> {

    /**
     * The same singleton instance that every caller of getInstance sees, so this list shows
     * whatever that instance loaded.
     */
    private MirrorRepository repository;
    private Context context;
    private OnItemClickListener listener;

    /**
     * Starts at 0, so the first row is drawn as selected before any tap.
     */
    private int selectedPosition = 0;

    /**
     * Called after the adapter has already stored the new selection and asked for a rebind.
     */
    public interface OnItemClickListener{
        public void itemClick(View view, int position);
    }

    public MirrorAdapter(Context context) {
        this.context = context;
        repository = MirrorRepository.getInstance();
    }

    @Override
    public void onBindViewHolder(final MirrorViewHolder holder, final int position) {
        // Row 0 ignores the resource's own name and uses the title held by
        // QuickLiteSinglePicActivity.
        if (position == 0) {
            holder.label.setText(QuickLiteSinglePicActivity.screenTitle);
        } else {
            holder.label.setText(repository.getResAt(position).getName());
        }
        holder.label.setTypeface(AppHelper.mainTypeface);
        holder.selectedMark.setImageResource(R.drawable.ic_checked_mirror);
        if (repository != null) {
            // Holders are reused across positions, so the holder's current thumbnail goes to
            // BitmapScaler.releaseImage before this position's bitmap is loaded.
            BitmapScaler.releaseImage(holder.thumbnail);
            holder.thumbnail.setImageBitmap(repository.getResAt(position).loadBitmap());
            // The tag carries the row's resource, so a listener can read the item from the clicked
            // view.
            holder.itemView.setTag(repository.getResAt(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is captured when the row is bound. Because setSelectedPosition
                    // rebinds every row, each listener is rebuilt with its current position.
                    setSelectedPosition(position);

                    if(listener != null ){
                        listener.itemClick(holder.itemView, position);
                    }
                }
            });
        }

        // Both branches run on every bind, because a reused holder could otherwise keep the mark
        // or colour from its earlier position.
        if (position == selectedPosition) {
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.label.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.selectedMark.setVisibility(View.INVISIBLE);
            holder.label.setTextColor(Color.parseColor("#8f8f8f"));
        }

        // On small screens the label is hidden and only the thumbnail and check mark stay visible.
        if (AppHelper.isSmallScreen()) {
            holder.label.setVisibility(View.GONE);
        } else {
            holder.label.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public MirrorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView;
        // Inflating with no parent means the layout parameters of the XML root are not resolved
        // against the RecyclerView.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_mirror, null);
        return new MirrorViewHolder(rootView);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    /**
     * Refreshes the whole list instead of only the old and new rows. This clears the previous mark
     * and redraws the new one in a single pass.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Equals the number of files found under the assets folder "mirror".
        return repository.getCount();
    }

    public class MirrorViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageView selectedMark;
        private TextView label;

        public MirrorViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            selectedMark = (ImageView) itemView.findViewById(R.id.selected_mark);
            label = (TextView) itemView.findViewById(R.id.label);
            LinearLayout layLabel = (LinearLayout) itemView.findViewById(R.id.lay_label);
        }
    }
}
