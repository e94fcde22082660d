package mobi.alriro.suqarequicklite.Multi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingStandIn;
import com.example.module_gallery.GalleryActivity;
import com.example.module_gallery.GalleryScreenBase;
import com.google.android.gms.ads.AdsStandIn;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import javax.imageio.ImageIO;

import app.banner.BannerManager;
import app.banner.ui.ThumbnailAdapter;
import app.collage.download.DownloadManager;
import app.collage.download.ResourceDownloader;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import mobi.alriro.module_bgview.newbgview.BackgroundBeans;
import nocrop.photoeditor.squarequick.R;

import org.junit.After;
import org.junit.Before;

/**
 * The multi editor as the program reaches it: the gallery opened from home in multi mode, two real
 * pictures picked (IMG_1.jpg 640x480 and shot.png 720x1280, in that order), then Next. The screen is
 * a 1080x1920 phone (see @Config on the tests).
 */
public abstract class MultiScreenBase extends GalleryScreenBase {
    protected File saveDir;

    @Before
    public void multiEditorState() throws Exception {
        AppHelper.isBuyAd = false;
        AppHelper.isPremium = false;
        BillingStandIn.reset();
        AdsStandIn.reset();
        // as the application leaves them: the language table of the shop groups, the groups list
        BaseCollageActivity.languageMaps = new HashMap<>();
        BaseCollageActivity.bgList.clear();
        BackgroundBeans.stickers = null;
        ThumbnailAdapter.downloadingPositions.clear();
        ThumbnailAdapter.selectedBean = null;
        BannerManager.items = null;
        DownloadManager.externalDir = null;
        DownloadManager.internalDir = null;
        ResourceDownloader.cacheRoot = DownloadManager.getDirectory("").getAbsolutePath();
        // the two pictures the tests pick get a 16 px checker: colour A is a gradient like the
        // gallery's, colour B is A at half strength, so blur and scaling show
        checker(img1);
        checker(shot);
        // the folder chosen in the settings (Save path)
        saveDir = tmp.newFolder("saved");
        BoolPrefStore.put(AppHelper.appContext, AppHelper.saveFolderName, AppHelper.savePathKey, saveDir.getPath());
    }

    @After
    public void leaveNoState() {
        AppHelper.isBuyAd = false;
        AppHelper.currentBitmap = null;
        BaseCollageActivity.bgList.clear();
        BackgroundBeans.stickers = null;
    }

