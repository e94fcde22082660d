/*
 * Lets the user erase or restore parts of the bitmap held in NewCutoutActivity.oldBit with a
 * brush, then crops the result to the rectangle in the static cutterSize array and saves it as a
 * PNG sticker plus a thumbnail. The saved path goes back to the caller. onCreate makes a mutable
 * copy of the source and calls initView, which wires the NewBrushLayout's DiyBrushView, its base
 * image, the shape list and the size slider. It then calls initButton, which wires undo, redo,
 * cancel and confirm. Undo and redo button states are refreshed by repealMethod after each button
 * press and through the RepealListener callback.
 */
package midatix.github.com.diy_sticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.AnimUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import base.lib.common.core.bitmap.BitmapLoader;
import base.lib.common.core.view.dialog.ConfirmDialog;
import app.collage.download.DownloadManager;
import com.common.log.LogUtil;
import midatix.github.com.diy_sticker.adapter.BrushShapeAdapter;
import midatix.github.com.diy_sticker.brush.BanSeekBar;
import midatix.github.com.diy_sticker.brush.DiyBrushView;
import midatix.github.com.diy_sticker.view.NewBrushLayout;

public class NewDiyBrushActivity extends BaseCollageActivity implements DiyBrushView.RepealListener {
    /**
     * Static, so it is shared by every instance. While true, the next background toggle shows the
     * grid. onDestroy sets it back to true so a new screen starts from the same state.
     */
    public static boolean cut = true;
    private View brushgo;
    private View brushback;
    private View btn_addok;
    private View btn_addfinish;
    private RecyclerView rec;
    private NewBrushLayout brushlayout;
    private RelativeLayout rl_edit;
    private DiyBrushView diyBrushView;
    private ImageView baseImage;
    /**
     * The confirm handler passes DIYBRUSH_RESULT to setResult along with the saved sticker path.
     */
    public static int DIYBRUSH_REQUESET = 1023, DIYBRUSH_RESULT = 1024;
    /**
     * gridBitmap and oldBitmap are filled lazily on the first background toggle. bgBitmap is the
     * mutable ARGB_8888 copy of the source image.
     */
    private Bitmap gridBitmap, oldBitmap, bgBitmap;
    /**
     * Read as minX, minY, maxX, maxY in diyBrushView coordinates. It is not assigned in this
     * class, only clamped in place by the confirm handler.
     */
    public static float[] cutterSize;
    private String directory;
    private BrushShapeAdapter brushShapeAdapter;
    private ImageView round;
    public LinearLayout rl_show;
    private BanSeekBar seekBar;
    /**
     * Gate used by isCanclick to debounce the undo and redo buttons.
     */
    private boolean canclick = true;


    /**
     * Both bitmaps are captured before the branch. When cut is true, the grid is shown and handed
     * to the brush view as the last brush. Otherwise the copied background and the captured
     * oldBitmap are restored. Flipping cut afterwards makes taps alternate: the first tap shows
     * the grid, the second shows the original.
     */
    private void ClickBtnAlpha() {
        getOldBitmap();
        getGridBitmap();
        if (cut) {
            baseImage.setImageBitmap(gridBitmap);
            diyBrushView.setLastBrush(gridBitmap);
        } else {
            baseImage.setImageBitmap(bgBitmap);
            diyBrushView.setLastBrush(oldBitmap);
        }
        cut = !cut;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds_layout_edit_layout);
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().setNavigationBarColor(0xff000000);

