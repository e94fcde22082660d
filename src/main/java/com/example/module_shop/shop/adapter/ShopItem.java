/*
 * A RelativeLayout that shows a vertical list of banners through HomerecAdapter. Nothing is
 * inflated in the constructor. setData stores the list, inflates the layout, creates the adapter
 * and attaches it to the RecyclerView. refreshItem checks for a missing adapter, but
 * recycleAdapter and updateBanners assume setData has already run. Taps on a sub row reach the
 * BgClick given to setBgClick.
 */
package com.example.module_shop.shop.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.purchase.SubscriptionManager;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;

import nocrop.photoeditor.squarequick.R;

import java.util.List;

public class ShopItem extends RelativeLayout{
    private RecyclerView recyclerView;
    private HomerecAdapter adapter;
    private Context context;
    private BgClick bgClickListener;
    private boolean finishOnSelect;
   public List<NewBannerBean> banners;

    public interface BgClick {
        void onBgClick();
    }

    /**
     * Only stores its arguments; the view is built later by setData.
     */
    public ShopItem(Context context, AttributeSet attrs, boolean finishOnSelect) {
        super(context, attrs);
        this.context=context;
        this.finishOnSelect = finishOnSelect;

    }
    private void initView(){
        context = getContext();

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_shop_item,this,true);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
         // When the first entry is the subscription banner and any purchase exists, it is removed
         // from the very list object the caller passed in.
         if(banners!=null&&banners.get(0)!=null){
             if(banners.get(0).getIcon().equals("sub")&& SubscriptionManager.isAnyPurchased(AppHelper.appContext)){
                 banners.remove(0);
             }
         }


        if(banners.get(0).getGroup().equals("font")){
            adapter = new HomerecAdapter(context,banners,finishOnSelect);
        }else{
            adapter =new HomerecAdapter(context,banners,finishOnSelect);
        }
        adapter.setOnItemClickListener(new HomerecAdapter.onItemClickListener() {
            @Override
            public void onItemClick() {
              // The BgClick must be set before a sub row is tapped.
              bgClickListener.onBgClick();
            }
        });
        recyclerView.setHasFixedSize(true);
        // LinearLayoutManager defaults to a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }
    public void recycleAdapter(){
        adapter.recycleSubView();
    }
    public void refreshItem(int index){
        // An index of -1 means the whole list is redrawn; any other value redraws that one row.
        if(index == -1){
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }else{
            if(adapter!=null){
                adapter.notifyItemChanged(index);
            }
        }
    }
    public void updateBanners(List<NewBannerBean>banners){
        // Passes the new list object to the adapter, which rebinds all rows.
        adapter.setBanners(banners);
    }
    public void setBgClick(BgClick bgClickListener) {
        this.bgClickListener = bgClickListener;
    }
    /**
     * Stores the list first, because initView reads and may trim it.
     */
    public void setData(List<NewBannerBean>banners) {
        this.banners = banners;
        initView();
    }
}
