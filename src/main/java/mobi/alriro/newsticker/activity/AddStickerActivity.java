/*
 * Places stickers over AppHelper.pendingBitmap, which is loaded into a StickerImageView sized to
 * the screen minus the bars. Stickers come from BrushStickerActivity through SharedCutoutData, or
 * from NewDiystickerActivity as file paths returned to onActivityResult. The bottom-menu position
 * chosen by the user drives bottomclick, which switches the selected sticker between opacity, the
 * two erase modes and straightening. BoardShowView mirrors the selected sticker, and
 * BoardBlackView follows the image's scale and offset. On OK the rendered result is stored in
 * BitmapLoader under AppHelper.bitmapKey, and a map event is posted on EventBus before the screen
 * finishes.
 */
package mobi.alriro.newsticker.activity;

import android.content.Intent;
import mobi.alriro.newsticker.R;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AnimUtils;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.sticker2.Sticker;
import midatix.github.com.base_libs.sticker2.StickerRes;
import midatix.github.com.base_libs.sticker2.UndoRedoCallback;
import midatix.github.com.base_libs.touch.StickerControlView;
import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;
import midatix.github.com.diy_sticker.NewDiystickerActivity;

import base.lib.common.core.bitmap.BitmapLoader;
import base.lib.common.core.view.dialog.ConfirmDialog;
import app.service.EventTracker;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.newsticker.AttrIds;
import mobi.alriro.newsticker.activity.brush.MakeupButtonAdapter;
import mobi.alriro.newsticker.activity.brush.StickerImage.BoardBlackView;
import mobi.alriro.newsticker.activity.brush.StickerImage.BoardShowView;
import mobi.alriro.newsticker.activity.brush.StickerImageView;
import mobi.alriro.newsticker.shared.SharedCutoutData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Screen for placing stickers over AppHelper.pendingBitmap. It finishes at once when that bitmap is
 * missing or recycled. Stickers queued in SharedCutoutData are added on every resume.
 */
public class AddStickerActivity extends BaseCollageActivity {

    public static int BrushStickekr=234;
    private ImageView reault_iv;
    public LinearLayout btn_back_ll;
    private View add_layout;
    private BubbleSeekBar sizebar;
    public BubbleSeekBar add_sticker_alpha_seekbar;
    public View rl_show;
    public TextView show_size_real_size_tv;
    public ImageView showRealTimeSize;
    public ImageView add_brushsticker_image;
    public ImageView add_sticker_image;
    public ImageView add_diysticker_image;
    private RecyclerView rec;
    private MakeupButtonAdapter makeupButtonAdapter;
    private View brushgo;
    private View brushback;
    /**
     * Usable image height in pixels, computed in init as screen height minus 150dp, minus the
     * status bar on notched screens.
     */
    public int height;
    public ImageView myImageview;

