/*
 * Shows one banner as either a preview image fetched online or a horizontal list of backgrounds.
 * setBean must run before load or showBanner, which uses BannerManager checks to choose between
 * loadOnlineBanner and setupList. setupList builds a BackgroundAdapter2 over a copy of the layout
 * uris when the banner's icon is "brush", and a BackgroundAdapter of colors otherwise. Each
 * adapter's callbacks are routed to bgClickListener and clickItemListener. The other public
 * methods forward to whichever adapter was built, so they rely on setupList having run for the
 * matching banner type.
 */
package mobi.alriro.module_bgview.newbgview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.example.module_shop.shop.activity.BannerLayoutActivity;

import app.banner.BannerManager;
import app.service.OnlineCacheDatabase;
import app.service.UriCallback;
import app.collage.download.DownloadManager;
import app.collage.download.ResourceDownloader;
import midatix.github.com.base_libs.recycler.OnItemClickListener;
import midatix.github.com.base_libs.recycler.SpaceItemDecoration;
import app.background.BgItem;
import nocrop.photoeditor.squarequick.R;
import com.common.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout {
    private Context context;
    private RecyclerView recyclerView;
    private ImageView imageView;
    private TextView nameView;
    private List<Uri> layoutList;
    private List<Uri> blurList;
    private NewBannerBean banner;
    /**
     * Cleared by canClick for 500 ms after each accepted click.
     */
    private boolean clickEnabled = true;
    private BackgroundAdapter2 blurAdapter;
    private BackgroundAdapter colorAdapter;
    /**
     * Used without null checks in the adapter callbacks, so it must be set before the list is
     * clicked; the same holds for clickItemListener.
     */
    private BackgroundView.BgChangeListener bgClickListener;
    private OnItemClickListener clickItemListener;
    private RequestOptions requestOptions;
    private View loadingView;
    /**
     * Request code used when the detail activity is started for a result.
     */
    public static int requestCode = 1002;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout to this view, so the findViewById calls below search inside
        // it.
        inflater.inflate(R.layout.view_banner, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.bg_list);
        imageView = (ImageView) findViewById(R.id.banner_image);
        nameView = (TextView) findViewById(R.id.banner_name);
        nameView.setTypeface(AppHelper.titleTypeface);
        nameView.setText(AppHelper.appContext.getString(R.string.banner_title));
        loadingView = findViewById(R.id.loading_layout);
    }

    // Lets one click through, then ignores clicks for 500 ms.
    private boolean canClick() {
        if(clickEnabled){
            clickEnabled = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickEnabled = true;
                }
            }, 500);
            return true;
        }
        return false;
    }

    /**
     * Shows the loading view and a placeholder, resolves the banner's online path to a uri, then
     * loads that uri into imageView with rounded corners.
     */
    private void loadOnlineBanner(){
        loadingView.setVisibility(View.VISIBLE);
        File file = new File(DownloadManager.getDirectory("").getAbsolutePath()+ banner.getBannerSave());
        // The rounded-corner options are built once, from banner_corner_radius, and reused on
        // later calls.
        if(requestOptions == null) {
            float corner = context.getResources().getDimension(R.dimen.banner_corner_radius);
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners((int) corner));
        }
        imageView.setImageResource(R.drawable.banner_placeholder);
        ResourceDownloader.initialize(context).setResultListener(new UriCallback() {
            @Override
            public void onUriReady(final String uri) {
                // The context is cast to Activity; the result may arrive after the activity has
                // finished, and in that case nothing is loaded.
                if(AppHelper.isActivityFinished((Activity) context)){
                    return;
                }
                RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                        .load(uri)
                        .apply(requestOptions)
                        .override((int) (AppHelper.density*160), (int) (AppHelper.density*64))
                        .placeholder(R.drawable.banner_placeholder)
                        .error(R.drawable.banner_placeholder);
                requestBuilder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure, the cached entry for the banner's online path is deleted; on
                        // success, the resolved uri is saved under that path.
                        OnlineCacheDatabase.getInstance().deleteByPath(banner.getBannerOnline());
                        // Returning false lets Glide go on as usual, showing the error drawable or
                        // the image.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        LogUtil.log("缓存成功");
                        OnlineCacheDatabase.getInstance().saveValue(banner.getBannerOnline(), uri);
                        return false;
                    }
                });
                requestBuilder.centerCrop().skipMemoryCache(false).dontAnimate().into(imageView);
            }
        }).resolveShopUrl(banner.getBannerOnline());
    }

    public void resetSelection() {
        blurAdapter.clearSelection();
    }

    public void refreshBlur(int index) {
        blurAdapter.refreshBlur(index);
    }

    /**
     * Needs setBean first. A local banner, or an online one that is unlocked, needs no ad and is
     * downloaded, goes straight to the list; any other case shows the online preview.
     */
    public void showBanner(){
        if(banner.isLocal()){
            setupList();
        } else {
            if(BannerManager.isProLocked(banner)) {
                loadOnlineBanner();
            } else {
                if (BannerManager.shouldShowAd(banner)) {
                    loadOnlineBanner();
                } else {
                    if (BannerManager.isNotDownloaded(banner)) {
                        loadOnlineBanner();
                    } else {
                        setupList();
                    }
                }
            }
        }
        // A new listener is set on each call and replaces the old one; canClick stops repeated
        // taps from opening the detail screen twice.
        findViewById(R.id.banner_detail).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!canClick())
                    return;
                LogUtil.log("name:" + banner.getIcon());
                Intent intent = new Intent(context, BannerLayoutActivity.class);
                intent.putExtra("list", banner);
                intent.putExtra("isFinish", true);
                intent.putExtra("isDetails", true);
                ((Activity)ResourceDownloader.downloadContext).startActivityForResult(intent, BannerView.requestCode);
            }
        });
    }

    /**
     * Hides the loading view and fills the list; the "brush" icon selects the image-background
     * adapter.
     */
    public void setupList() {
        loadingView.setVisibility(GONE);
        if(banner.getIcon().equals("brush")){
            if(blurList == null)
                blurList = new ArrayList<>();
            blurList.clear();
            // BackgroundAdapter2 inserts a null at the front of the list it gets, so it is given
            // this copy; for example, layoutList [a, b] becomes blurList [null, a, b], and
            // layoutList is left as it was.
            if(layoutList != null)
                blurList.addAll(layoutList);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            // With no loading listener, the adapter's background load shows no loading state.
            blurAdapter = new BackgroundAdapter2(context, blurList, null);
            blurAdapter.setSelectListener(new BackgroundAdapter2.BgSelectListener() {
                @Override
                public void onSelect(Uri uri, int position) {
                    // 添加背景（图片）
                    if (position == 0) {
                        // Position 0 is the adapter's add button; other positions keep the add-row
                        // offset when they are passed on.
                        bgClickListener.chooseimg();
                    } else {
                        clickItemListener.onItemClick(null, position);
                        bgClickListener.setbgblur(uri, position, null, layoutList);
                    }
                }

                @Override
                public void onToggle(boolean b) {
                    // Hides the list while BackgroundAdapter2.refreshBlur works and shows it again
                    // afterwards.
                    if (b) {
                        recyclerView.setVisibility(GONE);
                    } else {
                        recyclerView.setVisibility(VISIBLE);
                    }
                }
            });
            blurAdapter.setAdjustListener(new BackgroundAdapter2.AdjustListener() {
                @Override
                public void onAdjust(Uri uri, boolean show) {
                    bgClickListener.showadjust(layoutList, uri, show);
                }
            });
            recyclerView.setAdapter(blurAdapter);
        } else {
            colorAdapter = new BackgroundAdapter(context, banner);
            colorAdapter.setOnItemClickListener(new BackgroundAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position, BgItem mBgItem) {
                    clickItemListener.onItemClick(null, position);
                    bgClickListener.setBackground(position,mBgItem);
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(colorAdapter);
        }
        // setupList can run more than once, so the spacing decoration is added only if none exists
        // yet.
        if (recyclerView.getItemDecorationCount() == 0) {
            SpaceItemDecoration margin = new SpaceItemDecoration();
            recyclerView.addItemDecoration(margin);
        }
    }

    /**
     * The banner's icon decides which adapter gets the call, so that adapter must already exist.
     */
    public void selectItem(int position) {
        if(banner.getIcon().equals("brush")){
            blurAdapter.refreshItem(position);
        } else {
            colorAdapter.clearSelection(position);
        }
    }

    public void notifyAdjust(boolean show) {
        if (blurAdapter != null) {
            blurAdapter.notifyAdjust(show);
        }
    }

    public void setBean(NewBannerBean banner) {
        this.banner = banner;
    }

    public void setBgClick(BackgroundView.BgChangeListener listener) {
        bgClickListener = listener;
    }

    public void setClickBuy(BackgroundView.AdClickListener listener) {
    }

    public void setClickItemListener(OnItemClickListener listener) {
        clickItemListener = listener;
    }

    /**
     * Only valid after setupList has built the color adapter, that is, for a banner whose icon is
     * not "brush".
     */
    public void setColor(int color) {
        colorAdapter.setColor(color);
    }

    /**
     * When the blur adapter exists, setUris inserts a null at the front of this same list, so
     * layoutList then also begins with the add entry.
     */
    public void setLayoutList(List<Uri> list) {
        layoutList = list;
        if (blurAdapter != null) {
            blurAdapter.setUris(list);
        }
    }

    /**
     * Same as showBanner, so setBean must be called first.
     */
    public void load() {
        showBanner();
    }

    public void setFirsturi(Uri firsturi) {

    }
}
