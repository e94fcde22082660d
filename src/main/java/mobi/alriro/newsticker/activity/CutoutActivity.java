/*
 * Lets the user cut a piece out of one image and returns that piece as a sticker. The image Uri
 * comes from an ACTION_SEND share of an image type or from a "uri" string extra. Each onResume
 * loads it through CropHelper.crop with the value 800 and hands the bitmap to CutoutLayout. The
 * draw and shape buttons switch CutoutLayout between freehand drawing and a shape list that slides
 * up from the bottom. Done renders the result on a worker thread, saves it as a PNG and records it
 * as a CACHE StickerRes; the Handler's COMPLETE message then publishes the results through
 * SharedCutoutData and finishes with result code 4098.
 */
package mobi.alriro.newsticker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.sticker2.StickerRes;

import midatix.github.com.base_libs.crop.CropHelper;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.crop.BitmapCropCallback;
import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.res.BaseRes;
import app.collage.download.DownloadManager;
import core.app.base.lib.tools.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.newsticker.R;
import midatix.github.com.diy_sticker.view.CutoutView;
import mobi.alriro.newsticker.cutout.widget.CutoutListLayout;
import mobi.alriro.newsticker.cutout.widget.CutoutLayout;
import mobi.alriro.newsticker.cutout.widget.adapter.CutoutAdapter;
import mobi.alriro.newsticker.shared.SharedCutoutData;

public class CutoutActivity extends BaseCollageActivity {

    private CutoutLayout cutoutLayout;

    private FrameLayout btnDraw;
    private FrameLayout btnSahpe;
    private CutoutListLayout shapeLayout;

    /**
     * Sticker keys in the order they were saved; each successful save appends one, and none are
     * removed, so repeated saves add up. resMap maps each key, the saved file name, to its
     * StickerRes.
     */
    private List<String> list = new ArrayList<>();
    private Map<String, StickerRes> resMap = new HashMap<>();
    private FrameLayout cutoutContent;
    /**
     * Latest rendered cut-out; it is recycled before each new render and again in onDestroy.
     */
    private Bitmap resultBitmap;
    private Uri imageUri;

    /**
     * Handler message codes: ERROR only closes the progress dialog, and COMPLETE also returns the
     * saved stickers.
     */
    private static final int ERROR = 0;
    private static final int COMPLETE = 1;
    public static final int REQUESETIMG = 2;

