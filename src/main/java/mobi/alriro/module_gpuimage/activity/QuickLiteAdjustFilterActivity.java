/*
 * Runs a photo editing screen with three tabs: preset filters, a glitch strip and manual
 * adjustments. The image comes from AppHelper.tempBitmap and is stored in BitmapLoader under
 * imagePath. In filter or glitch mode, each choice or strength change reloads that copy, runs it
 * through GpuFilterEngine and shows the result in imageView as filteredBitmap. In adjust mode,
 * filteredBitmap goes into gpuImageView, and slider progress in adjustItems is converted into the
 * static filterSettings, whose GPU filter renders the preview. The startup order is onCreate
 * (names, bitmap, views), then on the first onResume the strips are built, and 50 ms later the
 * preview is sized and a mode is chosen. saveAndExit writes the final bitmap back under imagePath
 * and posts an EventBus map.
 */
package mobi.alriro.module_gpuimage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import midatix.github.com.base_libs.AdjustItem;
import midatix.github.com.base_libs.Utils.AnimUtils;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.GPUFilterType;
import midatix.github.com.base_libs.Utils.ImageHelper;
import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.view.SmartRadioButton;
import midatix.github.com.base_libs.view.adjustbar.AdjustBarView;
import midatix.github.com.base_libs.view.adjustbar.AdjustItemAdapter;
import midatix.github.com.base_libs.view.adjustbar.AdjustListView;
import midatix.github.com.base_libs.view.adjustbar.SeekBarView;
import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;

import com.common.log.LogUtil;

import app.purchase.SubscriptionManager;
import base.lib.common.core.bitmap.BitmapLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.module_gpuimage.AdjustInfo;
import mobi.alriro.module_gpuimage.GpuFilterEngine;
import mobi.alriro.module_gpuimage.R;
import mobi.alriro.module_gpuimage.ValueConverter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.GPUFilterFactory;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import mobi.alriro.module_gpuimage.lib.filter.gpu.advance.GPUImageSmoothToonFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.advance.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageEdgeFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageGlitchFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageMosaicFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageMosaiccircleFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageSouloutFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageWaveFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImageZoomBlurFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.GPUImagegegeFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.ShakeGB;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.ShakeRB;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.ShakeRG;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.spe.ShakeRGB;
import mobi.alriro.module_gpuimage.lib.filter.gpu.normal.GPUImageSobelEdgeDetection;
import mobi.alriro.module_gpuimage.lib.filter.gpu.xin.GPUImageBulgeDistortionFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.xin.GPUImageGlassSphereFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.xin.GPUImageSphereRefractionFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.xin.GPUImageSwirlFilter;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;
import mobi.alriro.module_gpuimage.res.FilterBitmapTask;
import mobi.alriro.module_gpuimage.view.FilterBar;
import mobi.alriro.module_gpuimage.view.GlitchFilterBar;

import org.greenrobot.eventbus.EventBus;

public class QuickLiteAdjustFilterActivity extends BaseCollageActivity {

	ImageView imageView;
	public ImageView proButton;
	public ImageView comparedImage;
	public ImageView comparedImageView;
	/**
	 * Set by initNames from the module's own resources; static, so every instance shares the last
	 * value written.
	 */
	public static String  originalName;
	private View backButton;
	private View sureButton;
	private View sureColorButton;
	public RelativeLayout menuParent;
	private AdjustBarView adjustPanel;
	private SmartRadioButton filterRadio;
	private SmartRadioButton adjustRadio;
	public  SmartRadioButton glitchRadio;
	private String imagePath;
	private Bitmap sourceBitmap;
	/**
	 * True once an adjustment slider is confirmed, and reset by applyFilter. While set,
	 * captureCurrentView and saveAndExit render gpuImageView's filter offscreen instead of
	 * trusting imageView.
	 */
	public boolean hasAdjusted;
	/**
	 * True while hideAdjustBar's slide-out runs. The enter and cancel buttons of an adjust item
	 * ignore clicks during that time.
	 */
	private boolean isAnimating = false;
	private Handler handler=new Handler();
	/**
	 * Static, so it outlives the activity. initViews restores adjustItems, filterKind and
	 * currentValue from it unless the app name is the square quick one. The back button, the back
	 * key and a successful save set it to null so the next launch starts fresh.
	 */
	public static AdjustInfo filterSettings;
	FilterBitmapTask currentFilter;
	/**
	 * Holds the list position passed to applyFilter, not a filter enum. Together with
	 * currentFilter it detects a repeated tap on the same entry.
	 */
	public int filterType;
	public GPUFilterType filterKind = GPUFilterType.NOFILTER;
	/**
	 * Strength of the current preset. applyFilter sets it to 100, applyStrength updates it, and
	 * showAdjustBar uses it as the slider start for types without their own intensity field.
	 */
	private int currentValue = 0;
	/**
	 * Starts at -1 so the first switchMode call, made from onResume, never returns early.
	 */
	private int currentMode = -1;
	/**
	 * Records the source width only on the first successful load, because loadBitmap guards on -1.
	 */
	private int originalWidth = -1;
	private RelativeLayout filterRecParent;
	private FilterBar resourceFilterView;
	public GlitchFilterBar filterListView;
	private AdjustListView adjustListView;
	private List<String> adjustNames;
	public Bitmap filteredBitmap;
	private RelativeLayout toolBar;
	public Bitmap captureBitmap;
	/**
	 * These three ints are compared by switchMode and stored in currentMode; their values only
	 * need to differ from each other and from -1.
	 */
	private int modeFilter = 0;
	private int modeAdjust = 1;
	private int modeGlitch = 2;
	private boolean openAdjustFirst = false;
	/**
	 * Gate that throttles the strength slider: cleared on a change and set again 100 ms later.
	 * applyFilter sets it so a new filter never starts with the gate closed.
	 */
	private boolean progressReady = true;
	private RelativeLayout previewLayout;
	/**
	 * Makes onResume build the strips and lay out the preview only once; the delayed runnable
	 * clears it.
	 */
	boolean firstResume = true;
	GPUImageView gpuImageView;
	public ArrayList<AdjustItem> adjustItems;
	
