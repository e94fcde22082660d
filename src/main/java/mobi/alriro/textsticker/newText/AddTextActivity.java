/*
 * Runs the screen for placing and styling text stickers on a background bitmap held statically by
 * AddTextView, using intent extras for the initial text, sticker position and canvas size. New or
 * edited text arrives as EventBus maps keyed by "type", and onEventMainThread either adds a
 * sticker, rewrites one or deletes one by its position. A font grid, a color panel and an adjust
 * panel each write style values and saved indices onto the currently selected StickerTextView.
 * syncStickerState reads those indices back so the panels match the selected sticker. Leaving the
 * screen posts a map carrying the selected sticker and then closes the activity.
 */
package mobi.alriro.textsticker.newText;

import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.view.adjustbar.SeekBarView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;

import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.instatetext.resource.manager.FontManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.lib.common.core.bitmap.BitmapLoader;
import app.collage.download.DownloadManager;
import base.lib.common.core.view.dialog.ConfirmDialog;
import com.common.log.LogUtil;
import mobi.alriro.textsticker.instatetext.textview.TypefaceHolder;
import mobi.alriro.textsticker.newText.adapter.TypefaceAdapter;
import mobi.alriro.textsticker.newText.model.FontInfo;
import mobi.alriro.textsticker.newText.model.TextStyle;
import mobi.alriro.textsticker.newText.view.AddTextAdjustView;
import mobi.alriro.textsticker.newText.view.AddTextColorView;
import mobi.alriro.textsticker.newText.view.AddTextView;
import mobi.alriro.textsticker.newText.view.StickerTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Activity that owns the sticker canvas and its three editing tabs; every styling callback acts on
 * stickerView.getCurrentSelSticker() and returns early when nothing is selected.
 */
public class AddTextActivity extends BaseCollageActivity {
    /**
     * Color strings last applied with addtofile set to true in applyColorSpans; they are the same
     * array given to the sticker's setColorRes.
     */
    public String[] colorResArray;
    private AddTextView stickerView;
    public ImageView backButton, extraButton, shareButton;
    private ImageView saveButton,
            flipButton,
            undoButton, redoButton,
            lockButton, toggleButton;
    private RelativeLayout bottomBar, adjustBar;
    /**
     * Value of the "type" intent extra, read before initView so that stickerView.setType receives
     * it.
     */
    private boolean typeFlag;
    public GridView fontGrid;
    /**
     * Canvas width from the "width" extra; 0 means the extra was absent, and initView then skips
     * setWidthAndHeight unless canvasHeight is also non-zero.
     */
    public int canvasWidth;
    private LinearLayout editBar, colorPanel;
    public LinearLayout mainPanel, toolPanel;
    public TextView hintText;
    private RadioButton modeRadioFirst, modeRadioSecond;
    private ImageView fontTabButton, colorTabButton, adjustTabButton, editButton, doneButton;
    /**
     * Tab button last chosen; after an add_text event it is compared with the three tab buttons to
     * restore the matching icon set through updateTabIcons.
     */
    public ImageView selectedTab;
    private SeekBarView seekBar;
    public ConfirmDialog confirmDialog;
    public List<FontInfo> fontItems;
    public TypefaceAdapter fontAdapter;
    public AddTextAdjustView adjustView;
    public AddTextColorView colorView;
    public View addTextButton;
    public View addSnapButton;
    /**
     * Text and sticker position most recently received from the intent or from an add_text event;
     * a position of -1 or one past the last child means a new sticker.
     */
    public String pendingText;
    public int pendingIndex;
    public int canvasHeight;
    /**
     * True on API levels above 28, where a font is picked with ACTION_OPEN_DOCUMENT; otherwise
     * AddFontPathActvity is started, and onActivityResult branches on this flag the same way.
     */
    private boolean useDocumentPicker;
    /**
     * Whether the sticker being edited was added with the snap button; it is set before
     * AddTextEditAct is started and decides between addTextSticker and setStickerText when text
     * comes back.
     */
    public boolean isSnap;
    /**
     * Upward shift applied by shiftStickerAboveBar; the done button adds it back to translationY
     * and resets it to 0 so the canvas returns to its resting place.
     */
    public float stickerOffsetY;

