/*
 * Lists font files and folders in a RecyclerView and keeps each row's tick state in the static map
 * AddFontPathActvity.selectedFiles, keyed by adapter position. The caller supplies rows through
 * setItems and a FileClickListener through setFileClickListener, and both must be set before the
 * list is shown or clicked. A row click goes to the listener with the row's File and position. The
 * caller can then call toggleSelection, which flips the map entry and rebinds every row so the
 * tick drawables follow the map.
 */
package mobi.alriro.textsticker.newText.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.newText.AddFontPathActvity;
import mobi.alriro.textsticker.newText.model.FileHolder;

/**
 *  文件适配器
 */
public class FontFileAdapter extends RecyclerView.Adapter<FontFileAdapter.FileViewHolder> {
    private Context context;
    private List<FileHolder> items;
    private FileClickListener listener;
    private int maskColor = 0x88000000;
    private float textSize = 16f;
    private int selectedPosition = -1;

    public FontFileAdapter(Context context) {
        this.context = context;
    }

    /**
     * Caches the row's views once per inflated layout, so binding only changes visibility, images
     * and text.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView icon;
        private TextView pathText;
        private View fileView;
        private View backButton;
        private View maskView;
        private View selectedView;

        public FileViewHolder(View view) {
            super(view);
            icon = (ImageView)view.findViewById(R.id.file_icon);
            pathText = (TextView)view.findViewById(R.id.file_path);
            backButton = view.findViewById(R.id.back);
            fileView = view.findViewById(R.id.file);
            rootView = view.findViewById(R.id.root);
            maskView = view.findViewById(R.id.mask);
            selectedView = view.findViewById(R.id.selected);
        }
    }

    public FileViewHolder createFileViewHolder(ViewGroup parent, int type){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the attach flag has no effect and the inflated view is returned on its
        // own, so layout parameters from the item XML's root are not tied to the RecyclerView
        // parent.
        View view = inflater.inflate(R.layout.item_add_font,null, true);
        return new FileViewHolder(view);
    }


    /**
     * A missing entry counts as unselected and becomes true, and an existing one is inverted. For
     * example, position 3 absent becomes true, and a second call makes it false.
     * notifyDataSetChanged rebinds all rows, not just this one.
     */
    public void toggleSelection(int pos) {
        selectedPosition = pos;
        Boolean selected=AddFontPathActvity.selectedFiles.get(pos);
        if (selected==null) {
            AddFontPathActvity.selectedFiles.put(pos,true);
        }else{
            AddFontPathActvity.selectedFiles.put(pos,!selected);
        }
        notifyDataSetChanged();
    }


    public void setItems(List<FileHolder> items) {
        this.items = items;
    }

    public void setFileClickListener(final FileClickListener onitemclickListener) {
        this.listener = onitemclickListener;
    }

    public void bindFileViewHolder(final FileViewHolder hd, final int position){
        // Items must have been set through setItems, or this and getItemCount fail.
        final FileHolder fileHolder = items.get(position);
        // Directories get no tick box. Rows with a null file, and plain files, show one.
        if (fileHolder.getFile()!=null&& fileHolder.getFile().isDirectory()) {
            hd.selectedView.setVisibility(View.GONE);
        }else {
            hd.selectedView.setVisibility(View.VISIBLE);
            // A position with no map entry is drawn as unselected, the same as an explicit false.
            if(AddFontPathActvity.selectedFiles.get(position)!=null) {
                if (AddFontPathActvity.selectedFiles.get(position)) {
                    hd.selectedView.setBackgroundResource(R.drawable.shape_font_sel);
                } else {
                    hd.selectedView.setBackgroundResource(R.drawable.shape_font_nosel);
                }
            } else {
                hd.selectedView.setBackgroundResource(R.drawable.shape_font_nosel);
            }
        }
        // isBackEntry rows show only the back button, with no icon or name.
        if(fileHolder.isBackEntry()){
            hd.fileView.setVisibility(View.GONE);
            hd.backButton.setVisibility(View.VISIBLE);
        }else{

            // Only the exact suffixes ".ttf" and ".TTF" get the font icon. A name such as "a.Ttf"
            // gets the folder icon.
            if (fileHolder.getFileName().endsWith(".ttf") || fileHolder.getFileName().endsWith(".TTF")) {
                hd.icon.setImageResource(R.drawable.img_font_font);
            }else{
                hd.icon.setImageResource(R.drawable.img_font_folder);
            }
            hd.backButton.setVisibility(View.GONE);
            hd.fileView.setVisibility(View.VISIBLE);
            hd.pathText.setText(fileHolder.getFileName());
        }

        // A new listener is set on every bind, capturing the position and file from this bind, so
        // a recycled row reports its current item.
        hd.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check is made here, so a listener must be registered before any row can
                // be clicked.
                listener.onFileClick(fileHolder.getFile(), position);
            }
        });
    }

    @Override
    public int getItemCount(){
        // Has no null guard, so setItems must be called first.
        return items.size();
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position){
        bindFileViewHolder(holder, position);
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return createFileViewHolder(parent, viewType);
    }



    /**
     * Receives the clicked row's File, which can be null, together with its adapter position.
     */
    public static interface FileClickListener{
        void onFileClick(File file, int pos);
    }
}
