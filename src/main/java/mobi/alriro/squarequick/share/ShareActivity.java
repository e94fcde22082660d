/*
 * Shows the finished square image, lets the user save it to app storage and send it to social
 * apps, and runs the ad, rating and remove-ads purchase flows around saving. onCreate loads the
 * result bitmap from BitmapIoCache, init wires the buttons to onClick and draws the preview, and
 * showadbt decides whether the remove-ads button appears. Tapping save calls toSaveImage, whose
 * BitmapSaver callbacks post back through the shared handler to record ShareImagePath and switch
 * the save area to its done state via setsavebt. When ads are on, the same tap runs RateOrAd,
 * which picks between a rating prompt and an interstitial. Billing is connected in onStart and
 * ended in onStop and onDestroy.
 */
package mobi.alriro.squarequick.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.common.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.bitmap.storage.util.SaveLocation;
import midatix.github.com.base_libs.bitmap.storage.util.SaveCallback;
import midatix.github.com.base_libs.bitmap.storage.util.BitmapSaver;
import mobi.alriro.lib.bitmap.output.share.ShareTag;
import appcore.base.common.lib.image.output.send.SocialShareHelper;
import appcore.base.common.lib.image.output.send.ShareHelper;
import mobi.alriro.lib.io.BitmapIoCache;
import midatix.github.com.base_libs.Vector2.StoreIntents;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import nocrop.photoeditor.squarequick.LiteHomeActivity;
import androidx.core.content.FileProvider;
import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.activity.TemplateSquareActivity;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import mobi.alriro.squarequick.resource.res.ShareRes;
import app.purchase.PurchaseProducts;
import mobi.alriro.squarequick.utils.GoogleBillingUtil;
import mobi.alriro.squarequick.widget.ClipHistoryLayout;

import nocrop.photoeditor.squarequick.R;

public class ShareActivity extends BaseCollageActivity implements View.OnClickListener {
	private ImageView ToIns, ToWhats, ToFace, ToMess, ToSnap, ToMail, ToTw, ToMore, Save_img, search,save_img,save_ok;
	private FrameLayout SaveToGallery;
	private String imagePath;
	private RelativeLayout rootView;
	/**
	 * Main-thread handler for delayed toasts, save callbacks and the back-key fade; onDestroy
	 * clears and nulls it, so save callbacks that run later recreate it through resethandler.
	 */
	private Handler handler = new Handler();
	private ShareRes.ShareType shareType = null;
	private ClipHistoryLayout clipHistoryLayout;
	private GoogleBillingUtil googleBillingUtil;
	/**
	 * Records the last share target under the key "share"; each tap overwrites the previous value.
	 */
	private Map<String ,String> maps = new ArrayMap<>();
	private boolean isShowAd = false;
	private InterstitialAd interstitialAd;
	private FrameLayout nativeView;
	/**
	 * Absolute path of the last saved file, set only in the save success callback; while it is
	 * empty, a save tap always starts a new save.
	 */
	private String ShareImagePath;
	private Uri shareUri;
	private GoogleBillingUtil.OnPurchaseFinishedListener  mOnPurchaseFinishedListener = null;
	private GoogleBillingUtil.OnStartSetupFinishedListener   mOnStartSetupFinishedListener = null;
	private ProgressBar  progressBar;
	private TextView savetv;

