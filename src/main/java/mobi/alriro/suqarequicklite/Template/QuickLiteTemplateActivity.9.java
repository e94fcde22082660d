package mobi.alriro.suqarequicklite.Template;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.activity.ActivityCallback;
import midatix.github.com.base_libs.activity.ResourceState;
import midatix.github.com.base_libs.activity.base.BaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.sticker.StickerItem;
import midatix.github.com.base_libs.view.DragAlertView;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import common.app.core.lib.listener.ItemClickListener;
import app.service.EventTracker;
import app.collage.download.DownloadManager;
import app.collage.download.ResourceDownloader;

import debug.helper.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.ShadowBitmapSticker;
import mobi.alriro.module_bgview.newbgview.BackgroundBeans;
import mobi.alriro.module_collage.CollageLayoutProvider;
import mobi.alriro.module_collage.CollageView;
import mobi.alriro.module_collage.util.CollageTemplate;
import mobi.alriro.module_collage.util.ScreenScale;
import mobi.alriro.module_collage.model.builder.LayoutItem;
import mobi.alriro.module_collage.model.builder.LayoutItemCreator;
import mobi.alriro.module_collage.model.builder.LayoutParser;
import mobi.alriro.module_collage.view.AdjustBarView;
import mobi.alriro.module_collage.view.CollageIconView;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.textsticker.instatetext.edit.EditPanelSize;
import mobi.alriro.textsticker.instatetext.textview.TextStickerView;

import photo.editor.background.model.BgItem;
import app.pattern.PatternStore;
import app.pattern.PatternView;
import photo.editor.res.Dimens;
import photo.editor.text.font.data.manager.FontManager;
import photo.editor.ui.singlepic.SinglePicBarDiy;

/**
 * Activity for the quick template collage editor. onStart builds the layout choices for the
 * current image count. The first onResume that has images registers the collage listeners and adds
 * the shadow helper. Both steps are gated by bgColorEnabled.
 */
