/*
 * Shows a horizontal list of thirteen layout previews from the assets and passes the index of the
 * tapped preview to the EditCallback's setRandomLayout. The list is built in the constructor, and
 * the callback is attached afterwards through setBgclick.
 */
package app.pattern;

import nocrop.photoeditor.squarequick.R;
import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.ui.AssetAdapter;
import midatix.github.com.base_libs.recycler.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含水平布局预设列表的视图。
 */
public class LayoutPickerView2 extends FrameLayout {

    private Context context;
    private RecyclerView list;
    private AssetAdapter adapter;
    private EditCallback bgClickListener;


    /**
     * 创建视图并加载布局列表。
     */
    public LayoutPickerView2(Context context) {
        super(context);
        this.context = context;
        initLayouts();
    }

    public void initLayouts() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_asset_list, this, true);

        list = findViewById(R.id.list_view);
        list.addItemDecoration(new SpaceItemDecoration());

        // 布局预览图的资源路径
        List<String> layoutPaths = new ArrayList<>();
        // Produces pattern/layout/1.webp through pattern/layout/13.webp, so adapter position 0 is
        // 1.webp and position 12 is 13.webp.
        for (int i = 1; i <= 13; i++) {
            layoutPaths.add("pattern/layout/" + i + ".webp");
        }
        adapter = new AssetAdapter(context, layoutPaths);
        adapter.setListener(new AssetAdapter.AssetListener() {
            @Override
            public void onAssetPicked(int pos) {
                // bgClickListener stays null until setBgclick is called, which must happen before
                // the first tap.
                bgClickListener.setRandomLayout(pos);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
    }


    /**
     * 设置背景和颜色点击的监听器
     */

    public void setBgclick(EditCallback callback) {
        this.bgClickListener = callback;
    }
}
