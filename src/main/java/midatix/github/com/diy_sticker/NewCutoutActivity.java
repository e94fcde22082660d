/*
 * Lets the user cut a sticker out of an image, either by picking a shape or by drawing a free
 * outline. onCreate chooses the source: the shared crop bitmap for DIY_COLLAGE, otherwise an image
 * URI from a share intent or the "uri" extra, cropped through CropHelper. It hands the image to
 * cutoutLayout once that view has a size. The confirm button runs a worker thread that takes the
 * result bitmap and then, by mode, either records the drawn path's bounds for NewDiyBrushActivity
 * or saves the shape cut to disk. mHandler then opens the brush screen or returns a result on the
 * main thread, and static fields such as oldBit, AppHelper.resultBitmap and
 * NewDiyBrushActivity.cutterSize carry images and bounds between these steps.
 */
package midatix.github.com.diy_sticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PathMeasure;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.diy_sticker.adapter.CutoutShapeAdapter;
import midatix.github.com.diy_sticker.view.CutoutShapeLayout;
import midatix.github.com.diy_sticker.view.CutoutView;
import midatix.github.com.diy_sticker.view.NewCutoutLayout;

import base.lib.common.core.bitmap.BitmapLoader;
import midatix.github.com.base_libs.crop.BitmapCropCallback;
import midatix.github.com.base_libs.crop.CropHelper;
import base.lib.common.core.view.dialog.ConfirmDialog;
import midatix.github.com.base_libs.res.BaseRes;
import app.collage.download.DownloadManager;

