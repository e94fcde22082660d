/*
 * Builds one page of the background picker: depending on its BgImageRes banner, the page either
 * fills a horizontal StickerAdapter list or shows a rounded banner image loaded from an online
 * path. Callers set data, position, EditCallback and BitmapResultListener, then call initViews,
 * which inflates the layout and picks one of the two paths. A pick on the list first notifies the
 * BitmapResultListener. When the pick carries a bitmap, it also applies it through the
 * EditCallback and derives a palette into the static autoColors. Every pick then records the page
 * and item in BannerPagerView's static selection fields. Later calls such as selectItem,
 * scrollToItem and reloadColors forward to the adapter built by setupColorList.
 */
package app.pattern;

import nocrop.photoeditor.squarequick.R;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.palette.graphics.Palette;

import app.banner.BannerManager;
import app.collage.download.DownloadManager;
import app.collage.download.ResourceDownloader;
import app.service.OnlineCacheDatabase;
import app.service.UriCallback;
import app.sticker.ui.StickerAdapter;
import midatix.github.com.base_libs.recycler.SpaceItemDecoration;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import com.common.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 背景美化条目的单页视图，包含颜色选择列表和横幅图片展示，由 {@link BannerPagerView} 使用。
 */
public class BannerItemView extends FrameLayout {
    private Context context;

    private ImageView bannerImage;

    /**
     * Set through setDate; initViews and both loading paths read it, so it must be assigned before
     * initViews runs.
     */
    BgImageRes data;
    /**
     * This page's index in the pager, copied into BannerPagerView.selectedPosition on each pick.
     */
    private int position;
    /**
     * Created only in setupColorList, so it stays null on pages that showed the banner image
     * instead.
     */
    private StickerAdapter colorAdapter;
    /**
     * Static, so all pages share one list; each bitmap pick replaces it with a new list, and
     * getAutoColor on any page returns the latest one.
     */
    public static List<Integer> autoColors;
    private EditCallback bgClickListener;

    /**
     * 背景或颜色选择的监听器。
     */
    public interface BitmapResultListener{
        /** 选中条目时回调。 */
        void onColorsChanged();

        /** 用户选择新背景时传出位图。 */
        void onBitmapReady(Bitmap bitmap);
    }
    /**
     * Read inside the adapter callback at pick time, so it must be set before the first pick
     * rather than before setupColorList.
     */
    private BitmapResultListener resultListener;
    public RecyclerView colorList;

    private TextView nameText;
    /**
     * Built on the first loadBannerImage call and reused for this view afterwards.
     */
    private RequestOptions requestOptions;
    private View loadingView;
    private View retryView;

    /** 创建一个新的{@link BannerItemView}。 */
    public BannerItemView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 隐藏加载视图，设置颜色列表并从 {@link BgImageRes} 填入适配器。
     */
    private void setupColorList() {
        loadingView.setVisibility(GONE);
        // 使用 LinearLayoutManager 进行水平滚动
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(layoutManager);
        SpaceItemDecoration sp = new SpaceItemDecoration();
        colorList.addItemDecoration(sp);

        colorAdapter = new StickerAdapter(getContext(),data);
        colorList.setAdapter(colorAdapter);
        colorAdapter.setCallback(new StickerAdapter.StickerListener() {
            @Override
            public void onStickerPicked(String uri, @Nullable Bitmap bitmap, int color, int pos) {
                // Runs before the static selection fields below are updated, so a listener that
                // reads BannerPagerView.selectedPosition and selectedIndex still sees the previous
                // pick.
                resultListener.onColorsChanged();
                // For a banner whose icon equals "diy", item 0 opens the gallery and any other
                // item is applied with Color.BLACK instead of the item's color; getIcon must not
                // return null here.
                if(data.getBanner().getIcon().equals("diy")){
                    if(pos != 0){
                        if(bitmap != null){
                            resultListener.onBitmapReady(bitmap);
                            bgClickListener.setRandomBackground(uri, bitmap,Color.BLACK);
                            // 选了背景图 自动计算颜色
                            autoColors = new ArrayList<>();
                        // Palette extracts the swatches synchronously on the calling thread.
                        Palette palette = Palette.from(bitmap).generate();
                        int num = 0;
                        for (Palette.Swatch swatch:palette.getSwatches()){
                            // num counts swatches already added, so the loop breaks once num
                            // reaches 11; at most 11 swatches go in, those counted 0 through 10.
                            if(num > 10){
                                break;
                            }
                            autoColors.add(swatch.getRgb());
                            num += 1;
                        }
                        }
                    } else {
                        // ACTION_PICK on the external images URI lets the user choose a gallery
                        // image; the result returns to the Activity's onActivityResult with
                        // request code 10, so context must be an Activity.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        ((Activity)context).startActivityForResult(intent, 10);
                    }
                } else {
                    // A pick with no bitmap leaves the background and autoColors untouched but
                    // still records the selection below.
                    if(bitmap != null){
                        resultListener.onBitmapReady(bitmap);
                        bgClickListener.setRandomBackground(uri, bitmap, color);
                        // 选了背景图 自动计算颜色
                        autoColors = new ArrayList<>();
                        Palette palette = Palette.from(bitmap).generate();
                        int num = 0;

                        for (Palette.Swatch swatch:palette.getSwatches()){
                            if(num > 10){
                                break;
                            }
                            autoColors.add(swatch.getRgb());
                            num += 1;
                        }
                        // The two hue-shifted colors are added only when getDominantColor returns
                        // something other than Color.BLACK, the default passed to it.
                        if (palette.getDominantColor(Color.BLACK)!=Color.BLACK){
                            autoColors.add(shiftHue90(palette.getDominantColor(Color.BLACK)));
                            autoColors.add(shiftHue180(palette.getDominantColor(Color.BLACK)));
                        }
                        // The picked item's own color goes last; for example 5 swatches and a
                        // non-black dominant color give 5 + 2 + 1 = 8 colors.
                        autoColors.add(color);
                    }
                }
                // Written on every pick, with or without a bitmap, so BannerPagerView can refresh
                // or restore this selection from another page.
                BannerPagerView.selectedIndex = pos;
                BannerPagerView.selectedPosition = position;

            }

            @Override
            public void onLongPress() {
                // A long press toggles the adapter's delete mode on and off.
                colorAdapter.setDeleteMode(!colorAdapter.isDeleteMode());
            }
        });
    }


