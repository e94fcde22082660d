/*
 * Shows one pattern category as a page: either a horizontal list of local images or, for online
 * banners, a banner image with a button that opens a detail screen. Setup is order-dependent. Call
 * setPosition, setDate, setBgclick and setResultBitmap first, then init, which reads the banner to
 * pick a mode. Picking an image reports it through the result listener and PatternCallback. It
 * then rebuilds the static autoColors list from the image's palette and records the page and item
 * in RandomImagePager's static selection fields.
 */
package mobi.alriro.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.cloud.CloudConfig;
import midatix.github.com.base_libs.download.cloud.UrlListener;
import midatix.github.com.base_libs.download.ResourceManager;
import midatix.github.com.base_libs.filter.BgFilter;
import midatix.github.com.base_libs.recycler.SpaceItemDecoration;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.x;
import com.logger.util.LogUtil;

import mobi.alriro.pattern.adapter.ImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RandomImageBar extends FrameLayout {
    private TextView button;
    /**
     * Static, so every bar shares one list. It is replaced on each image pick and stays null until
     * the first pick.
     */
    public static List<Integer> autoColors;
    private ImageAdapter adapter;
    private PatternCallback bgListener;
    private Context context;
    BgImageRes data;
    private int position;
    public RecyclerView recycler;
    private View rootView;
    private ResultListener resultListener;
    private View downloadLayout;
    private ImageView bannerView;
    private com.bumptech.glide.f.f glideOptions;

    public RandomImageBar(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Shows the download layout with a placeholder, asks ResourceManager to resolve the banner's
     * online key to a URL, and loads that URL into bannerView. The options are built once and then
     * kept in glideOptions.
     */
    private void loadOnlineBanner() {

        NewBannerBean banner = data.getBanner();
        downloadLayout.setVisibility(View.VISIBLE);
        String path = Environment.getExternalStorageDirectory().getPath() + banner.getBannerSave();
        File file = new File(path);
        if (glideOptions == null) {
            float r = context.getResources().getDimension(R.dimen.size4);
            glideOptions = com.bumptech.glide.f.f.b(new x((int) r));
        }
        bannerView.setImageResource(R.drawable.img_bg_banner_placeholder);
        ResourceManager.init(context).setUrlListener(new UrlListener() {
            @Override
            public void onUrlReady(String url) {
                // The context is cast to Activity here, so the bar must be created with an
                // Activity context; the load is skipped once that Activity is gone.
                if (AppHelper.isActivityDead((Activity) context)) {
                    return;
                }
                // The target size is 160 by 64 density-independent pixels scaled by
                // AppHelper.density. The placeholder image is passed for both drawable slots.
                com.bumptech.glide.b_2.b(context).a(url).b((int) (160 * AppHelper.density), (int) (64 * AppHelper.density)).a(R.drawable.img_bg_banner_placeholder).b(R.drawable.img_bg_banner_placeholder).a(new com.bumptech.glide.f.e<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.f.a.i<Drawable> target, boolean isFirstResource) {
                        // A failed load drops the cached URL for this banner key, so the next
                        // fetch resolves it again.
                        CloudConfig.getInstance().removeUrl(banner.getBannerOnline());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource
                            , Object model
                            , com.bumptech.glide.f.a.i<Drawable> target
                            , com.bumptech.glide.load.a_2 dataSource
                            , boolean isFirstResource) {
                        // A successful load caches the resolved URL under the banner's online key.
                        CloudConfig.getInstance().cacheUrl(banner.getBannerOnline(), url);
                        return false;
                    }
                }).g().b(false).k().a(bannerView);

            }

        }).fetchUrl(banner.getBannerOnline());
    }

    /**
     * Hides the download layout and fills the recycler with an ImageAdapter over the page's
     * BgImageRes.
     */
    private void loadLocalImages() {
        downloadLayout.setVisibility(GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(layoutManager);
        SpaceItemDecoration spaceDecoration = new SpaceItemDecoration();
        recycler.addItemDecoration(spaceDecoration);

        adapter = new ImageAdapter(getContext(), data);
        recycler.setAdapter(adapter);
        adapter.setListener(new ImageAdapter.ImageClickListener() {
            @Override
            public void onImageSelected(String path, Bitmap bitmap, int color, int position) {
                // Called before the new selection is stored below. In the pager this runs
                // updateSelection while selectedPage and selectedIndex still describe the previous
                // pick.
                resultListener.onBitmapCleared();
                // For "diy" banners, item 0 opens the system image picker. The chosen image comes
                // back to the hosting Activity's onActivityResult with request code 10.
                if (data.getBanner().getIcon().equals("diy")) {

                    if (position == 0) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        ((Activity) context).startActivityForResult(intent, 10);
                    } else {

                        // DIY images pass Color.BLACK instead of the adapter's color, and their
                        // palette list gets neither the derived colors nor the item color.
                        if (bitmap != null) {
                            resultListener.onBitmapReady(bitmap);
                            bgListener.setRandomBackground(path, bitmap, Color.BLACK);
                            autoColors = new ArrayList<>();

                        Palette palette = Palette.from(bitmap).generate();

                        int size = 0;
                        for (Palette.Swatch s : palette.getSwatches()) {
                            // The check runs before each add, so sizes 0 through 10 are added: at
                            // most 11 swatches.
                            if (size > 10) {
                                break;
                            }
                            autoColors.add(s.a());
                            size++;
                        }
                        }
                    }

                } else {
                    // Other banners forward the item's own color with the bitmap.
                    if (bitmap != null) {
                        resultListener.onBitmapReady(bitmap);
                        bgListener.setRandomBackground(path, bitmap, color);
                        autoColors = new ArrayList<>();
                        Palette palette = Palette.from(bitmap).generate();

                        int size = 0;
                        for (Palette.Swatch s : palette.getSwatches()) {
                            if (size > 10) {
                                break;
                            }
                            autoColors.add(s.a());
                            size++;
                        }

                        // Only when palette.a(Color.BLACK) gives something other than black are
                        // two colors derived from it and appended. The item color always goes
                        // last.
                        if (palette.a(Color.BLACK) != Color.BLACK) {
                            autoColors.add(analogousColor(palette.a(Color.BLACK)));
                            autoColors.add(complementaryColor(palette.a(Color.BLACK)));

                        }
                        autoColors.add(color);
                    }
                }
                // The item index and this bar's page position become the pager-wide selection,
                // which saveState and updateSelection later read.
                RandomImagePager.selectedIndex = position;
                RandomImagePager.selectedPage = RandomImageBar.this.position;
            }

            @Override
            public void onSelectionToggle() {
                // Flips the adapter between selection mode and normal mode on each toggle.
                adapter.setSelectionMode(!adapter.isSelectionMode());
            }
        });
    }

    /**
     * Rotates the hue by 180 degrees. A grey input gets saturation 0.5; any other saturation is
     * cut by a third. A brightness below 0.5 is raised to 0.9. For example, pure red (0, 1, 1)
     * becomes (180, 0.667, 1), which is #55FFFF.
     */
    public int complementaryColor(int rgb) {
        float[] hsv2 = new float[3];
        Color.colorToHSV(rgb, hsv2);
        LogUtil.log("hsv2:" + hsv2[0] + "," + hsv2[1] + "," + hsv2[2]);

        hsv2[0] += 180f;
        if (hsv2[0] > 360) {
            hsv2[0] -= 360;
        }

        if (hsv2[1] == 0f) {
            hsv2[1] = 0.5f;
        } else {
            hsv2[1] -= (hsv2[1] / 3);
        }


        if (hsv2[2] < 0.5f) {
            hsv2[2] = 0.9f;
        }

        LogUtil.log("hsv2:" + hsv2[0] + "," + hsv2[1] + "," + hsv2[2]);
        return Color.HSVToColor(hsv2);
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_random_img_bar, this, true);
        recycler = findViewById(R.id.recycler_view);
        // getItemAnimator can return null; the catch keeps init going without the animation tweak.
        try {
            ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        bannerView = findViewById(R.id.iv_banner);
        button = findViewById(R.id.tv_get);
        button.setTypeface(AppHelper.typeface);
        downloadLayout = findViewById(R.id.rl_down);
        rootView = findViewById(R.id.root);
        // Local banners, and banners matching none of the three online checks, get the image list.
        // Firebase, Aliyun and cloud banners all take the same online-banner path.
        if (data.getBanner().isLocal()) {
            loadLocalImages();
        } else {
            if (BgFilter.isFirebaseBanner(data.getBanner())) {
                loadOnlineBanner();
            } else if (BgFilter.isAliyunBanner(data.getBanner())) {
                loadOnlineBanner();
            } else if (BgFilter.isCloudBanner(data.getBanner())) {
                loadOnlineBanner();
            } else {
                loadLocalImages();
            }
        }

        findViewById(R.id.click_down).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap when AppHelper refuses the click, which stops quick repeat taps
                // from opening several screens.
                if (!AppHelper.tryAcquireClick()) {
                    return;
                }
                try {
                    // The detail screen is found by class name at run time. If it is not on the
                    // classpath, the tap only logs the exception. The banner travels as the "list"
                    // extra.
                    Class detailClass = Class.forName("com.example.module_shop.shop.activity.BannerLayoutActivity");
                    Intent intent = new Intent(context, detailClass);
                    intent.putExtra("list", data.getBanner());
                    intent.putExtra("isFinish", true);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on empty page space selects the first image; on banner pages the adapter
                // is null and nothing happens.
                selectFirst();
            }
        });
    }

    /**
     * Rotates the hue by 90 degrees and fixes grey and dark inputs the way complementaryColor
     * does. Here the one-third saturation cut comes after the grey fix, so grey ends at 0.333. For
     * example, red (0, 1, 1) becomes (90, 0.667, 1).
     */
    public int analogousColor(int rgb) {
        float[] hsv2 = new float[3];
        Color.colorToHSV(rgb, hsv2);
        LogUtil.log("hsv2:" + hsv2[0] + "," + hsv2[1] + "," + hsv2[2]);

        hsv2[0] += 90;
        if (hsv2[0] > 360) {
            hsv2[0] -= 360;
        }

        if (hsv2[1] == 0f) {
            hsv2[1] = 0.5f;
        }

        if (hsv2[2] < 0.5f) {
            hsv2[2] = 0.9f;
        }

        hsv2[1] -= (hsv2[1] / 3);

        int colors = Color.HSVToColor(hsv2);

        LogUtil.log("hsv1:" + hsv2[0] + "," + hsv2[1] + "," + hsv2[2]);

        return colors;
    }

    /**
     * adapter is assigned only in loadLocalImages. On a banner page it stays null, and the
     * unchecked calls here and in selectIndex throw.
     */
    public void refresh() {
        adapter.refresh();
    }

    /**
     * The null checks in this and the next three methods make them no-ops on banner pages.
     */
    public void clearSelection() {
        if (adapter != null) {
            adapter.setSelectionMode(false);
        }
    }

    public void setSelectedIndex(int index) {
        if (adapter != null) {
            adapter.setSelected(index);
        }
    }


    public void selectFirst() {
        if (adapter != null) {
            adapter.selectFirst();
        }
    }

    public void setSelectedItem(int index) {
        if (adapter != null) {
            adapter.setSelected(index, -1);
        }
    }

    /**
     * Marks the item as current, then scrolls the list so that item is in view.
     */
    public void selectIndex(int index) {
        adapter.setCurrentIndex(index);
        recycler.scrollToPosition(index);
    }

    /**
     * Returns the shared static list, so every bar gives the colors of the most recent pick on any
     * page.
     */
    public List<Integer> getAutoColor() {
        if (autoColors != null) {
            return autoColors;
        }

        return null;
    }

    public void setBgclick(PatternCallback bgListener) {
        this.bgListener = bgListener;
    }

    public void setDate(BgImageRes res) {
        data = res;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setResultBitmap(ResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Lets the owner track the chosen bitmap. onBitmapCleared fires at the start of every pick,
     * and onBitmapReady fires only when the picked item has a bitmap.
     */
    public interface ResultListener {
        void onBitmapReady(Bitmap bitmap);

        void onBitmapCleared();
    }
}
