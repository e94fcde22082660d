/*
 * Lists DIY sticker image files from two directories as grid cells, with an extra first cell that
 * acts as an add button, so position p > 0 shows items.get(p - 1). loadItems runs in the
 * constructor and again after each delete. It walks each directory recursively, sorts each set by
 * name, reverses it, and puts the downloader's stickers ahead of the external-storage ones. Clicks
 * and long presses are forwarded with only the position (null parent and view, id 0) to listeners
 * the host must register. Edit mode shows a delete button on each sticker cell that removes its
 * files and reloads the list.
 */
package midatix.github.com.diy_sticker.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import app.collage.download.DownloadManager;
import core.app.base.lib.tools.PathUtils;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.CachedBitmapRes;
import midatix.github.com.diy_sticker.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * DIY list of Adapter
 */
public class DiyStickerRecyAdapter extends RecyclerView.Adapter {

    /**
     * Holds only stickers; the add cell is not part of this list.
     */
    private List<CachedBitmapRes> items;
    private boolean editMode;

    private Context context;
    private List<ViewHolder> holders;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemMessageListener onItemMessageListener;

    public interface OnItemMessageListener {

    }

    public DiyStickerRecyAdapter(Context context) {
        this.context = context;
        holders = new ArrayList<ViewHolder>();
        loadItems();
    }

    /**
     * Recursion adds one CachedBitmapRes per non-empty file. The sort at the end of each call
     * leaves the whole result ordered by compareByName once the outermost call returns.
     */
    private void collectStickers(File path, List<CachedBitmapRes> result) {

        if (path.isDirectory()) {
            File[] files = path.listFiles();
            // listFiles returns null when the directory cannot be read; the method then returns
            // without adding or sorting.
            if (files == null) {
                return;
            }

            for (int i = 0; i < files.length; i++) {
                collectStickers(files[i], result);
            }
        } else {
            if (path == null || path.length() == 0) {

                // Zero-length files are removed from disk as they are found.
                path.delete();
                // An empty file, or a sticker folder that does not exist yet, is no sticker.
                return;
            }

            String filePath = path.getAbsolutePath();
            // Takes the text after the last "/", so ".../x/a_small.png" gives "a_small.png" and
            // the name "diy_a_small.png".
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            String name = "diy_" + fileName;
            // The icon and image paths are both the full file path, so the delete code below
            // starts from the same file the grid displays.
            String icon = filePath;
            String res = filePath;
            CachedBitmapRes cres = new CachedBitmapRes();
            cres.setContext(context);
            cres.setName(name);
            cres.setIconFileName(icon);
            cres.setImageFileName(res);
            cres.setType(BaseRes.ResType.CACHE);
            cres.setImageType(BaseRes.ResType.CACHE);
            result.add(cres);


        }
        Collections.sort(result, new Comparator<CachedBitmapRes>() {
            @Override
            public int compare(CachedBitmapRes o1, CachedBitmapRes o2) {
                return o1.compareByName(o2);
            }
        });
    }


    public void loadItems() {
        items = new ArrayList<CachedBitmapRes>();

        // stickers in the app folder on external storage
        String dir1 = Environment.getExternalStorageDirectory().getPath() + "/" + PathUtils.getFolderName(context.getPackageName()) +
                AppHelper.smallDiyStickerDir;
        File file = new File(dir1);

        collectStickers(file, items);
        // Reversing the ascending name order lists the stickers in descending name order.
        Collections.reverse(items);
        // stickers in the downloader's directory, listed first
        File file2 = DownloadManager.getDirectory(AppHelper.smallDiyStickerDir);

        List<CachedBitmapRes> items2 = new ArrayList<CachedBitmapRes>();
        collectStickers(file2, items2);
        Collections.reverse(items2);


        // The download directory's stickers come first: items2 [x, y] and items [a] end up as [x,
        // y, a].
        items2.addAll(items);
        items.clear();
        items.addAll(items2);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setOnItemMessageListener(OnItemMessageListener listener) {
        this.onItemMessageListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemDeleteListener {

    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Every cell is rebound so that delete buttons appear or disappear together.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra cell for the add tile, so an empty sticker list still yields a count of 1.
        return this.items.size() + 1;
    }

    public List<CachedBitmapRes> getItems() {
        return items;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private ImageView selectedMark;
        private ImageView deleteButton;

        public ViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            selectedMark = (ImageView) itemView.findViewById(R.id.item_selected);
            deleteButton = (ImageView) itemView.findViewById(R.id.item_delete);
        }
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ds_layout_diysticker_grid_item, null, true);

        return new ViewHolder(view);

    }

    public void bindItem(ViewHolder holder, int position) {

        // The position is captured for the listeners, which are replaced on every bind because
        // recycled holders move between positions.
        final int pos = position;

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host must register this listener before any tap; only the position carries
                // information.
                onItemClickListener.onItemClick(null, null, pos, 0);
            }
        });
        holder.icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemLongClickListener.onItemLongClick(null, null, pos, 0);
                // Returning true consumes the long press, so releasing the finger does not also
                // fire the click listener above.
                return true;
            }
        });


        // The add cell gets a fixed 70 dp icon with no padding and no delete button, and returns
        // before any sticker setup runs.
        if (position == 0) {

            ViewGroup.LayoutParams iconParams = holder.icon.getLayoutParams();
            iconParams.width = DensityUtils.dipToPx(context, 70);
            iconParams.height = DensityUtils.dipToPx(context, 70);
            Glide.with(this.context).load(R.drawable.diy_add).into(holder.icon);
            holder.icon.setPadding(0, 0, 0, 0);

            holder.deleteButton.setVisibility(View.GONE);
            holder.selectedMark.setVisibility(View.GONE);
            return;
        }

        final CachedBitmapRes item = items.get(position - 1);
        // Recycled holders may come from the add cell, so the size and padding are reset here to
        // undo its 70 dp and zero padding.
        holder.icon.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.icon.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.icon.setPadding(20, 20, 20, 20);
        Glide.with(this.context).load(item.getResFileName()).into(holder.icon);

        // Delete buttons show only in edit mode and are otherwise hidden, including on rebinds
        // after edit mode turns off.
        if (editMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = "[DIY] Click Delete";

                    AppHelper.getInstance().isDoubleByteText(msg);

                    // Deletes the displayed file, then the same path with "_small" removed. When
                    // the path has no "_small", both deletes target the same file.
                    String pathFull = item.getIconFileName();
                    File file = new File(pathFull);

                    file.delete();

                    if (file.length() == 0) {

                        file.delete();
                    }

                    pathFull = pathFull.replace("_small", "");
                    file = new File(pathFull);
                    file.delete();
                    if (file.length() == 0) {

                        file.delete();
                    }


                    // Rescans both directories from disk and refreshes every cell, while edit mode
                    // stays on.
                    loadItems();
                    DiyStickerRecyAdapter.this.notifyDataSetChanged();

                }
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

}
