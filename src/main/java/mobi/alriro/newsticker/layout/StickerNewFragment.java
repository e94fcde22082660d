/*
 * Shows a four-column sticker grid for one sticker type and lets the user toggle stickers into the
 * shared StickerForNew.nameList and resMap, up to 20 names. initData must precede onCreateView
 * because init builds the adapter from the type and tab index. onStart runs on every start: it
 * refreshes or rebuilds the adapter, and it decides on the per-type extras. DIY gets an add button
 * and a delete mode. FUNNYFACE gets an asset backdrop. LIFE gets a buy banner wired to Google Play
 * Billing through GoogleBillingUtil. STRANGE gets a rewarded-ad banner while a flag in
 * SharedPreferences stays true. hideshow, which hidelock and a successful purchase both call,
 * hides the banner.
 */
package mobi.alriro.newsticker.layout;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.common.log.LogUtil;

import java.io.File;
import java.util.List;

import midatix.github.com.base_libs.crop.BitmapScaler;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.RewardedActivity;
import mobi.alriro.newsticker.activity.StickerForNew;
import mobi.alriro.newsticker.activity.adapter.StickerAdapter;
import midatix.github.com.base_libs.sticker2.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import mobi.alriro.squarequick.utils.GoogleBillingUtil;
import app.purchase.PurchaseProducts;

public class StickerNewFragment extends Fragment {


	private static final String TAG = "StickerNewFragment";
	private GridView sticker;
	private StickerAdapter adapter;
	private openPICK openPICK;
	private View convertView;
	private FrameLayout btnAddDiy;
	private ImageView bcimg;
	/**
	 * A value of -1 is sent to the adapter as tab 0 in every setSelected and notifyStickerType
	 * call.
	 */
	private int stickerIndex;
	private StickerTypeEnum typeEnum;

	public void setOpenPICK(mobi.alriro.newsticker.layout.StickerNewFragment.openPICK openPICK) {
		this.openPICK = openPICK;
	}

	public interface openPICK {
		void onClick();
	}

	public void initData(StickerTypeEnum type, int stickerIndex) {
		this.typeEnum = type;
		this.stickerIndex = stickerIndex;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_new, null, true);
		init();