import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCutoutActivity extends BaseCollageActivity{

    /**
     * Used as the result code, not a request code, when a DIY-type run finishes with a saved file
     * path.
     */
    public static final int REQUESETIMG = 4132;

    /**
     * Chosen by the "type" string extra: DIY_COLLAGE reads AppHelper.cropBitmap, while any other
     * value, or none, takes the DIY route with an image URI.
     */
    public enum DIY{
        DIY_COLLAGE,ONEPIC,DIY
    }

    private List<String> list = new ArrayList<>();
    private Map<String, BaseRes> resMap = new HashMap<>();


    private FrameLayout cutoutContent;
    private NewCutoutLayout cutoutLayout;
    private FrameLayout btn_cutclear;
    private CutoutShapeLayout shapeLayout;
    private LinearLayout temptype_ll;

    private Uri imageUri;
    private String directory;
    /**
     * True while the user draws a free outline and false in shape mode; confirm uses it to decide
     * between opening the brush screen and saving directly. The first showList call relies on it
     * starting true.
     */
    private Boolean isdiy = true;

    private DIY type;
    /**
     * Static, so it is kept past this instance; it holds the source image given to cutoutLayout
     * and is checked for null before the brush screen opens.
     */
    public static Bitmap oldBit;
    public RelativeLayout brush_guide_rl;


    /**
     * Created on the main thread, so messages sent by the confirm worker are handled there, where
     * dialogs, toasts and activity starts are done.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case ERROR:
                    dismissProcessDialog();
                    break;
                case COMPLETE:
                    dismissProcessDialog();
                    if(isdiy){
                        // In draw mode a missing source image closes the screen instead of opening
                        // the brush editor.
                        if(oldBit==null){
                            Toast.makeText(NewCutoutActivity.this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        }
                        // The worker has already stored the path bounds in
                        // NewDiyBrushActivity.cutterSize before sending COMPLETE; the brush
                        // screen's answer arrives in onActivityResult.
                        Intent intent = new Intent(NewCutoutActivity.this, NewDiyBrushActivity.class);
                        startActivityForResult(intent, NewDiyBrushActivity.DIYBRUSH_REQUESET);
                    }else {
                        setDiyResult();
                    }
                    break;
            }

        }
    };

    //是否第一次进入引导页
    private void first(){
        // Stores the flag that makes isFrist report true only on its first call.
        BoolPrefStore.put(this.getApplicationContext(),"diy","first","1");
    }

    private void initView(){
        cutoutContent = (FrameLayout)findViewById(R.id.cutout_content);
        temptype_ll = (LinearLayout)findViewById(R.id.temptype_ll);

        cutoutLayout = (NewCutoutLayout) findViewById(R.id.layout_cutout_new);
        final FrameLayout btn_cutoutback = (FrameLayout) findViewById(R.id.btn_cutoutback);
        final FrameLayout btn_cutout = (FrameLayout) findViewById(R.id.btn_cutout);
        btn_cutclear = (FrameLayout) findViewById(R.id.btn_cutclear);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            btn_cutoutback.setBackgroundResource(R.drawable.ripple_bg);
            btn_cutout.setBackgroundResource(R.drawable.ripple_bg);
            btn_cutclear.setBackgroundResource(R.drawable.ripple_bg);
        }

        // Added only once, filling temptype_ll, so repeat calls do not stack shape lists.
        if (shapeLayout == null){
            shapeLayout = new CutoutShapeLayout(getApplicationContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            temptype_ll.addView(shapeLayout, params);
        }


        btn_cutoutback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unsaved-changes check runs 100 ms after the tap. When onKey opens the
                // confirm dialog the screen stays open; otherwise it closes at once.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (!onKey()){
                            finish();
                        }
                    }
                }, 100);
            }
        });

        btn_cutout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppHelper.getInstance().log("DiySticker - DIY complete");

                // Slides the shape list down by its own height over 200 ms.
                if(shapeLayout != null){
                    //当前位置，  移动到指定位置
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0 , 0,
                            shapeLayout.getHeight());
                    translateAnimation.setDuration(200);
                    shapeLayout.startAnimation(translateAnimation);
                }

                // In draw mode an empty outline only shows a toast; shape mode always goes on to
                // save.
                if(isdiy&&cutoutLayout.isEmpty()){
                    Toast.makeText(NewCutoutActivity.this, getText(R.string.diysticker_isnull), Toast.LENGTH_SHORT).show();
                }else{
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            NewCutoutActivity.this.showProcessDialog();
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Kept in a static field; the shape branch below reads it, and
                            // onActivityResult replaces it for non-DIY types.
                            AppHelper.resultBitmap = cutoutLayout.getResultBitmap();
                            if(isdiy){
                                // forceClosed true makes the measured contour end where it starts,
                                // so the start point sampled here also stands for the position at
                                // full length. Only the path's first contour is measured.
                                PathMeasure pathMeasure= new PathMeasure(CutoutView.cutoutPath,true);
                                float[] pos = new float[2];
                                pathMeasure.getPosTan(0, pos, null);
                                float minX = pos[0];
                                float maxX = pos[0];
                                float minY = pos[1];
                                float maxY = pos[1];

                                //按长度获取点的坐标  计算路径的边界
                                for (float i = 0; i < pathMeasure.getLength(); i++) {
                                    pathMeasure.getPosTan(i, pos, null);
                                    if (pos[0] < minX) {
                                        minX = pos[0];
                                    }
                                    if (pos[0] > maxX) {
                                        maxX = pos[0];
                                    }
                                    if (pos[1] < minY) {
                                        minY = pos[1];
                                    }
                                    if (pos[1] > maxY) {
                                        maxY = pos[1];
                                    }
                                }
                                LogUtil.log("保存："+minX);
                                LogUtil.log("保存："+maxX);
                                LogUtil.log("保存："+minY);
                                LogUtil.log("保存："+maxY);

                                // The order is left, top, right, bottom.
                                NewDiyBrushActivity.cutterSize = new float[]{minX,minY,maxX,maxY};
                            }else{
                                // Shape mode writes the cut as diy_<milliseconds>.png, passing
                                // both the cache path and the main path. directory keeps the main
                                // path for setDiyResult, and the bitmap is also put in
                                // BitmapLoader under AppHelper.cropPath.
                                String path = DownloadManager.getDirectory(AppHelper.diyStickerDir).getPath();
                                String cachePath = DownloadManager.getDirectory(AppHelper.smallDiyStickerDir).getPath();
                                String fileName = "diy_"+ System.currentTimeMillis() + ".png";
                                directory = path + "/" + fileName;
                                BitmapLoader.saveBitmap(cachePath + "/" + fileName,directory,AppHelper.resultBitmap);
                                BitmapLoader.putBitmap(AppHelper.cropPath,AppHelper.resultBitmap);
                            }
                            // Hands control back to mHandler, which dismisses the progress dialog
                            // and routes by isdiy.
                            mHandler.sendEmptyMessage(COMPLETE);
                        }
                    }).start();
                }
            }
        });

        btn_cutclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutoutLayout.clear();
            }
        });


        cutoutLayout.setOnPointerMoveListener(new CutoutView.OnPointerMoveListener() {
            @Override
            public void pointerMove() {
            }
        });

        // After 350 ms, showList switches to shape mode and showDiy at once switches back. This
        // leaves drawing on, the clear button shown, the shape list visible and its click listener
        // set.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cutoutLayout.setLocationParam(NewCutoutActivity.this);
                showList();
                showDiy();
            }
        }, 350);
    }


    /**
     * Returns true only while the stored diy/first value is not "1", and stores "1" on that call,
     * so every later call returns false.
     */
    private boolean isFrist(){
        String str = (String) BoolPrefStore.get(this.getApplicationContext(),"diy","first","");
        if ("1".equals(str)){
            return false;
        }else {
            first();
            return true;
        }
    }


    /**
     * Returns true, after opening the exit dialog, only when cutoutLayout reports changes; callers
     * then skip closing the screen themselves.
     */
    private boolean onKey(){
        if (cutoutLayout!=null) {
            if (cutoutLayout.hasChanges()) {
                dialogCancel();
                return true;
            }
            return false;
        }
        return false;
    }

    private void setDiyResult(){
        // DIY runs answer with the saved file path in the "data" extra under REQUESETIMG. The
        // other types answer RESULT_OK with an empty intent, the bitmap having been put under
        // AppHelper.cropPath beforehand.
        if(type== DIY.DIY){
            Intent intent = new Intent();
            intent.putExtra("data", directory);
            setResult(REQUESETIMG, intent);
            finish();
        }else{
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * 自定义对话框： 退出
     */
    protected void dialogCancel() {
        // Confirm closes the screen and drops the edits; cancel only dismisses the dialog.
        final ConfirmDialog exitDialog = new ConfirmDialog(this);
        exitDialog.show();
        exitDialog.setConfirmButton(R.string.dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
            }
        });
        exitDialog.setCancelButton(R.string.dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String directory = null;

        // Only a finished brush edit is acted on; any other result leaves the screen as it is. The
        // returned path overwrites the field so that setDiyResult sends it for DIY runs.
        if (requestCode == NewDiyBrushActivity.DIYBRUSH_REQUESET && resultCode == NewDiyBrushActivity.DIYBRUSH_RESULT){
            directory = data.getStringExtra("data");
            this.directory = directory;
            if (type != DIY.DIY) {
                // The collage reads the cut piece back as a bitmap, so the erased result is handed
                // over the same way as a shape cut.
                AppHelper.resultBitmap = BitmapFactory.decodeFile(directory);
                BitmapLoader.putBitmap(AppHelper.cropPath, AppHelper.resultBitmap);
            }
            setDiyResult();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds_activity_cutout);

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(Color.BLACK);
        }


        // On notched screens the status bar turns transparent and the top bar is padded by the
        // status bar's height, so its content sits below it.
        if(NotchUtils.hasNotch(this)){
            StatusBarUtils.setTransparentStatusBar(this, false, true);
            View v=findViewById(R.id.square_top_bar);
            v.setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
        }


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.BLACK);
        }

        // The brush guide overlay is shown until the user taps it once; the tap stores false, so
        // later launches skip it.
        boolean isFirst = (Boolean) BoolPrefStore.get(this, "makeup_sticker_guide", "makeup_guide", true);
        brush_guide_rl = findViewById(R.id.brush_guide_rl);
        if(isFirst) {
            brush_guide_rl.setVisibility(View.VISIBLE);

            brush_guide_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    brush_guide_rl.setVisibility(View.GONE);
                    BoolPrefStore.put(NewCutoutActivity.this, "makeup_sticker_guide", "makeup_guide", false);
                }
            });
        }
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // A shared image arrives as the EXTRA_STREAM URI of an ACTION_SEND with an image MIME
        // type; other launches pass the URI as a string in the "uri" extra.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                this.imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (this.imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    this.finish();
                }
            }
        } else {
            if (intent != null) {
                String imageUriString = intent.getStringExtra("uri");
                if (imageUriString != null) {
                    imageUri = Uri.parse(imageUriString);
                }
            }
        }

        // The views must exist before the branches below attach pre-draw listeners to
        // cutoutLayout.
        initView();


        LogUtil.log("imageUri " + imageUri);

        String typeString = getIntent().getStringExtra("type");

        // The collage route reuses AppHelper.cropBitmap directly, without cropping; if that bitmap
        // is missing, the screen closes.
        if (DIY.DIY_COLLAGE.name().equals(typeString)) {
            this.type = DIY.DIY_COLLAGE;
            if(cutoutLayout!=null){
                if(AppHelper.cropBitmap==null){
                    Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                    this.finish();
                    return;
                }
                oldBit = AppHelper.cropBitmap;
                // The listener removes itself on its first call, so setImage runs once, at the
                // first draw pass, when cutoutLayout has its laid-out width and height.
                cutoutLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        cutoutLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        cutoutLayout.setImage(oldBit, cutoutLayout.getWidth(), cutoutLayout.getHeight());
                        return true;
                    }
                });
            }

        }else{
            if(imageUri==null){
                Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                this.finish();
                return;
            }
            this.type = DIY.DIY;
            // The other routes need a URI. CropHelper loads it, given 1200 as its size argument,
            // and calls back with the bitmap; a null bitmap closes the screen.
            CropHelper.crop(NewCutoutActivity.this, imageUri,1200, new BitmapCropCallback() {
                @Override
                public void onBitmapCropFinish(final Bitmap bitmap) {
                    dismissProcessDialog();
                    if(bitmap == null){
                        Toast.makeText(NewCutoutActivity.this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }

                    if(cutoutLayout!=null){
                        oldBit = bitmap;
                        cutoutLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                cutoutLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                                cutoutLayout.setImage(oldBit, cutoutLayout.getWidth(), cutoutLayout.getHeight());
                                return true;
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cutoutLayout.release();
        brush_guide_rl.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Skipping super here keeps the default back handling from starting, so the exit dialog
        // decides whether the screen closes.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            if (onKey()){
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Switches to free drawing by turning drawing on in cutoutLayout and showing the clear button;
     * it does nothing when drawing is already on.
     */
    public void showDiy(){
        if(isdiy)
            return;
        isdiy=true;
        cutoutLayout.setDraw(true);


        btn_cutclear.setVisibility(View.VISIBLE);
    }

    /**
     * No-op if already in shape mode; otherwise it reloads the current shape (setShape with false keeps the index) with drawing off.
     */
    public void showList(){
        if(!isdiy)
            return;
        isdiy=false;
        cutoutLayout.setShape(1, false);
        cutoutLayout.setDraw(false);
        btn_cutclear.setVisibility(View.GONE);
        cutoutLayout.setShape(1, false);
        cutoutLayout.setDraw(false);
        btn_cutclear.setVisibility(View.GONE);

        temptype_ll.setVisibility(View.VISIBLE);

        // Position 0 of the shape list is the free-draw entry. Any other position selects that
        // shape in cutoutLayout and then calls showList, which returns at once when shape mode is
        // already on.
        shapeLayout.setOnItemClickListener(new CutoutShapeAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                if(position == 0){
                    showDiy();
                }else{
                    cutoutLayout.setShape(position, true);
                    showList();
                }
            }
        });
    }


    /**
     * Message codes that mHandler switches on; the confirm worker sends COMPLETE.
     */
    private static final int ERROR = 0;
    private static final int COMPLETE = 1;

}