    private String filePath;
    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread during construction. Messages sent by the save thread are therefore handled on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    dismissProcessDialog();
                    break;
                case COMPLETE:
                    dismissProcessDialog();
                    openActivity(list, resMap);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout);
        // The navigation bar color can be set only from API 21 (Lollipop) on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        //share image
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        //share
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // A share of a non-image type leaves imageUri null, so nothing loads. An image share
            // without a stream Uri shows a toast and finishes.
            if (type.startsWith("image/")) {
                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (null == imageUri){
                    Toast.makeText(this, R.string.picerrortoast,Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else if (intent != null) {
            String pathStr = intent.getStringExtra("uri");

            // Without the extra, imageUri stays null and onResume loads nothing.
            if (null != pathStr) {
                imageUri = Uri.parse(pathStr);
            }
        }

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        hideSystemUI();

        // Runs on every resume, so coming back to this screen crops the image again and hands
        // CutoutLayout a fresh bitmap.
        if (null != imageUri) {
            showProcessDialog();
            CropHelper.crop(this, imageUri, 800, new BitmapCropCallback() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    dismissProcessDialog();
                    if (cutoutLayout != null) {
                        cutoutLayout.setEditBitmap(bitmap);
                    }
                }
            });
        }
    }

    private void initView() {
        cutoutContent = (FrameLayout) findViewById(R.id.cutout_guide);
        // isFrist both reads and sets the stored flag, so the guide shows only on the first run.
        if (isFrist())
            setGuideLayout();


        cutoutLayout = (CutoutLayout) findViewById(R.id.cutout_layout);

        FrameLayout back = (FrameLayout) findViewById(R.id.cutout_back);
        FrameLayout done = (FrameLayout) findViewById(R.id.cutout_done);
        btnDraw = (FrameLayout) findViewById(R.id.cutout_draw);
        btnSahpe = (FrameLayout) findViewById(R.id.cutout_shape);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            back.setBackgroundResource(R.drawable.ripple_bg);
            done.setBackgroundResource(R.drawable.ripple_bg);
            btnDraw.setBackgroundResource(R.drawable.ripple_bg);
            btnSahpe.setBackgroundResource(R.drawable.ripple_bg);
        }

        // Draw mode is highlighted when the screen opens.
        btnDraw.setBackgroundColor(Color.parseColor("#4285f4"));
        btnDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnDraw.setBackgroundColor(Color.parseColor("#4285f4"));
                btnSahpe.setBackgroundColor(Color.parseColor("#00000000"));
                cutoutLayout.setDraw(true);
                // Leaving shape mode drops the shape list entirely; the next shape tap builds a
                // new one and sets the default shape again.
                if (shapeLayout != null) {
                    TranslateAnimation rightinAnimation = new TranslateAnimation(0, 0, 0, shapeLayout.getHeight());
                    rightinAnimation.setDuration(200);
                    shapeLayout.startAnimation(rightinAnimation);
                    cutoutLayout.removeView(shapeLayout);
                    shapeLayout = null;
                }


            }
        });

        btnSahpe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnDraw.setBackgroundColor(Color.parseColor("#00000000"));
                btnSahpe.setBackgroundColor(Color.parseColor("#4285f4"));

                clickCutoutShape();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shapeLayout != null) {
                    TranslateAnimation rightinAnimation = new TranslateAnimation(0, 0, 0, shapeLayout.getHeight());
                    rightinAnimation.setDuration(200);
                    shapeLayout.startAnimation(rightinAnimation);
                    cutoutLayout.removeView(shapeLayout);
                    shapeLayout = null;
                }

                // Done does nothing more unless the layout reports that a cutout is ready.
                if (cutoutLayout.isCutoutReady()) {


                    // Rendering and writing the file run off the UI thread, and the outcome comes
                    // back through mHandler as ERROR or COMPLETE.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            showProcessDialog();
                            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                                resultBitmap.recycle();
                                resultBitmap = null;
                            }
                            resultBitmap = cutoutLayout.getResultBitmap();

                            // The file lands in <download directory>/<folder name from the package
                            // name>/diy/, and mkdirs creates any missing folders.
                            String packageName = PathUtils.getFolderName(getApplicationContext().getPackageName());
                            String direct = DownloadManager.getDirectory("").getAbsolutePath();

                            String localPath = direct + "/" + packageName + "/diy";
                            File file = new File(localPath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // Naming the file by millisecond timestamp gives each save its own
                            // file and map key.
                            String fileName = "diy_" + System.currentTimeMillis() + ".png";

                            // filePath, the saved file, serves as both the icon and
                            // image path of the CACHE item.
                            filePath = localPath + "/" + fileName;
                            // The cut piece is written to that file, which the CACHE item points at.
                            try (FileOutputStream out = new FileOutputStream(filePath)) {
                                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed write adds nothing to list or resMap and only closes
                                // the dialog.
                                mHandler.sendEmptyMessage(ERROR);
                                return;
                            }
                            StickerRes item = new StickerRes();
                            item.setName(fileName);
                            item.setImageType(BaseRes.ResType.CACHE);
                            item.setType(BaseRes.ResType.CACHE);
                            item.setIconFileName(filePath);
                            item.setImageFileName(filePath);
                            // The file name is the key in both list and resMap.
                            list.add(item.getName());
                            resMap.put(item.getName(), item);

                            mHandler.sendEmptyMessage(COMPLETE);

                        }
                    }).start();

                }

            }
        });

        // Touching the image while the shape list shows slides it down and hides it without
        // removing it, so the next shape tap can show it again.
        cutoutLayout.setOnPointerMoveListener(new CutoutView.OnPointerMoveListener() {
            @Override
            public void pointerMove() {
                if (shapeLayout != null && shapeLayout.getVisibility() == View.VISIBLE) {
                    TranslateAnimation rightinAnimation = new TranslateAnimation(0, 0, 0, shapeLayout.getHeight());
                    rightinAnimation.setDuration(200);
                    shapeLayout.startAnimation(rightinAnimation);
                    shapeLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        // setLocationParam runs 350 ms after initView, posted through mHandler to the main thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cutoutLayout.setLocationParam(CutoutActivity.this);
            }
        }, 350);
    }

    /**
     * Returns true only when the stored value isn't "1", and stores "1" during that same call, so
     * every later call returns false.
     */
    private boolean isFrist() {

        String status = (String) BoolPrefStore.get(getApplicationContext(), "diy", "first", "");
        if ("1".equals(status)) {
            return false;
        } else {
            first();
            return true;
        }

    }

    private void first() {
        BoolPrefStore.put(getApplicationContext(), "diy", "first", "1");
    }

    //引导页
    private void setGuideLayout() {
        // Shows the overlay over a translucent dark background; a tap anywhere on it hides it for
        // this session.
        cutoutContent.setVisibility(View.VISIBLE);
        ImageView guide = new ImageView(this);
        FrameLayout.LayoutParams guideParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        guideParams.gravity = Gravity.CENTER;

        cutoutContent.addView(guide, guideParams);
        cutoutContent.setBackgroundColor(Color.parseColor("#99000000"));
        cutoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutoutContent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The results travel as copies in SharedCutoutData's static fields, so later changes to list
     * and resMap don't reach them; the returned intent carries no extras.
     */
    public void openActivity(List<String> list, Map<String, StickerRes> resMap) {
        Intent intent = new Intent();

        SharedCutoutData.stickerKeys = new ArrayList<>(list);
        SharedCutoutData.stickerItems = new HashMap<>(resMap);

        setResult(4098, intent);
        finish();
    }

    /**
     * The first call builds the shape list, adds it at the bottom of cutoutLayout, sets asset
     * shape 01 as index 1 and turns draw mode off. Each call then hides the list and slides it up
     * by its height 100 ms later.
     */
    private void clickCutoutShape() {
        if (shapeLayout == null) {
            shapeLayout = new CutoutListLayout(this);
            FrameLayout.LayoutParams shapeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            shapeParams.gravity = Gravity.BOTTOM;
            cutoutLayout.addView(shapeLayout, shapeParams);
            cutoutLayout.setCutoutBitmap(BitmapScaler.getAssetBitmap(getResources(), "shape/icon/01.png", 1), 1);
            cutoutLayout.setDraw(false);
        }
        shapeLayout.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Draw or done may remove the list within those 100 ms, so the slide-in is
                // skipped.
                if (shapeLayout == null) {
                    return;
                }
                TranslateAnimation rightinAnimation = new TranslateAnimation(0, 0, shapeLayout.getHeight(), 0);
                rightinAnimation.setDuration(200);
                shapeLayout.startAnimation(rightinAnimation);
                shapeLayout.setVisibility(View.VISIBLE);
            }
        }, 100);

        shapeLayout.setOnItemClickListener(new CutoutAdapter.ItemClickListener() {

            @Override
            public void itemClick(View view, int position) {
                BaseImageRes shape = (BaseImageRes) view.getTag();

                // The shape index is position + 1, matching the 1 used for the default shape
                // above; position 0 selects index 1.
                cutoutLayout.setCutoutBitmap(shape.loadAssetOrResBitmap(), position + 1);
            }
        });
    }
}
