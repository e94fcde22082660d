/*
 * Feeds the theme picker list from the ChooseThemeManger singleton's ThemeBean list. Each cell is
 * 160 density units wide, with a height set by the theme's ratio, and shows the theme's asset
 * image through Glide. A tap goes to the RecClickListener, which must be set with setRecClick
 * first: it calls updateAD while ChooseThemeActivity.showAD is true and Click otherwise.
 */
package mobi.alriro.common.widget.choosetheme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.ViewEffectUtils;

import callback.adapter.api.action.RecClickListener;

import com.bumptech.glide.Glide;

import resource.app.base.R;

import java.util.ArrayList;

import mobi.alriro.common.activity.ChooseThemeActivity;
import mobi.alriro.common.application.FotoCollageApplication;

public class ChooseThemeAdapter extends RecyclerView.Adapter<ChooseThemeAdapter.Holder> {

    private RecClickListener recClick;

    /**
     * View type returned for position 1 only; other positions get the default type 0.
     */
    int typead = 1;
    int size = 0;

    String assetPrefix = "file:///android_asset/";

    public void setRecClick(RecClickListener recClick) {
        this.recClick = recClick;
    }

    private Context context;
    /**
     * The list reference is taken once at construction, but getItemCount reads its current size on
     * each call.
     */
    private ArrayList<ThemeBean> list = ChooseThemeManger.getInstance().getList();

    public ChooseThemeAdapter(Context context) {
        this.context = context;
        size = (int) (160 * FotoCollageApplication.scale);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Both view types inflate the same layout, so the type has no effect on how a cell looks.
        if (viewType == typead) {
            view = ((LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.item_choose_theme, null);
        } else {
            view = ((LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.item_choose_theme, null);
        }
        return new Holder(view);

    }

    @Override
    public int getItemViewType(int position) {
        if (position == 1) {
            return typead;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int i) {
        int height;
        // With size 320 (scale 2), a 1:1 cell is 320 tall, a 3:4 cell is 426 after integer
        // division, and any other ratio gives 400.
        if (list.get(i).getBili() == ThemeBean.RATIO_1X1) {
            height = size;
        } else if (list.get(i).getBili() == ThemeBean.RATIO_3X4) {
            height = size * 4 / 3;
        } else {
            height = size * 5 / 4;
        }

        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        params.width = size;
        params.height = height;
        holder.imageView.setLayoutParams(params);


        // Image paths are relative to the app's assets folder, and the decode size matches the
        // cell so the full-size bitmap is not loaded.
        Glide.with(context)
                .load(assetPrefix + list.get(i).getImgsrc())
                .override(size, height)
                .into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at tap time, not bind time, so a change takes effect without
                // rebinding; the position i is fixed when the cell is bound.
                if (ChooseThemeActivity.showAD) {
                    recClick.updateAD();
                } else {
                    recClick.Click(i, v);
                }
            }
        });

        ViewEffectUtils.addClickEffect(holder.itemView);
    }


    class Holder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public Holder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.theme_image);
        }
    }
}
