/*
 * A mirror-editing screen. It loads the shared bitmap stored under AppHelper.bitmapKey, fits a
 * square MirrorView to the screen and lists mirror types in a horizontal list. Picking a list
 * position sets that number as the view's type. On save, a non-zero type exports a bitmap, stores
 * it back under the same key, sets RESULT_OK and posts a map through EventBus. Type 0 just closes
 * the screen. onCreate sets the layout and bar colours before init, which sizes the view and then
 * calls initrec.
 */
package mobi.alriro.suqarequicklite.Mirror;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.recycler.SpaceItemDecoration;

import nocrop.photoeditor.squarequick.R;

import com.common.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

import mobi.alriro.suqarequicklite.Mirror.adapter.MirrorAdapter;
import mobi.alriro.suqarequicklite.Mirror.view.MirrorView;

import org.greenrobot.eventbus.EventBus;

public class MirrorActivity extends BaseCollageActivity {


    MirrorView mirrorView;
    TextView titleView;
    RecyclerView recyclerView;
    MirrorAdapter adapter;
    /**
     * Longer side of the source bitmap, later used as the smallest export size.
     */
    int maxSize;
    Bitmap bitmap;
    private void init() {
        // Assigned before the load check, so onStart and onDestroy still find these views when
        // loading fails.
        mirrorView = (MirrorView) findViewById(R.id.mirrorView);
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
                overridePendingTransition(0,0);
            }
        });
        findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        titleView = (TextView)findViewById(R.id.titleText);
        titleView.setTypeface(AppHelper.titleTypeface);
        bitmap = BitmapLoader.load(AppHelper.bitmapKey);
        // A missing or recycled bitmap shows a toast and closes the screen before any sizing or
        // list setup happens.
        if (bitmap ==null || bitmap.isRecycled()){
            Toast.makeText(this, R.string.imageLoadError,Toast.LENGTH_SHORT).show();
            finish();
            overridePendingTransition(0,0);
            return;
        }
        maxSize = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // square side: the smaller of the screen width and the height left above the bottom panel
        float maxHeight = DensityUtils.getScreenHeight(this) - getResources().getDimension(R.dimen.bottomPanelHeight);
        // Width and height use the same expression, so the view is square. For example, a
        // 1080x1920 screen with a 400 px panel gives maxHeight 1520, so the side is 1080.
        int width = (int) Math.min(DensityUtils.getScreenWidth(this), maxHeight);
        int height = (int) Math.min(DensityUtils.getScreenWidth(this), maxHeight);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mirrorView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mirrorView.setW(width);
        mirrorView.setH(height);
        mirrorView.setLayoutParams(layoutParams);

        mirrorView.setBit(bitmap);
        // Starts at type 0, which save treats as no change.
        mirrorView.setType(0);
        initrec();

    }

    private void initrec() {
        recyclerView = (RecyclerView) findViewById(R.id.itemList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MirrorAdapter(this);

        recyclerView.setAdapter(adapter);

        SpaceItemDecoration dividerItemDecoration = new SpaceItemDecoration();
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter.setOnItemClickListener(new MirrorAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View v, int position) {
                // The list position is passed straight through as the type, so list order fixes
                // the type numbers.
                mirrorView.setType(position);
            }
        });

    }

    private void save() {
        // With type 0 no result is set, so the caller gets the default cancelled result.
        if (mirrorView.getType()!=0) {
            showProcessDialog();
            //使用较大的输出
            Bitmap bitmap = mirrorView.exportBitmap(Math.max(maxSize, mirrorView.getWidth()));
            // Replaces the bitmap under the shared key, so whoever reads that key next gets the
            // mirrored image.
            BitmapLoader.putBitmap(AppHelper.bitmapKey, bitmap);
            LogUtil.log("" + bitmap.getByteCount());
            dismissProcessDialog();
            setResult(RESULT_OK, new Intent());
            // Subscribers can tell a mirror was applied from the "type" key holding addMirrorKey
            // and "value" true.
            Map map = new HashMap();
            map.put("type", AppHelper.addMirrorKey);
            map.put("value", true);

            EventBus.getDefault().post(map);
        }
        // Both paths close with no transition animation, matching the back button.
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror);

        // The status bar is tinted only where StatusBarUtils reports that tinting is supported.
        if (StatusBarUtils.canTintStatusBar(this)) {
            StatusBarUtils.setColor(this, getResources().getColor(R.color.statusBarBg), 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mirrorView was assigned at the start of init, so this also runs when the load failed.
        mirrorView.releaseBitmaps();
        bitmap = null;

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set on every start, so the title is reapplied each time the screen becomes visible.
        titleView.setText(R.string.mirrorTitle);
    }
}
