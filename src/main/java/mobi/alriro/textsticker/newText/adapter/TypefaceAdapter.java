/*
 * Fills a ListView-style font picker from a list of FontInfo. Each row previews its font by
 * drawing a sample string in that typeface and colouring it by the font's selected flag. The first
 * two positions are fixed icon entries instead of font samples. getView reuses convertView and
 * keeps a TypefaceViewHolder in its tag, so every field is reset on each call for recycled rows.
 */
package mobi.alriro.textsticker.newText.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppHelper;

import java.util.List;

import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.newText.model.FontInfo;

/**
 * 文字选择的字体适配器
 */
public class TypefaceAdapter extends BaseAdapter {
    private List<FontInfo> typefaces;
    private Context context;

    public TypefaceAdapter(Context context, List<FontInfo> typefaces) {
        this.context = context;
        this.typefaces = typefaces;
    }

    @Override
    public int getCount() {
        // A null font list is treated as empty.
        return typefaces == null ? 0 : typefaces.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        TypefaceViewHolder holder = null;
        if (convertView == null) {
            // Passing the parent with attach set to false applies the parent's layout parameters
            // without adding the view, since the list adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.text_typeface_item_layout, parent, false);
            holder = new TypefaceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Reused views always carry a holder, because the tag is set whenever a view is
            // inflated.
            holder = (TypefaceViewHolder) convertView.getTag();
        }

        FontInfo font = typefaces.get(pos);
        // Positions 0 and 1 also have a FontInfo at their index and get their typeface applied,
        // even though their text is hidden below.
        holder.nameText.setTypeface(font.typeface);

        // The sample text is the app's name chosen by AppHelper.currentAppName. The collage app uses a
        // fixed literal, and unknown names fall back to defaultAppName.
        if (AppHelper.currentAppName.equals(AppHelper.appNameFotoCollage)) {
            holder.nameText.setText(AppHelper.appNameFotoCollage);
        } else if (AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)) {
            holder.nameText.setText("YouCollage");
        } else if (AppHelper.currentAppName.equals(AppHelper.appNameInSquare)) {
            holder.nameText.setText(AppHelper.appNameInSquare);
        } else if (AppHelper.currentAppName.equals(AppHelper.appNamePhotoEditor)) {
            holder.nameText.setText(AppHelper.appNamePhotoEditor);
        } else {
            holder.nameText.setText(AppHelper.appNameSquareQuick);
        }

        // This runs after the app-name choice, so a font that AppHelper.isJapaneseFont recognises
        // shows a fixed Japanese sample string instead.
        if (AppHelper.isJapaneseFont(font.fontName)) {
            holder.nameText.setText("こんにちは");
        }


        // The colour is set on every bind so recycled views don't keep the selected highlight.
        holder.nameText.setTextColor(font.selected ? Color.parseColor("#FF4650") : Color.parseColor("#cdcdcd"));

        // Position 0 shows the shop icon and position 1 shows the add-font icon, with their text
        // hidden. All other rows show text and hide the icon. Both visibilities are set in every
        // case so a recycled row cannot keep the wrong one.
        if (pos == 0) {
            holder.nameText.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.img_bg_shop);
        } else if (pos == 1) {
            holder.nameText.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.add_text_font);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Looked up once per inflated row and kept in the view's tag, so later binds skip
     * findViewById.
     */
    public static class TypefaceViewHolder {
        public TextView nameText;
        public RelativeLayout rootView;
        public View itemView;
        public ImageView iconView;

        public TypefaceViewHolder(View itemView) {
            this.itemView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.item_typeface_name);
            rootView = (RelativeLayout) itemView.findViewById(R.id.item_typeface_rootview);
            iconView = (ImageView) itemView.findViewById(R.id.item_typeface_iv);
        }
    }
}