        // On notched screens the status bar becomes transparent, so the top bar is padded down by
        // the status bar height.
        if (NotchUtils.hasNotch(this)) {
            StatusBarUtils.setTransparentStatusBar(this, false, true);
            findViewById(R.id.square_top_bar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        // Without a source bitmap there is nothing to edit. Returning here skips initView and
        // initButton entirely.
        if (midatix.github.com.diy_sticker.NewCutoutActivity.oldBit == null) {
            finish();
            return;
        }
        // The copy keeps brush edits off the shared static source and gives a mutable ARGB_8888
        // bitmap.
        bgBitmap = midatix.github.com.diy_sticker.NewCutoutActivity.oldBit.copy(Bitmap.Config.ARGB_8888, true);
        initView();
        initButton();

    }


    private void initButton() {
        btn_addfinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // After 100 ms, onKey shows the exit dialog if strokes exist. Otherwise the
                // activity finishes straight away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!onKey()) NewDiyBrushActivity.this.finish();
                    }
                }, 100);
            }
        });
        brushback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounced to one undo per 500 ms, and the button state is refreshed right after
                // undo.
                if (!isCanclick()) return;
                showProcessDialog();
                diyBrushView.undo();
                repealMethod();
                dismissProcessDialog();
            }
        });
        brushgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCanclick()) return;
                showProcessDialog();
                diyBrushView.redo();
                repealMethod();
                dismissProcessDialog();
            }
        });

        btn_addok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProcessDialog();

                // If the grid toggle has captured oldBitmap, it is set back as the last brush
                // before the result is read, whichever background is showing.
                if (oldBitmap != null)
                    diyBrushView.setLastBrush(oldBitmap);
                Bitmap resutbitmap = diyBrushView.getResultBitmap();
                //以下算法计算裁剪位置和大小

                Bitmap centerBitmap = null;
                // Clamps the crop rectangle to the view. For example, 0-5, 10, 1100, 900 on a 1080
                // by 1920 view becomes 0, 10, 1080, 900, which crops 1080 by 890 pixels.
                if (cutterSize[0] < 0) cutterSize[0] = 0;
                if (cutterSize[1] < 0) cutterSize[1] = 0;
                if (cutterSize[2] > diyBrushView.getWidth()) cutterSize[2] = diyBrushView.getWidth();
                if (cutterSize[3] > diyBrushView.getHeight())
                    cutterSize[3] = diyBrushView.getHeight();

                LogUtil.log("minx:" + cutterSize[0]);
                LogUtil.log("minx:" + cutterSize[1]);
                LogUtil.log("minx:" + cutterSize[2]);
                LogUtil.log("minx:" + cutterSize[3]);

                try {
                    // Only a positive width and height are cropped. If the rectangle exceeds
                    // resutbitmap, Bitmap.createBitmap throws, and the catch shows the failure
                    // toast.
                    if ((cutterSize[2] - cutterSize[0]) > 0 && (cutterSize[3] - cutterSize[1]) > 0) {
                        centerBitmap = Bitmap.createBitmap(resutbitmap, (int) cutterSize[0], (int) cutterSize[1], (int) (cutterSize[2] - cutterSize[0]), (int) (cutterSize[3] - cutterSize[1]));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProcessDialog();
                    Toast.makeText(NewDiyBrushActivity.this, R.string.imgload_faile, Toast.LENGTH_SHORT).show();
                    return;
                }

                // A zero or negative crop size leaves centerBitmap null, which ends in the same
                // failure toast.
                if (centerBitmap == null) {
                    dismissProcessDialog();
                    Toast.makeText(NewDiyBrushActivity.this, R.string.imgload_faile, Toast.LENGTH_SHORT).show();
                    return;
                }

                String stickerDir = DownloadManager.getDirectory(AppHelper.diyStickerDir).getPath();
                String thumbnailDir = DownloadManager.getDirectory(AppHelper.smallDiyStickerDir).getPath();
                // The millisecond timestamp gives a unique name. The sticker and its thumbnail
                // share it across the two directories.
                String name = "diy_" + System.currentTimeMillis() + ".png";
                directory = stickerDir + "/" + name;
                BitmapLoader.saveBitmap(thumbnailDir + "/" + name, directory, centerBitmap);
                dismissProcessDialog();

                // Outside simple background mode, the crop is also cached under adjustPicFileName.
                if (!AppHelper.simpleBgMode)
                    BitmapLoader.putBitmap(AppHelper.adjustPicFileName, centerBitmap);

                // The caller receives the full sticker path under the "data" extra.
                Intent it = new Intent();
                it.putExtra("data", directory);
                setResult(NewDiyBrushActivity.DIYBRUSH_RESULT, it);
                finish();
            }
        });
    }

    private void initView() {
        brushlayout = (NewBrushLayout) findViewById(R.id.brushlayout);
        diyBrushView = brushlayout.getDiyBrushView();
        diyBrushView.setRepeal(this);
        baseImage = brushlayout.getImageView();
        rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);
        // rl_edit has no size until it is laid out, so the bitmap is displayed on the first
        // pre-draw. The listener removes itself first so it runs only once.
        rl_edit.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rl_edit.getViewTreeObserver().removeOnPreDrawListener(this);
                brushlayout.displayBitmap(bgBitmap, rl_edit.getWidth(), rl_edit.getHeight());

                return true;
            }
        });
        brushgo = findViewById(R.id.btn_go);
        brushback = findViewById(R.id.btn_back);
        btn_addok = findViewById(R.id.btn_addok);
        btn_addfinish = findViewById(R.id.btn_addfinish);
        rec = (RecyclerView) findViewById(R.id.rec);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rec.setLayoutManager(linearLayoutManager);
        brushShapeAdapter = new BrushShapeAdapter(this);
        rec.setAdapter(brushShapeAdapter);
        brushShapeAdapter.setOnItemClickListener(new BrushShapeAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                // Position 0 turns the eraser on, 1 turns it off (restore), and 2 toggles the grid
                // background. Other positions do nothing.
                switch (position) {
                    case 0:
                        diyBrushView.setEraser(true);
                        break;
                    case 1:
                        diyBrushView.setEraser(false);
                        break;
                    case 2:
                        ClickBtnAlpha();
                        break;
                    default:

                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            brushgo.setBackgroundResource(R.drawable.ripple_bg);
            brushback.setBackgroundResource(R.drawable.ripple_bg);
            btn_addok.setBackgroundResource(R.drawable.ripple_bg);
            btn_addfinish.setBackgroundResource(R.drawable.ripple_bg);
        }

        round = (ImageView) findViewById(R.id.show_size_real_time);
        rl_show = (LinearLayout) findViewById(R.id.rl_show);

        seekBar = (BanSeekBar) findViewById(R.id.alpharlpicbar);
        seekBar.setBanTouch(true);
        // The progress is set before the listener is attached, so this initial 50 reaches neither
        // the brush view nor the size preview.
        seekBar.setProgress(50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int adjval, boolean b) {
                // Each change sets the paint size, shows the preview panel with the number, and
                // resizes the preview circle.
                diyBrushView.setPaintSize(adjval);
                rl_show.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.show_size_real_size_tv)).setText(adjval + "");
                changeBrushSize(adjval);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The size preview fades out and is hidden 150 ms after the finger lifts.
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
                }, 150);
            }
        });
        // Eraser mode is selected on the brush view after 300 ms, making it the starting mode.
        diyBrushView.postDelayed(new Runnable() {
            @Override
            public void run() {
                diyBrushView.setEraser(true);

            }
        }, 300);

    }

    /**
     * Returns true at most once per 500 ms window. The first call closes the gate and schedules it
     * to reopen. For example, taps at 0, 200 and 600 ms let only the first and third through.
     */
    private boolean isCanclick() {
        if (canclick) {
            canclick = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canclick = true;
                }
            }, 500);
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When onKey shows the exit dialog, super.onKeyDown is skipped, so default back handling
        // does not close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onKey()) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True only when strokes exist and the confirm dialog has been shown. With no strokes, callers
     * finish or fall through to default handling.
     */
    private boolean onKey() {
        if (brushlayout != null && brushlayout.hasBrushStrokes()) {
            dialogCancel();
            return true;
        }
        return false;

    }

    private void changeBrushSize(int rsize) {
        // Converts the slider value by the layout's paint ratio into a radius, then sets the
        // preview circle's width and height to twice that. For example, 50 with a ratio of 2.5
        // gives a radius of 20 and a 40 pixel circle. A radius of 0 is raised to 1 so the circle
        // never vanishes.
        int size = (int) (rsize / NewBrushLayout.getPaintRatio());
        if (size == 0) size = 1;
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) round.getLayoutParams();
        linearParams.height = linearParams.width = size * 2;
        round.setLayoutParams(linearParams);
    }

    @Override
    public void repeal() {
        repealMethod();

    }

    /**
     * A button with nothing to undo or redo is made unclickable and dimmed to alpha 0.1. Otherwise
     * it is clickable at full alpha.
     */
    private void repealMethod() {
        boolean canUndo = diyBrushView.canUndo();
        boolean canRedo = diyBrushView.canRedo();

        if (canUndo) {
            brushback.setClickable(true);
            brushback.setAlpha(1f);
        } else {
            brushback.setClickable(false);
            brushback.setAlpha(0.1f);
        }
        if (canRedo) {
            brushgo.setClickable(true);
            brushgo.setAlpha(1f);
        } else {
            brushgo.setClickable(false);
            brushgo.setAlpha(0.1f);
        }
    }


    /**
     * Skipped while the activity is finishing. Confirm dismisses the dialog and finishes,
     * discarding the strokes; cancel only dismisses.
     */
    protected void dialogCancel() {
        if (!isFinishing()) {
            final ConfirmDialog exitDialog = new ConfirmDialog(this);
            exitDialog.show();
            exitDialog.setConfirmButton(R.string.dialog_ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                    NewDiyBrushActivity.this.finish();
                }
            });
            exitDialog.setCancelButton(R.string.dialog_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                }
            });
        }
    }

    /**
     * Built once at the brush view's size and filled with the btn_canvas drawable tiled in both
     * directions by a REPEAT shader. The view must already be laid out, since Bitmap.createBitmap
     * throws for zero width or height.
     */
    public void getGridBitmap() {
        if (gridBitmap == null) {
            gridBitmap = Bitmap.createBitmap(diyBrushView.getWidth(), diyBrushView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(gridBitmap);

            Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.btn_canvas);
            // 建立着色器
            Shader gridShader = new BitmapShader(bg, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // 新建了一个画笔
            Paint paint = new Paint();
            paint.setShader(gridShader);
            canvas.drawPaint(paint);
        }
    }

    /**
     * Captures the brush view's last brush only once, before any toggle replaces it with the grid.
     */
    public void getOldBitmap() {
        if (oldBitmap == null) {
            oldBitmap = diyBrushView.getLastBrush();
        }
    }

    /**
     * Resets the static cut flag and the cached bitmaps, and resets the layout's paint, so the
     * next screen starts fresh.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.log("销毁");
        if (brushlayout != null) {
            brushlayout.resetPaint();
        }
        cut = true;
        gridBitmap = null;
        oldBitmap = null;
    }
}
