/*
 * Shows a list of strings as list rows, one inflated item_buy_pro_item layout per string. getCount
 * reports the list size, and getView fills each row's text view through a small holder and applies
 * the shared app typeface. Item and id lookups do not read the list.
 */
package com.example.module_sub.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppHelper;

import com.example.module_sub.R;

import java.util.List;

public class ProBuyAdapter extends BaseAdapter{
    private Context context;
    private List<String> items;


    public ProBuyAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows instead of failing.
        return items == null?0:items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(context, R.layout.item_buy_pro_item,null);
        ItemHolder holder;
        // The holder is kept as the view's tag, so the row's text view is looked up once per
        // inflated view.
        if(convertView.getTag() == null) {
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder =  (ItemHolder)convertView.getTag();
        }
        holder.text.setText(items.get(position));
        holder.text.setTypeface(AppHelper.mainTypeface);
        return convertView;
    }

    public static class ItemHolder{
        public View root;
        public TextView text;
        public ItemHolder(View root){
            this.root = root;
            text = (TextView)root.findViewById(R.id.item_bypro_text);

        }
    }
}