    /** Colour of the test picture at (x, y), w x h. */
    protected static int pictureColor(int x, int y, int w, int h) {
        // blue tells the pictures apart: 0x40 for the landscape one, 0xC0 for the portrait one
        int r = x * 255 / w, g = y * 255 / h, b = w > h ? 0x40 : 0xC0;
        if (((x / 16) + (y / 16)) % 2 == 1) {
            r /= 2;
            g /= 2;
            b /= 2;
        }
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    private static void checker(File f) throws Exception {
        BufferedImage in = ImageIO.read(f);
        int w = in.getWidth(), h = in.getHeight();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, pictureColor(x, y, w, h) & 0xFFFFFF);
            }
        }
        long modified = f.lastModified();
        ImageIO.write(image, f.getName().endsWith(".png") ? "png" : "jpg", f);
        f.setLastModified(modified);
    }

    /** Sum of the colour steps between neighbours along the middle row: high for a sharp checker, low once blurred. */
    protected static long roughness(Bitmap b) {
        long sum = 0;
        int y = b.getHeight() / 2;
        for (int x = 1; x < b.getWidth(); x++) {
            int p = b.getPixel(x, y), q = b.getPixel(x - 1, y);
            sum += Math.abs(((p >> 16) & 0xFF) - ((q >> 16) & 0xFF)) + Math.abs(((p >> 8) & 0xFF) - ((q >> 8) & 0xFF));
        }
        return sum / b.getWidth();
    }

    /** Whether the bitmap shows the w x h test picture (sampled at cell centres), at any scale. */
    protected static boolean showsPicture(Bitmap b, int w, int h) {
        for (int cy = 8; cy < h; cy += 16 * 7) {
            for (int cx = 8; cx < w; cx += 16 * 5) {
                int bx = cx * b.getWidth() / w, by = cy * b.getHeight() / h;
                if (!near(b.getPixel(bx, by), pictureColor(cx, cy, w, h), 40)) return false;
            }
        }
        return true;
    }

    /** The part of a square output where a w x h photo sits when fitted whole and centred. */
    protected static Bitmap photoArea(Bitmap out, int w, int h) {
        int side = out.getWidth();
        int pw = w >= h ? side : side * w / h;
        int ph = w >= h ? side * h / w : side;
        return Bitmap.createBitmap(out, (side - pw) / 2, (side - ph) / 2, pw, ph);
    }

    /** Whether two colours match within tol per channel. */
    protected static boolean near(int c1, int c2, int tol) {
        for (int s = 0; s <= 16; s += 8) {
            if (Math.abs(((c1 >> s) & 0xFF) - ((c2 >> s) & 0xFF)) > tol) return false;
        }
        return true;
    }

    /** Home -> gallery in multi mode -> two pictures -> Next: the editor, with its pages built. */
    protected TemplateMultiActivity openEditor() {
        GalleryActivity gallery = startFromHome(1, AppHelper.isMultiPicKey);
        tapCell(gallery, 2);
        tapCell(gallery, 1);
        click(gallery, R.id.gallery_next);
        idle(250);
        host.follow();
        Activity front = host.front();
        if (!(front instanceof TemplateMultiActivity)) throw new AssertionError("editor not opened: " + front);
        TemplateMultiActivity editor = (TemplateMultiActivity) front;
        waitFor(() -> pager(editor).getAdapter() != null && pager(editor).getChildCount() == 2, 10000);
        layout(editor);
        idle(50);
        return editor;
    }

    /** Lays the whole window out again at 1080x1920 (every view re-measured, panels shown since included). */
    @Override
    protected void layout(Activity activity) {
        idle(20);
        forceLayout(activity.getWindow().getDecorView());
        super.layout(activity);
    }

    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) forceLayout(group.getChildAt(i));
        }
    }

    protected ViewPager pager(Activity editor) {
        return editor.findViewById(R.id.multi_pager);
    }

    /** The page view of page i (all pages stay instantiated). */
    protected View page(TemplateMultiActivity editor, int i) {
        View page = ((BitmapPagerAdapter) pager(editor).getAdapter()).getViews().get(i);
        if (page == null) throw new AssertionError("no page " + i);
        return page;
    }

    protected ImageView photo(TemplateMultiActivity editor, int i) {
        return page(editor, i).findViewById(R.id.multi_img);
    }

    protected Bitmap background(TemplateMultiActivity editor, int i) {
        return bitmapOf(((ImageView) page(editor, i).findViewById(R.id.multi_bg)).getDrawable());
    }

    protected static Bitmap bitmapOf(Drawable d) {
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** The background strip's list (white 0, black 1, blur 3, mosaic 4, double blur 5, gradient 6, photo 7, colour 8, groups 9..). */
    protected RecyclerView strip(Activity editor) {
        return editor.findViewById(R.id.multi_bg_bar).findViewById(R.id.recycler_view);
    }

    protected View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout((Activity) list.getContext());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row " + position);
        return holder.itemView;
    }

    protected void tap(RecyclerView list, int position) {
        item(list, position).performClick();
        layout((Activity) list.getContext());
    }

    /** A finger drag on the view from its left edge to fraction of its width, then lifted. */
    protected void drag(View view, float fraction) {
        float y = view.getHeight() / 2f;
        float startX = view.getPaddingLeft() + 1;
        float endX = view.getWidth() * fraction;
        long t = SystemClock.uptimeMillis();
        send(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, startX, y, 0));
        send(view, MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, (startX + endX) / 2, y, 0));
        send(view, MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_MOVE, endX, y, 0));
        send(view, MotionEvent.obtain(t, t + 180, MotionEvent.ACTION_UP, endX, y, 0));
        idle(10);
    }

    private static void send(View view, MotionEvent event) {
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Taps Save and waits for the editor's "saved" hint, which shows once the last picture is
     * written (the pictures are written one after another on other threads); gives the files.
     */
    protected File[] saveAll(TemplateMultiActivity editor) {
        View hint = editor.findViewById(R.id.multi_saved_hint);
        if (hint.getVisibility() == View.VISIBLE) idle(3100);
        editor.findViewById(R.id.multi_save).performClick();
        waitFor(() -> hint.getVisibility() == View.VISIBLE, 10000);
        return saveDir.listFiles();
    }
}