		return convertView;
	}

	/**
	 * Starts true, so the STRANGE banner shows until getlock reads false. lockkey is both the
	 * preferences file name and the boolean key inside it.
	 */
	public boolean adlocked = true;
	public String lockkey = "lockkey";
	private ImageView rewarde_bottom_left_img;
	private RewardedVideoAd mRewardedVideoAd;
	private View rewarde_fre;
	private TextView rewarde_tv;

	/**
	 * Requires convertView to be inflated already. rewarde_img must be looked up here because
	 * onStart attaches its listeners.
	 */
	private void init() {
		sticker = (GridView) convertView.findViewById(R.id.sticker_content);
		btnAddDiy = (FrameLayout) convertView.findViewById(R.id.btn_add_diy);
		bcimg = (ImageView) convertView.findViewById(R.id.bcimg);

		rewarde_img = convertView.findViewById(R.id.rewarde_img);
		ViewEffectUtils.addClickEffect(rewarde_img);
		rewarde_bottom_left_img = (ImageView) convertView.findViewById(R.id.bottom_left_img);
		rewarde_fre = convertView.findViewById(R.id.rewarde_fre);
		rewarde_tv = (TextView) convertView.findViewById(R.id.rewarde_tv);


		btnAddDiy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (openPICK != null) {
					openPICK.onClick();
				}
			}
		});


		// The column count is fixed here, unlike StickerLayoutFragment, which takes it from
		// initData.
		sticker.setNumColumns(4);
		adapter = new StickerAdapter(getContext(), typeEnum, stickerIndex);
		sticker.setAdapter(adapter);
		sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//如果是显示删除按钮，禁止点击
				if (adapter != null && !adapter.isShowDelete()) {
					// The grid position indexes the adapter's manager directly, so the grid order
					// must match the manager's order.
					StickerRes res = (StickerRes) adapter.getStickerAssetsManager().getRes(position);
					// remove returns true when the name was already selected, so one call both
					// tests and deselects. Example: with 20 names stored, tapping a selected
					// sticker still removes it, while tapping a new one only shows the limit
					// toast.
					if (!StickerForNew.nameList.remove(res.getName())) {
						//集合小于20个
						if (StickerForNew.nameList.size() < 20) {
							if (stickerIndex == -1) {
								adapter.setSelected(0, position);
							} else {
								//选中的是哪个tab
								adapter.setSelected(stickerIndex, position);
							}
							// resMap is keyed by the same name, so later code can turn a selected
							// name back into its StickerRes.
							StickerForNew.nameList.add(res.getName());
							StickerForNew.resMap.put(res.getName(), res);
						} else {
							Toast.makeText(getContext(), getResources().getString(R.string.sticker_dialog_choose), Toast.LENGTH_LONG).show();
						}
					} else {
						//该数据已经存在，在adapter中删除该数据
						if (stickerIndex == -1) {
							adapter.setSelected(0, position);
						} else {
							//选中的是哪个tab
							adapter.setSelected(stickerIndex, position);
						}
					}

					// Runs after every tap outside delete mode, including deselects and the
					// over-limit toast case.
					if (listener != null) {
						listener.OnClick();
					}
					// The analytics call is wrapped so that a logging failure cannot break the tap
					// handling.
					try {
						Answers.getInstance().logCustom(new CustomEvent("Click Options")
								.putCustomAttribute("Select Sticker", res.getName()));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
		adapter.setOnItemDeleteListener(new StickerAdapter.OnItemDeleteListener() {
			@Override
			public void itemDelete(StickerRes res) {
				// Removes the sticker's icon file from disk, then reloads the tab's list so the
				// adapter no longer shows it.
				File file = new File(res.getIconFileName());
				file.delete();
				if (file.length() == 0) {
					file.delete();
				}
				if (stickerIndex == -1) {
					adapter.notifyStickerType(0, typeEnum);
				} else {
					adapter.notifyStickerType(stickerIndex, typeEnum);
				}
			}
		});
		// Only DIY makes the add button visible here.
		if (typeEnum == StickerTypeEnum.DIY) {
			btnAddDiy.setVisibility(View.VISIBLE);
		}


	}

	/**
	 * Has an effect only for DIY. If the field is null, it falls back to the grid's current
	 * adapter, so it relies on sticker having one set.
	 */
	public void showDelete() {
		if (typeEnum == StickerTypeEnum.DIY) {
			if (adapter != null) {
				adapter.setShowDelete(!adapter.isShowDelete());
			} else {
				adapter = (StickerAdapter) sticker.getAdapter();
				adapter.setShowDelete(adapter.isShowDelete() ? false : true);
			}
		}
	}

	/**
	 * Stores false under lockkey with a synchronous commit, so a later getlock reads false and the
	 * STRANGE banner stays hidden.
	 */
	public void putlock() {
		Context context = getContext();
		SharedPreferences sharedata = context.getSharedPreferences(lockkey, 0);
		SharedPreferences.Editor editor = sharedata.edit();//获取编辑器
		editor.putBoolean(lockkey, false);
		editor.commit();//提交修改
	}

	public void getlock() {
		Context context = getContext();
		SharedPreferences sharedata = context.getSharedPreferences(lockkey, 0);
		// Reads true when nothing has been stored yet.
		adlocked = sharedata.getBoolean(lockkey, true);
		Log.e(TAG, "getlock: " + adlocked);
	}

	/**
	 * Runs on each return to the foreground. It refreshes an existing adapter, or rebuilds one
	 * after dispose has nulled it.
	 */
	@Override
	public void onStart() {
		super.onStart();
		LogUtil.log(String.valueOf(StickerForNew.isIsShowBuyBtn()));
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new StickerAdapter(getContext(), typeEnum, stickerIndex);
			sticker.setAdapter(adapter);
		}
		if (typeEnum == StickerTypeEnum.FUNNYFACE) {
			Log.e(TAG, "onStart: StickerTypeEnum.FUNNYFACE");
			bcimg.setImageBitmap(
					BitmapScaler.getAssetBitmap(getResources(), "bg/blur2.png", 4));
		}

		// Shown only while StickerForNew still reports that the buy button is wanted. The label
		// appends the stored price to the buy text.
		if (typeEnum == StickerTypeEnum.LIFE && StickerForNew.isIsShowBuyBtn()) {
			LogUtil.log("buyad");
			rewarde_fre.setVisibility(View.VISIBLE);
			rewarde_tv.setText(getResources().getString(R.string.buy_stickers) + " " + StickerForNew.StickerPrice);
			rewarde_bottom_left_img.setImageResource(R.drawable.stickers_buy);
			// Dims the image to 0.6 while pressed and restores it on up or cancel. Returning false
			// lets the click listener still fire.
			rewarde_img.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					switch (motionEvent.getAction()) {
						case MotionEvent.ACTION_DOWN:
							view.setAlpha(0.6f);
							break;
						case MotionEvent.ACTION_UP:
							view.setAlpha(1.0f);
							break;
						case MotionEvent.ACTION_CANCEL:
							view.setAlpha(1.0f);
							break;
					}
					return false;
				}
			});
			rewarde_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					payforad();
				}
			});

			// An empty click listener makes the banner clickable, so taps on its empty area are
			// consumed instead of falling through to views beneath.
			rewarde_fre.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}

		// The stored lock is read only for STRANGE, just before the banner check below uses it.
		if (typeEnum == StickerTypeEnum.STRANGE ) {
			getlock();
		}
		if (typeEnum == StickerTypeEnum.STRANGE && adlocked && StickerForNew.isshowad) {
			Log.e(TAG, "onStart: " );
			rewarde_fre.setVisibility(View.VISIBLE);
			rewarde_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The rewarded flow runs in its own activity. This fragment only hides the
					// banner when hidelock is called.
					startActivity(new Intent(getContext(), RewardedActivity.class));
				}
			});
			rewarde_img.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					switch (motionEvent.getAction()) {
						case MotionEvent.ACTION_DOWN:
							view.setAlpha(0.6f);
							break;
						case MotionEvent.ACTION_UP:
							view.setAlpha(1.0f);
							break;
						case MotionEvent.ACTION_CANCEL:
							view.setAlpha(1.0f);
							break;
					}
					return false;
				}
			});

			rewarde_fre.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}
	}

	private GoogleBillingUtil googleBillingUtil;

	/**
	 * On the first call this creates both listeners once and builds the helper; the purchase
	 * itself starts only in onSetupSuccess. On later calls it buys directly if the helper is
	 * ready, or otherwise rebuilds it, so setup success again launches the purchase.
	 */
	private void payforad() {
		if (googleBillingUtil == null) {
			if (mOnPurchaseFinishedListener == null) {
				mOnPurchaseFinishedListener = new GoogleBillingUtil.OnPurchaseFinishedListener() {
					@Override
					public void onPurchaseSuccess(List<Purchase> purchases) {
						LogUtil.log("PurchaseSuccess");
						// Clearing the shared flag keeps the next onStart from showing the LIFE
						// banner. hideshow removes it now.
						PurchaseProducts.recordPurchases(purchases, getContext());
						StickerForNew.setIsShowBuyBtn(false);
						Toast.makeText(getContext(), R.string.forgooglebuyok, Toast.LENGTH_SHORT).show();
						hideshow();
					}

					@Override
					public void onPurchaseFail(int responseCode) {
						LogUtil.log("PurchaseFail" + responseCode);
						Toast.makeText(getContext(), R.string.forgooglefalse, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onPurchaseError() {
						LogUtil.log("PurchaseError");
						Toast.makeText(getContext(), R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
					}
				};

			}


			if (mOnStartSetupFinishedListener == null) {
				mOnStartSetupFinishedListener = new GoogleBillingUtil.OnStartSetupFinishedListener() {
					@Override
					public void onSetupSuccess() {
						GoogleBillingUtil.getInstance().purchaseInApp(getActivity(), "buy_artfont_sticker");
						LogUtil.log("SetupSuccess");
					}

					@Override
					public void onSetupFail(int responseCode) {
						LogUtil.log("onSetupFail  responseCode==" + responseCode);
						Toast.makeText(getContext(), R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSetupError() {
						LogUtil.log("SetupError");
						Toast.makeText(getContext(), R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
					}
				};
			}


			// The listeners must be attached before build, because build starts the setup whose
			// callbacks they handle.
			googleBillingUtil = GoogleBillingUtil.getInstance().setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
					.setOnStartSetupFinishedListener(mOnStartSetupFinishedListener).build(getActivity());

		} else {
			if (googleBillingUtil.isReady()) {
				googleBillingUtil.purchaseInApp(getActivity(), "buy_artfont_sticker");
			} else {
				googleBillingUtil.build(getActivity());
			}
		}
	}

	private View rewarde_img;


	private GoogleBillingUtil.OnPurchaseFinishedListener mOnPurchaseFinishedListener = null;

	private GoogleBillingUtil.OnStartSetupFinishedListener mOnStartSetupFinishedListener = null;


	/**
	 * Updates both the in-memory flag and the stored one, so the STRANGE banner stays hidden now
	 * and after a restart.
	 */
	public void hidelock() {

		adlocked = false;
		putlock();
		hideshow();


	}

	private void hideshow() {

		// GONE also frees the banner's layout space, not just its drawing.
		rewarde_fre.setVisibility(View.GONE);
		convertView.invalidate();
	}

	/**
	 * Hides the banner without touching the stored lock. The LIFE case relies on StickerForNew's
	 * buy flag instead.
	 */
	public void hidelife() {
		hideshow();
	}

	private ClickByAd adlistener;

	public interface ClickByAd {
		void ClickByAd();
	}

	public void setAdlistener(ClickByAd adlistener) {
		this.adlistener = adlistener;

	}

	private OnItemClickListener listener;
	/**
	 * Created with the fragment, so it posts to the thread that constructed it. It carries the
	 * delayed toasts below.
	 */
	private Handler handler = new Handler();

	public interface OnItemClickListener {
		void OnClick();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops every pending delayed toast so none runs after destruction.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * onStart rebuilds the adapter when this has nulled it, but the grid reference stays null.
	 */
	public void dispose() {
		if (adapter != null) {
			adapter.dispose();
			adapter = null;
		}
		sticker = null;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Shows the string resource after 1000 ms. The purchase-success string also hides the banner.
	 * Any exception from showing the toast is caught and printed.
	 */
	private void dotoast(final int s) {


		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
					if (s == R.string.forgooglebuyok) {
						hideshow();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1000);

	}

	/**
	 * Same as the resource version but with a literal string, a 100 ms delay and no banner
	 * handling.
	 */
	private void dotoast(final String s) {


		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtil.log();
					Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 100);

	}
}
