/*
 * Shows the three output-size choices and saves the one the user taps. onCreate reads the stored
 * OUTSIZE string to find the current choice and builds the option list in a fixed order: auto,
 * high, regular. It then marks the current row through SizeAdapter.setSelectedPosition. A tap goes
 * from the row's click handler to OnSizeSelectedListener, which writes the mode string and the
 * matching pixel size to PrefUtils and closes the screen. Rows 0, 1 and 2 map to the auto, max and
 * mix modes in both the read and the write path, so the list order and those branches must change
 * together.
 */
package com.example.module_setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;

import nocrop.photoeditor.squarequick.R;

import java.util.ArrayList;
import java.util.List;

public class SizeActivity extends BaseCollageActivity {
    private RecyclerView recyclerView;
    private SizeAdapter adapter;
    private List<SizeOption> sizeOptions;
    private TextView titleView;
    private View backButton;
    private int sizeMode;

    /**
     * One row's title and explanatory text, both taken from string resources.
     */
    class SizeOption{
        private String name;
        private String description;

        public SizeOption(String name, String description) {
            this.name = name;
            this.description = description;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_size);

        // setNavigationBarColor exists only from Lollipop (API 21) on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        // On notched screens the status bar is made transparent, and the root is padded by its
        // height so the content starts below it.
        if (NotchUtils.hasNotch(this)) {
            StatusBarUtils.setTransparentStatusBar(this,true,true);
            findViewById(R.id.web_root_view).setPadding(0, StatusBarUtils.getStatusBarHeight(this),0,0);//设置顶部距离
        }
        // Any stored value other than the mix or max mode selects row 0. This includes the ""
        // default used when nothing has been saved yet.
        if(PrefUtils.getString(AppHelper.appContext,PrefUtils.PrefKey.OUTSIZE,"").equals(AppHelper.mixMode)){
            sizeMode = 2;
        }else  if(PrefUtils.getString(AppHelper.appContext,PrefUtils.PrefKey.OUTSIZE,"").equals(AppHelper.maxMode)){
            sizeMode = 1;
        }else{
            sizeMode = 0;
        }
        titleView = (TextView) findViewById(R.id.title);
        titleView.setTypeface(AppHelper.bodyTypeface);
        backButton = findViewById(R.id.setting_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rec);
        sizeOptions = new ArrayList<>();
        // The add order fixes the positions 0 = auto, 1 = high, 2 = regular that the listener and
        // the sizeMode lookup rely on.
        sizeOptions.add(new SizeOption(getResources().getString(R.string.auto),getResources().getString(R.string.size_auto)));
        sizeOptions.add(new SizeOption(getResources().getString(R.string.high),getResources().getString(R.string.size_high)));
        sizeOptions.add(new SizeOption(getResources().getString(R.string.regular),getResources().getString(R.string.size_regular)));
        adapter = new SizeAdapter(this,sizeOptions);
        adapter.setListener(new OnSizeSelectedListener() {
            @Override
            public void onSizeSelected(int position) {
                // Updating the check mark before saving shows the new choice while the screen
                // closes.
                SizeActivity.this.adapter.setSelectedPosition(position);
                if(position==0){
                    PrefUtils.putString(AppHelper.appContext,PrefUtils.PrefKey.OUTSIZE,AppHelper.autoMode);
                    PrefUtils.putInt(AppHelper.appContext, PrefUtils.PrefKey.OUTSIZE_INT, AppHelper.autoImageSize);
                }else if(position==1){
                    PrefUtils.putString(AppHelper.appContext,PrefUtils.PrefKey.OUTSIZE,AppHelper.maxMode);
                    PrefUtils.putInt(AppHelper.appContext, PrefUtils.PrefKey.OUTSIZE_INT, AppHelper.largeImageSize);
                }else{
                    PrefUtils.putString(AppHelper.appContext,PrefUtils.PrefKey.OUTSIZE,AppHelper.mixMode);
                    PrefUtils.putInt(AppHelper.appContext, PrefUtils.PrefKey.OUTSIZE_INT, AppHelper.smallImageSize);
                }
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());//设置动画
        recyclerView.setAdapter(adapter);
        // Marks the stored choice once the adapter is attached, and redraws all rows through
        // notifyDataSetChanged.
        adapter.setSelectedPosition(sizeMode);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public interface OnSizeSelectedListener{
        void onSizeSelected(int position);
    }

    public class SizeAdapter extends RecyclerView.Adapter<SizeAdapter.SizeViewHolder>{
        private Context context;
        private List<SizeOption> items;
        private OnSizeSelectedListener listener;
        /**
         * -1 matches no row, so no check mark shows until setSelectedPosition is called.
         */
        private int selectedPosition = -1;
        public SizeAdapter(Context context, List<SizeOption> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public SizeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v =  LayoutInflater.from(context).inflate(R.layout.item_size, viewGroup,false);
            return new SizeViewHolder(v);
        }
        /**
         * notifyDataSetChanged rebinds every row, so the previously checked row loses its icon and
         * the new one gains it.
         */
        public void setSelectedPosition(int p){
            this.selectedPosition = p;
            notifyDataSetChanged();
        }
        public void setListener(OnSizeSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(SizeViewHolder holder, final int position) {
            holder.nameView.setText(items.get(position).getName());
            holder.detailsView.setText(items.get(position).getDescription());
            if(selectedPosition == position){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }else{
                holder.selectedIcon.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before setListener are ignored rather than failing.
                    if(SizeAdapter.this.listener != null){
                        SizeAdapter.this.listener.onSizeSelected( position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the RecyclerView shows no rows.
            if(items != null){
                return items.size();
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class SizeViewHolder extends RecyclerView.ViewHolder{
            private TextView nameView,detailsView;
            private ImageView selectedIcon;
            public SizeViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.name);
                detailsView = (TextView) itemView.findViewById(R.id.details);
                nameView.setTypeface(AppHelper.mainTypeface);
                detailsView.setTypeface(AppHelper.mainTypeface);
                selectedIcon = (ImageView) itemView.findViewById(R.id.selected);
            }
        }
    }
}