public class QuickLiteTemplateActivity extends BaseActivity implements
        FragmentManager.OnBackStackChangedListener, ItemClickListener ,
        ActivityCallback
{
    private int maxSize = 2048;
    private boolean bgColorEnabled = true;
    CollageOperationView collageView;
    private ArrayList<Uri> imageUris;
    private ArrayList<String> imagePaths;
    private ArrayList<LayoutItem> layoutList;
    private CollageIconView iconView;
    private boolean canClickEditor;
    private TemplateShadowView collageHelper;
    private View secondLine;
    private View bottomLine;
    private RelativeLayout patternContainer;
    private RelativeLayout bgMenuLayout;
    private RelativeLayout bgContainer2;
    private RCRelativeLayout stickerContainer;
    private LinearLayout bottomLayout;
    private View contentView;
    private View menuView;
    private View borderView;
    private View dividerView;
    private SinglePicBarDiy listManager;

    private AdjustBarView adjustBarView;
    public View collageIntroView;
    public DragAlertView dragAlertView;
    public View collageAnimationView;
    private View collageTipsView;
    private boolean checkedFlag = false;

    private String clickLabel = "Click Options";
    private Boolean clickFlag = Boolean.FALSE;
    private boolean isDiyMode = false;
    boolean isOnePic = false;
    private TextStickerView textStickerView;
    PatternView patternView;
    View bgPatternView;
    private ShadowBitmapSticker selectedSticker;
    private boolean isEnabled;
    public int selectedPosition;

    @Override
    public void onResume() {
        super.onResume();
        initAd();
        if (collageHelper != null) {
            collageHelper.refresh();
        }
        // Points the shared downloadContext at this activity on every resume.
        ResourceDownloader.downloadContext = this;
        bottomLine.setVisibility(View.GONE);
        secondLine.setVisibility(View.GONE);
        doSticker();
        // bgColorEnabled is a one-time setup flag that is cleared below. Without it, each resume
        // would register listeners again and add a second helper to bgContainer2. If imageUris is
        // null, the early return leaves the flag set so setup retries on the next resume. That
        // return also skips everything after this block.
        if (bgColorEnabled) {
            if (imageUris == null) {
                return;
            }
            iniPuzzle(0);
            collageView.setClickDiyEditor(new CollageOperationView.DiyEditorListener() {
                @Override
                public void endloaddiy() {

                }

                @Override
                public void ClickEditor(ShadowBitmapSticker shadowBitmapSticker) {

                    // Clicks are dropped while canClickEditor is false. selectedSticker changes
                    // only on accepted clicks.
                    if(canClickEditor){
                        if(bgMenuLayout.getVisibility()==View.VISIBLE){
                            hidebgview();
                        }

                        if(patternContainer.getVisibility()==View.VISIBLE){
                            hidepatternview();
                        }
                        // Opens the single-picture bar when none exists or it is hidden. A second
                        // tap on the same sticker while the bar is shown hides it. In one-picture
                        // mode the bar is never toggled.
                        if(listManager==null || stickerContainer.getVisibility()==View.GONE){
                            Logger.mark();
                            if(!isOnePic){
                                showSinglePicBar(true);
                            }
                        }else {

                            if(selectedSticker==shadowBitmapSticker){
                                if(!isOnePic){
                                    hideSinglePicBar();
                                }
                            }
                        }
                        // ignore further clicks until the delay has passed
                        canClickEditor=false;

                        selectedSticker=shadowBitmapSticker;
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canClickEditor=true;
                            }
                        },500);
                    }

                }

                @Override
                public void swapcollage(ArrayList<Uri> list) {

                    // Swaps are ignored when exactly one image is loaded.
                    int size = imageUris.size();
                    if(size!=1){
                        imageUris = list;
                        setimgs(false);
                    }
                }

                @Override
                public void delimg(ArrayList<Uri> list) {
                    // A null list empties the current list in place. Otherwise the given list
                    // replaces it by reference.
                    if (list == null) {
                        imageUris.clear();
                    } else {
                        imageUris = list;
                    }
                    if (imageUris != null)
                        if (imageUris.size() < AppConfig.maxImageCount - 1) {
                            if (collageHelper != null) {
                                collageHelper.setisfull(false);
                            }
                        }
                }

                @Override
                public void updatesingle() {
                    if(listManager!=null && stickerContainer.getVisibility()==View.VISIBLE){
                        boolean canrefresh = collageView.getSelectdiysticker().isRefreshable();
                        listManager.setRefreshable(canrefresh);
                    }

                }

                @Override
                public void hidesingle() {

                    if (listManager!=null && stickerContainer.getVisibility() != View.GONE){
                        hideSinglePicBar();
                    }
                }


            });
            bgColorEnabled = false;
            collageView.sethidesingle(new CollageView.ErrorCallback() {
                @Override
                public void toMailFeedback() {
                    toFeedback(QuickLiteTemplateActivity.this);
                }

                @Override
                public void unknownError() {
                    startchoosepic(false);
                }
            });
            // The boolean built from the size is false only when exactly 20 images are loaded.
            collageHelper = new TemplateShadowView(QuickLiteTemplateActivity.this,
                    QuickLiteTemplateActivity.this, isDiyMode, isOnePic, imageUris.size() != 20, new TemplateShadowView.ResourceCallback() {
                @Override
                public void onMissing() {

                    TemplateShadowView.loadLabels(QuickLiteTemplateActivity.this);

                }
            },false);
            if(imageUris!=null){
                if (isDiyMode && imageUris.size() == AppConfig.maxImageCount - 1) {
                    collageHelper.setisfull(true);
                }
            }

            // The shadow follows isEnabled only when getlocalvalue() is below 17, there is one
            // image, and neither diy nor one-picture mode is on. Every other normal-mode case
            // turns the shadow off and uses spacing 5.
            if (getlocalvalue() < 17) {
                if (imageUris.size() == 1) {
                    if (!isDiyMode && !isOnePic) {
                        collageView.setShadow(isEnabled);
                        collageHelper.setShadowImage(isEnabled);
                        collageHelper.setShadowShow(true);
                    }
                } else {
                    if (!isDiyMode && !isOnePic) {
                        collageView.setShadow(false);
                        collageHelper.setShadowShow(false);
                        collageHelper.setItemSpacing(5);
                    }
                }
            } else {
                if (!isDiyMode && !isOnePic) {
                    collageView.setShadow(false);
                    collageHelper.setShadowShow(false);
                    collageHelper.setItemSpacing(5);
                }
            }
            // Marks the helper full at maxImageCount - 1 images in any mode. The diy check above
            // covers a subset of this.
            if (imageUris.size() == AppConfig.maxImageCount - 1) {
                collageHelper.setisfull(true);
            }

            // Centres the helper with its own width and the full height of the container.
            RelativeLayout.LayoutParams relparam = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            relparam.addRule(RelativeLayout.CENTER_IN_PARENT);
            collageHelper.setLayoutParams(relparam);
            bgContainer2.addView(collageHelper);

        }
        bottomLayout.setVisibility(View.GONE);
        FontManager.getInstance().init();
        //背景
        if (ResourceState.bgChanged) {
            if (ResourceState.bgReloadPending) {
                BackgroundBeans.load(AppConfig.appContext);
                if (patternView != null) {
                    patternView.refreshPattern();
                }
            }
            ResourceState.bgReloadPending = false;
            ResourceState.bgChanged = false;
        }
        // Only one pending action runs per resume, checked in this order: pattern, then sticker,
        // then frame.
        if (ResourceState.resourceReady) {
            if (ResourceState.patternPending) {
                if (patternView != null) {
                }
            } else if (ResourceState.openStickerPending) {
                // Closes an open text panel and drops the reference before the delayed sticker
                // panel opens.
                if (textStickerView != null && textStickerView.isShowing()) {
                    hidelistmenu();
                    textStickerView=null;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hidebgview();
                        openSticker();
                    }
                }, 500);
            } else if (ResourceState.showFramePending) {
                if(textStickerView!=null && textStickerView.isShowing()){
                    hidelistmenu();
                    textStickerView=null;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bgPatternView.setVisibility(View.GONE);
                        borderView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < BackgroundBeans.getStickers(AppConfig.appContext).size(); i++) {
                            BgItem bgitem = (BgItem) BackgroundBeans.getStickers(AppConfig.appContext).get(i);

                        }
                        // Cleared inside the delayed task, so the flag is still set during the 500
                        // ms wait.
                        ResourceState.showFramePending = false;
                    }
                }, 500);
                if(textStickerView!=null){
                    textStickerView.refresh();
                }
            }
        }

        // Delayed so the layout pass has run. Before layout, getHeight and getWidth return 0.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                EditPanelSize.viewHeight =dividerView.getHeight();
                EditPanelSize.viewWidth =dividerView.getWidth();

            }
        },500);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Layouts are built only while first-time setup is still pending. onStart runs before
        // onResume, so they exist before iniPuzzle is called.
        if (!bgColorEnabled) return;
        if (isDiyMode || isOnePic) {
            ScreenScale.create(getApplicationContext());
        } else {
            // With no images in normal mode, the picker opens instead and no layouts are built.
            if (imageUris == null || imageUris.size() == 0) {
                startchoosepic(false);
                return;
            }
            // Only layouts for the current image count are offered. Each template is parsed with a
            // fresh creator, sized to the template icon dimension.
            List<CollageTemplate> list = CollageLayoutProvider.getInstance(getApplication()).getLayouts(imageUris.size());
            layoutList = new ArrayList<>();
            LayoutParser layoutManager = new LayoutParser();
            for (CollageTemplate l : list) {
                LayoutItemCreator creator = new LayoutItemCreator(getApplication(), getResources().getDimensionPixelOffset(Dimens.templateIconSize));
                layoutManager.parse(l.getLayoutSource(), creator);
                LayoutItem layoutItem = creator.build();

                layoutList.add(layoutItem);

            }
            // The layout icon view is created once and reused on later starts.
            if (iconView == null) {
                initrec();
            }

            setimgs(false);

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
        System.runFinalization();
    }

    public void showCollageTips(){
        // Tips are hidden once the preference is set, for a single image, and in diy or
        // one-picture mode.
        Boolean firstLongPressed = (Boolean) midatix.github.com.base_libs.Utils.BoolPrefStore.get(
                AppConfig.appContext,  "collage_tips", "collage_tips", Boolean.FALSE);
        if (firstLongPressed || imageUris.size() <= 1
                ||isDiyMode||isOnePic) {
            collageTipsView.setVisibility(View.GONE);
            return;
        }
        collageTipsView.setVisibility(View.VISIBLE);
    }


    public void startCollageAnimation(){


        // Only collageAnimationView is null-checked. dragAlertView and collageIntroView must be
        // set whenever it is.
        if (collageAnimationView != null) {
            midatix.github.com.base_libs.Utils.ViewAnimations.zoomIn(dragAlertView);
            collageAnimationView.setVisibility(View.VISIBLE);
            collageIntroView.setVisibility(View.GONE);
        }
    }

    public void toFeedback(Activity ctx) {
        try {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("application/octet-stream");
            String[] tos = new String[1];
            String[] ccs = new String[0];
            // The recipient depends on the app name. The subject appends the version name
            // directly, with no separator. An unrecognised app name leaves the subject unset.
            if (AppConfig.appName.equals("YouCollage")){
                tos[0] = "support@first-app.example";
            }else {
                tos[0] = "help@second-app.example";

            }
            email.putExtra(Intent.EXTRA_EMAIL, tos);
            email.putExtra(Intent.EXTRA_CC, ccs);
            if (AppConfig.appName.equals("CollageMaker")){
                email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to CollageMaker" + FotoCollageApplication.versionName);
            }else if (AppConfig.appName.equals("FotoCollage")) {
                email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to FotoCollage" + FotoCollageApplication.versionName);
            }else if (AppConfig.appName.equals("InSquare")) {
                email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to InSquare" + FotoCollageApplication.versionName);
            }else if (AppConfig.appName.equals("PhotoEditor")) {
                email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to PhotoEditor" + FotoCollageApplication.versionName);
            }else if (AppConfig.appName.equals("YouCollage")) {
                email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to YouCollage" + FotoCollageApplication.versionName);
            }

            email.putExtra(Intent.EXTRA_TEXT,
                    "");
            // Attaches crash.log through FileProvider, using the package name as authority.
            // getUriForFile throws if the path is outside the provider's configured roots. That
            // exception is caught below, and no email is sent.
            File file = new File(DownloadManager.getDirectory("").getAbsolutePath() + "/photocollage/log/crash.log");
            Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName(), file);
            email.putExtra(Intent.EXTRA_STREAM, uri);
            Intent.createChooser(email, "Choose Email Client");
            // Starts the email intent itself with request code 1033.
            startActivityForResult(email, 1033);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateAdjust() {
        if (collageView != null) {
            getSaveClickBean().setAdjustClicked(true);
            // A locked padding passes -1 instead of the current padding. The margin is reapplied
            // in both cases.
            if (collageView.getPuzzle().getLayoutConfig().isPaddingLocked()) {
                collageView.setAllpadding2(-1);
                collageView.setLayoutProgress(collageView.getMarginLayout(), false);
            } else {
                collageView.setAllpadding2(collageView.getPaddingLayout());
                collageView.setLayoutProgress(collageView.getMarginLayout(), false);
            }
            // Corner rounding is reapplied only when it is already non-zero.
            if (collageView.getLayoutRound() != 0) {
                if (collageView.getPuzzle().getLayoutConfig().isRoundLocked()) {
                    collageView.setLayoutRound(0.0009f);
                } else {
                    collageView.setLayoutRound(collageView.getLayoutRound());
                }
            }

        }
    }

    @Override
    public void onBackStackChanged() {

    }

    @Override
    public void updateList(NewBannerBean bean) {
        Logger.log("updateList " + bean.getIcon());
        // Groups other than bg, pattern and font are ignored. A bg bean is inserted in sorted
        // order. A pattern bean moves to the top of the pattern list.
        if(bean.getGroup().equals("bg")){
            BackgroundBeans.addSortedBean(AppConfig.appContext, bean);
        }else if(bean.getGroup().equals("pattern")){
            PatternStore.moveToTop(AppConfig.appContext,bean);
            if(patternView!=null){
                patternView.refreshPattern();
            }
        }
        else if(bean.getGroup().equals("font")){

            FontManager.refresh();
            if(textStickerView!=null){
                textStickerView.refresh();
            }
        }
    }


    private void addSticker(StickerItem items,float x,float y) {


        // Names containing "diy" use the diy path with type 3 and skip analytics. All other
        // stickers use type 1.
        if(items.getName().contains("diy")){
            collageView.addStickerFromBitmap(items.getTag(),items.getDiyPath(),items.getBitmap(),x,y,false,3,"");

        }else {


            try{
                String groupName="";
                // The group is the part before the first "_". For example, "stickers/foto_1.png"
                // gives "foto" and "abc_2.png" gives "abc". A name without "_" throws here. The
                // catch then skips only the analytics event, and the sticker is still added.
                if(  items.getName().contains("stickers/")){
                    groupName= items.getName().substring(items.getName().indexOf("/") + 1, items.getName().indexOf("_"));

                }else{
                    groupName= items.getName().substring(0, items.getName().indexOf("_"));



                }

                FirebaseAnalytics firebaseAnalytics = EventTracker.getAnalytics();

                Bundle params = new Bundle();
                // Diy mode takes precedence over one-picture mode for the event key.
                if(isDiyMode){
                    params.putString("diy",groupName);
                }else if(isOnePic){
                    params.putString("onepic",groupName);
                }else{
                    params.putString("collage",groupName);
                }


                firebaseAnalytics.logEvent(EventTracker.stickerEvent, params);
            }catch (Exception e){
                e.printStackTrace();
            }

            logEvent("add sticker: "+items.getName());
            // These two names get date bitmaps instead of the sticker's own image.
            if (items.getName().equals("stickers/foto_1.png")) {

                collageView.addStickerFromBitmap(items.getTag(),items.getName(), StickerActivity.DateBitmap,
                        x,
                        y, false, 1, "");
            } else if (items.getName().equals("stickers/foto_2.png")) {


                collageView.addStickerFromBitmap(items.getTag(),items.getName(), items.getDateBitmap(StickerActivity.whitchday, 1),
                        x,y, false, 1, "");

            } else {
                collageView.addStickerFromBitmap(items.getTag(),items.getImagePath(), items.getBitmap(),
                        x,y, false, 1, "");
            }
        }
    }

}