	/**
	 * Flips the image views, strips and radio buttons to the requested mode. Selecting the current
	 * mode does nothing. The strips are only touched once resourceFilterView exists, which is
	 * after createAdjustViews in the first onResume.
	 */
	private void switchMode(int mode) {
		if(mode == currentMode){
			return;
		}
		
		if (mode == modeFilter) {
			// Bakes any confirmed adjustment into imageView before it becomes visible, so leaving
			// adjust mode keeps the adjusted look.
			captureCurrentView();
			imageView.setVisibility(View.VISIBLE);
			if (resourceFilterView != null) {
				resourceFilterView.setVisibility(View.VISIBLE);
				adjustListView.setVisibility(View.GONE);
				filterListView.setVisibility(View.GONE);
			}
			filterRadio.setCheck(true);
			adjustRadio.setCheck(false);
			glitchRadio.setCheck(false);			
		}else if(mode == modeAdjust){
			// Adjustments are drawn over the chosen preset's output, so the GL view gets
			// filteredBitmap. Before any preset is applied it keeps the source set by
			// layoutPreview.
			if(filteredBitmap != null) {
				LogUtil.log("设置新的调节原图片");
				gpuImageView.setImage(filteredBitmap);
				gpuImageView.requestRender();
			}
			imageView.setVisibility(View.GONE);
			if (resourceFilterView != null) {
				adjustListView.setVisibility(View.VISIBLE);
				resourceFilterView.setVisibility(View.GONE);
				filterListView.setVisibility(View.GONE);
			}
			filterRadio.setCheck(false);
			adjustRadio.setCheck(true);
			glitchRadio.setCheck(false);
		}else if(mode == modeGlitch){
			captureCurrentView();
			imageView.setVisibility(View.VISIBLE);
			if (resourceFilterView != null) {
				adjustListView.setVisibility(View.GONE);
				resourceFilterView.setVisibility(View.GONE);
				filterListView.setVisibility(View.VISIBLE);
			}
			filterRadio.setCheck(false);
			adjustRadio.setCheck(false);
			glitchRadio.setCheck(true);
		}
		
		currentMode = mode;
	}

	/**
	 * Maps a 0..100 percentage onto the range start..end. For example, lerp(50, 10f, 20f) = 10 +
	 * 50 * 10 / 100 = 15, and lerp(40, 0f, 1f) = 0.4. Values outside 0..100 extrapolate past the
	 * ends.
	 */
	public static float lerp(int percent, float start, float end) {
		return start + (percent * (end - start)) / 100.0f;
	}
	
