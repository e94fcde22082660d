package mobi.alriro.suqarequicklite.Template;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.AppInit;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.ScreenUtils;
import midatix.github.com.base_libs.Utils.SharedPrefUtils;
import midatix.github.com.base_libs.Utils.screen.DisplayUtils;
import midatix.github.com.base_libs.Utils.screen.NotchUtils;
import midatix.github.com.base_libs.view.DragAlertView;
import midatix.github.com.base_libs.activity.ActivityCallback;
import midatix.github.com.base_libs.activity.ActivityHolder;
import midatix.github.com.base_libs.activity.base.BaseActivity;

import com.example.module_gallery.GalleryActivity;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;

import app.banner.ui.BannerView;
import app.banner.ui.ColorListAdapter;
import app.banner.ui.ThumbnailAdapter;
import app.banner.BannerManager;
import common.app.base.lib.crop.BitmapCropLoader;
import common.app.base.lib.crop.OnBitmapCropListener;
import common.app.base.lib.listener.ItemClickListener;
import app.collage.download.ResourceDownloader;
import dev.helper.log.LogUtil;
import java.util.ArrayList;
import java.util.Map;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.module_bgview.newbgview.BackgroundBeans;
import mobi.alriro.module_bgview.newbgview.BgSelectColorView;
import mobi.alriro.module_collage.config.CollageConfig;
import mobi.alriro.module_collage.model.image.ImageLayout;
import mobi.alriro.module_collage.model.puzzle.LayoutItem;
import mobi.alriro.module_collage.view.AdjustBarView;
import mobi.alriro.module_collage.view.CollageIconView;
import mobi.alriro.module_gpuimage.view.FilterImageView;
import mobi.alriro.newsticker.frame.FramePanel;
import mobi.alriro.newsticker.shared.StickerRecorder;
import mobi.alriro.textsticker.instatetext.color.SetColorView;
import mobi.alriro.textsticker.instatetext.textview.TextStickerView;
import photo.collage.R;
import photo.collage.edit.bean.BackBgBean;
import photo.collage.edit.bean.SaveClickBean;
import photo.collage.edit.view.SinglePicBar;
import photo.collage.edit.view.SinglePicBarDiy;
import photo.collage.edit.view.filter.ScaleLayout;
import photo.collage.module.data.store.cache.DataCache;
import app.pattern.BannerPagerView;
import app.pattern.PatternStore;
import app.pattern.PatternView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuickLiteTemplateActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, ItemClickListener, ActivityCallback {

	public static int maxPicCount = 7;
	public static String savedPath;
	private TextStickerView textStickerView;
	public boolean eyeDropperEnabled;
	FramePanel frameSticker;
	public LinearLayout bottomPanel;
	ScaleLayout filterView;
	PatternView patternView;
	private FrameLayout collageFrame;
	public BgSelectColorView bgColorView;
	public DragAlertView dragAlertView;
	public View collageAnimationView;
	public View collageIntroView;
	private View overlayView;
	private View collageTipsView;
	public boolean isSmartFill;
	private RelativeLayout adjustLayout;
	RelativeLayout bottomLayout2;
	RelativeLayout leftLayout;
	BannerView overlayFrame;
	private RelativeLayout bgContainer2;
	CollageOperationView collageView;
	private RelativeLayout panelCenter;
	private ArrayList<String> uriStrings;
	private RelativeLayout patternContainer;
	private ArrayList<Uri> imageUris;
	private View menuView;
	private int layoutIndex;
	private FilterImageView gpuImageView;
	private RelativeLayout bottomRightLayout;
	private RelativeLayout adjustFilterLayout;
	private ArrayList<LayoutItem> layoutList;
	private RecyclerView bottomRecycler;
	private CollageIconView iconView;
	private RelativeLayout colorLayout;
	Bitmap backgroundBitmap;
	private View panelView;
	private TemplateShadowView collageHelper;
	private SinglePicBar singlePicBar;
	private BackBgBean bitmapSaver;
	private SinglePicBarDiy listManager;
	private AdjustBarView adjustBarView;
	private SaveClickBean cutoutManager;
	View bgPatternView;
	private int maxSize = 2048;
	private int screenWidth = 0;
	private int availableWidth = 0;
	private boolean checkedFlag = false;
	private boolean bgCustomized = false;
	boolean flipped = false;
	private String clickLabel = "Click Options";
	private boolean isDiyMode = false;
	boolean isOnePic = false;
	private String statsTag = "tongji";
	private boolean isInSquareCamera;
	private boolean canBack;
	private boolean isMenuClickable;
	private boolean hasListMenu;
	int editMode;
	Bitmap patternBitmap;
	int frameIndex;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_template);
		if (Build.VERSION.SDK_INT >= 21) {
			// -16777216 is opaque black (0xFF000000); navigation bar color requires API 21.
			getWindow().setNavigationBarColor(-16777216);
		}
		// These colors are static and shared by every adapter instance, so they must be set before
		// iniView builds the lists.
		ThumbnailAdapter.backgroundColor = "#323232";
		ColorListAdapter.backgroundColor = "#282828";
		bgPatternView = findViewById(R.id.bg_pattern_view);
		(collageTipsView = findViewById(R.id.collage_tips)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Remembers that the tips were seen before the animation starts.
				SharedPrefUtils.putValue(AppConfig.appContext, "collage_tips", "collage_tips", Boolean.TRUE);
				QuickLiteTemplateActivity.this.startCollageAnimation();
			}
		});
		// keep the top bars below the status bar on notched screens
		if (NotchUtils.hasNotch(this)) {
			findViewById(R.id.top_layout).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
			findViewById(R.id.title_bar).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
		}
		DataCache.reset();
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		StickerRecorder.init(this);
		String action = intent.getAction();
		String type = intent.getType();
		// The extra key is read with this exact spelling, so senders must match it.
		isInSquareCamera = intent.getBooleanExtra("isInSquaeCamera", false);
		isDiyMode = intent.getBooleanExtra(AppConfig.USERDIY, false);
		// Precedence makes this (PhotoEditor with exactly one gallery pick) OR square-camera
		// entry, so the camera flag alone forces single-picture mode whatever the app type.
		if (AppConfig.appType.equals("PhotoEditor") && GalleryActivity.selectedUris.size() == 1 || isInSquareCamera) {
			isOnePic = true;
		} else {
			isOnePic = intent.getBooleanExtra(AppConfig.ONEPIC, false);
		}
		// A shared stream becomes a one-element list, and single-picture mode is forced even when
		// the MIME type is not an image.
		if ("android.intent.action.SEND".equals(action) && type != null) {
			if (type.startsWith("image/")) {
				Uri sharedUri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
				if (sharedUri == null) {
					Toast.makeText(this, R.string.image_load_error, Toast.LENGTH_LONG).show();
					finish();
				} else {
					(uriStrings = new ArrayList<>()).add(sharedUri.toString());
					imageUris = new ArrayList<>();
					for (int i = 0; i < uriStrings.size(); i++) {
						imageUris.add(Uri.parse(uriStrings.get(i)));
					}
				}
			}
			isOnePic = true;
		} else {
			if (isOnePic) {
				imageUris = new ArrayList<>();
				Uri uri;
				if (AppConfig.appType.equals("PhotoEditor")) {
					uri = GalleryActivity.selectedUris.get(0);
				} else if (isInSquareCamera) {
					uri = Uri.parse(intent.getStringExtra("uri"));
				} else {
					uri = intent.getData();
				}
				LogUtil.debug("uri:" + uri);
				imageUris.add(uri);
				recyAppUriList(imageUris);
			} else {
				ArrayList<String> uriExtra = intent.getStringArrayListExtra("uris");
				uriStrings = uriExtra;
				// Emptiness is judged on the "uris" extra, but the images themselves are cloned
				// from GalleryActivity.selectedUris; the early return happens before any view is
				// set up.
				if (uriExtra == null || uriExtra.size() == 0) {
					finish();
					return;
				}
				// The clone is a shallow copy, so later set() calls on imageUris leave the
				// gallery's static list unchanged.
				recyAppUriList(imageUris = (ArrayList) GalleryActivity.selectedUris.clone());
			}
			ArrayList<Uri> uris = imageUris;
			// An empty list does not stop onCreate; the picker is reopened and setup continues.
			if (uris == null || uris.size() == 0) {
				logEvent("Sorry! Can not find file!");
				Toast.makeText(this, R.string.image_load_error, Toast.LENGTH_LONG).show();
				startchoosepic(false);
			}
		}
		availableWidth = screenWidth = DisplayUtils.getScreenWidth(this);
		// DIY wins over single-picture: mode 3 uses a 3:4 canvas, mode 1 and collage mode 0 use
		// 1:1. Only DIY and single-picture modes append a suffix to the click label.
		if (isDiyMode) {
			editMode = 3;
			changesize(3.0F, 4.0F);
			clickLabel = clickLabel + "diy";
			statsTag = statsTag + "diy";
		} else if (isOnePic) {
			editMode = 1;
			changesize(1.0F, 1.0F);
			clickLabel = clickLabel + "picone";
			statsTag = statsTag + "picone";
		} else {
			editMode = 0;
			changesize(1.0F, 1.0F);
			statsTag = statsTag + "collage";
		}
		// Short-circuiting means the saved layout is read only in collage mode; -1 means nothing
		// was saved, so the default layout is used.
		if (!isDiyMode && !isOnePic && (layoutIndex = getlocalvalue()) == -1) {
			layoutIndex = getdefultnum();
		}
		logEvent("on Create");
		iniView();
		AppInit.init(this);
		// The DIY sticker update runs off the UI thread, and only while the preference flag is
		// still false.
		if (!PrefUtils.getBoolean(getBaseContext(), PrefUtils.Key.ISUPDATE_DIYSTIKCER, false)) {
			new Thread() {
				@Override
				public void run() {
					QuickLiteTemplateActivity.this.updataDiySticker();
				}
			}.start();
		}
		bitmapSaver = new BackBgBean();
		// These statics are reset on every creation so values from an earlier session don't leak
		// in; multi-collage is set only for more than one image in plain collage mode.
		AppConfig.isMultiCollage = false;
		CollageConfig.isBlur = false;
		ArrayList<Uri> uris = imageUris;
		if (uris != null && uris.size() > 1 && !isDiyMode && !isOnePic) {
			AppConfig.isMultiCollage = true;
			dragAlertView = (DragAlertView) findViewById(R.id.drag_alert_view);
			collageAnimationView = findViewById(R.id.collage_animation_layout);
			(collageIntroView = findViewById(R.id.collage_intro_button)).setVisibility(View.VISIBLE);
			collageIntroView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					QuickLiteTemplateActivity.this.startCollageAnimation();
				}
			});
			// swallow clicks so they don't reach the views below
			collageAnimationView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {}
			});
			dragAlertView.setDragCloseClick(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					QuickLiteTemplateActivity.this.collageIntroView.setVisibility(View.VISIBLE);
					QuickLiteTemplateActivity.this.collageAnimationView.setVisibility(View.GONE);
					QuickLiteTemplateActivity.this.collageTipsView.setVisibility(View.GONE);
				}
			});
		}
		if (isOnePic) {
			ensureSelector();
		} else {
			showPatternList();
		}
	}

	@Override
	protected void onDestroy() {
		// release static references so this activity can be collected
        BackgroundBeans.stickers = null;
        PatternStore.items = null;
        BannerManager.items = null;
        ActivityHolder.instance = null;
        ResourceDownloader.downloadContext = null;
		CropForOnepicActivity.l=false;

        if (collageFrame != null) {
            collageFrame.removeAllViews();
            collageFrame.destroyDrawingCache();
        }
        if (filterView != null) {
            filterView = null;
        }

        if (collageView != null) {
            collageView.releaseResources();
            collageView.destroyDrawingCache();
        }
        collageView = null;

        if (collageHelper != null) {
            collageHelper.release();
            collageHelper.destroyDrawingCache();
        }
        collageHelper = null;

        iconView = null;
		adjustBarView = null;
        if (gpuImageView != null) {
            gpuImageView.release();
            gpuImageView.destroyDrawingCache();
            gpuImageView = null;
        }

        if (frameSticker != null) {
            frameSticker.clearPager();
            frameSticker.destroyDrawingCache();
            frameSticker = null;
        }

        if (patternView != null) {
            patternView.reset();
            patternView = null;
        }

        if (textStickerView != null) {
			SetColorView.callback=null;
			textStickerView.release();
            textStickerView.destroyDrawingCache();
            textStickerView = null;
        }

        AppConfig.saveBitmap = null;

        if (bitmapSaver != null) {
            bitmapSaver.release();
        }
        bitmapSaver = null;

        if (patternBitmap != null) {
            patternBitmap = null;
        }

        // Resets the shared scroll positions so the next open starts at the beginning of the
        // banner pager.
        BannerPagerView.savedScroll[0] = 0;
        BannerPagerView.savedScroll[1] = 0;

        // Drops pending posts so no queued callback runs against the views nulled above.
        Handler pendingHandler = handler;
        if (pendingHandler != null) {
            pendingHandler.removeCallbacksAndMessages(null);
        }
        CropImageView.u0 = null;

        cutoutManager = null;

        // Unregisters only when registered, which keeps repeated destroy calls harmless.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);

        }

        // Restores the shared sticker minimum size from resources for the next editor.
        FotoCollageApplication.stickerMinSize = getResources().getDimension(R.dimen.sticker_min_size);

		// super runs last, after every field it might touch has been released.
		super.onDestroy();
	}

	@Subscribe
	public void onEventMainThread(Map<String, Object> map) {
		String eventType = (String) map.get("type");
		if (eventType != null) {
			if (eventType.equals("AddStickerFinish")) {
				((Boolean) map.get("value")).booleanValue();
			} else {
				eventType.equals("refresh_text_bit");
			}
		}
	}

	public void onHasSelected(Uri uri) {
		BitmapCropLoader cropLoader = new BitmapCropLoader();
		CollageOperationView operationView = this.collageView;
		if (operationView != null && operationView.getSelectedLayout() != null
				&& this.collageView.getSelectedLayout().getSelectedImageLayout() != null) {
			ImageLayout selectedImageLayout = this.collageView.getSelectedLayout()
					.getSelectedImageLayout();
			ArrayList<Uri> uris = imageUris;
			if (uris == null) {
				return;
			}
			// With one or two images, the whole puzzle is rebuilt instead of swapping the cell,
			// and savedState is cleared so the old arrangement is not restored.
			if (uris.size() == 1) {
				try {
					hideSinglePicBar();
					imageUris.set(0, uri);
					ArrayList<Uri> viewUris = this.collageView.uriList;
					if (viewUris != null && viewUris.size() == 1) {
						viewUris.set(0, uri);
					}
					setimgs(true);
					this.collageView.savedState = null;
					iniPuzzle(61);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			if (imageUris.size() == 2) {
				try {
					hideSinglePicBar();
					// A -1 from indexOf makes set throw, which the catch below absorbs, skipping
					// the rebuild.
					int indexOf = imageUris.indexOf(selectedImageLayout.getOriImageUri());
					imageUris.set(indexOf, uri);
					ArrayList<Uri> viewUris = this.collageView.uriList;
					if (viewUris != null && viewUris.size() == 2) {
						viewUris.set(indexOf, uri);
					}
					setimgs(true);
					this.collageView.savedState = null;
					iniPuzzle(62);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			// With three or more images, the uri lists are updated only when the current layout
			// has exactly one cell per image; the cropped bitmap is still swapped in below either
			// way.
			if (layoutList.get(layoutIndex).getImageLayouts().size() == imageUris.size()) {
				if (imageUris.size() != 1) {
					for (int i = 0; i < imageUris.size(); i++) {
						// Matches the selected cell by the Uri it was built from; only the first
						// match is replaced, and the loop does nothing when no entry matches.
						if (imageUris.get(i) == selectedImageLayout.getOriImageUri()) {
							imageUris.set(i, uri);
							ArrayList<Uri> viewUris = this.collageView.uriList;
							if (viewUris != null && viewUris.size() > i) {
								viewUris.set(i, uri);
							}
							break;
						}
					}
				} else {
					imageUris.set(0, uri);
				}
				setimgs(false);
				recyAppUriList(imageUris);
			}
			if (uri != null && selectedImageLayout != null) {
				// Decodes the new picture at the selected cell's image size and swaps it in
				// asynchronously, so the cell keeps its old bitmap until the crop finishes.
				cropLoader.setup(this, uri, selectedImageLayout.getImageSize());
				cropLoader.setOnBitmapCropListener(new OnBitmapCropListener() {
					@Override
					public void onBitmapCropFinish(Bitmap bitmap) {
						// A null or recycled bitmap is dropped and the cell keeps its current
						// image.
						if (bitmap != null && !bitmap.isRecycled()) {
							QuickLiteTemplateActivity.this.collageView.replaceSelectedImage(bitmap, uri);
						}
					}
				});
				cropLoader.start();
			}
		}
	}

    @Override
    public void onItemClick(View view, int position) {

        // Taps are ignored until the menu is marked clickable.
        if (!isMenuClickable) {
            return;
        }

		if(collageView!=null)
			collageView.clearSelection();

        if (view != null) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child instanceof TextView) {

                    // Dispatch is keyed on the first TextView's label text, so renaming a menu
                    // label changes which action runs.
                    dobottomclick(((TextView) child).getText().toString());
                    break;
                }
            }
        }

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This runs for every key, and the three overlay checks below close panels before the key
		// code is even tested.
		hideBottomPanel();
		if (leftLayout != null && leftLayout.getVisibility()==View.VISIBLE){
			leftLayout.setVisibility(View.GONE);
			return false;
		}
		if (overlayFrame != null && overlayFrame.getVisibility()==View.VISIBLE){
			collageView.setBackground(backgroundBitmap);
			overlayFrame.setVisibility(View.GONE);
			overlayFrame.removeAllViews();
			bottomLayout2.removeView(bottomLayout2);
			if(isOnePic)
			bgPatternView.setVisibility(View.VISIBLE);
			return false;
		}
		if(!isOnePic&&adjustLayout.getVisibility()==View.VISIBLE){
			closeSelector();
			return false;
		}
		// Back never reaches super, so the default finish-on-back does not happen; closing goes
		// through dialogCancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(canBack) {

				// Dismissals go from topmost to lowest, and each consumes a single back press.
				if(collageAnimationView!=null&&collageAnimationView.getVisibility()==View.VISIBLE){
					collageIntroView.setVisibility(View.VISIBLE);
					collageAnimationView.setVisibility(View.GONE);
					collageTipsView.setVisibility(View.GONE);
					return false;
				}

				if(bgColorView.getVisibility()==View.VISIBLE){
					bgColorView.setVisibility(View.GONE);
					return false;
				}
				bottomPanel.setVisibility(View.GONE);
				eyeDropperEnabled = false;

				if (panelCenter != null && panelCenter.getVisibility() == View.VISIBLE) {
					frameSticker.cancelSelection();
				} else if (hasListMenu) {
					hidelistmenu();
				} else if (singlePicBar != null || listManager != null) {
					hideSinglePicBar();
					if(!isDiyMode) {
						isSmartFill = false;
						collageView.moveCollageLeft();
					}
				} else if (adjustFilterLayout.getVisibility() == View.VISIBLE) {
					hideadjustfilter();
				} else if (textStickerView != null) {
					if (!textStickerView.handleBack()) {
						startchoosepic(true);
					} else {
						hidelistmenu();
						textStickerView = null;
					}

				} else if (patternView != null && patternContainer.getVisibility() == View.VISIBLE) {
					collageView.setBackground(backgroundBitmap);
					patternView.saveAndClose();
					hidepatternview();
					return false;
				}else if(colorLayout.getVisibility() == View.VISIBLE){
					restoreColorFramer();
				} else {
					// Reached only when no panel is open, so the exit prompt is the last step in
					// the chain.
					dialogCancel();
					return false;
				}
			}

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only requests a collection after returning; neither call guarantees memory is freed.
		System.gc();
		System.runFinalization();
	}
}
