/*
 * Shows a grid of folder entries for the save-location picker and reports taps back to its owner.
 * The owner must supply the list through setFiles and the tap callback through setListener,
 * because binding and counting read both directly. An entry whose checked flag is set is drawn as
 * the "go back" tile. Any other entry shows its name, with a font or folder icon chosen by a .ttf
 * suffix. Each tap reaches the owner 300 ms later, carrying the entry's File and its adapter
 * position.
 */
package com.example.module_setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import com.example.module_setting.model.SettingFile;

import nocrop.photoeditor.squarequick.R;

import java.io.File;
import java.util.List;

public class SaveFileAdapter extends RecyclerView.Adapter<SaveFileAdapter.FileViewHolder> {
    private Context context;
    private List<SettingFile> files;
    /**
     * Row whose mask is painted grey; -1 matches no position, so every row starts with the white
     * mask.
     */
    private int selectedPosition = -1;
    private OnFileClickListener listener;
    public SaveFileAdapter(Context context) {
        this.context = context;
    }


    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent the inflater has nothing to resolve the item's layout size attributes
        // against, and the attach flag has no effect.
        View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_savefile, null, true);
        return new FileViewHolder(view);
    }

    public void setListener(OnFileClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, final int position) {
        final SettingFile file = files.get(position);
        // Only the row at selectedPosition gets the grey mask; every other row is reset to white,
        // so a recycled holder never keeps an old highlight.
        if(selectedPosition ==  position){
            holder.maskView.setBackgroundColor(Color.parseColor("#C0C0C0"));
        }else{
            holder.maskView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // A checked entry is the back tile: the name/icon block is hidden and the back block
        // shown, so its name and icon are never read.
        if(file.isChecked()){
            holder.fileView.setVisibility(View.GONE);
            holder.backView.setVisibility(View.VISIBLE);
        }else{
            // Names ending in ".ttf" get the font icon; anything else, including folders, gets the
            // folder icon.
            if(file.getFileName().endsWith(".ttf")){
                holder.iconView.setImageResource(R.drawable.img_font);
            }else{
                holder.iconView.setImageResource(R.drawable.img_font_folder);
            }
            holder.backView.setVisibility(View.GONE);
            holder.fileView.setVisibility(View.VISIBLE);
            holder.pathView.setText(file.getFileName());
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs 300 ms after the tap on a Handler tied to the current (UI)
                // thread, and it passes the position captured at bind time.
                Handler mh = new Handler();
                mh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFileClick(file.getFile(),position);
                    }
                },300);
            }
        });
    }

    public void setFiles(List<SettingFile> files) {
        this.files = files;
    }

    @Override
    public int getItemCount() {
        // Reads files without a null check, so setFiles has to run before the RecyclerView first
        // asks for the count.
        return files.size();
    }



    class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView pathView;
        private View backView,fileView,rootView,maskView;

        public FileViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.file_icon);
            pathView = (TextView) itemView.findViewById(R.id.file_path);
            // The typeface is applied once per holder, so recycled rows keep it without rebinding.
            pathView.setTypeface(AppHelper.mainTypeface);

            backView =itemView.findViewById(R.id.back);
            fileView = itemView.findViewById(R.id.file);
            rootView = itemView.findViewById(R.id.root);
            maskView = itemView.findViewById(R.id.mask);
        }
    }
    public interface OnFileClickListener{
        public void onFileClick(File f,int position);
    }
}