	/**
	 * Hides the navigation and status bars. On API 12 to 18 the plain flags are cleared by the
	 * system on user interaction; from KITKAT on, IMMERSIVE_STICKY lets the bars reappear only
	 * briefly after a swipe. onResume calls this again because returning to the activity can bring
	 * the bars back.
	 */
	protected void hideBottomUIMenu() {
		//隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * Order matters: the layout must be set before any findViewById, and resultBitmap must be
	 * loaded before init, since init compresses it for the preview. showadbt runs last so the
	 * remove-ads button reflects the current ad flag.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		hideBottomUIMenu();
		setContentView(R.layout.share_view_new);
		rootView = (RelativeLayout) findViewById(R.id.root_layout);
		if(resultBitmap != null&&!resultBitmap.isRecycled()){
			resultBitmap.recycle();
			resultBitmap = null;
		}
		// Reads the edited image stored under this name; the result may be null, which init and
		// toSaveImage both check.
		resultBitmap = BitmapIoCache.getBitmapFromRGB("result_square_quick.jpg");
		findViewById(R.id.save_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView backHome = (ImageView) findViewById(R.id.save_home);
		View save_btn_home =findViewById(R.id.save_btn_home);
		Glide.with(this).load(R.drawable.home).into(backHome);
		ViewEffectUtils.addClickEffect(save_btn_home);
		// Starts the home screen and closes this one so back does not return here.
		save_btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ShareActivity.this,LiteHomeActivity.class);
				startActivity(intent);
				finish();
			}
		});

		savetv = (TextView) findViewById(R.id.savetv);

		init();
		showadbt();

	}
	/**
	 * Starts the remove-ads in-app purchase only when the billing client reports ready; the result
	 * arrives in mOnPurchaseFinishedListener, set up in onStart.
	 */
	private void payforad(){
		if(googleBillingUtil.isReady()){
			googleBillingUtil.purchaseInApp( ShareActivity.this, "squarequicklite_noads");
		}else {
			Toast.makeText(this, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * When ads are on, the button launches the purchase; otherwise it is hidden. onPurchaseSuccess
	 * calls this again after clearing the flag, which hides the button without recreating the
	 * activity. The click listener is attached under the same flag for which onStart builds
	 * googleBillingUtil.
	 */
	private void showadbt(){
		View view=findViewById(R.id.Remove_ad);
		LogUtil.log("" + SquareQuickApplication.isIsshowad());
		if (SquareQuickApplication.isIsshowad()){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					payforad();
				}
			});
		}else {
			view.setVisibility(View.GONE);
		}
	}

	private com.google.android.gms.ads.InterstitialAd minterstitialAd;
	private NativeAd nativeAdFacebook;
	private ImageView[] imgs;
	private int  imgsrc[];
	private Bitmap resultBitmap;
	private boolean isloadad =false;
	/**
	 * Creates the AdMob interstitial and its listener; RateOrAd guards the call with isloadad so
	 * it runs once. A loaded ad is shown at once, and closing, failing or leaving the app all
	 * switch the save area to done. loadGoogelInterstitialAd dereferences minterstitialAd, so this
	 * must run before it.
	 */
	@SuppressLint("NewApi")
	private void initGoogleAds() {
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

		minterstitialAd= new com.google.android.gms.ads.InterstitialAd(this);
		minterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
		minterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if (minterstitialAd.isLoaded()) {
					minterstitialAd.show();
				}
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				setsavebt();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				setsavebt();

			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				setsavebt();
			}
		});
		isloadad = true;
	}
	/**
	 * Binds the buttons to onClick, loads the eight share icons into their image views and draws
	 * the preview.
	 */
	private void init() {
		ToIns = (ImageView) findViewById(R.id.img_to_ins);
		ToIns.setOnClickListener(this);
		ToWhats = (ImageView) findViewById(R.id.img_to_whats);
		ToWhats.setOnClickListener(this);
		ToFace = (ImageView) findViewById(R.id.img_to_face);
		ToFace.setOnClickListener(this);
		ToMess = (ImageView) findViewById(R.id.img_to_message);
		ToMess.setOnClickListener(this);
		ToSnap = (ImageView) findViewById(R.id.img_to_snap);
		ToSnap.setOnClickListener(this);
		ToTw = (ImageView) findViewById(R.id.img_to_tw);
		ToTw.setOnClickListener(this);
		ToMail = (ImageView) findViewById(R.id.img_to_mail);
		ToMail.setOnClickListener(this);
		ToMore = (ImageView) findViewById(R.id.img_to_more);
		ToMore.setOnClickListener(this);
		Save_img = (ImageView) findViewById(R.id.save_img);
		Save_img.setOnClickListener(this);
		SaveToGallery = (FrameLayout) findViewById(R.id.Save_toGallery);
		SaveToGallery.setOnClickListener(this);
		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(this);
		save_img = (ImageView) findViewById(R.id.save_img_btn);
		save_img.setOnClickListener(this);
		save_ok = (ImageView) findViewById(R.id.save_ok_btn);
		save_ok.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.save_pro);
		// imgs and imgsrc are paired by index, so reordering one array requires reordering the
		// other in step.
		imgs = new ImageView[]{ToIns, ToWhats, ToFace,ToMess,ToSnap, ToTw, ToMail, ToMore};
		imgsrc = new int[]{R.drawable.icon_share_instagram, R.drawable.icon_share_whatsapp, R.drawable.icon_share_facebook,
				R.drawable.icon_share_messenger,R.drawable.icon_share_snapchat,R.drawable.icon_share_twitter, R.drawable.icon_share_email, R.drawable.icon_share_more};
		int imgsize = ScreenInfoUtil.dip2px(this,38);
		for (int i = 0;i<imgs.length;i++){
			Glide.with(this).load(imgsrc[i]).override(imgsize,imgsize).
					into(imgs[i]);
			ViewEffectUtils.addClickEffect(imgs[i]);
		}

		// The preview is compressed to JPEG at quality 50 and handed to Glide as bytes sized to
		// 304 by 280 dp rather than passing the full bitmap; if that throws, the bitmap is set
		// directly, and if that also fails, only a toast and an analytics event remain.
		if (resultBitmap != null) {
			if(!resultBitmap.isRecycled()) {
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					resultBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
					byte[] bytes = baos.toByteArray();
					int width = ScreenInfoUtil.dip2px(this, 304);
					int height = ScreenInfoUtil.dip2px(this, 280);
					Glide.with(this).load(bytes).override(width, height).into(Save_img);
					LogUtil.log("byte overd");
				}catch (Exception e){
					e.printStackTrace();
					Answers.getInstance().logCustom(new CustomEvent("Error")
							.putCustomAttribute("shareBitmap", "error"));
					try {
						Save_img.setImageBitmap(resultBitmap);
					} catch (Exception ex) {
						Answers.getInstance().logCustom(new CustomEvent("Error")
								.putCustomAttribute("saveImage", "error"));
						Toast.makeText(this, "there are some error occured ", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Shows a string resource toast one second later through the handler, using the application
	 * context rather than this activity. Used after purchase results and failed saves.
	 */
	private void dotoast(final int s){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtil.log();
					Toast.makeText(AppHelper.appContext, s, Toast.LENGTH_SHORT).show();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		},1000);

	}
	/**
	 * Same as the resource form but with literal text and a 100 ms delay; used for the saved path
	 * and the already-saved notice.
	 */
	private void dotoast(final String s){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtil.log();
					Toast.makeText(AppHelper.appContext, s, Toast.LENGTH_SHORT).show();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		},100);

	}
	/**
	 * Chooses the native slot content: the image downloader promotion when that package is
	 * missing, otherwise the bundled native image. Both add their view to nativeView.
	 */
	@SuppressLint("NewApi")
	private void loadNativeAD(){
		Boolean isImageInstalled = StoreIntents.isPackageInstalled(this,"image.download.repost.imagedownloaderforinstagram");
		if (!isImageInstalled){
			loadImageDownloaderAd();
		}else {
			loadSquareQuickNative();
		}
	}
	/**
	 * Uses AdMob directly when neither the Facebook nor the Instagram app is installed; if either
	 * is present, the Facebook interstitial is tried first and falls back to AdMob on error.
	 */
	@SuppressLint("NewApi")
	private void isFaceAndInsInstall(){
		Boolean isFaceInstalled = StoreIntents.isPackageInstalled(this,OtherAppPackages.facebookPackage) ;
		Boolean isInsInstalled = StoreIntents.isPackageInstalled(this,OtherAppPackages.instagramPackage);
		if((!isFaceInstalled)&&(!isInsInstalled)){
			loadGoogelInterstitialAd();
		}else {
			loadInterstitialAd();
		}
	}
	private boolean mIfRate;
	/**
	 * On the first pass for this key, isFirst records it and the base class rating prompt is
	 * offered; mIfRate keeps that result for the activity's life, so once the prompt was shown no
	 * interstitial is loaded on later taps. Exceptions from ad setup are caught so the save flow
	 * continues.
	 */
	@SuppressLint("NewApi")
	private void RateOrAd(){
		if (isFirst("rate_native")){
			//首次进入时，设置评价插屏的触发条件，只进入一次时会出现评价插屏
			//激活评价插屏，传入当前页面的activity和反馈界面的启动方法
			mIfRate = startRate((FrameLayout) findViewById(android.R.id.content));
		}
		//Interstitial ads are only loaded when the rate dialog was not shown
		if(!mIfRate){
			try {
				if(!isloadad){
					initGoogleAds();
				}
				isFaceAndInsInstall();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the billing helper only while ads are on. The listeners are created once and reused
	 * across restarts, while build runs on each onStart because onStop ends the connection.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (SquareQuickApplication.isIsshowad()){
			LogUtil.log();
			if (mOnPurchaseFinishedListener == null) {
				mOnPurchaseFinishedListener = new GoogleBillingUtil.OnPurchaseFinishedListener() {
					@Override
					public void onPurchaseSuccess(List<Purchase> list) {
						LogUtil.log("PurchaseSuccess");
						PurchaseProducts.recordPurchases(list, ShareActivity.this);
						SquareQuickApplication.setIsshowad(false);
						dotoast(R.string.forgooglebuyok);
						showadbt();
					}

					@Override
					public void onPurchaseFail(int responseCode) {
						LogUtil.log("PurchaseFail"+responseCode);
						dotoast(R.string.forgooglefalse);
					}

					@Override
					public void onPurchaseError() {
						LogUtil.log("PurchaseError");
						dotoast(R.string.forgoogleerrortoast);
					}
				};
			}
			if (mOnStartSetupFinishedListener == null) {
				mOnStartSetupFinishedListener = new GoogleBillingUtil.OnStartSetupFinishedListener() {
					@Override
					public void onSetupSuccess() {
						LogUtil.log("SetupSuccess");
					}

					@Override
					public void onSetupFail(int responseCode) {
						LogUtil.log("onSetupFail  responseCode=="+responseCode);
					}

					@Override
					public void onSetupError() {
						LogUtil.log("SetupError");
					}
				};
			}
			googleBillingUtil = GoogleBillingUtil.getInstance()
					.setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
					.setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
					.build();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		hideBottomUIMenu();
	}

	/**
	 * Ends the billing connection whenever the activity stops; the next onStart rebuilds it.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.log();
		if(googleBillingUtil != null) {
			GoogleBillingUtil.endConnection();
		}
	}

	/**
	 * Saves clip history before super.onDestroy, then releases the Facebook interstitial, the
	 * result bitmap and billing. Removing all handler callbacks stops pending toasts, delayed
	 * setsavebt calls and the fade removal from running after destruction.
	 */
	@Override
	public void onDestroy() {
		saveClipHistoryToNative();
		super.onDestroy();
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}

		if(resultBitmap != null&&!resultBitmap.isRecycled()){
			resultBitmap.recycle();
			resultBitmap = null;
		}

		if(googleBillingUtil != null) {
			GoogleBillingUtil.endConnection();
		}

		if (handler!=null){
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
	/**
	 * Only request code 1 with RESULT_OK is handled: a returned image URI opens
	 * TemplateSquareActivity with the URI string as the "uri" extra and closes this screen; a
	 * missing URI gives a toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK)
			switch (requestCode) {
				case 1:
					Uri uri = data.getData();
					if (uri != null) {
						Intent intent = new Intent(this, TemplateSquareActivity.class);
						intent.putExtra("uri", uri.toString());
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(AppHelper.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
			}
	}

	/**
	 * Disables the save button and swaps its icon for the progress bar until a callback arrives.
	 * The bitmap is reloaded from cache if it is missing or recycled. Both callbacks post to the
	 * handler so view updates run on its thread; onFailure restores the button and icon, onSuccess
	 * records the path and reveals the view button.
	 */
	public void toSaveImage() {
		findViewById(R.id.Save_toGallery).setClickable(false);
		save_img.setVisibility(View.GONE);
		if(progressBar!=null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		if(resultBitmap == null||resultBitmap.isRecycled()){
		resultBitmap = BitmapIoCache.getBitmapFromRGB("result_square_quick.jpg");
	}
		BitmapSaver.save(this, resultBitmap, SaveLocation.APPDIR,
				Bitmap.CompressFormat.JPEG, new SaveCallback() {
					@Override
					public void onFailure(Exception ex) {
						Answers.getInstance().logCustom(new CustomEvent("Error")
								.putCustomAttribute("saveerror", ex.getMessage()));
						if (handler == null) {
							resethandler();
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								findViewById(R.id.Save_toGallery).setClickable(true);
								if (progressBar!=null) {
									progressBar.setVisibility(View.GONE);
								}
								save_img.setVisibility(View.VISIBLE);
								dotoast(R.string.warning_failed_save);
							}
						});

					}

					@Override
					public void onSuccess(final String filePath, final Uri fileUri) {
						if (handler == null) {
							resethandler();
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								shareUri = Uri.fromFile(new File(filePath));
								ShareImagePath = filePath;

								search.setVisibility(View.VISIBLE);//查看保存路径

								dotoast("Saved in " + ShareImagePath);
								// With ads off this is where the done state is shown; with ads on,
								// onClick schedules it instead.
								if(!SquareQuickApplication.isIsshowad()) {
									setsavebt();
								}
							}
						});
					}
				});
	}

	private void resethandler() {
		handler = new Handler();
	}

	/**
	 * Opens the copy dialog with the given text and gives it this activity so it can call back.
	 */
	public void showCopyDialog(String message) {
		ShareCopyDialog copyDialog = new ShareCopyDialog(this, R.style.MyDialog, message);
		copyDialog.setShareActivity(this);
		copyDialog.show();
	}

	/**
	 * Each share method passes the current resultBitmap; the targeted ones name an app package and
	 * a tag, while the mail and more variants use the generic image share.
	 */
	public void toInsImage() {
		ShareHelper.shareVia(this, OtherAppPackages.instagramPackage, "shareins", ShareTag.getDefaultTag(this), resultBitmap);
	}

	public void toMoreImage() {
		ShareHelper.shareImage(this, resultBitmap, "sharemore", false);
	}

	public void toFaceBookImage() {
		SocialShareHelper.shareToFacebook(this, resultBitmap);
	}
	public void toMessageImage() {

		SocialShareHelper.shareToMessenger(this, resultBitmap);
	}

	public void toTwitterImage() {

		ShareHelper.shareVia(this, OtherAppPackages.twitterPackage, "sharetw", ShareTag.getDefaultTag(this), resultBitmap);
	}
	public void toSnap() {

		ShareHelper.shareVia(this, OtherAppPackages.snapchatPackage, "sharetw", ShareTag.getDefaultTag(this), resultBitmap);
	}


	public void toMailImage() {
		ShareHelper.shareImage(this, resultBitmap, "sharemail", true);
	}

	public void toWhatsApp() {

		ShareHelper.shareVia(this, OtherAppPackages.whatsappPackage, "sharetw", ShareTag.getDefaultTag(this), resultBitmap);
	}


	/**
	 * Writes the global clip list to preferences under "clip", keyed by index; for example ["a",
	 * "b"] becomes {"0": "a", "1": "b"}.
	 */
	private void saveClipHistoryToNative() {
		HashMap<String,String> clipMap = new HashMap<>();
		for (int i = 0; i < SquareQuickApplication.stringList.size(); i++) {
			clipMap.put(String.valueOf(i), SquareQuickApplication.stringList.get(i));
		}
		BoolPrefStore.saveAll(this,"clip",clipMap);
	}

	/**
	 * Back with the clip history panel open fades it out over 200 ms, removes it once the same 200
	 * ms have passed, and saves history; otherwise back closes the activity. The method returns
	 * false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if (clipHistoryLayout != null) {
				AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
				alpha.setDuration(200);
				clipHistoryLayout.startAnimation(alpha);

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						rootView.removeView(clipHistoryLayout);
						clipHistoryLayout = null;
					}
				},200);

				saveClipHistoryToNative();
			}else {
				finish();
			}
		}
		return false;
	}
	private static final String RATEFIRST="first";
	private void addFirst(String key){
		addFirst(RATEFIRST, key);
	}
	/**
	 * Returns the result of the two-argument base class check, and when it is true also records
	 * the key through addFirst, so a key reports first only once. For example, the first RateOrAd
	 * call for "rate_native" returns true and later calls return false.
	 */
	private boolean isFirst(String key){
		String value = isFirst(RATEFIRST, key) ? null : RATEFIRST;
		if(RATEFIRST.equals(value)){
			return false;
		}else {
			addFirst(key);
			return true;
		}
	}
	/**
	 * The ad is shown as soon as it loads and the save area flips to done; a load error hands over
	 * to the AdMob interstitial, which therefore needs initGoogleAds to have run.
	 */
	private void loadInterstitialAd() {
		/**
		 * Load an interstitial ad. Interstitial ad may take some time to load.
		 * Wait until adLoaded is true before calling show.
		 */
		interstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				LogUtil.log();
				loadGoogelInterstitialAd();
			}

			@Override
			public void onAdLoaded(Ad ad) {

				try {
					interstitialAd.show();
					setsavebt();
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}
		});
		interstitialAd.loadAd();
	}
	/**
	 * Shows an already loaded AdMob ad; otherwise requests one, and the later load reaches
	 * onAdLoaded in initGoogleAds, which shows it.
	 */
	private void loadGoogelInterstitialAd() {
		if (minterstitialAd.isLoaded()) {
			minterstitialAd.show();
		} else {
			minterstitialAd.loadAd(new AdRequest.Builder().build());
			minterstitialAd.show();
			Log.e("TAG", "The interstitial wasn't loaded yet.");
		}
	}
	/**
	 * Shows the bundled native ad image in the native ad container
	 */
	public void loadSquareQuickNative() {
		// Width is 88.9% of screen width and height is 85.9% of that unrounded width; on a
		// 1080-pixel screen that is 960.12, cast to 960, by 824.74, cast to 824. The scaler gets 2
		// instead of 1 when SysConfig reports a small screen.
		ImageView imageView = new ImageView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(ScreenInfoUtil.screenWidth(this)*0.889f),
				(int) ((ScreenInfoUtil.screenWidth(this) * 0.889f)*0.859f));
		params.gravity=Gravity.CENTER;
		Bitmap	bitmap = BitmapScaler.getAssetBitmap(getResources(), "ad/native.png", SysConfig.isMinScreen() ? 2 : 1);
		imageView.setImageBitmap(bitmap);
		nativeView.addView(imageView,params);
	}

	/**
	 * Shows the image downloader promotion, which opens its market page on click
	 */
	private void loadImageDownloaderAd() {
		// Uses the same size rule as loadSquareQuickNative; clicking the image opens the store
		// page for the promoted package.
		ImageView imageView = new ImageView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(ScreenInfoUtil.screenWidth(this)*0.889f),
				(int) ((ScreenInfoUtil.screenWidth(this) * 0.889f)*0.859f));
		params.gravity=Gravity.CENTER;
		Bitmap	bitmap = BitmapScaler.getAssetBitmap(getResources(), "ad/squarequicklite_native.jpg", SysConfig.isMinScreen() ? 2 : 1);
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StoreIntents.openStore(ShareActivity.this,"image.download.repost.imagedownloaderforinstagram");
			}
		});
		nativeView.addView(imageView,params);
	}

	/**
	 * Dispatches the buttons bound in init; share taps also log an analytics event.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search://跳到分享预览页面
				// Builds a content URI with the package name as the FileProvider authority;
				// ShareImagePath is set in the same save callback that makes this button visible.
				ShareHelper.viewImage(this, FileProvider.getUriForFile(this, getPackageName(), new File(ShareImagePath)));
				break;
			case R.id.Save_toGallery://保存图片到文件夹
				// A recorded path is checked on disk: if the file still exists only a notice
				// appears, and if it was deleted the image is saved again.
				if (TextUtils.isEmpty(ShareImagePath)) {
					toSaveImage();
				}else {
					try {
						File file = new File(new URI("file", null, ShareImagePath, null));
						if (file.exists()) {
							dotoast("Have Done");
						} else {
							toSaveImage();
						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
				// With ads on, the done state also comes from a timer: 5 s after starting the
				// rate-or-ad flow when online, 3 s when offline, besides any ad callback.
				// setsavebt may thus run more than once, which just repeats the same view changes.
				if(SquareQuickApplication.isIsshowad()) {
					if (isNetworkConnected(this)) {
						LogUtil.log();
						RateOrAd();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								LogUtil.log();
								setsavebt();
							}
						}, 5000);
					}else {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								setsavebt();
							}
						},3000);
					}
				}
				break;
			case R.id.img_to_ins://ins分享
				toInsImage();
				// Analytics failures are caught so they never block the share that already ran.
				try {
					Answers.getInstance().logCustom(new CustomEvent("Click Options")
							.putCustomAttribute("Select Share", ("click" +" "+ "Instagram")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.img_to_whats :
				toWhatsApp();
				try {
					Answers.getInstance().logCustom(new CustomEvent("Click Options")
							.putCustomAttribute("Select Share", ("click" +" "+ "WhatsApp")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				maps.put("share", "_WhatsApp");
				break;
			case R.id.img_to_face:
				toFaceBookImage();
				try {
					Answers.getInstance().logCustom(new CustomEvent("Click Options")
							.putCustomAttribute("Select Share", ("click" +" "+ "Facebook")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				maps.put("share", "_Facebook");
				break;
			case R.id.img_to_message:
				toMessageImage();
				try {
					Answers.getInstance().logCustom(new CustomEvent("Click Options")
							.putCustomAttribute("Select Share", ("click" +" "+ "Messenger")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				maps.put("share", "_Messenger");
				break;
			case R.id.img_to_snap:
				toSnap();
				try {
					Answers.getInstance().logCustom(new CustomEvent("Click Options")
							.putCustomAttribute("Select Share", ("click" +" "+ "SnapChat")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.img_to_tw://twitter分享
				toTwitterImage();
				try {
					Answers.getInstance().logCustom(new CustomEvent("Click Options")
							.putCustomAttribute("Select Share", ("click" +" "+ "Twitter")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				maps.put("share", "_Twitter");
				break;
			case R.id.img_to_mail://mail分享
				toMailImage();
				try {
					Answers.getInstance().logCustom(new CustomEvent("Click Options")
							.putCustomAttribute("Select Share", ("click" +" "+ "Mail")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				maps.put("share", "_Mail");
				break;
			case R.id.img_to_more://其它app图片分享
				toMoreImage();
				try {
					Answers.getInstance().logCustom(new CustomEvent("Click Options")
							.putCustomAttribute("Select Share", ("click" +" "+ "More")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				maps.put("share", "_More");
				break;

		}
	}

	/**
	 * Switches the save area to done: shows the check mark, hides the progress bar and sets the
	 * label. It acts only when progressBar was found in init.
	 */
	private void setsavebt() {
		if(progressBar!=null) {
			save_ok.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			savetv.setText("Saved to Gallery !");
		}
	}

	/**
	 * Reports bitmap memory with the newest API the device has, or 0 for a null or recycled
	 * bitmap. For example, before HONEYCOMB_MR1 a 1000 by 1000 ARGB_8888 bitmap gives 4000 row
	 * bytes times 1000 rows, 4,000,000.
	 */
	public static int getBitmapSize(Bitmap bitmap){
		if(bitmap!=null&& !bitmap.isRecycled()) {
			if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT) {
				return bitmap.getAllocationByteCount();
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {//API 12
				return bitmap.getByteCount();
			}
			// Pre HC-MR1
			return bitmap.getRowBytes() * bitmap.getHeight();
		}else {
			return 0;
		}
	}

	/**
	 * True only for a non-null context whose active network reports available; no active network
	 * gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