    private View brushll;
    private StickerImageView myimg;
    /**
     * Corners of the displayed image inside the preview layout, in the order top-left,
     * bottom-left, bottom-right, top-right; filled once the image view has been laid out.
     */
    public float[] imagePoints;
    /**
     * Last bottom-menu position tapped; issel reapplies it when a sticker is selected, and adding
     * a sticker resets it to 0 (opacity mode).
     */
    public int oldPos=0;
    public View rlp;
    public BoardShowView board_show_view;
    /**
     * Shared with AnimUtils for the bottom-menu and add-layout show/hide animations.
     */
    public Handler handler=new Handler();
    private String tongji="Brushsticker";
    public BoardBlackView board_black_view;
    /**
     * Base translation of board_black_view; touch offsets from the sticker view are added to tranX
     * and tranY rather than replacing them.
     */
    public int tranX;
    public int tranY;
    /**
     * Read from the launching intent; when true, the DIY sticker picker opens right after setup.
     */
    public boolean is_add_diysticker;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        addsticker();
    }

    @Override
    protected void onDestroy() {
        // myimg stays null when onCreate finished early, hence the check; the EventBus check
        // likewise covers a run that never registered.
        if(myimg!=null) {
            myimg.release();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_sticker);
        // On notched screens the status bar is made transparent and the top bar is padded down by
        // its height so the buttons are not covered.
        if (NotchUtils.hasNotch(this)) {
            StatusBarUtils.setTransparentStatusBar(this, false, true);
            findViewById(R.id.top_bar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        // All setup, including EventBus registration, happens only when the shared background
        // bitmap is usable; otherwise the screen closes at once.
        if(AppHelper.pendingBitmap!=null&&!AppHelper.pendingBitmap.isRecycled()){
            if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

            is_add_diysticker = getIntent().getBooleanExtra("is_add_diysticker", false);

            init();
            if(is_add_diysticker){
                startDiySticker();
            }

        }else{
            finish();
        }

    }
    private  static List<Bitmap> cutBitmaps = new ArrayList<>();
    /**
     * Scales rect by degrees tenths in float arithmetic, e.g. degrees 5 and rect 20f give 100f /
     * 10 = 10f.
     */
    public  float getClearwidth(int degrees,float rect){
        return ((degrees*rect)/10);
    }

    private void init() {

        reault_iv = (ImageView) findViewById(R.id.result_iv);
        myimg = (StickerImageView) findViewById(R.id.sticker_image_view);
        btn_back_ll = ((LinearLayout) findViewById(R.id.btn_back_ll));
        brushll = findViewById(R.id.brush_ll);
        sizebar = (BubbleSeekBar) findViewById(R.id.size_bar);
        board_show_view= (BoardShowView) findViewById(R.id.board_show_view);
        board_black_view= (BoardBlackView) findViewById(R.id.board_black_view);
        add_sticker_alpha_seekbar= (BubbleSeekBar) findViewById(R.id.add_sticker_alpha_seekbar);
        rlp = findViewById(R.id.preview_layout);
        // Initial brush size; issel copies this value into each newly selected sticker.
        sizebar.setProgress(70);
        brushgo=findViewById(R.id.brush_go);
        brushback=findViewById(R.id.brush_back);
        // Undo and redo start disabled and dimmed; the UndoRedoCallback set in initListener
        // enables them once strokes exist.
        brushgo.setClickable(false);
        brushback.setClickable(false);
        brushgo.setAlpha(0.2f);
        brushback.setAlpha(0.2f);
        brushgo.setClickable(false);
        brushback.setClickable(false);
        add_layout=findViewById(R.id.add_layout);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screeWidth = dm.widthPixels;
        // Reserves 150dp for the top and bottom bars, e.g. density 3 on a 2400px-tall screen
        // leaves 2400 - 450 = 1950px.
        int screeHeigh = dm.heightPixels - (int) (150f * AppHelper.density);
        if (NotchUtils.hasNotch(AddStickerActivity.this)) {

            int nav = StatusBarUtils.getStatusBarHeight(AddStickerActivity.this);

            screeHeigh -= nav;

        }
        height=screeHeigh;
        myimg.setActivity(this);
        myimg.initBitmap(AppHelper.pendingBitmap,screeWidth,screeHeigh);
        myimg.setIsSticker(true);
        board_show_view.setSurfaceView(myimg);
        // The preview layout has no measured size until layout has run, so the resize to its real
        // width and height is delayed by 200ms.
        myimg.postDelayed(new Runnable() {
            @Override
            public void run() {
                myimg.resetLayoutSize(rlp.getWidth(),rlp.getHeight());
            }
        },200);
        rl_show = findViewById(R.id.rl_show);
        show_size_real_size_tv = (TextView) findViewById(R.id.show_size_real_size_tv);
        showRealTimeSize = (ImageView) findViewById(R.id.show_real_time_size);
        add_brushsticker_image = (ImageView) findViewById(R.id.add_brushsticker_image);
        add_sticker_image = (ImageView) findViewById(R.id.add_sticker_image);
        add_diysticker_image = (ImageView) findViewById(R.id.add_diysticker_image);
        // Only the full flavor shows the sticker and DIY buttons; the brush-sticker button stays
        // visible in every flavor.
        if(AppHelper.flavor!=AppHelper.fullFlavor){
            add_sticker_image.setVisibility(View.GONE);
            add_diysticker_image.setVisibility(View.GONE);
        }else{
            add_sticker_image.setVisibility(View.VISIBLE);
            add_sticker_image.setImageResource(R.drawable.ic_add_sticker);
            add_diysticker_image.setVisibility(View.VISIBLE);
            add_diysticker_image.setImageResource(R.drawable.ic_add_diy_sticker);
            add_brushsticker_image.setImageResource(R.drawable.ic_add_brush_sticker);
        }

        myImageview = myimg.getMyImageview();
        // Posting defers the geometry work until the image view has been laid out, so its image
        // matrix holds the fitted scale.
        myImageview.post(new Runnable() {
            @Override
            public void run() {
                // The background may have been cleared between onCreate and this callback; the
                // screen then closes instead of measuring.
                Bitmap bg = AppHelper.pendingBitmap;
                if (bg==null){
                    finish();
                    return;
                }
                float[] values = new float[10];
                int bw = bg.getWidth();
                int bh = bg.getHeight();
                Matrix matrix = myImageview.getImageMatrix();
                matrix.getValues(values);
                float mScaleX = values[Matrix.MSCALE_X];
                float mScaleY = values[Matrix.MSCALE_Y];
                // Displayed size is bitmap size times matrix scale, e.g. 1000x800 at scale 0.5
                // gives 500x400; in a 1080x1200 preview that centres at x = 290, y = 400.
                int w = (int) (bw * mScaleX);
                int h = (int) (bh * mScaleY);
                int x = (rlp.getWidth() - w) / 2;
                int y = (rlp.getHeight() - h) / 2;
                // corners of the displayed image, centred in the preview layout
                imagePoints = new float[]{x,y,x,y + h,x + w,y + h,x + w,y};
                float[] copy = imagePoints.clone();
                Matrix m = myimg.getMatrix();
                // Maps the corner copy through myimg's own view matrix, leaving imagePoints in
                // preview-layout coordinates.
                m.mapPoints(copy);

                // Shifts the overlay so its centre lines up with the displayed image, plus the
                // image view's offset inside the preview; e.g. overlay width 1000, w 500 and an
                // image view as wide as the preview give tranX = -(500 - 250) + 0 = -250.
                tranX= -(board_black_view.getWidth()/2-w/2)+(rlp.getWidth()-myImageview.getWidth())/2;
                tranY=-(board_black_view.getHeight()/2-h/2)+(rlp.getHeight()-myImageview.getHeight())/2;
                board_black_view.setTranslationX(tranX);
                board_black_view.setTranslationY(tranY);
                board_black_view.setImageview(myImageview);
                board_black_view.setRectF(copy);
            }
        });

        initBottomMenu();
        initListener();
    }

    private void initBottomMenu(){
        rec = (RecyclerView) findViewById(R.id.bottom_menu_rec);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rec.setLayoutManager(linearLayoutManager);
        makeupButtonAdapter = new MakeupButtonAdapter(this);
        rec.setAdapter(makeupButtonAdapter);
    }
    private void initListener() {
        findViewById(R.id.btn_cancel).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addok();
            }
        });

        //画笔前进
        brushgo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.log("go");
                    // Redo acts only on the selected sticker; invalidating the surface redraws its
                    // strokes.
                    if (myimg.getSeletedSticker()!=null) {
                        myimg.getSeletedSticker().redo();
                        myimg.getSurfaceView().invalidate();
                    }
                }
            }
        );

        //画笔后退
        brushback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("back");
                // Undo mirrors redo: the selected sticker's last stroke is undone and the surface
                // redrawn.
                if (myimg.getSeletedSticker()!=null) {
                    myimg.getSeletedSticker().undo();
                    myimg.getSurfaceView().invalidate();
                }
            }
        });
        makeupButtonAdapter.setItemClickListener(new MakeupButtonAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View v, int position) {

                // Stored before dispatch so a later sticker selection reopens the same mode.
                oldPos=position;
                bottomclick(position);
            }
        });

        myimg.getSurfaceView().setUndoRedoCallback(new UndoRedoCallback() {

            @Override
            public void btshow(boolean go, boolean back) {

                // Each button is fully opaque and clickable when its action is available;
                // otherwise it is dimmed to 0.2 and ignores taps.
                if (go) {
                    brushgo.setClickable(true);
                    brushgo.setAlpha(1.0f);
                } else {
                    brushgo.setClickable(false);
                    brushgo.setAlpha(0.2f);
                }
                if (back) {
                    brushback.setClickable(true);
                    brushback.setAlpha(1.0f);
                } else {
                    brushback.setClickable(false);
                    brushback.setAlpha(0.2f);
                }
            }
        });

        myimg.setOnstickerchange(new StickerImageView.Onstickerchange() {
            @Override
            public void issel() {
                // On selection, the opacity bar is loaded from the sticker and the current size
                // bar value is pushed into it. The last menu mode is reapplied, and the bottom
                // menu replaces the add layout if it is hidden. This path reads getSeletedSticker
                // without a null check, so it relies on a selection existing when issel fires.
                makeupButtonAdapter.setSelectable(true,oldPos);
                Sticker sticker = myimg.getSeletedSticker();
                add_sticker_alpha_seekbar.setProgress(myimg.getSeletedSticker().getStickerOpacity());
                LogUtil.log("sizebar.getProgress() "+sizebar.getProgress());
                myimg.getSeletedSticker().setBrushSize(sizebar.getProgress(), AppHelper.density);
                bottomclick(oldPos);
                if(findViewById(R.id.bottom_menu).getVisibility()!=View.VISIBLE){
                    AnimUtils.animShow(findViewById(R.id.bottom_menu),handler);
                    AnimUtils.animHideUp(add_layout,handler);
                }
                StickerControlView imageTransformPanel = myimg.getSurfaceView().getImageTransformPanel();
                if (imageTransformPanel.getSticker()!=null){
                    board_show_view.setSticker(imageTransformPanel.getSticker());
                }
            }

            @Override
            public void nosel() {
                // On deselection the menu loses its highlight, the opacity bar hides and the add
                // layout returns in place of the bottom menu.
                makeupButtonAdapter.setSelectable(false,0);
                add_sticker_alpha_seekbar.setVisibility(View.INVISIBLE);
                if(findViewById(R.id.bottom_menu).getVisibility()!=View.INVISIBLE){
                    AnimUtils.animHideDown(findViewById(R.id.bottom_menu),handler);
                    AnimUtils.animShow(add_layout,handler);
                }
                board_show_view.setSticker(null);
            }

            @Override
            public void doubleclick(Sticker sticker) {

            }

            @Override
            public void onStickerMove() {
                //移动的时候
                StickerControlView imageTransformPanel = myimg.getSurfaceView().getImageTransformPanel();
                if (imageTransformPanel.getSticker()!=null){
                    board_show_view.setSticker(imageTransformPanel.getSticker());
                }

            }
        });
        sizebar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                try {
                    // With no sticker selected the call throws, and the catch skips the size
                    // preview; otherwise the bubble shows the new value.
                    myimg.getSeletedSticker().setBrushSize(i, AppHelper.density);
                    rl_show.setVisibility(View.VISIBLE);
                    show_size_real_size_tv.setText(i + "");
                    // The preview circle diameter comes from the sticker's brush size times
                    // density divided by 5, and changeBrushSize shrinks it further by 1.5 in dp.
                    changeBrushSize((int) (myimg.getSeletedSticker().getBrushSize() * AppHelper.density / 5.0f));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {
                // The size preview stays on screen for 300ms after the finger lifts, then fades
                // out and is removed from layout.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AnimUtils.fadeOutSlow(rl_show);
                                rl_show.setVisibility(View.GONE);
                            }
                        });
                    }
                }, 300);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {

            }
        });

        add_sticker_alpha_seekbar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                // Opacity applies only to the selected sticker, and the surface is redrawn at once
                // so the change is visible while dragging.
                if (myimg.getSeletedSticker()!=null) {
                    myimg.getSeletedSticker().setStickerOpacity(i);
                    myimg.getSurfaceView().invalidate();
                }
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {

            }
        });
        add_sticker_image.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true asks BrushStickerActivity for its sticker mode; stickers picked there
                // return through SharedCutoutData on the next resume.
                opensticker(true);
                hideBottomMenu();
                oldPos=0;
            }
        }));
        add_diysticker_image.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDiySticker();
            }
        }));
        add_brushsticker_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same flow as the sticker button, but false opens BrushStickerActivity in brush
                // mode.
                opensticker(false);
                hideBottomMenu();
                oldPos=0;
            }
        });

        myimg.setStikerImageTouchListener(new StickerImageView.StikerImageTouchListener() {

            @Override
            public void onScale(float scale) {
                // Scaling and panning the sticker view are mirrored onto board_black_view so the
                // overlay stays aligned with the image.
                board_black_view.setScaleX(scale);
                board_black_view.setScaleY(scale);
            }

            @Override
            public void onTouch(float ex,float ey) {
                // Touch offsets are relative to the base translation computed in init, so the
                // overlay never loses its centring.
                board_black_view.setTranslationX(tranX+ex);
                board_black_view.setTranslationY(tranY+ey);
            }
        });
    }


    /**
     * Enters erase mode with the given brush opacity (0 for menu position 1, 100 for position 2).
     * It shows the brush panel and undo row, and hides corner handles and straightening. Undo/redo
     * buttons are then refreshed: redo is enabled when the sticker has redo strokes, undo when it
     * has strokes. Exceptions from that refresh are dropped so erase mode still opens.
     */
    private void doErase(int mode) {
        if(myimg.getSeletedSticker()==null)return;
        brushll.setVisibility(View.VISIBLE);
        add_sticker_alpha_seekbar.setVisibility(View.INVISIBLE);
        myimg.setisbrush(true);
        myimg.getSeletedSticker().setBrushOpacity(mode);
        myimg.getSurfaceView().getImageTransformPanel().setCornerHandlesVisible(false);
        myimg.getSurfaceView().setIsStraighten(false);
        btn_back_ll.setVisibility(View.VISIBLE);
        myimg.getSurfaceView().invalidate();
        try {
            myimg.getSurfaceView().undoRedoCallback.btshow(myimg.getSeletedSticker().getRedoStrokes() != null && myimg.getSeletedSticker().getRedoStrokes().size() > 0, myimg.getSeletedSticker().getStrokes() != null && myimg.getSeletedSticker().getStrokes().size() > 0);
        }catch (Exception e){
        }
    }

    /**
     * Puts the editor back to plain selection: no brushing, no corner handles, no straightening,
     * and every mode panel hidden.
     */
    private void hideBottomMenu() {
        myimg.setisbrush(false);
        myimg.getSurfaceView().getImageTransformPanel().setCornerHandlesVisible(false);
        myimg.getSurfaceView().setIsStraighten(false);
        if(findViewById(R.id.bottom_menu).getVisibility()!=View.INVISIBLE){
            AnimUtils.animHideDown(findViewById(R.id.bottom_menu),handler);
            AnimUtils.animShow(add_layout,handler);
        }
        add_sticker_alpha_seekbar.setVisibility(View.INVISIBLE);
        brushll.setVisibility(View.INVISIBLE);
        btn_back_ll.setVisibility(View.INVISIBLE);
        myimg.getSurfaceView().invalidate();
    }


    //点击自由橡皮操作改变
    private void bottomclick(int pos) {
            // Position 0 is opacity editing, 1 and 2 are the erase modes, 3 is straightening with
            // corner handles; any other position does nothing. Positions 0 and 3 also do nothing
            // when no sticker is selected, and doErase checks the same.
            if (pos == 0) {
                if (myimg.getSeletedSticker() == null) return;
                brushll.setVisibility(View.INVISIBLE);
                add_sticker_alpha_seekbar.setVisibility(View.VISIBLE);
                myimg.setisbrush(false);
                myimg.getSurfaceView().getImageTransformPanel().setCornerHandlesVisible(false);
                myimg.getSurfaceView().setIsStraighten(false);
                btn_back_ll.setVisibility(View.INVISIBLE);
                myimg.getSurfaceView().invalidate();
                board_show_view.setSticker(myimg.getSurfaceView().getImageTransformPanel().getSticker());
            }else if(pos==1){
                doErase(0);
                board_show_view.invalidate();
            }else if(pos==2){
                doErase(100);
                board_show_view.invalidate();
            }else if(pos==3){
                if (myimg.getSeletedSticker() == null)return;
                myimg.getSurfaceView().getImageTransformPanel().setCornerHandlesVisible(true);
                myimg.getSurfaceView().setIsStraighten(true);
                myimg.getSurfaceView().invalidate();
                add_sticker_alpha_seekbar.setVisibility(View.INVISIBLE);
                brushll.setVisibility(View.INVISIBLE);
                btn_back_ll.setVisibility(View.INVISIBLE);
                myimg.setisbrush(false);
            }
    }
    /**
     * Sizes the preview circle to size / 1.5 dp on both axes, e.g. 30 becomes 20dp square, then
     * converts to pixels.
     */
    private void changeBrushSize(int size) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) showRealTimeSize.getLayoutParams();

        layoutParams.width = DensityUtils.dipToPx(AddStickerActivity.this, size / 1.5f);
        layoutParams.height = DensityUtils.dipToPx(AddStickerActivity.this, size / 1.5f);
        showRealTimeSize.setLayoutParams(layoutParams);
    }


    /**
     * Leaving asks for confirmation: the confirm button finishes the screen, and the cancel button
     * only closes the dialog.
     */
    protected void dialogCancel() {
        {

            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.show();
            //点是就退出
            dialog.setConfirmButton(R.string.exit_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            //点否就关闭弹窗
            dialog.setCancelButton(R.string.exit_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }
    /**
     * Back goes through the confirmation dialog instead of closing the screen directly; other keys
     * keep default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogCancel();
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * For each queued key, an analytics event is logged with the brush name, then the matching
     * StickerRes is added to the view. Both shared fields are cleared afterwards, so a later
     * resume adds nothing again until new stickers are queued.
     */
    private void addsticker() {
        List<String> pathlist = SharedCutoutData.stickerKeys;
        LogUtil.log("添加贴纸 " + pathlist);
        if (pathlist != null && pathlist.size() > 0) {
            for (String name : pathlist) {
                try {
                    String brushname = null;
                    {
                        LogUtil.log("name:" + name);
                        if (name.contains("stickers/")) {
                            String[] str = name.split("/");
                            String[] split = str[1].split("_");
                        } else {
                            String[] split = name.split("_");
                        }
                        FirebaseAnalytics firebaseAnalytics = EventTracker.getAnalytics();
                        Bundle bundle = new Bundle();
                        // Takes the text from the last "brush_" up to the last underscore, e.g.
                        // "stickers/brush_star_3" gives "brush_star". A key without "brush_" makes
                        // substring throw, and the catch skips only the event.
                        brushname = name.substring(name.lastIndexOf("brush_"), name.lastIndexOf("_"));
                        LogUtil.log(brushname);
                        bundle.putString("onepic", brushname);
                        if (firebaseAnalytics != null)
                            firebaseAnalytics.logEvent(EventTracker.stickerBrushEvent, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so the sticker is still added when name parsing or
                // analytics fails.
                addSticker(SharedCutoutData.stickerItems.get(name));
            }

        }
        SharedCutoutData.stickerKeys = null;
        SharedCutoutData.stickerItems = null;
    }
    /**
     * Keys whose item is missing from the map arrive here as null and are ignored.
     */
    private void addSticker(StickerRes stickerItem) {
        if(stickerItem!=null)
        myimg.setBitmap(stickerItem.getBitmap());
    }

    @Subscribe
    public void onEventMainThread(Map<String,Object> msg) {

        String type = (String) msg.get("type");
        if ("".equals(type)){

        }
    }
    /**
     * With no stickers placed, the screen returns RESULT_CANCELED without rendering. Otherwise a
     * snapshot of the preview is shown over the editor while the final bitmap is built and stored.
     * After 500ms the event is posted with the custom finish type when
     * AppHelper.useCustomFinishType is set, and the screen finishes.
     */
    private void addok() {
        if(myimg.getSurfaceView().getStickers()==null||myimg.getSurfaceView().getStickers().size()==0){
            setResult(RESULT_CANCELED,new Intent());
            finish();
            return;
        }
        Bitmap cut = onCut();
        reault_iv.setImageBitmap(cut);
        reault_iv.setVisibility(View.VISIBLE);
        showProcessDialog();
        myimg.getSurfaceView().finishEdit();
        Bitmap reslutbitmap = myimg.getreslutbitmap();
        // If no result bitmap is produced, the screen closes without setting RESULT_OK or posting
        // the event.
        if (reslutbitmap == null) {
            finish();
            return;
        }
        BitmapLoader.putBitmap(AppHelper.bitmapKey,reslutbitmap);
        myimg.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProcessDialog();
                setResult(RESULT_OK, new Intent());
                Map<String,Object> map = new HashMap();
                if(AppHelper.useCustomFinishType){
                    map.put("type", AppHelper.customFinishType);
                }else {
                    map.put("type", "AddStickerFinish");
                }
                map.put("value", true);
                EventBus.getDefault().post(map);
                finish();
            }
        }, 500);
    }

    /**
     * Copies the preview layout's drawing cache at its full width and height, so the snapshot
     * shows exactly what is on screen.
     */
    public Bitmap onCut() {
        rlp.buildDrawingCache();
        rlp.setDrawingCacheEnabled(true);
        Bitmap clipBitmap = Bitmap.createBitmap(rlp.getDrawingCache(), 0, 0, rlp.getWidth(), rlp.getHeight());
        rlp.destroyDrawingCache();
        return clipBitmap;
    }

    /**
     * Selection is cleared first so no sticker stays in an edit mode while the picker is open. The
     * launch waits 500ms behind the progress dialog.
     */
    private void opensticker(boolean mode){
        myimg.clearSelection();
        Intent intent = new Intent(this, BrushStickerActivity.class);
        intent.putExtra("open_for_AddStickerActivity", true);
        intent.putExtra(BrushStickerActivity.StartMode,mode);
        showProcessDialog();
        myimg.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                overridePendingTransition(AttrIds.enterAnim,AttrIds.enterAnim);
                dismissProcessDialog();
            }
        }, 500);
    }



    /**
     * Request code 0 is the one onActivityResult treats as a DIY result; the menu is reset as for
     * the other add buttons.
     */
    private void startDiySticker() {
        Intent intent = new Intent(getApplicationContext(), NewDiystickerActivity.class);
        startActivityForResult(intent, 0);
        overridePendingTransition(AttrIds.enterAnim, AttrIds.enterAnim);
        hideBottomMenu();
        oldPos=0;
    }
    /**
     * A single StickerRes is reconfigured for each path as a cache resource. Its bitmap is handed
     * to the view inside the same iteration, before the next path overwrites its file names.
     */
    private void addDiySticker(ArrayList<String> paths) {
        StickerRes item = new StickerRes();
        if (paths != null && paths.size() > 0) {
            for (String name : paths) {
                item.setContext(getApplicationContext());
                item.setImageFileName(name);
                item.setName(name);
                item.setIconFileName(name);
                item.setType(BaseRes.ResType.CACHE);
                item.setImageType(BaseRes.ResType.CACHE);
                addSticker(item);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that carries data for request code 0 is read as a list of DIY sticker paths
        // under the "data" extra.
        if (data != null) {
            if (requestCode == 0) {
                ArrayList<String> paths = data.getStringArrayListExtra("data");
                addDiySticker(paths);
            }

        }

    }
}
