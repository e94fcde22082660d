/*
 * Shows a three-column grid of saved DIY stickers and sends the chosen sticker file names back to
 * the caller. onCreate finds the views, builds the adapter and installs the touch and scroll
 * listeners. Grid position 0 opens the system image picker. The picked image is loaded through
 * Glide and, once it loads, handed to NewCutoutActivity. Either the cutout's result or a tapped
 * sticker is appended to returndatas and returned by setDataResult. The static flag
 * AppHelper.isReady links the scroll listener to the touch listener: it turns true 100 ms after
 * the list reaches its top, and a further scroll gesture then closes the screen.
 */
package midatix.github.com.diy_sticker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.res.CachedBitmapRes;
import midatix.github.com.diy_sticker.adapter.DiyStickerRecyAdapter;
import midatix.github.com.diy_sticker.slide.OnVerticalScrollListener;
import midatix.github.com.diy_sticker.slide.RecyclerItemClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewDiystickerActivity extends Activity {
    private FrameLayout contentPanel;
    private ImageView diysicker_topline;
    private RecyclerView diysicker_grid;
    private DiyStickerRecyAdapter adapter;
    private RelativeLayout rootview;
    /**
     * Request code for the image picker, matched in onActivityResult. It has the same value as
     * REQUESTDIYSTICKER, but that one is passed to setResult as a result code.
     */
    public static final int GETPICTURE = 0;
    private ImageView diysticker_init;
    /**
     * File names handed back to the caller. The activity finishes right after each add, so the
     * list normally holds a single entry.
     */
    private ArrayList<String> returndatas = new ArrayList<>();
    /**
     * Result code for leaving without a selection, through the back key or the top line.
     */
    public static final int DIY_CLOSE = 1044;

    public static final int REQUESTDIYSTICKER = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds_activity_diy_sicker);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        // Stores false under ISSHOWDIY every time this screen is created.
        PrefUtils.putBoolean(this, PrefUtils.PrefKey.ISSHOWDIY, false);
        // initview must run first, because initdata and initRcySlide dereference diysicker_grid
        // and diysticker_init.
        initview();
        initdata();
        initRcySlide();

    }

    private void initRcySlide() {


        // Taps and long presses are handled by the adapter's own listeners, so only the scroll
        // callback here does anything.
        diysicker_grid.addOnItemTouchListener(new RecyclerItemClickListener(NewDiystickerActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }

            @Override
            public void onScroll(View view, int position) {

                // The screen closes only after onScrolledToTop has set the shared flag; any other
                // scroll direction clears it again.
                if (AppHelper.isReady) {

                    NewDiystickerActivity.this.finish();
                    NewDiystickerActivity.this.overridePendingTransition(0, R.anim.down_hide_anim_quick);
                }


            }

        }));

        diysicker_grid.addOnScrollListener(new OnVerticalScrollListener() {
            @Override
            public void onScrolledToTop() {
                super.onScrolledToTop();
                // allow closing by a further scroll shortly after the list reached its top
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                            AppHelper.isReady = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                LogUtil.log("" + 3);
            }

            @Override
            public void onScrolledToBottom() {
                super.onScrolledToBottom();
                LogUtil.log("" + 4);
                // Moving away from the top resets the flag, so a later gesture in the middle of
                // the list cannot close the screen.
                AppHelper.isReady = false;
            }

            @Override
            public void onScrolledUp() {
                super.onScrolledUp();
                LogUtil.log("" + 1);
                AppHelper.isReady = false;
            }

            @Override
            public void onScrolledDown() {
                super.onScrolledDown();
                LogUtil.log("" + 2);

                AppHelper.isReady = false;
            }

        });
    }

    private void initdata() {

        adapter = new DiyStickerRecyAdapter(this);
        // Adapter position 0 is the add tile, so the first sticker sits in the second cell of the
        // first row.
        diysicker_grid.setLayoutManager(new GridLayoutManager(this, 3));
        diysicker_grid.setAdapter(adapter);


        adapter.setOnItemMessageListener(new DiyStickerRecyAdapter.OnItemMessageListener() {

            public void onItemMessageClick(int pos) {
                // The placeholder image is shown only when the reported position equals 1 and is
                // hidden otherwise.
                if (pos != 1) {
                    diysticker_init.setVisibility(View.GONE);
                } else {
                    diysticker_init.setVisibility(View.VISIBLE);
                }
            }
        });

        adapter.setOnItemClickListener(new DiyStickerRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the add tile, which opens the gallery picker instead of returning
                // a sticker.
                if (position == 0) {
                    try {
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, GETPICTURE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // In edit mode a tap on a sticker returns nothing, and only its delete button
                    // acts.
                    if (!adapter.isEditMode()) {
                        // Grid positions are shifted by the add tile, so position 3 reads
                        // items.get(2). An out-of-range position still reaches setDataResult,
                        // which then returns whatever returndatas already holds.
                        if (position - 1 < adapter.getItems().size()) {
                            CachedBitmapRes res = adapter.getItems().get(position - 1);
                            // The caller gets the stored file name with "_small" removed.
                            returndatas.add(res.getImageFileName().replace("_small", ""));
                        }
                        setDataResult();
                    }


                }


            }
        });

        adapter.setOnItemLongClickListener(new DiyStickerRecyAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on any cell toggles edit mode. The adapter then rebinds every cell
                // to show or hide the delete buttons.
                adapter.setEditMode(!adapter.isEditMode());
            }
        });

    }

    private void initview() {
        contentPanel = (FrameLayout) findViewById(R.id.contentPanel);
        diysicker_topline = (ImageView) findViewById(R.id.diysicker_topline);
        diysicker_grid = (RecyclerView) findViewById(R.id.diysicker_grid);
        rootview = (RelativeLayout) findViewById(R.id.rootview);
        diysticker_init = (ImageView) findViewById(R.id.diysticker_init);

        // The placeholder is loaded here once; onResume decides whether it is visible.
        Glide.with(getBaseContext()).load(R.drawable.img_yingtao).into(diysticker_init);


        diysicker_topline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the top line behaves the same as the back key.
                setResult(DIY_CLOSE);
                finish();

                overridePendingTransition(0, R.anim.down_hide_anim_quick);

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker delivers null data, so nothing happens and the grid stays open.
        if (data != null && requestCode == GETPICTURE) {
            final Uri uri = data.getData();

            // The URI is decoded into the nullimg_test view only to prove it is a readable image.
            // Only a successful load starts the cutout, and a failure with a message shows a toast
            // instead.
            Glide.with(getApplicationContext()).load(uri).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (e != null) {
                        if (e.getMessage() != null) {
                            Toast.makeText(NewDiystickerActivity.this.getApplicationContext(), getText(R.string.imgload_faile), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Returning false lets Glide continue its normal failure handling on the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Intent intent = new Intent(NewDiystickerActivity.this.getApplicationContext(), NewCutoutActivity.class);
                    intent.putExtra("uri", uri.toString());
                    intent.putExtra("type", NewCutoutActivity.DIY.DIY.name());
                    // The same request code is matched in the second branch below to receive the
                    // cutout result.
                    startActivityForResult(intent, 4132);
                    return false;
                }

            }).into((ImageView) findViewById(R.id.nullimg_test));


        } else if (data != null && requestCode == 4132) {
            // The cutout screen returns a single string under "data", which is appended and sent
            // back immediately.
            returndatas.add(data.getStringExtra("data"));

            setDataResult();

        }


    }

    @Override
    public void onBackPressed() {
        // super is not called, so finishing happens here with the quick downward exit animation.
        setResult(DIY_CLOSE);
        finish();
        overridePendingTransition(0, R.anim.down_hide_anim_quick);
    }

    protected void openActivity(List<String> datas, Map<String, CachedBitmapRes> resmap) {

    }

    public void setDataResult() {
        // Returns the whole returndatas list under "data", with REQUESTDIYSTICKER as the result
        // code.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("data", returndatas);

        setResult(REQUESTDIYSTICKER, intent);
        finish();
        overridePendingTransition(0, R.anim.down_hide_anim_quick);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate has built the adapter, whose constructor has already loaded the
        // stickers. The placeholder appears only when both sticker folders are empty.
        if (adapter.getItems().size() == 0) {

            diysticker_init.setVisibility(View.VISIBLE);
        } else {
            diysticker_init.setVisibility(View.GONE);
        }


    }
}