	/**
	 * Listener for the glitch strip: shows the resource's name on the strength bar and applies it
	 * through the same path as preset filters.
	 */
	protected class FilterChangedListener implements GlitchFilterBar.GlitchFilterChangeListener {
		@Override
		public void onFilterChanged(BaseRes filter,String filterName,int size,int pos) {
			centerText = filter.getName();
			applyFilter((FilterBitmapTask) filter,pos);
		}
	}
	/**
	 * Listener for the preset strip; the bar label comes from getShowText rather than getName.
	 */
	public class ResourceFilterListener implements FilterBar.FilterChangeListener {
		@Override
		public void resourceFilterChanged(BaseRes filter,String name, int size,int pos) {
			centerText = filter.getShowText();
			applyFilter((FilterBitmapTask) filter,pos);
		}
	}
	public String centerText;
	/**
	 * Selects a filter resource and renders it. Tapping the entry already shown opens the strength
	 * bar instead of re-rendering, unless it is position 0 or INVERT. A new entry drops any manual
	 * adjustments, resets filterSettings and strength 100, and filters a fresh copy of the image.
	 */
	private void applyFilter(FilterBitmapTask filterTask, int type) {
		progressReady = true;
		hasAdjusted = false;
		FilterBitmapTask oldTask = currentFilter;
		currentFilter = filterTask;
		 int  oldType = filterType;
		 filterType = type;
		 // When the type's name contains "TwoColorbit" and SubscriptionManager reports no
		 // purchase, the pro button replaces the confirm button so the result cannot be saved from
		 // here.
		 if((currentFilter.getFilterType().toString().contains("TwoColorbit") && !SubscriptionManager.isAnyPurchased(QuickLiteAdjustFilterActivity.this))){
	        	proButton.setVisibility(View.VISIBLE);
	        	sureButton.setVisibility(View.GONE);
	        }else{
	        	proButton.setVisibility(View.GONE);
	        	sureButton.setVisibility(View.VISIBLE);
	        }
			if (filterType == oldType && oldTask == currentFilter) {
				if (type != 0 && filterTask.getFilterType()!=(GPUFilterType.INVERT)) {
					showAdjustBar();
				}
				return;
			}
			// Setting the list to null makes initAdjustItems build fresh default items instead of
			// re-pushing the old progress values.
			adjustItems = null;
			initAdjustItems();
			if(filterSettings == null){
				filterSettings = new AdjustInfo();
			}
			filterSettings.reset();
			if(adjustListView != null){
				adjustListView.setList(adjustItems);
			}
		currentValue = 100;

		// Loads the copy that loadBitmap stored under imagePath, so each filter starts from the
		// untouched source and not from the previous result.
		final Bitmap bitmap = BitmapLoader.load(imagePath);
		
		GpuFilterEngine.apply(getApplicationContext(), bitmap,
				currentFilter.getFilterType(), new OnPostFilteredListener() {
					public void postFiltered(Bitmap bt) {
						// The gege type gets an extra ImageHelper.process pass with argument 4
						// before it is shown and kept.
						if(currentFilter.getFilterType() == GPUFilterType.gege){  
							bt = ImageHelper.process(QuickLiteAdjustFilterActivity.this,bt, 4, false);
						}
						imageView.setImageBitmap(bt);
						filteredBitmap = bt;
					}
				});
			
	}

	
	/**
	 * Stores a slider value for the current filter type, then re-renders from the stored source.
	 * Most types keep their value in a static field of their filter class, which showAdjustBar
	 * later reads back as the slider start. Vortex and unVortex share GPUImageSwirlFilter through
	 * two fields, as do Bulge and unBulge in GPUImageBulgeDistortionFilter.
	 */
	private void applyStrength(int strength) {
		currentValue = strength;

		if(currentFilter.getFilterType() == GPUFilterType.Glitch){
			GPUImageGlitchFilter.intensity = strength;
		}
		else if(currentFilter.getFilterType() == GPUFilterType.ShakeRGB){
			ShakeRGB.intensity = strength;                       
		}
		else if(currentFilter.getFilterType() == GPUFilterType.ShakeGB){
			ShakeGB.intensity = strength;                       
		}
		else if(currentFilter.getFilterType() == GPUFilterType.ShakeRB){
			ShakeRB.intensity = strength;                       
		}
		else if(currentFilter.getFilterType() == GPUFilterType.ShakeRG){
			ShakeRG.intensity = strength;                       
		}
		else if(currentFilter.getFilterType() == GPUFilterType.Wave){
			GPUImageWaveFilter.intensity = strength;                       
		}
		else if(currentFilter.getFilterType() == GPUFilterType.Soulout){
			GPUImageSouloutFilter.intensity = strength;                       
		}
		else if(currentFilter.getFilterType() == GPUFilterType.Mosaic){
			GPUImageMosaicFilter.intensity = strength;                       
		}	
		else if(currentFilter.getFilterType() == GPUFilterType.Mosaiccircle){
			GPUImageMosaiccircleFilter.intensity = strength;                       
		}		
		else if(currentFilter.getFilterType() == GPUFilterType.Cartoon){
			GPUImageToonFilter.intensity = strength;                      
		}
		else if(currentFilter.getFilterType() == GPUFilterType.Cartoon2){
			GPUImageSmoothToonFilter.intensity = strength;                       
		}
		else if(currentFilter.getFilterType() == GPUFilterType.Vortex){
			GPUImageSwirlFilter.intensity = strength;                       
		}
		else if(currentFilter.getFilterType() == GPUFilterType.unVortex){
			GPUImageSwirlFilter.reverseIntensity = strength;                       
		}
		else if(currentFilter.getFilterType() == GPUFilterType.Bulge){
			GPUImageBulgeDistortionFilter.intensity = strength;                       
		}
		else if(currentFilter.getFilterType() == GPUFilterType.unBulge){
			GPUImageBulgeDistortionFilter.pinchIntensity = strength;                       
		}
		else if(currentFilter.getFilterType() == GPUFilterType.Sobel){
			GPUImageSobelEdgeDetection.intensity = strength;                       
		}
		else if(currentFilter.getFilterType() == GPUFilterType.ZoomBlur){
			GPUImageZoomBlurFilter.intensity = strength;                       
		}	
		else if(currentFilter.getFilterType() == GPUFilterType.Sphere){
			GPUImageSphereRefractionFilter.intensity = strength;                       
		}	
		else if(currentFilter.getFilterType() == GPUFilterType.GlassSphere){
			GPUImageGlassSphereFilter.intensity = strength;                       
		}		
		else if(currentFilter.getFilterType() == GPUFilterType.gege){
			GPUImagegegeFilter.intensity = strength;                       
		}
		else if(currentFilter.getFilterType() == GPUFilterType.test){
			GPUImageEdgeFilter.intensity = strength;                       
		}
		else{
			// Filter types without their own field share GPUFilterFactory.strength, scaled from percent to
			// 0..1. For example, 40 gives 0.4.
			GPUFilterFactory.createFilter(QuickLiteAdjustFilterActivity.this, currentFilter.getFilterType());
			GPUFilterFactory.strength = lerp(strength, 0.0f, 1.0f);
		}
		
		// Reloading from imagePath means strengths never compound. Dragging from 80 to 40 gives
		// the 40 result of the source, not 40 applied to the 80 output.
		final Bitmap bitmap = BitmapLoader.load(imagePath);
		GpuFilterEngine.apply(getApplicationContext(), bitmap,
				currentFilter.getFilterType(), new OnPostFilteredListener() {
					public void postFiltered(Bitmap bt) {
						imageView.setImageBitmap(bt);
						filteredBitmap = bt;
					}
				});
		// The panel can already be gone, so the value text is only updated when it exists.
		if (adjustPanel != null) {
			adjustPanel.setValueText(strength);
		}

	}
	/**
	 * Builds the eight labels in the same order as adjustItems 0 to 7 (brightness, contrast,
	 * warmth, saturation, colour, highlights, sharpen, vignette). Items 8 to 10 have no label
	 * here. The texts come from AppHelper.secondaryContext and the base library's resources.
	 */
	private void initNames(){
		originalName = getResources().getString(R.string.original);
		adjustNames = new ArrayList<String>();
		adjustNames.add(AppHelper.secondaryContext.getString(midatix.github.com.base_libs.R.string.adjust_brightness));
		adjustNames.add(AppHelper.secondaryContext.getResources().getString(midatix.github.com.base_libs.R.string.adjust_contrast));
		adjustNames.add(AppHelper.secondaryContext.getResources().getString(midatix.github.com.base_libs.R.string.adjust_warmth));
		adjustNames.add(AppHelper.secondaryContext.getResources().getString(midatix.github.com.base_libs.R.string.adjust_saturation));
		adjustNames.add(AppHelper.secondaryContext.getResources().getString(midatix.github.com.base_libs.R.string.adjust_color));
		adjustNames.add(AppHelper.secondaryContext.getResources().getString(midatix.github.com.base_libs.R.string.adjust_highlights));
		adjustNames.add(AppHelper.secondaryContext.getResources().getString(midatix.github.com.base_libs.R.string.adjust_sharpen));
		adjustNames.add(AppHelper.secondaryContext.getResources().getString(midatix.github.com.base_libs.R.string.adjust_vignette));
	}
	
	
	/**
	 * initImage must run before initViews, because initViews hands sourceBitmap to the compare
	 * overlay.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_adjust);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(Color.BLACK);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(Color.BLACK);
		}
		
		// When the caller passes need_open_adjust=true, the first onResume opens adjust mode
		// instead of the filter strip.
		openAdjustFirst = getIntent().getBooleanExtra("need_open_adjust", false);
		
		initNames();
	    initImage();
		initViews();
	}
	
	private void initImage() {
		// The path is only a key into BitmapLoader's cache here; loadBitmap stores the temp bitmap
		// under it.
		imagePath = AppHelper.adjustPicFileName;
		loadBitmap();
	}
	
	/**
	 * Looks up the views, optionally enables the glitch menu and compare button, and restores or
	 * creates filterSettings. It then starts in filter mode and wires the listeners.
	 */
	private void initViews() {
		 adjustRadio = ((SmartRadioButton) findViewById(R.id.adjust));
		 filterRadio = ((SmartRadioButton) findViewById(R.id.filter));
		 glitchRadio = ((SmartRadioButton) findViewById(R.id.filter_glitch));
		 sureButton = findViewById(R.id.btn_sure);
		 proButton = (ImageView) findViewById(R.id.filter_pro_button);
		 backButton = findViewById(R.id.btn_back);
		 menuParent=(RelativeLayout) findViewById(R.id.menuparent);
		 toolBar=(RelativeLayout) findViewById(R.id.toorBar);
		 previewLayout=(RelativeLayout) findViewById(R.id.rlp);
		 sureColorButton=findViewById(R.id.btn_surecolor);
		
		 imageView = (ImageView) findViewById(R.id.img);
		 gpuImageView=(GPUImageView) findViewById(R.id.mygpuimg);
		 
		 comparedImage=(ImageView) findViewById(R.id.filter_compared);
		 comparedImageView=(ImageView) findViewById(R.id.filter_compared_iv); 
		 bottomMenu=(LinearLayout) findViewById(R.id.filtet_bottom_menu);
		 // With the glitch menu on, the shared factory strength goes back to full (1.0), the
		 // bottom menu widens to 216 dp to fit the third radio, and the compare button is enabled.
		 if(AppHelper.showGlitchMenu){
			 GPUFilterFactory.strength = 1.0f;
			 RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams) bottomMenu.getLayoutParams();
			 param.width=(int) (216*AppHelper.density);
			 bottomMenu.setLayoutParams(param);
			 glitchRadio.setVisibility(View.VISIBLE);
			 comparedImage.setVisibility(View.VISIBLE);
			 comparedImage.setImageResource(R.drawable.filter_compared);
			 comparedImageView.setImageBitmap(sourceBitmap);
			 adjustRadio.setCheckd_icon_res(R.drawable.tiaozheng_sel);
			 adjustRadio.setNomal_icon_res(R.drawable.tiaozheng);
			 // 按住时显示原图用于对比
			 comparedImage.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						comparedImageView.setVisibility(View.VISIBLE);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						comparedImageView.setVisibility(View.GONE);
					}
					return true;
				}
			});
			 
		 }
		    gpuImageView.setBackgroundColor(Color.parseColor("#ff1d1d1d"));
		    
		 LogUtil.log(String.valueOf(filterSettings==null));
		 // Previous settings are reused only outside the square quick app and only if a prior
		 // session left filterSettings set. Otherwise a blank AdjustInfo is created.
		 if(!AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick) 
				 && filterSettings != null ) {
			 adjustItems = filterSettings.getAdjustItems();
			 filterKind = filterSettings.getFilterKind();
			 currentValue = filterSettings.getCurrentValue();
		 }else {
			 filterSettings = new AdjustInfo();
		 }
		 filterRadio.setCheck(true);
		 glitchRadio.setCheck(false);
		 adjustRadio.setCheck(false);
		 bindListeners();
			
	}

	/**
	 * Sizes gpuImageView to fit the source inside previewLayout while keeping its aspect ratio,
	 * then shows the source with filterSettings' GPU filter. For example, a 1000x500 source (ratio
	 * 2.0) in a 1080x1440 container (ratio 0.75) gets width 1080 and height 1080 / 2 = 540. It
	 * needs the container measured, hence the delayed call from onResume.
	 */
	private void layoutPreview(){
	    	if(sourceBitmap != null){
	    		float ratio = (float)sourceBitmap.getWidth()/sourceBitmap.getHeight();
	    		float ratioContainer = previewLayout.getWidth()/(previewLayout.getHeight()*1.0f);
	    		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)gpuImageView.getLayoutParams();
	    		lp.width = previewLayout.getWidth();
	        	lp.height = previewLayout.getHeight();
	    		if(ratio > ratioContainer){
	    			lp.height = (int) (lp.width/ratio);    	
	    		}else if(ratio < ratioContainer) { 
	    			lp.width = (int) (lp.height*ratio);    		    		
	    		}
	    		gpuImageView.setLayoutParams(lp);
	    				
	    		gpuImageView.setImage(sourceBitmap); 
	    		gpuImageView.setVisibility(View.VISIBLE);
	    		// Attaching the saved GPU filter here makes adjustments restored from an earlier
	    		// session visible at once.
	    		if(filterSettings != null){
	    			gpuImageView.setFilter(filterSettings.getGpuFilter());
	    		}
	    	}
	    }
	
	/**
	 * Builds the preset strip, the glitch strip and the adjust list, each 96 dp tall and hidden,
	 * inside filterRecParent. switchMode later shows one of them. The glitch strip is only
	 * attached and wired in the square quick app; elsewhere its radio is hidden.
	 */
	private void createAdjustViews() {
		resourceFilterView = new FilterBar(getApplicationContext(), sourceBitmap);
		resourceFilterView.setmListener(new ResourceFilterListener());
		resourceFilterView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int)(96*AppHelper.density)));
		if (filterRecParent == null) {
			filterRecParent = (RelativeLayout) findViewById(R.id.filter_recparent);
		}
		 resourceFilterView.setVisibility(View.GONE);
		filterRecParent.addView(resourceFilterView);
		filterListView=new GlitchFilterBar(getApplicationContext(),sourceBitmap,true);
		if(AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)){
			filterListView.setmListener(new FilterChangedListener());	
			filterListView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, (int)(96*AppHelper.density)));
			filterListView.setVisibility(View.GONE);
			filterRecParent.addView(filterListView);
		}else{
			glitchRadio.setVisibility(View.GONE);
		}
		// The adjust list needs adjustItems before setOnItemClick, so the items are created or
		// re-applied first.
		initAdjustItems();
		adjustListView = new AdjustListView(getApplicationContext());
		adjustListView.setNameString(adjustNames);
		adjustListView.setOnItemClick(new AdjustItemClickListener(),adjustItems); 
		
		// The red, green and blue choices open items 8, 9 and 10, which exist only because
		// initAdjustItems always builds eleven entries.
		adjustListView.setChoosecolor(new AdjustListView.ChooseColorListener() {
			
			@Override
			public void choosered() {
				showAdjustItem(8, adjustItems.get(8));    
				
			}
			
			@Override
			public void choosegreen() {
				showAdjustItem(9, adjustItems.get(9));
				
			}
			
			@Override
			public void chooseblue() {
				showAdjustItem(10, adjustItems.get(10));
				
			}
		});
		
		adjustListView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,(int)(96*AppHelper.density)));
		adjustListView.setVisibility(View.GONE);
	     // Kept so hideToolbars and the back key can hide the colour chooser.
	     chooseColorView=   adjustListView.getChoosecolorview();
		filterRecParent.addView(adjustListView);
	
	}
	
	/**
	 * Wires confirm, purchase, back, the three mode radios and the colour confirm. Confirm goes
	 * through saveAndExit; back leaves without writing anything.
	 */
	private void bindListeners() {
		ViewEffectUtils.addClickEffect(sureButton);
		ViewEffectUtils.addClickEffect(backButton);
		
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveAndExit();
			}
		});
		
		proButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppHelper.openBuyPro(QuickLiteAdjustFilterActivity.this);
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				// Clearing the static settings means a later launch does not restore this
				// session's adjustments.
				filterSettings = null;
				overridePendingTransition(0,0);
			}
		});

		adjustRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchMode(modeAdjust);
			}
		});
		filterRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchMode(modeFilter);
			}
		});
		glitchRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchMode(modeGlitch);
			}
		});
	   sureColorButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideToolbars();
				
			}
		});
	}

	/**
	 * Takes the shared temp bitmap as the source and caches it under imagePath for applyFilter and
	 * applyStrength. A missing or recycled bitmap shows an error toast, clears filterSettings and
	 * finishes the activity.
	 */
	private void loadBitmap() {
		filterRecParent = (RelativeLayout) findViewById(R.id.filter_recparent);
		
		Bitmap bitmapTemp = AppHelper.tempBitmap;
		if(bitmapTemp==null || bitmapTemp.isRecycled()){
			Toast.makeText(this,getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
			filterSettings = null;
			finish();
			overridePendingTransition(0,0);
		}else{
			sourceBitmap = bitmapTemp;
			if(originalWidth == -1) {
				originalWidth = sourceBitmap.getWidth();
			}
		}
		
		BitmapLoader.putBitmap(imagePath, bitmapTemp);
	}
	/**
	 * Writes the result back to imagePath and notifies subscribers through EventBus. In adjust
	 * mode, or after a confirmed adjustment, the GPU filter is run again offscreen on the filtered
	 * image, or on the source if there is none.
	 */
	private void saveAndExit() {
		try{
			imageView.setVisibility(View.VISIBLE);
			if(currentMode == modeAdjust || hasAdjusted) {
				if(gpuImageView.getFilter()!=null){
					GPUImage gpuImage = new GPUImage(getApplicationContext());
					gpuImage.setImage(filteredBitmap != null ? filteredBitmap : sourceBitmap);
					GPUImageFilter filter = gpuImageView.getFilter();
					gpuImage.setFilter(filter);
					Bitmap image = gpuImage.getBitmapWithFilterApplied();
					imageView.setImageBitmap(image);
					
					BitmapLoader.putBitmap(imagePath, image);
					// Records the item values in filterSettings along with the saved bitmap.
					filterSettings.saveAdjustItems(adjustItems);
				}
				
			}else if(filteredBitmap != null) {
				BitmapLoader.putBitmap(imagePath, filteredBitmap);
			}
					
			// The settings are cleared only when the block above completes; an exception leaves
			// them for the next launch.
			filterSettings = null;	
		}catch(Throwable e){
			// A failed offscreen render (no EGL is an Error) still returns; imagePath keeps the unfiltered copy.
			e.printStackTrace();
		}
		// RESULT_OK and the event are sent even when rendering threw, so listeners always hear
		// that the filter step ended.
		setResult(RESULT_OK,new Intent());
		Map<Object,Object> eventmap=new HashMap<>();
		// Subscribers receive a map whose "type" key is AppHelper.addFilterKey and whose "value"
		// key is true.
		eventmap.put("type",AppHelper.addFilterKey);
		eventmap.put("value",true);
		EventBus.getDefault().post(eventmap);
		finish();
		overridePendingTransition(0,0);
		
	}
	
	/**
	 * Renders the confirmed adjustment offscreen and shows it in imageView as captureBitmap.
	 */
	private void captureCurrentView(){
		
		// Without a confirmed adjustment nothing is captured, and imageView keeps the last preset
		// output.
		if(hasAdjusted) {
			// The GL surface is not drawn by View.draw, so the adjust filter is rendered offscreen.
			GPUImage gpuImage = new GPUImage(getApplicationContext());
			gpuImage.setImage(filteredBitmap != null ? filteredBitmap : sourceBitmap);
			GPUImageFilter filter = gpuImageView.getFilter();
			gpuImage.setFilter(filter);
			captureBitmap = gpuImage.getBitmapWithFilterApplied();
			// The offscreen pass releases the filter, so it is set again for the preview.
			gpuImageView.setFilter(filter);
			imageView.setImageBitmap(captureBitmap);
			LogUtil.log("获取调节后的bitmap");
			}
		
	}

	/**
	 * Builds the eleven adjust items once. Their order is the index contract used by initNames (0
	 * to 7), applyAdjustValues (0 to 7), the colour chooser (8 to 10) and the background choice in
	 * showAdjustItem. Index 5 starts at 100 instead of 0. If the list already exists, its values
	 * are pushed into filterSettings instead.
	 */
	private List<AdjustItem> initAdjustItems(){
		if(adjustItems == null) {
			adjustItems = new ArrayList<AdjustItem>();
			adjustItems.add(new AdjustItem(false,R.drawable.btn_brightness_pressed, AdjustItem.TYPE_BRIGHTNESS, 200, 0, 0, R.drawable.btn_brightness));
			adjustItems.add(new AdjustItem(false,R.drawable.btn_contrast_pressed, AdjustItem.TYPE_CONTRAST, 200, 0, 0, R.drawable.btn_contrast));
			adjustItems.add(new AdjustItem(false,R.drawable.btn_warmth_pressed, AdjustItem.TYPE_WARMTH, 200, 0, 0, R.drawable.btn_warmth));
			adjustItems.add(new AdjustItem(false,R.drawable.btn_saturation_pressed, AdjustItem.TYPE_SATURATION, 200, 0, 0, R.drawable.btn_saturation));
			adjustItems.add(new AdjustItem(false,R.drawable.btn_adjust_color_selected, AdjustItem.TYPE_COLOR, 360, 0, 0, R.drawable.btn_adjust_color));
			adjustItems.add(new AdjustItem(false,R.drawable.btn_highlights_pressed, AdjustItem.TYPE_HIGHLIGHTS, 200, 100, 100, R.drawable.btn_highlights));
			adjustItems.add(new AdjustItem(false,R.drawable.btn_sharpen_pressed, AdjustItem.TYPE_SHARPEN, 100, 0, 0, R.drawable.btn_sharpen));
			adjustItems.add(new AdjustItem(false,R.drawable.btn_vignette_pressed, AdjustItem.TYPE_VIGNETTE, 100, 0, 0, R.drawable.btn_vignette));
			adjustItems.add(new AdjustItem(false,R.drawable.adjust_red, AdjustItem.TYPE_COLOR, 360, 0, 0, R.drawable.adjust_redchange));
			adjustItems.add(new AdjustItem(false,R.drawable.adjust_green, AdjustItem.TYPE_COLOR, 100, 0, 0, R.drawable.adjust_greenchange));
			adjustItems.add(new AdjustItem(false,R.drawable.adjust_blue, AdjustItem.TYPE_COLOR, 100, 0, 0, R.drawable.adjust_bluechange));
		}else {
			applyAdjustValues();
		}
		return adjustItems;
	}
	
	/**
	 * Converts each item's progress into filterSettings: brightness, contrast, warmth and
	 * saturation through ValueConverter, colour as the raw progress, sharpen with the extra
	 * argument 3, and highlights and vignette through helper calls. It then asks gpuImageView to
	 * redraw. Items 8 to 10 are not read here.
	 */
	private void applyAdjustValues() {
		if(adjustItems == null) {
			return ;
		}
		if(filterSettings == null) {
			filterSettings = new AdjustInfo();
		}
		filterSettings.getBrightness().setValue( ValueConverter.toBrightness(adjustItems.get(0).getProgress()));
		filterSettings.getContrast().setValue( ValueConverter.toContrast(adjustItems.get(1).getProgress()));
		filterSettings.getWarmth().setValue( ValueConverter.toWarmth(adjustItems.get(2).getProgress()));
		filterSettings.getSaturation().setValue( ValueConverter.toSaturation(adjustItems.get(3).getProgress()));
		filterSettings.getColor().setValue(  adjustItems.get(4).getProgress());
		filterSettings.getSharpen().setValue(ValueConverter.toSharpen(adjustItems.get(6).getProgress()), 3);
		ValueConverter.applyHighlights(filterSettings.getHighlights(), adjustItems.get(5).getProgress());
		ValueConverter.applyVignette(filterSettings.getVignette(), adjustItems.get(7).getProgress());
		
		gpuImageView.requestRender();
		
	}
	
	
	/**
	 * Shows the strength slider for the current preset, but only if no panel exists. It reads the
	 * starting value from the type's static intensity field, or from currentValue for other types.
	 * That start is kept as finalValue so cancel can restore it.
	 */
	private void showAdjustBar() {
		if(adjustPanel == null) {
			adjustPanel = new AdjustBarView(getApplicationContext());
			adjustPanel.showBubbleSeekBar();
			adjustPanel.getAdjust_seek_bar().setVisibility(View.GONE);
			adjustPanel.setVisibility(View.INVISIBLE);
			menuParent.addView(adjustPanel);
			// The panel is added invisible and revealed 10 ms later, after a layout pass, so
			// getHeight gives a real slide distance.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(adjustPanel != null){
						adjustPanel.setVisibility(View.VISIBLE);
						adjustPanel.clearAnimation();
						TranslateAnimation animation = new TranslateAnimation(0, 0, adjustPanel.getHeight(), 0);
				        animation.setDuration(300);
				        adjustPanel.startAnimation(animation);
					}
				}
			}, 10);
			int defaultValue = currentValue;
			if(currentFilter.getFilterType() == GPUFilterType.Glitch){
				adjustPanel.setProgress200(GPUImageGlitchFilter.intensity);
				defaultValue = GPUImageGlitchFilter.intensity;
			}
			else if(currentFilter.getFilterType() == GPUFilterType.ShakeRGB){
				adjustPanel.setProgress200(ShakeRGB.intensity);                       
				defaultValue = ShakeRGB.intensity;
			}
			else if(currentFilter.getFilterType() == GPUFilterType.ShakeGB){
				adjustPanel.setProgress200(ShakeGB.intensity);                         
				defaultValue = ShakeGB.intensity;
			}
			else if(currentFilter.getFilterType() == GPUFilterType.ShakeRB){
				adjustPanel.setProgress200(ShakeRB.intensity);                        
				defaultValue = ShakeRB.intensity;
			}
			else if(currentFilter.getFilterType() == GPUFilterType.ShakeRG){
				adjustPanel.setProgress200(ShakeRG.intensity);                        
				defaultValue = ShakeRG.intensity;
			}
			else if(currentFilter.getFilterType() == GPUFilterType.Soulout){
				adjustPanel.setProgress200(GPUImageSouloutFilter.intensity);                       
				defaultValue = GPUImageSouloutFilter.intensity;
			}
			else if(currentFilter.getFilterType() == GPUFilterType.Wave){
				adjustPanel.setProgress200(GPUImageWaveFilter.intensity);                         
				defaultValue = GPUImageWaveFilter.intensity;
			}
			else if(currentFilter.getFilterType() == GPUFilterType.Mosaic){
				adjustPanel.setProgress200(GPUImageMosaicFilter.intensity);                         
				defaultValue = GPUImageMosaicFilter.intensity;
			}	
			else if(currentFilter.getFilterType() == GPUFilterType.Mosaiccircle){
				adjustPanel.setProgress200(GPUImageMosaiccircleFilter.intensity);                         
				defaultValue = GPUImageMosaiccircleFilter.intensity;
			}		
			
			else if(currentFilter.getFilterType() == GPUFilterType.Cartoon){
				adjustPanel.setProgress200(GPUImageToonFilter.intensity);                         
				defaultValue = GPUImageToonFilter.intensity;
			}
			else if(currentFilter.getFilterType() == GPUFilterType.Cartoon2){
				adjustPanel.setProgress200(GPUImageSmoothToonFilter.intensity);                         
				defaultValue = GPUImageSmoothToonFilter.intensity;
			}
			else if(currentFilter.getFilterType() == GPUFilterType.Vortex){
				adjustPanel.setProgress200(GPUImageSwirlFilter.intensity);                         
				defaultValue = GPUImageSwirlFilter.intensity;
			}
			else if(currentFilter.getFilterType() == GPUFilterType.unVortex){
				adjustPanel.setProgress200(GPUImageSwirlFilter.reverseIntensity);                         
				defaultValue = GPUImageSwirlFilter.reverseIntensity;
			}
			else if(currentFilter.getFilterType() == GPUFilterType.Bulge){
				adjustPanel.setProgress200(GPUImageBulgeDistortionFilter.intensity);                         
				defaultValue = GPUImageBulgeDistortionFilter.intensity;
			}
			else if(currentFilter.getFilterType() == GPUFilterType.unBulge){
				adjustPanel.setProgress200(GPUImageBulgeDistortionFilter.pinchIntensity);                         
				defaultValue = GPUImageBulgeDistortionFilter.pinchIntensity;
			}
			else if(currentFilter.getFilterType() == GPUFilterType.Sobel){
				adjustPanel.setProgress200(GPUImageSobelEdgeDetection.intensity);                         
				defaultValue = GPUImageSobelEdgeDetection.intensity;
			}
			else if(currentFilter.getFilterType() == GPUFilterType.ZoomBlur){
				adjustPanel.setProgress200(GPUImageZoomBlurFilter.intensity);                         
				defaultValue = GPUImageZoomBlurFilter.intensity;
			}	
			else if(currentFilter.getFilterType() == GPUFilterType.GlassSphere){
				adjustPanel.setProgress200(GPUImageGlassSphereFilter.intensity);                         
				defaultValue = GPUImageGlassSphereFilter.intensity;
			}		
			else if(currentFilter.getFilterType() == GPUFilterType.Sphere){
				adjustPanel.setProgress200(GPUImageSphereRefractionFilter.intensity);                         
				defaultValue = GPUImageSphereRefractionFilter.intensity;
			}		
			else if(currentFilter.getFilterType() == GPUFilterType.gege){
				adjustPanel.setProgress200(GPUImagegegeFilter.intensity);                         
				defaultValue = GPUImagegegeFilter.intensity;
			}		
			else if(currentFilter.getFilterType() == GPUFilterType.test){
				adjustPanel.setProgress200(GPUImageEdgeFilter.intensity);                         
				defaultValue = GPUImageEdgeFilter.intensity;
			}
			else{
				adjustPanel.setProgress200(currentValue);
			}
			adjustPanel.setCentertv(centerText);
			final int finalValue = defaultValue;
			adjustPanel.setAdjust_seek_bar200(new BubbleSeekBar.OnProgressChangedListener() {
				@Override
				public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
					// 100ms 内只处理一次进度变化
					if(!progressReady) {
						return ;
					}
					progressReady = false;
					if(adjustPanel!=null){
						adjustPanel.postDelayed(new Runnable() {
									@Override
									public void run() {
										progressReady = true;
									}
								}, 100);
					}
						applyStrength(progress);
				}
				@Override
				public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
						applyStrength(progress);
				}

				@Override
				public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
					
				}
			});

			adjustPanel.setBtn_adjust_cancel(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Cancel restores the strength the bar opened with and re-renders it before
					// sliding the panel away.
					currentValue = finalValue;
					applyStrength(finalValue);
					hideAdjustBar();
				}
			});
			adjustPanel.setBtn_adjust_enter(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideAdjustBar();
				}
			});  	
			}
		}
	
	public  LinearLayout bottomMenu;
    Bitmap touchBackBitmap;
	Bitmap patternBitmap;
	Bitmap colorBitmap;//上色
	
	/**
	 * Hides the top toolbar and the colour chooser through AnimUtils with the shared handler.
	 */
	public void hideToolbars(){
		AnimUtils.hideWithHandler(toolBar,handler);//隐藏设置保存额头部 
		AnimUtils.hideWithHandler(chooseColorView,handler);
	}
	 public class AdjustItemClickListener implements AdjustItemAdapter.OnAdjustItemClickListener {

			@Override
			public void onClick(int index, AdjustItem item) {
				showAdjustItem(index, item);
			}
			
		}
		
	private  View chooseColorView;
		/**
		 * Opens the slider panel for one adjust item, but only while no panel exists, so tapping
		 * another item during an open panel does nothing. Slider changes are written into the item
		 * and re-applied live. Enter keeps the value as the item's saved value; cancel goes back
		 * to the saved value.
		 */
		public void showAdjustItem(final int index, final AdjustItem item) {
			if(adjustPanel == null) {

					adjustPanel = new AdjustBarView(AppHelper.appContext);
					adjustPanel.setVisibility(View.INVISIBLE);
					menuParent.addView(adjustPanel);
					adjustPanel.getAdjust_seek_bar().setCenterrect(true);
					
					// The index picks the slider background: 2 a pattern image, 4 a colour image,
					// 6 to 8 a shared touch image, any other a plain bar. Each image is decoded
					// once and cached in its field.
					if (index == 2) {
						if(patternBitmap == null){
							patternBitmap = BitmapScaler.getResBitmap(getResources(),
									R.drawable.sewen);
						}
						adjustPanel.getAdjust_seek_bar().setSpecialMode(
								true, patternBitmap);
					} else if (index == 4) {
						if(colorBitmap == null){
							colorBitmap = BitmapScaler.getResBitmap(getResources(),
									R.drawable.yanse);
						}
						adjustPanel.getAdjust_seek_bar().setSpecialMode(
								true, colorBitmap);
					} else if(index == 6 || index == 7
							|| index == 8){
						if(touchBackBitmap == null){
							touchBackBitmap = BitmapScaler.getResBitmap(getResources(),
									R.drawable.seekfiltertouchback);
						}
						adjustPanel.getAdjust_seek_bar().setSpecialMode(
								  true, touchBackBitmap);
					}else{
						adjustPanel.getAdjust_seek_bar().setSpecial(false);
					}
					
					
					new Handler().postDelayed(new Runnable() {		
						@Override
						public void run() {
							if(adjustPanel != null){
								adjustPanel.setVisibility(View.VISIBLE);
								adjustPanel.clearAnimation();
								TranslateAnimation animation = new TranslateAnimation(0, 0, adjustPanel.getHeight(), 0);        
						        animation.setDuration(300);
						        adjustPanel.startAnimation(animation);
							}
						}
					}, 10);
					
					// Items with a range of 200 show a centred slider whose displayed value is
					// half the progress. For example, progress 120 shows 60.
					if(item.getMax() == 200) {
						adjustPanel.setRightdian(true);
					}else {
						adjustPanel.setRightdian(false);
					}
					
					// A progress of -1 marks an item never set: the slider goes to the item's
					// default and the label reads 0.
					if(item.getProgress() == -1) {
						adjustPanel.setProgress(item.getDefaultValue());
						adjustPanel.setValueText(0);
					}else 
					if(item.getMax() == 200){
						adjustPanel.setValueText(item.getProgress()/2);
						adjustPanel.setProgress(item.getProgress());		
					}else{
						adjustPanel.setmax(item.getMax());
						adjustPanel.setValueText(item.getProgress());
						adjustPanel.setProgress(item.getProgress());
					}
					adjustPanel.setCentertv(item.getCenterText());
					
					adjustPanel.setAdjust_seek_bar(new SeekBarView.CombinedListener() {
						
						@Override
						public void onProgress(int progress) {
							if(item.getMax() == 200){
								// 靠近中点时吸附到 0
								if(-3 < progress && progress < 3){
									progress = 0;
									adjustPanel.setProgress(progress);	
								}						
								adjustPanel.setValueText(progress/2);
							}else{
								adjustPanel.setValueText(progress);
							}
							
							// The changed flag follows the live value so the list can mark edited
							// items; it is compared against the item's default, not its saved
							// value.
							if(progress != item.getDefaultValue()) {
								item.setChanged(true);
							}else {
								item.setChanged(false);
							}
							LogUtil.log("--- progress = " + progress);
							item.setProgress(progress);
							applyAdjustValues();							
						}
						
						@Override
						public void onFinished(int progress) {
						}
					});
					
					

					adjustPanel.setBtn_adjust_enter(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The flag is set before the animation check, so even an ignored click
							// makes later captures and the save render the adjust filter.
							hasAdjusted = true;
							
							if(isAnimating){    //防止鬼畜刷新
								return;
							}
							
							// The saved value is what cancel returns to the next time this item is
							// opened.
							item.setSavedValue(item.getProgress());
							if(item.getProgress() != item.getDefaultValue()) {
								if(item.getProgress() != -1) {
									item.setChanged(true);
									try {
										adjustListView.refresh();
									}catch(Exception e) {
										e.printStackTrace();
									}
								}
							}else {
								item.setChanged(false);
								try {
									adjustListView.refresh();
								}catch(Exception e) {
									e.printStackTrace();
								}
							}			
							hideAdjustBar();
							
						}
					});
					adjustPanel.setBtn_adjust_cancel(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if(isAnimating){    //防止鬼畜刷新
								return;
							}
							
							// The list mark follows the saved value, where -1 counts as unchanged,
							// because cancel discards the live slider value.
							if(item.getSavedValue() != item.getDefaultValue()) {
								if(item.getSavedValue() != -1) {
									adjustItems.get(index).setChanged(true);
									try {
										adjustListView.refresh();
									}catch(Exception e) {
										e.printStackTrace();
									}
								}
							}else {
								adjustItems.get(index).setChanged(false);
								try {
									adjustListView.refresh();
								}catch(Exception e) {
									e.printStackTrace();
								}
							}
							// Re-rendering only happens when the slider moved away from the saved
							// value; otherwise the progress is just reset.
							if(item.getProgress() != item.getSavedValue()) {
								adjustItems.get(index).setProgress(item.getSavedValue());
								applyAdjustValues();							
							}else {
								adjustItems.get(index).setProgress(item.getSavedValue());
							}
							hideAdjustBar();
						}
					});
			
		}
		}	
		
		/**
		 * Slides the panel down over 300 ms, then removes it and sets adjustPanel to null, so the
		 * next showAdjustBar or showAdjustItem builds a fresh one. If starting the animation
		 * throws, the panel is removed at once.
		 */
		public void hideAdjustBar() {
			if(adjustPanel == null) {
				return ;
			}
			try {
				TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
						adjustPanel.getHeight());
				animation.setDuration(300);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						isAnimating = true;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						isAnimating = false;
						if(adjustPanel != null){
							adjustPanel.setVisibility(View.GONE);
							menuParent.removeView(adjustPanel);
							adjustPanel = null;
						}
						
					}
				});
				adjustPanel.startAnimation(animation);   
			}catch(Exception e) {
				e.printStackTrace();
				isAnimating = false;
				if(adjustPanel == null) {
					return ;
				}
				adjustPanel.setVisibility(View.GONE);
				menuParent.removeView(adjustPanel);
				adjustPanel = null;
			}
		}
	
	@Override
	protected void onActivityResult(final int requestCode,final int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// When the purchase screen returns with AppHelper.otherRequestCode and a purchase is now
		// recorded, the confirm button replaces the pro button.
		if(requestCode == AppHelper.requestCode) {
			if (resultCode == AppHelper.otherRequestCode) {
				if(SubscriptionManager.isAnyPurchased(this)){
					proButton.setVisibility(View.GONE);
					sureButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// If onResume never ran, resourceFilterView is null and release throws; the catch keeps
		// onDestroy from failing.
		try{
			sourceBitmap = null;
			filteredBitmap = null;
			resourceFilterView.release();
			resourceFilterView = null;
			adjustPanel = null;
			adjustListView = null;
		}catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is consumed here. Back steps out one layer at a time: adjust panel, then
		// colour tools, then the activity, which drops its static settings.
		if(keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if(adjustPanel != null && adjustPanel.getVisibility() == View.VISIBLE) {
			hideAdjustBar();
		}else if(chooseColorView != null && chooseColorView.getVisibility() == View.VISIBLE){
			hideToolbars();    
		}
		else {
			// Leaving by the back key also drops the adjust items and the filter kind, not only
			// the static settings.
			adjustItems = null;
			filterKind = GPUFilterType.NOFILTER;
			filterSettings = null;
			finish();
		}
		return true;
	}


	@Override
	protected void onPause(){
		super.onPause();
		// Turns off the window transition while pausing, matching the finish calls elsewhere in
		// this activity.
		overridePendingTransition(0,0);
	}
	@Override
	protected void onResume(){
		super.onResume();
		// createAdjustViews needs sourceBitmap, which onCreate has loaded by now. Because
		// currentMode is still -1, the delayed switchMode always runs fully and shows the
		// requested strip.
		if(firstResume){
			createAdjustViews();
			// 等布局完成后再计算预览尺寸
			previewLayout.postDelayed(new Runnable() {
				@Override
			public void run() {
					layoutPreview();
					firstResume = false;
					if(openAdjustFirst){
						switchMode(modeAdjust);
					}else{
							switchMode(modeFilter);
					}
				}
			}, 50);
		}
	}
}