    /**
     * 显示加载视图，获取横幅图片并在此页面显示。
     */
    private void loadBannerImage() {
        final NewBannerBean banner = data.getBanner();
        // Shown until Glide has loaded the banner image or failed to.
        loadingView.setVisibility(VISIBLE);
        String cacheFileName = DownloadManager.getDirectory("").getAbsolutePath() + banner.getBannerSave();
        File cacheFile = new File(cacheFileName);
        // The corner radius is the bannerWidthDimen dimension in pixels, truncated to int.
        if (requestOptions == null){
            float bannerItemWidth = getContext().getResources().getDimension(DimenRes.bannerWidthDimen);
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners((int) bannerItemWidth));
        }
        // Shows the placeholder while the online path is still being turned into a URI.
        bannerImage.setImageResource(R.drawable.banner_placeholder);

        // The listener is attached before resolveShopUrl is called with the online path and
        // receives the URI to load in onUriReady.
        ResourceDownloader.initialize(context).setResultListener(new UriCallback() {
            @Override
            public void onUriReady(String uri) {
                // Glide.with rejects loads for a destroyed Activity, so the callback stops once
                // the host Activity has finished.
                if (AppHelper.isActivityFinished((Activity) context)) return;
                // The target size is 160 by 64 dp converted with AppHelper.density; at density 2
                // that is 320 by 128 pixels.
                Glide.with(context).load(uri).override((int) (160 * AppHelper.density), (int) (64 * AppHelper.density)).placeholder(R.drawable.banner_placeholder).error(R.drawable.banner_placeholder).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // On success the URI is cached under the online banner path; on failure
                        // that entry is deleted so the URI is not reused.
                        OnlineCacheDatabase.getInstance().saveValue(banner.getBannerOnline(), uri);
                        loadingView.setVisibility(GONE);
                        // Returning false lets Glide still put the resource, or the error
                        // drawable, into bannerImage.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        OnlineCacheDatabase.getInstance().deleteByPath(banner.getBannerOnline());
                        loadingView.setVisibility(GONE);
                        return false;
                    }
                }).centerCrop().apply(requestOptions).skipMemoryCache(false).dontAnimate().into(bannerImage);
            }
        }).resolveShopUrl(banner.getBannerOnline());
    }


    /**
     * 让颜色适配器隐藏删除状态。
     */
    public void stopColorAnim() {
        // Relies on setupColorList having run, since colorAdapter is only assigned there.
        colorAdapter.hideDelete();
    }

    /**
     * 返回上次位图解析后计算的自动选择颜色。
     *
     * @return 检测到的调色板或 {@code null}（如果不可用）。
     */
    public List<Integer> getAutoColor() {
        // Returns the shared static list, which is null until the first bitmap pick on any page.
        if(autoColors != null){
            return autoColors;
        } else {
            return null;
        }
    }

    /**
     * 将颜色旋转90度并略微降低饱和度。
     */
    public int shiftHue90(int color) {
        // Example: HSV (300, 0.6, 0.4) gets hue 390 - 360 = 30, value 0.9 because 0.4 < 0.5, then
        // saturation 0.6 - 0.2 = 0.4; a grey input's saturation 0 becomes 0.5 and then about 0.33.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        LogUtil.log("hsv2:"+hsv[0]+","+hsv[1]+","+hsv[2]);

        // colorToHSV gives a hue in [0, 360), so one subtraction brings any sum back into range.
        hsv[0] += 90;
        if (hsv[0]>360){
            hsv[0] -= 360;
        }

        if (hsv[1]==0){
            hsv[1] = (float)0.5;
        }
        if (hsv[2]<0.5){
            hsv[2] = (float) 0.9;
        }


        // Unlike shiftHue180, this cut also applies to the 0.5 given to greys.
        hsv[1] -= hsv[1] / 3;
        int color1;
        color1 = Color.HSVToColor(hsv); // 将修改后的HSV转换回RGB颜色
        LogUtil.log("hsv1:"+hsv[0]+","+hsv[1]+","+hsv[2]);
        return color1;
    }

    /**
     * Rotates a color 180 degrees on the hue wheel.
     */
    public int shiftHue180(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        LogUtil.log("hsv2:"+hsv[0]+","+hsv[1]+","+hsv[2]);

        // Example: hue 200 becomes 380 - 360 = 20.
        hsv[0] += 180;
        if (hsv[0]>360){
            hsv[0] -= 360;
        }
        // Greys get saturation 0.5 with no reduction; any other saturation loses a third, so 0.9
        // becomes 0.6.
        if (hsv[1]==0){
            hsv[1] = (float)0.5;
        }else{
            hsv[1] -= hsv[1] / 3;
        }
        // Colors with value below 0.5 are lifted to 0.9.
        if (hsv[2]<0.5){
            hsv[2] = (float) 0.9;
        }

        LogUtil.log("hsv2:"+hsv[0]+","+hsv[1]+","+hsv[2]);
        return Color.HSVToColor(hsv);
    }

    /**
     * Requires setDate first, because the branch below reads data.getBanner(). Local banners get
     * the color list. Pro-locked, ad-gated or not-yet-downloaded banners get the banner image, and
     * any other banner gets the color list. The checks run in that order, so the first match wins.
     */
    public void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_view_banner3, this, true);
        colorList = findViewById(R.id.list_view);
        // Turning off change animations stops updated items from cross-fading; if getItemAnimator
        // returns null, the NullPointerException is caught and printed and inflation continues.
        try {
            ((SimpleItemAnimator) colorList.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        bannerImage = findViewById(R.id.banner_image);
        nameText = findViewById(R.id.bg_name);
        nameText.setTypeface(AppHelper.mainTypeface);
        loadingView = findViewById(R.id.loading_view);
        retryView = findViewById(R.id.retry_view);

        if (data.getBanner().isLocal()) setupColorList();
        else if (BannerManager.isProLocked(data.getBanner())) {
            loadBannerImage();
        } else if (BannerManager.shouldShowAd(data.getBanner())) {
            loadBannerImage();
        } else if (BannerManager.isNotDownloaded(data.getBanner())) {
            loadBannerImage();
        } else {
            setupColorList();
        }

        findViewById(R.id.bg_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When AppHelper.tryAcquireClick returns false the tap does nothing.
                if (!AppHelper.tryAcquireClick()) return;

                try {
                    // The shop Activity is looked up by class name at run time, receiving the
                    // banner bean as "list" and true as "isFinish"; if the class is absent the tap
                    // only prints the stack trace.
                    Class<?> clazz = Class.forName("com.example.module_shop.shop.activity.BannerLayoutActivity");
                    Intent intent = new Intent(context, clazz);
                    intent.putExtra("list",data.getBanner());
                    intent.putExtra("isFinish",true);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });


        // The retry view only clears the adapter's delete state through stopColorAnim and does not
        // call loadBannerImage again.
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                stopColorAnim();
            }
        });
    }

    /**
     * 选择指定背景的给定标记
     */
    public void selectItem(int index) {
        // selectItem, clearSelection and refreshItem skip pages without a color list, while
        // scrollToItem and reloadColors do not check.
        if (colorAdapter != null) {
            colorAdapter.updateSelection(index,-1);
        }
    }

    /**
     * 将颜色列表滚动到指定的标记
     */
    public void scrollToItem(int index) {
        // The adapter's selection moves before the list scrolls to the same index.
        colorAdapter.selectPosition(index);
        colorList.smoothScrollToPosition(index);
    }

    /**
     * 关闭颜色适配器的删除模式
     */
    public void clearSelection() {
        if (colorAdapter != null) {
            colorAdapter.setDeleteMode(false);
        }
    }


    /**
     * 重新加载颜色适配器
     */
    public void reloadColors() {
        colorAdapter.reload();
    }

    /**
     * 刷新单个条目
     */
    public void refreshItem(int index) {
        if (colorAdapter != null) {
            colorAdapter.clearSelection(index);
        }
    }


    /**
     * 设置背景和颜色点击的监听器
     */

    public void setBgclick(EditCallback callback) {
        this.bgClickListener = callback;
    }

    /**
     * 设置当前 {@link BgImageRes} 项
     */
    public void setDate(BgImageRes data) {
        // Must be called before initViews.
        this.data = data;
    }

    /**
     * 缓存当前页面位置
     */
    public void setPosition(int position) {
        this.position = position;
    }


    /**
     * 设置bitmap视图监听器
     */
    public void setResultBitmap(BitmapResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
