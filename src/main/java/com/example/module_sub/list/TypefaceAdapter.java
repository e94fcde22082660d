/*
 * Lists typeface names in an AdapterView, one text row per name, each drawn in
 * AppHelper.mainTypeface. A null list counts as empty, and getItem and getItemId give null and 0
 * for every row.
 */
package com.example.module_sub.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppHelper;

import com.example.module_sub.R;

import java.util.List;

/**
 * 更换字体的数据适配对象
 */
public class TypefaceAdapter extends BaseAdapter {

    private List<String> items;
    private Context context;
 
    public TypefaceAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
    public View getView(int index, View contentView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores the recycled view passed in, so the tag
        // is always null here and a new ViewHolder is made each time.
        View convertView = View.inflate(context, R.layout.item_typeface, null);
        ViewHolder holder;
        if (convertView.getTag() == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置属性
        holder.label.setText(items.get(index));
        // Every row uses the same shared typeface from AppHelper, whatever name it shows.
        holder.label.setTypeface(AppHelper.mainTypeface);
        return convertView;
    }

    public static class ViewHolder {

        public TextView label;
        public View root;

        public ViewHolder(View root) {
            this.root = root;

            // Looks up the tv_typeface label once per inflated row.
            label = (TextView) root.findViewById(R.id.tv_typeface);
        }

    }
}