    /**
     * 按字符循环使用 color_res 中的颜色为选中的贴纸着色，addtofile 为 true 时同时保存该颜色数组。
     * @param color_res 颜色数组
     * @param text  要着色的文本
     * @param addtofile  是否保存颜色数组
     */
    public void applyColorSpans(String[] color_res, String text, boolean addtofile) {
        final StickerTextView strokeTextView = stickerView.getCurrentSelSticker();
        if (strokeTextView == null) {
            return;
        }
        // Marks the sticker as span-colored; syncStickerState and the case and alpha callbacks
        // check this flag to decide whether text changes must go back through this method.
        strokeTextView.setIsSpan(true);
        // The first color becomes the base text color, so color_res must hold at least one entry;
        // an empty array throws before anything else changes.
        strokeTextView.setTextColor(Color.parseColor(color_res[0]));
        // Only calls that pick a new color set pass true; the case and alpha callbacks pass false
        // so the sticker's saved colors stay as first chosen.
        if (addtofile){
            colorResArray = color_res;
            strokeTextView.setColorRes(colorResArray);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Colors cycle by character index: with three colors and the text "Hello", characters 0 to
        // 4 use colors 0, 1, 2, 0, 1.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!isInvalidXmlChar(c)) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(color_res[i % color_res.length]));
                builder.setSpan(foregroundColorSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }


        // The sticker receives the text and the color array separately, and setTextSikpColos is
        // given the same array that the loop above cycles through.
        strokeTextView.setText(text);
        strokeTextView.setTextSikpColos(color_res);

        // The new text can change the sticker's measured size, so its size is refreshed after the
        // next layout pass.
        refreshStickerSize();

    }

    // 字符不在 XML 合法字符范围内时返回 true
    private boolean isInvalidXmlChar(char c) {
        // Returns false for NUL, tab, newline, carriage return and the ranges 32 to 55295 and
        // 57344 to 65533; other control characters, the range 55296 to 57343, and 65534 and 65535
        // reach the final true and get no color span.
        if (c == 0) return false;
        if (c == '\t') return false;
        if (c == '\n') return false;
        if (c == '\r') return false;
        if ((c >= 32) && (c <= 55295)) return false;
        if ((c >= 57344) && (c <= 65533)) return false;
        if ((c >= 65536) && (c <= 1114111)) return false;
        return true;
    }


    /**
     * Builds a fresh dialog on each call and stores it in confirmDialog, so the cancel listener
     * and the caller's OK listener both dismiss the dialog currently shown.
     */
    protected void showConfirmDialog(View.OnClickListener onOkClick) {
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.show();
        confirmDialog.setConfirmButton(R.string.dialog_confirm, onOkClick);
        confirmDialog.setCancelButton(R.string.dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes the activity close without a transition; it runs on
        // every finish path, including the EventBus and key handlers.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 236 is the request code that the font grid's second cell passes to
        // startActivityForResult, for both the document picker and AddFontPathActvity.
        if (requestCode == 236 && resultCode == RESULT_OK) {
            // The document picker returns a content Uri that must be copied into the font folder;
            // the other path only needs the font list rebuilt.
            if (useDocumentPicker) {
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                loadFontFile(uri);
            }else{
                reloadFonts();
            }

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        // On notched screens the status bar is made transparent and the top bar is padded by its
        // height so the buttons are not drawn under the cutout.
        if (NotchUtils.hasNotch(this)) {
            StatusBarUtils.setTransparentStatusBar(this, false, true);
            View rootView = findViewById(R.id.top_bar);
            int topHeight = StatusBarUtils.getStatusBarHeight(this);
            rootView.setPadding(0, topHeight, 0, 0);
        }
        boolean preferDocumentFlow = true;
        // API levels above 28 (Android 10 and later) take the document picker; 28 and below use
        // the file path activity.
        if (Build.VERSION.SDK_INT >Build.VERSION_CODES.P){
            preferDocumentFlow = true;
        }else {
            preferDocumentFlow=false;
        }
        useDocumentPicker = preferDocumentFlow;
        // Extras are read before initView because initView uses typeFlag, canvasWidth and
        // canvasHeight.
        typeFlag = getIntent().getBooleanExtra("type", false);
        isSnap = getIntent().getBooleanExtra("isSnap", false);
        pendingText = getIntent().getStringExtra(AddTextEditAct.EXTRA_CONTENT);
        pendingIndex = getIntent().getIntExtra(AddTextEditAct.EXTRA_POSITION, -1);
        canvasHeight = getIntent().getIntExtra("height", 0);
        canvasWidth = getIntent().getIntExtra("width", 0);
        // Order matters: initView finds fontGrid and the panels, initFontList sets the adapter on
        // that grid, and setListeners attaches handlers to views that must already exist.
        initView();
        initFontList();
        setListeners();
        if (!TextUtils.isEmpty(pendingText)) {
            if (isSnap) {

                // When the container has no children yet, adding is delayed 200 ms so the canvas
                // has time to populate before the snap sticker is inserted; otherwise it is added
                // at once.
                if (stickerView.stickerContainer.getChildCount() == 0) {
                    // 贴纸容器还没有子视图时延迟添加
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            stickerView.addTextSticker(pendingText,pendingIndex);
                        }
                    };
                    handler.postDelayed(runnable, 200);
                }else{
                    stickerView.addTextSticker(pendingText,pendingIndex);
                }


            }else{
                // A plain text sticker is written at pendingIndex, and after layout the canvas is
                // shifted so the sticker shows above the edit bar.
                stickerView.setStickerText(pendingText,pendingIndex);
                stickerView.post(new Runnable() {
                    @Override
                    public void run() {
                        shiftStickerAboveBar();
                    }
                });
            }
        }

        // The share button is shown only when the running app name equals appNameSquareQuick.
        if (AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        //registration EventBus
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sticker children are removed here and the static bitmap size on AddTextView is set
        // back to 0, because statics outlive this activity and would otherwise carry into the next
        // instance.
        stickerView.stickerContainer.removeAllViews();
        AddTextView.bitmapWidth=0;
        AddTextView.bitmapHeight=0;

        // The isRegistered check avoids unregistering when onCreate ended before register was
        // reached.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);}
    }
    /**
     * EventBus
     */
    @Subscribe
    public void onEventMainThread(Map<String, Object> params){
        // Every event is a Map whose "type" entry picks the branch: add_text, edit_text or
        // RefreshFont; other types are logged and ignored.
        String type = (String) params.get("type");

        LogUtil.log("type "+type);
        if ("add_text".equals(type)) {
            pendingText = (String) params.get(AddTextEditAct.EXTRA_CONTENT);
            pendingIndex = (int) params.get(AddTextEditAct.EXTRA_POSITION);
            // A position of -1 or at least the child count means no sticker exists there yet, so
            // the text creates or fills a new one; empty text in this case does nothing.
            if (pendingIndex == -1 || pendingIndex >= stickerView.stickerContainer.getChildCount()) {
                LogUtil.log("666666");
                if (! TextUtils.isEmpty(pendingText)) {
                    LogUtil.log("77777");
                    if (isSnap) {
                        LogUtil.log("888888");
                        stickerView.addTextSticker(pendingText,pendingIndex);
                    }else{
                        LogUtil.log("99999");
                        stickerView.setStickerText(pendingText,pendingIndex);
                        // A new plain sticker starts with no font selected, reset color and adjust
                        // panels, and touch disabled while the edit bar is shown.
                        for (FontInfo fontItem :fontItems){
                            fontItem.selected = false;
                        }
                        fontAdapter.notifyDataSetChanged();
                        colorView.resetAll();
                        adjustView.resetDefaults();
                        stickerView.setTouchEnabled(false);

                        stickerView.post(new Runnable() {
                            @Override
                            public void run() {
                                shiftStickerAboveBar();
                            }
                        });

                    }
                    //默认状态
                    showDefaultTab();

                }
            } else {
                // Positions inside the container refer to an existing sticker; empty text deletes
                // it and non-empty text replaces its content.
                final StickerTextView strokeTextView = stickerView.getCurrentSelSticker();
                if (strokeTextView != null) {
                    if (TextUtils.isEmpty(pendingText)) {
                        LogUtil.log("1111111");
                        // In the SquareQuick app an emptied sticker is removed from both the view
                        // container and stickerList at the same index, and the panels go back to
                        // the main bar.
                        if (AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)){
                            LogUtil.log("22222");
                            //delete this view
                            stickerView.stickerContainer.removeViewAt(pendingIndex);
                            stickerView.stickerList.remove(pendingIndex);
                            // After removal the later stickers shift down one slot, so each
                            // remaining sticker's position is renumbered to match its list index;
                            // with three stickers, removing index 1 makes the former index 2
                            // become 1.
                            for (int i = 0; i < stickerView.stickerList.size(); i++) {
                                stickerView.stickerList.get(i).position = i;
                            }
                            stickerView.boardView.setSticker(null);

                            //panel reset
                            adjustView.setGravity(Gravity.CENTER);
                            updateTabIcons(1);
                            selectedTab = fontTabButton;
                            fontGrid.setVisibility(View.GONE);
                            editBar.setVisibility(View.GONE);
                            hintText.setVisibility(View.GONE);
                            mainPanel.setVisibility(View.VISIBLE);
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                        else {
                            LogUtil.log("333333");
                            // In other apps the sticker's text is cleared, the sticker is posted
                            // back with type refresh_text_bit, and this screen closes.
                            strokeTextView.setText("");

                            Map<String, Object> params_ = new HashMap<>();
                            params_.put("type", "refresh_text_bit");
                            params_.put("text_sticker_view",strokeTextView);
                            EventBus.getDefault().post(params_);
                            finish();
                        }
                    } else {
                        // A snap sticker is re-added with the new text; a plain one is rewritten
                        // in place, and if it was span-colored its saved colors are spread over
                        // the new text without replacing the saved array.
                        if (isSnap){
                            LogUtil.log("44444");
                            stickerView.addTextSticker(pendingText,pendingIndex);

                        }else{
                            LogUtil.log("555555");

                            stickerView.setStickerText(pendingText,pendingIndex);
                            if (strokeTextView.isSpan){
                                applyColorSpans(strokeTextView.colorRes, pendingText, false);
                            }
                        }
                        showDefaultTab();
                    }
                }
            }
            // Restores the icon set that matches selectedTab, since the branches above may have
            // switched the icons to the font tab.
            if (selectedTab == fontTabButton) {
                updateTabIcons(1);
            } else if (selectedTab == adjustTabButton) {
                updateTabIcons(2);
            } else if (selectedTab == colorTabButton) {
                updateTabIcons(3);
            }
        }
        else if("edit_text".equals(type)){
            LogUtil.log("text_sticker");

            // The event carries a ready sticker view; after it is added and laid out, the panels
            // are synced to its saved styles and the canvas is shifted to show it.
            StickerTextView strokeTextView = (StickerTextView) params.get("text_sticker");
            stickerView.addSticker(strokeTextView);
            stickerView.post(new Runnable() {
                @Override
                public void run() {
                    syncStickerState();
                    shiftStickerAboveBar();
                }
            });
        }
        else if ("RefreshFont".equals(type)) {
            LogUtil.log("RefreshFont");
            reloadFonts();
        }
    }
    /**
     * For plain text, opens the font tab with the edit bar and hides the main panel; for snap
     * text, centers the canvas and returns to the main panel instead.
     */
    private void showDefaultTab() {
        if (!isSnap){
            updateTabIcons(1);
            selectedTab = fontTabButton;
            fontGrid.setVisibility(View.VISIBLE);
            adjustView.setVisibility(View.GONE);
            colorView.setVisibility(View.GONE);
            editBar.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            mainPanel.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            // Resets the shared seek bar to its midpoint of 50 each time the default tab is shown.
            seekBar.setProgress(50);

        }else{
            stickerView.centerTranslation();
            editBar.setVisibility(View.GONE);
            mainPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left-pads a one-character hex string to two characters: Integer.toHexString(5) gives "5" and
     * becomes "05", while "ff" passes through unchanged.
     */
    public static String padHexByte(String hexByte) {
        return (hexByte.length() == 1) ? "0" + hexByte : hexByte;
    }

    private void loadFontFile(Uri data) {
        // Wrapping the provider's display name in File and taking getName keeps only its last path
        // segment, so a name containing slashes cannot point outside the font folder.
        String name = new File(getDisplayName(this,data,"Font.ttf")).getName();
        // Empty, "." and ".." would not name a file inside the folder, so they fall back to
        // "Font.ttf", the same default used when the provider gives no name.
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            name = "Font.ttf";
        }
        // Imported fonts are copied into the ".font" directory under the download directory,
        // keeping the display name; a file with the same name is the copy target.
        File dir = DownloadManager.getDirectory("/.font/");
        File file = new File(dir.getAbsolutePath() + File.separator + name);
        FileUtils.copy(UriUtils.uri2File(data), file);
        // FontManager is reloaded before the grid so that reloadFonts reads paths from the
        // refreshed manager at the same indices as TypefaceHolder.
        FontManager.reload();
        reloadFonts();

    }

    /**
     * Tab codes: 1 is font, 2 is adjust, 3 is color; each case marks one tab selected and the
     * other two normal, and any other value changes nothing.
     */
    private void updateTabIcons(int position) {
        switch (position) {
            case 1:
                fontTabButton.setImageResource(R.drawable.font_tab_selected);
                adjustTabButton.setImageResource(R.drawable.adjust_tab_normal);
                colorTabButton.setImageResource(R.drawable.color_tab_normal);
                break;
            case 2:
                fontTabButton.setImageResource(R.drawable.font_tab_normal);
                adjustTabButton.setImageResource(R.drawable.adjust_tab_selected);
                colorTabButton.setImageResource(R.drawable.color_tab_normal);
                break;
            case 3:
                fontTabButton.setImageResource(R.drawable.font_tab_normal);
                adjustTabButton.setImageResource(R.drawable.adjust_tab_normal);
                colorTabButton.setImageResource(R.drawable.color_tab_selected);
                break;

        }
    }

    /**
     * Returns from the color or tool panels to the main bar and reattaches the board to the
     * selected sticker; the redo button calls this.
     */
    private void restoreMainPanel() {
        mainPanel.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        colorPanel.setVisibility(View.GONE);
        toolPanel.setVisibility(View.GONE);
        adjustBar.setVisibility(View.GONE);
        // Brush mode is turned off here; onKeyDown ignores the back key while the selected sticker
        // is in brush mode.
        stickerView.setBrush(false);
        stickerView.boardView.setSticker(stickerView.getCurrentSelSticker());
        stickerView.showAllStickers();
    }

    private void openTextEditor(StickerTextView strokeTextView) {
        // The selection check comes before any use of the argument; onStickerEditEnd passes the
        // selected sticker, which may be null.
        if (stickerView.getCurrentSelSticker() == null) return;
        Intent intent = new Intent(this, AddTextEditAct.class);
        intent.putExtra(AddTextEditAct.EXTRA_CONTENT, strokeTextView.getText().toString());
        intent.putExtra(AddTextEditAct.EXTRA_POSITION, strokeTextView.getPosition());
        intent.putExtra("isSnap",strokeTextView.isAddSnap());
        // isSnap follows the sticker being edited so that the text coming back is routed to
        // addTextSticker or setStickerText to match it.
        isSnap = strokeTextView.isAddSnap();
        LogUtil.log( " strokeTextView.getPosition()  = "+strokeTextView.getPosition());
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Called when a touch on the board ends: hides the sticker's edit button, shows the edit bar
     * and disables canvas touch, then moves the sticker into view and loads its styles into the
     * panels.
     */
    private void enterAdjustMode() {
        stickerView.setShowEditButton(false);
        editBar.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        stickerView.setTouchEnabled(false);
        mainPanel.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        shiftStickerAboveBar();
        // syncStickerState indexes style lists with the sticker's saved indices, and an index
        // outside a list throws; the catch keeps the touch handler from crashing and only prints
        // the trace.
        try {
            syncStickerState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads OpenableColumns.DISPLAY_NAME from the first row of the provider's metadata; a null
     * cursor, an empty cursor or any exception leaves fileName null and the default is returned.
     */
    private String getDisplayName(Context context, Uri uriFile, String defaultName) {
        String fileName = null;
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        // try-with-resources closes the cursor whether or not the read succeeds.
        try(Cursor metaCursor = cr.query(uriFile, null, null, null, null, null)){
            if (metaCursor != null) {
                if (metaCursor.moveToFirst()) {
                    fileName = metaCursor.getString(metaCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        if (fileName != null) {
            return fileName;
        } else {
            return defaultName;
        }
    }
    /**
     * Returns the text between the last slash and the last dot: "/sdcard/.font/Roboto.ttf" gives
     * "Roboto". When there is no dot after the last slash, substring throws and the result is "".
     */
    private String getBaseFileName(String path) {
        try {
            return path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds the grid list; the same construction is repeated in reloadFonts, which reuses this
     * list and the adapter.
     */
    private void initFontList() {
        fontItems = new ArrayList<>();
        List<Typeface> fonts = TypefaceHolder.getTfList();

        // Two placeholder entries occupy positions 0 and 1, which the grid click handler treats as
        // the shop cell and the import cell; real fonts start at position 2.
        fontItems.add(new FontInfo(null,null,false));
        fontItems.add(new FontInfo(null,null,false));
        FontManager fm = FontManager.getInstance();
        for (int i = 0; i < fonts.size(); i++) {
            // Assumes FontManager holds the fonts in the same order as TypefaceHolder.getTfList(),
            // since index i reads from both.
            FontInfo item = new FontInfo(fonts.get(i),getBaseFileName(fm.getItem(i).getPath()),false);
            fontItems.add(item);
        }

        // The adapter is created once and keeps a reference to fontItems, which is why reloadFonts
        // clears and refills the same list rather than building a new one.
        if (fontAdapter == null) {
            fontAdapter = new TypefaceAdapter(this, fontItems);
            fontGrid.setAdapter(fontAdapter);
        }
    }

    /**
     * 平移画布，使选中的贴纸位于编辑栏上方的可见区域内。
     */
    private void shiftStickerAboveBar() {
        // Nothing happens when no sticker is selected, so stickerOffsetY keeps its previous value.
        StickerTextView strokeTextView = stickerView.getCurrentSelSticker();
        if (strokeTextView == null)return;

        RectF strokeTextViewRect = strokeTextView.getRect();
        stickerView.getMatrix().mapRect(strokeTextViewRect);//strokeTestViewRect的坐标基于canvas view

        // Bottom of the sticker measured from the canvas's initial translation; it is compared
        // with the screen area left above the edit bar.
        float translationY = strokeTextViewRect.bottom - stickerView.getInitTranY();
        int editBarHeight = editBar.getHeight();
        //可调整高度的高度
        int adjustHeight = DensityUtils.getScreenHeight(this)-editBarHeight;
        // Example: screen 2000 px and edit bar 600 px give adjustHeight 1400; a bottom at 1700
        // gives an offset of 300, and a stickerView 1600 px tall caps it at 200.
        int stickerViewHeight = stickerView.getHeight();
        // Only a sticker whose bottom falls below the visible area triggers the upward shift; the
        // cap keeps the canvas from moving further than its own height allows.
        if (translationY>adjustHeight) {
            stickerOffsetY = translationY-adjustHeight;
            if (stickerOffsetY> stickerViewHeight- adjustHeight){
                stickerOffsetY = stickerViewHeight- adjustHeight;
            }
            // The animation starts from 0 rather than the current translation, so the canvas jumps
            // to its resting place before sliding up by the offset.
            ObjectAnimator animator = ObjectAnimator.ofFloat(stickerView, "translationY", 0,-stickerOffsetY);
            animator.setDuration(300);
            animator.start();

        } else {
            // When the sticker is already visible and the canvas is shorter than the free area, it
            // is moved down to center it: canvasHeight 1000 and adjustHeight 1400 give an offset
            // of 200.
            if (canvasHeight<adjustHeight){

                int offsetTop = (adjustHeight - canvasHeight) / 2;
                ObjectAnimator animator = ObjectAnimator.ofFloat(stickerView, "translationY", 0,offsetTop);
                animator.setDuration(300);
                animator.start();
            }
        }
    }

    /**
     * Rebuilds fontItems in place with the same layout as initFontList and notifies the existing
     * adapter; fontAdapter must already exist, so initFontList has to run first.
     */
    private void reloadFonts() {
        // 加载字体文件

        fontItems.clear();
        List<Typeface> fonts = TypefaceHolder.getTfList();
        FontManager fm = FontManager.getInstance();

        // The two placeholders are re-added first so that font positions stay shifted by two and
        // saved typeFaceIndex values keep matching grid positions.
        fontItems.add(new FontInfo(null,null,false));
        fontItems.add(new FontInfo(null,null,false));

        for (int i = 0; i < fonts.size(); i++) {
            FontInfo item = new FontInfo(fonts.get(i), getBaseFileName(fm.getItem(i).getPath()),false);
            fontItems.add(item);
        }

        // All selected flags are false after the rebuild, so the grid shows no chosen font until
        // syncStickerState or a click marks one.
        fontAdapter.notifyDataSetChanged();
    }

    /**
     * Runs the size update after the sticker's next layout pass so the new text, font or spacing
     * is measured first.
     */
    private void refreshStickerSize() {
        if (stickerView.getCurrentSelSticker() ==null )return;
        final StickerTextView strokeTextView = stickerView.getCurrentSelSticker();
        // The posted code reads the current selection again when it runs, so it applies to
        // whichever sticker is selected at that moment.
        strokeTextView.post(new Runnable() {
            @Override
            public void run() {

                stickerView.getCurrentSelSticker().setSizeChange(1);

            }
        });
    }
    private void syncStickerState() {
        // Copies the selected sticker's saved indices and values into the font, color and adjust
        // panels so they show its current style.
        StickerTextView strokeTextView = stickerView.getCurrentSelSticker();
        if (strokeTextView == null) return;
        colorView.showColorTab();
        // Every list is cleared before one entry is marked, so at most one item per list is
        // selected after the sync.
        for(FontInfo item :fontItems){
            item.selected=false;
        }
        LogUtil.log("selSticker.spareIndexR = "+strokeTextView.typeFaceIndex);
        // -1 means nothing is selected. Every other saved index value is used
        // directly as an index into the matching list, so it must stay within that list's bounds.
        if (strokeTextView.typeFaceIndex !=-1){
            fontItems.get(strokeTextView.typeFaceIndex).selected= true;
        }
        fontAdapter.notifyDataSetChanged();

        // Solid and gradient indices are synced separately; the selection callbacks set one and
        // clear the other to -1, so at most one of the two lists shows a selection.
        for (TextStyle item :colorView.solidColors){
            item.enabled = false;
        }
        if (strokeTextView.solidColorIndex!=-1){
            colorView. solidColors.get(strokeTextView.solidColorIndex).enabled=true;


        }
        colorView.solidAdapter.notifyDataSetChanged();

        for (TextStyle item :colorView.gradientItems){
            item.enabled = false;
        }
        if (strokeTextView.gradientIndex!=-1){
            colorView. gradientItems.get(strokeTextView.gradientIndex).enabled=true;


        }
        colorView.gradientAdapter.notifyDataSetChanged();
        // The alpha value goes both to the color panel's stored progress and to its seek bar so
        // the two stay equal.
        colorView.colorProgress = strokeTextView.textAlpha ;
        colorView.seekBar.setProgress(strokeTextView.textAlpha);
       // For span-colored text the palette selection is restored by index with suppressSelection
       // set, instead of marking an item in opacityColors.
       if (strokeTextView.isSpan) {
            colorView.suppressSelection = true;
            colorView.selectedIndex =strokeTextView.strokeColorIndex;
        }else {
           for (TextStyle item :colorView.opacityColors){
               item.enabled = false;
           }
           if (strokeTextView.strokeColorIndex !=-1){
               colorView. opacityColors.get(strokeTextView.strokeColorIndex).enabled=true;
           }
           colorView.opacityAdapter.notifyDataSetChanged();
        }

        // The stroke width in dp is truncated to an int to become the panel's progress value.
        colorView.opacityProgress = (int)strokeTextView.strokeWidthDp;

        for (TextStyle item :colorView.shadowColors){
            item.enabled = false;
        }
        if (strokeTextView.bgColorIndex!=-1){
            colorView. shadowColors.get(strokeTextView.bgColorIndex).enabled=true;


        }
        colorView.shadowAdapter.notifyDataSetChanged();

        for (TextStyle item :colorView.textureItems){
            item.enabled = false;
        }
        if (strokeTextView.textureIndex!=-1){
            colorView. textureItems.get(strokeTextView.textureIndex).enabled=true;
        }
        colorView.textureAdapter.notifyDataSetChanged();
        //背景alpha
        colorView.strokeProgress = strokeTextView.bgAlpha ;

        // Adjust sliders receive the sticker's saved values truncated to int; letter and line
        // spacing are the raw progress values stored by the spacing callbacks.
        adjustView.spaceHBar.setProgress((int)strokeTextView.letterSpacing);
        adjustView.spaceVBar.setProgress((int)strokeTextView.lineSpacing);
        adjustView.shadowSizeBar.setProgress((int)strokeTextView.shadowRadius);
        adjustView.shadowDirectionBar.setProgress((int)strokeTextView.shadowDx);
        adjustView.shadowColorBar.setProgress(strokeTextView.shadowAlpha);
        // Case index 1 to 4 checks the matching case button; any other value leaves the buttons as
        // they are.
        if (strokeTextView.caseIndex == 1){
            adjustView.caseButton1.setChecked(true);
        }else if (strokeTextView.caseIndex == 2){
            adjustView.caseButton2.setChecked(true);

        }else if (strokeTextView.caseIndex == 3){
            adjustView.caseButton3.setChecked(true);
        }else if (strokeTextView.caseIndex == 4){
            adjustView.caseButton4.setChecked(true);
        }
            // Alignment is restored last, using the gravity the sticker keeps.
            adjustView.setGravity(strokeTextView.gravity);
    }

    /**
     * Finds every view and sets default icons; it ends with showDefaultTab, so listeners and the
     * font list are attached later in onCreate.
     */
    private void initView() {
        RelativeLayout canvasWrapper = (RelativeLayout) findViewById(R.id.canvas_wrapper);
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        stickerView = (AddTextView) findViewById(R.id.add_text_view);
        // Without a background bitmap on AddTextView there is nothing to edit, so the activity is
        // closed.
        if (AddTextView.bgBitmap == null) {
            finish();
        }
        stickerView.setType(typeFlag);
        hintText = (TextView) findViewById(R.id.hint_text);
        editButton = (ImageView) findViewById(R.id.edit_button);
        fontTabButton = (ImageView) findViewById(R.id.font_tab);
        colorTabButton = (ImageView) findViewById(R.id.color_tab);
        adjustTabButton = (ImageView) findViewById(R.id.adjust_tab);
        doneButton = (ImageView) findViewById(R.id.done_button);
        // Each button's icon is set in code here rather than relying on the layout.
        editButton.setImageResource(R.drawable.ic_edit);
        fontTabButton.setImageResource(R.drawable.font_tab_normal);
        colorTabButton.setImageResource(R.drawable.color_tab_normal);
        adjustTabButton.setImageResource(R.drawable.adjust_tab_normal);

        doneButton.setImageResource(R.drawable.ic_done);
        editBar = (LinearLayout) findViewById(R.id.edit_bar);
        fontGrid = (GridView) findViewById(R.id.font_grid);
        colorView = (AddTextColorView) findViewById(R.id.color_view);
        adjustView = (AddTextAdjustView) findViewById(R.id.adjust_view);
        saveButton = (ImageView) findViewById(R.id.save_button);
        backButton = (ImageView) findViewById(R.id.back_button);
        flipButton = (ImageView) findViewById(R.id.flip_button);
        addTextButton = findViewById(R.id.add_text_button);
        shareButton = (ImageView) findViewById(R.id.share_button);
        addSnapButton = findViewById(R.id.add_snap_button);
        mainPanel = (LinearLayout) findViewById(R.id.main_panel);
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        undoButton = (ImageView) findViewById(R.id.undo_button);
        redoButton = (ImageView) findViewById(R.id.redo_button);
        toggleButton = (ImageView) findViewById(R.id.toggle_button);
        lockButton = (ImageView) findViewById(R.id.lock_button);
        extraButton = (ImageView) findViewById(R.id.extra_button);
        adjustBar = (RelativeLayout) findViewById(R.id.adjust_bar);
        seekBar = (SeekBarView) findViewById(R.id.seek_bar);
        toolPanel = (LinearLayout) findViewById(R.id.tool_panel);
        modeRadioFirst =(RadioButton) findViewById(R.id.mode_first);
        modeRadioSecond =(RadioButton) findViewById(R.id.mode_second);
        colorPanel =(LinearLayout) findViewById(R.id.color_panel);

        backButton.setImageResource(R.drawable.ic_back);
        saveButton.setImageResource(R.drawable.ic_done);
        undoButton.setImageResource(R.drawable.ic_back);
        redoButton.setImageResource(R.drawable.ic_done);
        toggleButton.setImageResource(R.drawable.ic_toggle);
        lockButton.setImageResource(R.drawable.ic_lock);
        flipButton.setImageResource(R.drawable.ic_flip);
        shareButton.setImageResource(R.drawable.ic_share);
        extraButton.setImageResource(R.drawable.ic_extra);

        // Lock and toggle start disabled, and their click handlers are empty.
        lockButton.setEnabled(false);
        toggleButton.setEnabled(false);
        LogUtil.log("width = "+canvasWidth);
        LogUtil.log("height = "+canvasHeight);
        // The canvas is resized only when both extras were supplied; otherwise stickerView keeps
        // its own size.
        if (canvasWidth!=0 && canvasHeight!=0){
        // set canvas size
        stickerView.setWidthAndHeight(canvasWidth, canvasHeight);
        }

        // Puts the panels in the starting state for the isSnap value read from the intent.
        showDefaultTab();
    }


    private void setListeners() {
        // Back asks for confirmation; only the OK button closes the screen, and unlike the done
        // button or the back key nothing is posted.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        AddTextActivity.this.finish();
                    }
                });
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The board is detached from the selected sticker before the result bitmap is
                // taken and stored under AppHelper.bitmapKey.
                stickerView.boardView.setSticker(null);
                BitmapLoader.putBitmap(AppHelper.bitmapKey, stickerView.getResultBit());


                // The saved sticker is posted with the addTextStickerKey type before closing, so
                // subscribers receive it while it still exists.
                Map<String, Object> params_ = new HashMap<>();
                params_.put("type", AppHelper.addTextStickerKey);
                params_.put("text_sticker_view",stickerView.getCurrentSelSticker());
                EventBus.getDefault().post(params_);
                AddTextActivity.this.finish();
            }
        });

        stickerView.setCallBack(new AddTextView.TextViewCallback() {
            @Override
            public void onStickerSelected() {

            }

            @Override
            public void onStickerEditStart() {

            }

            @Override
            public void onStickerEditEnd() {
                // When editing ends, the edit button is hidden and the editor opens with the
                // selected sticker's text and position.
                final StickerTextView strokeTextView = stickerView.getCurrentSelSticker();
                stickerView.setShowEditButton(false);
                openTextEditor(strokeTextView);

            }

            @Override
            public void onStickerRemoved() {
                // After a sticker is removed, the screen returns to the main bar and canvas touch
                // is enabled again.
                stickerView.setShowEditButton(true);
                editBar.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                mainPanel.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                stickerView.setTouchEnabled(true);            }

            @Override
            public void onTranslated(float normalizedX, float normalizedY) {

            }

            @Override
            public void onBoardTouchUp() {
                // A finished touch on the board opens the edit bar for the selected sticker.
                enterAdjustMode();

            }

            @Override
            public void onBlankTouched() {

            }

            @Override
            public void onScale(float ratio) {
            }

        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTextEditor(stickerView.getCurrentSelSticker());
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In SquareQuick, done keeps the user on this screen and returns to the main bar;
                // in other apps it posts the sticker as refresh_text_bit and closes.
                if (AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)){
                    if (stickerOffsetY !=0){

                        // Adding the stored offset back cancels the upward slide from
                        // shiftStickerAboveBar, and stickerOffsetY is set to 0 so it is not added
                        // twice.
                        stickerView.setTranslationY(stickerView.getTranslationY()+stickerOffsetY);
                        stickerOffsetY = (float)0;
                    }
                    stickerView.centerTranslation();

                    editBar.setVisibility(View.GONE);
                    hintText.setVisibility(View.GONE);
                    mainPanel.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    stickerView.setShowEditButton(true);
                    stickerView.setTouchEnabled(true);
                    stickerView.showAllStickers();

                }else{
                    // The map carries the selected sticker, which may be null if nothing is
                    // selected.
                    Map<String, Object> params_ = new HashMap<>();
                    params_.put("type", "refresh_text_bit");
                    params_.put("text_sticker_view",stickerView.getCurrentSelSticker());

                    EventBus.getDefault().post(params_);
                    AddTextActivity.this.finish();
                }
            }
        });

        fontTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab listener records selectedTab, updates icons, hides the other two panels
                // and shows its own.
                selectedTab = fontTabButton;
                updateTabIcons(1);
                if (colorView.getVisibility() == View.VISIBLE) {
                    colorView.setVisibility(View.GONE);
                }
                if (adjustView.getVisibility() == View.VISIBLE) {
                    adjustView.setVisibility(View.GONE);
                }
                if (fontGrid.getVisibility() == View.GONE) {
                    fontGrid.setVisibility(View.VISIBLE);
                }

            }
        });
        colorTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTab = colorTabButton;
                updateTabIcons(3);
                if (fontGrid.getVisibility() == View.VISIBLE) {
                    fontGrid.setVisibility(View.GONE);
                }

                if (adjustView.getVisibility() == View.VISIBLE) {
                    adjustView.setVisibility(View.GONE);
                }
                if (colorView.getVisibility() == View.GONE) {
                    colorView.setVisibility(View.VISIBLE);
                }

            }
        });
        adjustTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTabIcons(2);
                selectedTab = adjustTabButton;
                if (fontGrid.getVisibility() == View.VISIBLE) {
                    fontGrid.setVisibility(View.GONE);
                }
                if (colorView.getVisibility() == View.VISIBLE) {
                    colorView.setVisibility(View.GONE);
                }
                if (adjustView.getVisibility() == View.GONE) {
                    adjustView.setVisibility(View.VISIBLE);
                }

            }
        });

        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Positions 0 and 1 are the placeholders added by initFontList: 0 opens the shop,
                // 1 imports a font file.
                if (index == 0){
                    AppHelper.openShop(AddTextActivity.this, 3);
                }else if(index == 1){
                    // Both branches use request code 236; onActivityResult checks
                    // useDocumentPicker to tell them apart.
                    Intent intent;
                    // 选择字体文件
                    if (useDocumentPicker) {
                        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("font/ttf");
                    }else{
                        intent = new Intent(AddTextActivity.this ,AddFontPathActvity.class);
                    }
                    // The picker is limited to the font/ttf MIME type with CATEGORY_OPENABLE, so
                    // only files that can be opened as streams are offered.
                    startActivityForResult(intent, 236);
                }
                else{
                    // Clicking the font already selected returns at once, so the sticker is not
                    // re-styled or resized.
                    FontInfo fontItem = fontItems.get(index);
                    if (fontItem.selected){
                        return;
                    }

                    // Flags change only after a sticker is confirmed, so with no selection the
                    // grid keeps its previous choice.
                    final StickerTextView strokeTextView = stickerView.getCurrentSelSticker();
                    if (strokeTextView == null) {
                        return;
                    }
                    for(FontInfo item : fontItems){
                        item.selected=false;
                    }
                    fontItem.selected=true;

                    strokeTextView.setTextTypeFace(fontItem.typeface);
                    // The grid position is saved as the sticker's font index; syncStickerState
                    // later uses it directly as an index into fontItems.
                    strokeTextView.typeFaceIndex = index;
                    fontAdapter.notifyDataSetChanged();

                    refreshStickerSize();

                }

            }
        });

        //颜色监听
        colorView.setOnColorItemClick(new AddTextColorView.ColorItemListener() {
            @Override
            public void onStrokeWidthChanged(int progress) {
                final StickerTextView strokeTextView = stickerView.getCurrentSelSticker();
                if (strokeTextView == null) {
                    return;
                }
                // Despite the callback name, this progress is applied as the sticker's background
                // alpha.
                strokeTextView.setBgAlpha(progress);
            }

            @Override
            public void onPaletteColorSelected(int color,int position) {
                final StickerTextView strokeTextView = stickerView.getCurrentSelSticker();
                if (strokeTextView == null) {
                    return;
                }
                // The palette color becomes the stroke color, and its position is saved for
                // syncStickerState.
                strokeTextView.setStrokeWidthColor(color);
                strokeTextView.strokeColorIndex = position;
            }

            @Override
            public void onColorAlphaChanged(int alpha) {
                StickerTextView strokeTextView= stickerView.getCurrentSelSticker();
                if (strokeTextView==null) return;
                // For span-colored text each saved color is rebuilt with the alpha inserted after
                // "#": alpha 128 is "80", so "#FF0000" becomes "#80FF0000", which Color.parseColor
                // reads as ARGB.
                if (strokeTextView.isSpan){
                    String[] colorRes = new String[strokeTextView.colorRes.length];
                    for (int i =0;i<strokeTextView.colorRes.length;i++){
                        colorRes[i] = strokeTextView.colorRes[i].replace("#", "#" +padHexByte(Integer.toHexString(alpha)));
                    }

                  // false keeps the sticker's saved colors without the alpha prefix, so the next
                  // alpha change inserts into the original strings rather than into an already
                  // prefixed one.
                  applyColorSpans(colorRes,strokeTextView.getText().toString(),false);
                }
                // The same alpha also goes to the shadow through setShadowColor.
                strokeTextView.setTextAlpha(alpha);
                strokeTextView.setShadowColor(alpha);
            }

            @Override
            public void onOpacityChanged(int progress) {
                final StickerTextView strokeTextView= stickerView.getCurrentSelSticker();
                if (strokeTextView==null) return;
                strokeTextView.setStrokeWidth(progress);
                // Stroke is turned on only at 40 and above: a progress of 39 sets the width but
                // turns stroke off, while 40 turns it on.
                if (progress<40){
                    strokeTextView.setHasStroke(false);
                }else
                    { strokeTextView.setHasStroke(true);}
            }

            @Override
            public void onGradientSelected(String[] color_res,int position) {
                final StickerTextView strokeTextView= stickerView.getCurrentSelSticker();
                if (stickerView==null|| strokeTextView==null) return;
                // This path colors the text per character through applyColorSpans and saves the
                // colors; the gradient-shader path below uses setmLinearGradient instead.
                strokeTextView.gradientIndex = position;
                strokeTextView.solidColorIndex = -1;
                // Gradient text colors and solid colors exclude each other, so choosing one
                // records its index in gradientIndex and clears solidColorIndex to -1. Solid selection
                // does the reverse, and syncStickerState relies on at most one of the two being
                // set.
                AddTextActivity.this.applyColorSpans(color_res,stickerView.getCurrentSelSticker().getText().toString(),true);
            }

            @Override
            public void onGradientColorSelected(LinearGradient gradient,int position) {
                final StickerTextView strokeTextView= stickerView.getCurrentSelSticker();
                if (strokeTextView==null) return;
                // Resetting the text to a plain String drops any per-character spans before span
                // mode is turned off and the shader gradient is applied.
                strokeTextView.setText(strokeTextView.getText().toString());
                strokeTextView.setIsSpan(false);
                strokeTextView.setGradient(true);
                strokeTextView.setmLinearGradient(gradient);
                strokeTextView.gradientIndex = position;
                strokeTextView.solidColorIndex = -1;
            }
            @Override
            public void onTextureSelected(Bitmap bitmap,int position) {
                final StickerTextView strokeTextView= stickerView.getCurrentSelSticker();
                if (strokeTextView==null) return;
                // Background color mode is switched off before the texture bitmap is set.
                strokeTextView.setBgColor(false);
                strokeTextView.setBgBitmap(bitmap);
                strokeTextView.textureIndex = position;
                // Texture and shadow background colors exclude each other. textureIndex and
                // bgColorIndex are set and cleared as a pair.
                strokeTextView.bgColorIndex = -1;
            }

            @Override
            public void onShadowColorSelected(int color,int position) {
                final StickerTextView strokeTextView= stickerView.getCurrentSelSticker();
                if (strokeTextView==null) return;
                // setBgColor(true) turns background color mode on, and the overload with an int
                // then sets the color itself.
                strokeTextView.setBgColor(true);
                strokeTextView.setBgColor(color);
                strokeTextView.bgColorIndex = position;
                strokeTextView.textureIndex = -1;
            }

            @Override
            public void onSolidColorSelected(int color,int position) {
                LogUtil.log("position = "+position);
                final StickerTextView strokeTextView= stickerView.getCurrentSelSticker();
                if (strokeTextView==null) return;
                // Solid color also resets the text to plain text and clears span and gradient
                // modes, so only the single color applies.
                strokeTextView.setText(strokeTextView.getText().toString());
                strokeTextView.setIsSpan(false);
                strokeTextView.setGradient(false);
                strokeTextView.setMyTextColor(color);
                strokeTextView.solidColorIndex = position;
                strokeTextView.gradientIndex = -1;
            }

        });

        adjustView.setonSeekBarChangeListener(new AddTextAdjustView.AdjustListener() {
            @Override
            public void onAlignmentChanged(int progress) {
                StickerTextView strokeTextView= stickerView.getCurrentSelSticker();
                if (strokeTextView==null) return;
                // The progress value is passed as the alignment code.
                strokeTextView.setMyAlignment(progress);
            }

            @Override
            public void onShadowColorChanged(int color) {
                StickerTextView strokeTextView= stickerView.getCurrentSelSticker();
                if (strokeTextView!=null){
                    strokeTextView.setShadowColor(color);
                }
            }

            @Override
            public void onCase2Selected() {
                StickerTextView strokeTextView= stickerView.getCurrentSelSticker();
                if (strokeTextView==null) return;
                // Upper case is built from getNormalText rather than the shown text, so switching
                // cases always starts from the sticker's normal text.
                strokeTextView.setCaseIndex(2);
                String text = strokeTextView.getNormalText().toUpperCase();
                if (strokeTextView.isSpan){
                    AddTextActivity.this.applyColorSpans(strokeTextView.colorRes,text,false);
                }else {
                    strokeTextView.setText(text);
                }
            }

            @Override
            public void onCase1Selected() {
                StickerTextView strokeTextView= stickerView.getCurrentSelSticker();
                if (strokeTextView==null) return;
                strokeTextView.setCaseIndex(1);
                // For span-colored text the case change goes through applyColorSpans so the saved
                // colors are spread again over the new characters.
                if (strokeTextView.isSpan){
                    AddTextActivity.this.applyColorSpans(strokeTextView.colorRes,strokeTextView.getNormalText(),false);
                }
                else {
                    strokeTextView.setText(strokeTextView.getNormalText());

                }

            }

            @Override
            public void onCase4Selected() {
                StickerTextView strokeTextView= stickerView.getCurrentSelSticker();
                if (strokeTextView==null) return;
                strokeTextView.setCaseIndex(4);
                // Lower case is set once directly and, for span-colored text, again through
                // applyColorSpans.
                String text = strokeTextView.getNormalText().toLowerCase();
                strokeTextView.setText(text);
                if (strokeTextView.isSpan){
                    AddTextActivity.this.applyColorSpans(strokeTextView.colorRes,text,false);
                }else {
                    strokeTextView.setText(text);
                }



            }

            @Override
            public void onCase3Selected() {
                StickerTextView strokeTextView= stickerView.getCurrentSelSticker();
                if (strokeTextView==null) return;
                strokeTextView.setCaseIndex(3);
                // Title case splits on single spaces and capitalizes the first letter of each
                // non-empty word.
                String[] strings = strokeTextView.getNormalText().split(" ");
                if (strings.length==0) return;
                LogUtil.log("length  "+strings.length);
                StringBuilder stringBuilder =new StringBuilder();
                // Each non-empty word is appended with one trailing space and each empty piece
                // adds nothing: "hello world" becomes "Hello World ", and the double space in "a
                // b" gives "A B ".
                for (int i =0;i< strings.length;i++){
                    if (!TextUtils.isEmpty(strings[i])){
                        if (!Character.isUpperCase(strings[i].charAt(0))){
                            strings[i] = Character.toUpperCase(strings[i].charAt(0))+strings[i].substring(1);
                        }
                        stringBuilder.append(strings[i]+" ");
                    }else {

                        stringBuilder.append(strings[i]);
                    }

                }
                if (strokeTextView.isSpan){

                    AddTextActivity.this.applyColorSpans(strokeTextView.colorRes,stringBuilder.toString(),false);
                }else {

                    strokeTextView.setText(stringBuilder.toString());
                }
            }

            @Override
            public void onSpaceVChanged(int progress) {
                StickerTextView strokeTextView= stickerView.getCurrentSelSticker();
                if (strokeTextView==null) return;
                // Line spacing multiplier is 1 plus progress/100: progress 50 gives 1.5 times the
                // line height, and the raw progress is stored for syncStickerState.
                strokeTextView.setLineSpacing(0,1+(float)progress/100);
                strokeTextView.setSpcaingMult((float)progress);
                refreshStickerSize();
            }

            @Override
            public void onSpaceHChanged(int progress) {
                StickerTextView strokeTextView= stickerView.getCurrentSelSticker();
                if (strokeTextView==null) return;
                // setLetterSpacing exists only from API 21; below that the slider has no effect.
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP) {
                    // Letter spacing in ems is progress/400: progress 100 gives 0.25 em.
                    float letterSpacing = progress/400f;
                    LogUtil.log("pppp  = "+letterSpacing);
                    strokeTextView.setLetterSpacing(letterSpacing);
                    strokeTextView.setMyLetterSpacing((float)progress);
                    // The current width is set again before the sticker's size is refreshed.
                    strokeTextView.setWidth(strokeTextView.getWidth());
                    refreshStickerSize();

                }
            }

            @Override
            public void onShadowSizeChanged(int progress) {
                StickerTextView strokeTextView= stickerView.getCurrentSelSticker();
                if (strokeTextView==null) return;
                // Shadow size and direction pass the slider value straight to the sticker.
                strokeTextView.setmShadowRadius(progress);
            }

            @Override
            public void onShadowDirectionChanged(int progress) {
                StickerTextView strokeTextView= stickerView.getCurrentSelSticker();
                if (strokeTextView==null) return;
                // The direction slider's value is passed to setmShadowDy.
                strokeTextView.setmShadowDy(progress);
            }
        });

        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddTextActivity.this, AddTextEditAct.class);
                intent.putExtra(AddTextEditAct.EXTRA_CONTENT, "");
                // A new sticker's position is the current list size, one past the last index,
                // which onEventMainThread treats as a new sticker.
                intent.putExtra(AddTextEditAct.EXTRA_POSITION, stickerView.getStickerLists().size());
                intent.putExtra("isSnap",false);
                isSnap = false;

                startActivity(intent);

            }
        });
        addSnapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AddTextActivity.this, AddTextEditAct.class);
                intent.putExtra(AddTextEditAct.EXTRA_CONTENT, "");
                intent.putExtra(AddTextEditAct.EXTRA_POSITION, stickerView.getStickerLists().size());
                intent.putExtra("isSnap",true);
                // The snap button works like add text but sets isSnap and detaches the board
                // before starting the editor.
                isSnap = true;
                stickerView.boardView.setSticker(null);
                startActivity(intent);
            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redo button returns to the main panel through restoreMainPanel.
                restoreMainPanel();
            }
        });

        modeRadioFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StickerTextView strokeTextView  = stickerView.getCurrentSelSticker();
                if (strokeTextView==null) return;
                // The two mode radio buttons switch the selected sticker between fill mode and
                // stroke mode.
                strokeTextView.setmMode(StickerTextView.modeFill);
            }
        });
        modeRadioSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StickerTextView strokeTextView  = stickerView.getCurrentSelSticker();
                if (strokeTextView==null) return;
                strokeTextView.setmMode(StickerTextView.modeStroke);
            }
        });

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Listeners are attached with empty bodies.
        seekBar.setFullListener(new SeekBarView.CombinedListener(){

            @Override
            public void onFinished(int progress) {

            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // While the selected sticker is in brush mode the back key is consumed with no action
            // and the screen stays open.
            if (stickerView.getCurrentSelSticker() !=null && stickerView.getCurrentSelSticker().brush)return false;
            Map<String, Object> params_ = new HashMap<>();
            params_.put("type", "refresh_text_bit");
            params_.put("text_sticker_view",stickerView.getCurrentSelSticker());
            EventBus.getDefault().post(params_);

            AddTextActivity.this.finish();
            // Like the done button outside SquareQuick, back posts the selected sticker as
            // refresh_text_bit and closes without asking for confirmation.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
