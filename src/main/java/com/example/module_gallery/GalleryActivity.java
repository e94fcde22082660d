/*
 * Hosts an image picker screen. A GalleryFragment shows the images of one folder, a popup lists
 * the folders built from MediaStore queries, and a horizontal strip at the bottom holds the chosen
 * image URIs. Picks reach the strip in three ways: from the fragment through onImagesSelected,
 * from the camera and the system content picker through onActivityResult, and from a cropped
 * photos-app result through saveCroppedBitmap; all of them end in the static selectedUris list,
 * which GalleryAdapter2 renders. onCreate reads the mode and limit from intent extras before
 * initViews builds the views, loads the folders and shows the first fragment. The next button
 * hands the URIs to a template, multi-template or long-picture activity, found by class name,
 * while single-pick modes return one URI as the activity result.
 */
package com.example.module_gallery;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.UriUtils;
import midatix.github.com.base_libs.Utils.ViewUtil;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.crop.BitmapCropCallback;
import midatix.github.com.base_libs.crop.CropHelper;
import midatix.github.com.base_libs.bitmap.storage.util.BitmapSaver;
import midatix.github.com.base_libs.bitmap.storage.util.SaveCallback;
import midatix.github.com.base_libs.download.ResourceManager;
import mobi.alriro.common.utils.LinearLayoutManagerCheck;
import nocrop.photoeditor.squarequick.R;

import app.service.EventTracker;
import com.common.log.LogUtil;
import com.example.module_gallery.model.GalleryHost;
import com.example.module_gallery.model.GalleryOptions;
import com.example.module_gallery.model.MediaItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryActivity extends BaseCollageActivity implements
        GalleryHost {

    /**
     * Request code for the capture intent that takePicture starts. onActivityResult uses it as a
     * case label, which works because it is a final int initialised with a literal.
     */
    public final int cameraRequestCode = 6;
    /**
     * onCreate doubles this to 20, the limit used when the intent carries no max_select_pic_key
     * extra.
     */
    public final int defaultLimit = 10;
    /**
     * When startMode equals this value, onCreate reads selectId from the intent.
     */
    public final int modeMultiple = 2;
    /**
     * Intent extra key that is read into selectId when startMode equals modeMultiple.
     */
    public final String selectIdKey = "select_id_key";
    public final String googlePhotosLabel = "Google Photos";
    /**
     * Static, so the selection outlives a single activity instance. onCreate clears it only when
     * homeStartKey is true (its default) and the home, single-pick, long-picture or diy flag is
     * set. GalleryAdapter2 is built over this same list, so each change here must be followed by a
     * notify call on selectedAdapter.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView countText;
    private GalleryAdapter2 selectedAdapter;
    /**
     * Maps a folder path to the path of its most recently modified image, which serves as the
     * folder thumbnail. It also holds the key "all" for the newest image overall.
     */
    private Map<String, String> pathsByFolder;
    /**
     * Image count per folder, keyed by the folder path with single quotes doubled, which is the
     * form queryFolders stores; bindFolder doubles quotes the same way before lookup. The "all"
     * key holds the total count.
     */
    private Map<String, Integer> countByFolder;
    /**
     * MediaStore row that takePicture inserts for the camera to write into. onActivityResult adds
     * it on success and deletes it on cancel.
     */
    private Uri cameraUri;
    /**
     * Handler created with the activity and used to post limit toasts. onDestroy cancels its
     * callbacks and sets it to null.
     */
    private Handler handler = new Handler();
    private View bottomBar;
    /**
     * Scratch list that onImagesSelected fills and addPendingImages copies into selectedUris.
     */
    private ArrayList<MediaItem> selectedItems = new ArrayList<>();
    /**
     * Read from the start_activity_key extra, default 1. With 3, a single URI is returned as the
     * result; with 1 or 102, the next button launches the template screens.
     */
    private int startMode = 1;
    public long lastClickTime = 0;
    private  TextView menuText;
    /**
     * onCreate overwrites this from the intent. A value of 1 switches addImage to the
     * single-result path.
     */
    private int maxSelect = 10;
    private boolean showLongPressHint;
    private int selectId = 0;
    private View topBar;
    /**
     * Read from homeStartKey in onCreate, default true. It gates the clearing of the static
     * selection lists.
     */
    private boolean shouldResetSelection =  true;
    private boolean fromHome = false;
    /**
     * Read from isOnePicKey. When set, a pick from the fragment opens the template screen at once
     * instead of joining the strip.
     */
    private boolean singleCropMode = false;
    /**
     * Read from isLongPicKey. It changes the limit, the label text, the limit toast and the
     * next-button target.
     */
    private boolean longpicMode= false;
    /**
     * Set in onCreate by checking whether the photos app package is installed. It decides whether
     * loadFolders adds that row.
     */
    private boolean hasGooglePhotos;
    private String sharedPrefsName = "gallery";
    private String longPressKey = "longpress";
    private boolean diyMode = false;
    private View nextButton;
    private View galleryButton;
    private TextView selectedLabel;
    private LinearLayout pagerLayout;
    /**
     * The picker fragment currently shown. showFragment replaces it on every folder switch.
     */
    private GalleryFragment pickerFragment;
    /**
     * Set once the next button has launched the follow-up screen, so a second delayed click run
     * returns early.
     */
    private boolean launching = false;
    private String statsTag = "tongji";
    /**
     * Static flag. onCreate sets it for reset and single-result launches, and onResume clears it
     * for startMode 102.
     */
    private static boolean restrictedLaunch = false;
    /**
     * Read from isMultiPicKey. When set, the next button opens the multi-template activity instead
     * of the single template one.
     */
    public boolean multiMode;

    /**
     * Returns 1, -1 or 0 when first is greater than, smaller than or equal to second; e.g.
     * compareInts(99, 97) is 1.
     */
    private static int compareInts(int first, int second) {
        if (first > second)
            return 1;
        if (first < second)
            return -1;
        return 0;
    }

    /**
     * Counts entries of the shared selection whose string form equals target's, so the same image
     * chosen twice counts 2. A null target or an empty list gives 0, and null entries are skipped.
     */
    public static int countOccurrences(Uri target) {
        int count = 0;
        if (target == null || selectedUris == null || selectedUris.size() == 0) return 0;
        for (Uri uri : selectedUris) {
            if (target == null || uri == null) continue;
            if (uri.toString().equals(target.toString())) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Walks both strings char by char up to the shorter length. When both chars at an index are
     * above 10000 and differ, compareAt orders them by the first letter of their
     * PinyinUtils.toPinyin form; otherwise the raw char values decide. If one string is a prefix
     * of the other, the shorter sorts first, e.g. "ab" against "abc" gives -1; equal strings give
     * 0.
     */
    public static int compareNames(String first, String second) {
        int[] firstCodes = toCodePoints(first);
        int[] secondCodes = toCodePoints(second);
        int maxLength = firstCodes.length < secondCodes.length ?
                firstCodes.length : secondCodes.length;
        for (int index = 0; index < maxLength; index++) {
            if (firstCodes[index] > 10000 && secondCodes[index] > 10000 &&
                    firstCodes[index] != secondCodes[index]) {
                // A zero from compareAt means both characters map to the same first letter, so the
                // loop moves on to the next index instead of returning.
                if (compareAt(first, second, index) != 0) {
                    return compareAt(first, second, index);
                }
            } else if (compareInts(firstCodes[index], secondCodes[index]) != 0) {
                return compareInts(firstCodes[index], secondCodes[index]);
            }
        }
        return compareInts(firstCodes.length, secondCodes.length);
    }

    /**
     * Takes the single char at offset in each string, converts it with PinyinUtils.toPinyin and
     * compares only the first char of each result. Two different characters whose converted forms
     * start with the same letter therefore compare equal here.
     */
    private static int compareAt(String first, String second, int offset) {
        String subFirst = first.substring(offset, offset + 1);
        String subSecond = second.substring(offset, offset + 1);
        int firstPinyin = toCodePoints(PinyinUtils.toPinyin(subFirst)
                .substring(0, 1))[0];
        int secondPinyin = toCodePoints(PinyinUtils
                .toPinyin(subSecond).substring(0, 1))[0];
        System.out.println(PinyinUtils.toPinyin(subFirst).substring(0, 1));
        return compareInts(firstPinyin, secondPinyin);
    }

    /**
     * Writes the cropped bitmap as a JPEG, named with the current time, under
     * externalRoot/photocollage/.temp/, creating the directory first. The dot segment keeps these
     * files out of the folder list, because queryFolders skips paths containing "/.". On success
     * the saved file is appended to the selection; on failure a noimg toast is shown.
     */
    private void saveCroppedBitmap(Bitmap bitmap) {
        String fileName = "googlepic" + System.currentTimeMillis() + ".jpg";
        File directory = new File(ResourceManager.externalRoot + "/photocollage/.temp/");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        BitmapSaver.save(this, bitmap, ResourceManager.externalRoot + "/photocollage/.temp/", fileName,
                Bitmap.CompressFormat.JPEG, new SaveCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        Toast.makeText(GalleryActivity.this, R.string.noimg, Toast
                                .LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(final String s, Uri uri) {
                        // addImage touches views and the adapter, so the work is posted to the UI
                        // thread whichever thread the callback runs on.
                        GalleryActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final File file = new File(s);
                                addImage(Uri.fromFile(file), 4);
                            }
                        });
                    }
                });
    }

    /**
     * With maxSelect 1, the picked URI ends the screen. Either the template activity is opened
     * with isOnePicKey and the URI as data, or the URI string is returned under
     * select_single_result_key with RESULT_OK. Otherwise the URI is appended to selectedUris, the
     * strip is notified and scrolled to the new last item, the count label is refreshed and the
     * next button is enabled. selectType only goes to the log.
     */
    private void addImage(Uri src, final int selectType) {
        LogUtil.log("添加图片 " + selectType);
        if (this.maxSelect == 1) {
            boolean oneImage = this.getIntent().getBooleanExtra(AppHelper.isOnePicKey, false);
            LogUtil.log(String.valueOf(oneImage));
            // The target class is looked up by name, so a missing class only logs the exception;
            // closeActivity still runs below in both branches.
            if (oneImage) {
                try {
                    Intent intent = new Intent();
                    if (AppHelper.isQuickLite) {
                        intent.setClass(this, Class.forName(
                                "mobi.alriro.suqarequicklite.Template.QuickLiteTemplateActivity"));
                    } else {
                        intent.setClass(this, Class.forName("mobi.alriro.common.activity.TemplateCollageActivity"));
                    }
                    intent.putExtra(AppHelper.isOnePicKey, true);
                    intent.setData(src);
                    this.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Intent intent = new Intent();
                if (src != null) {
                    intent.putExtra("select_single_result_key", src.toString());
                }
                this.setResult(Activity.RESULT_OK, intent);
            }
            closeActivity();
        } else {
            LogUtil.log("11111");
            nextButton.setVisibility(View.VISIBLE);
            LogUtil.log("2222");
            nextButton.setOnClickListener(nextClickListener);
            LogUtil.log("uriList size =" + selectedUris.size());
            LogUtil.log("uri   =" + src);
            selectedUris.add(src);
            LogUtil.log("3333");
            // Only the appended index is notified, so existing strip items stay in place. The
            // count label reads from the adapter, so it matches what the strip shows.
            selectedAdapter.notifyInserted(selectedUris.size() - 1);
            recyclerView.scrollToPosition(selectedUris.size() - 1);
            countText.setText("(" + String.valueOf(selectedAdapter.getItemCount()) + ")");
        }
    }

    /**
     * Replaces whatever is in the pager container and keeps a reference, because updateSelectedUri
     * and goBack call removeSelected on the current fragment.
     */
    private void showFragment(GalleryFragment fragment) {
        this.pickerFragment = fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.pager, fragment);
        transaction.commit();
    }

    /**
     * Copies each UTF-16 char value into an int array, so a character outside the Basic
     * Multilingual Plane yields two entries; e.g. "ab" gives {97, 98}.
     */
    public static int[] toCodePoints(String str) {
        char[] input = str.toCharArray();
        int[] codePoints = new int[input.length];
        for (int index = 0; index < input.length; index++) {
            codePoints[index] = input[index];
        }
        return codePoints;
    }

    /**
     * Sorts a copy of the list by comparing each pair i<j with compareNames on lowercased text and
     * swapping when the first is greater, so case does not affect the order. E.g. for ["Camera",
     * "alpha"], "camera" is compared with "alpha", 'c' (99) beats 'a' (97), and the result is
     * ["alpha", "Camera"]. The returned list is fixed-size and backed by the array.
     */
    public static List<String> sortNames(List<String> input) {
        String[] strings = input.toArray(new String[input
                .size()]);
        for (int i = 0; i < strings.length - 1; i++) {
            for (int j = i + 1; j < strings.length; j++) {
                if (compareNames(strings[i].toLowerCase(),
                        strings[j].toLowerCase()) == 1) {
                    String temp;
                    temp = strings[i];
                    strings[i] = strings[j];
                    strings[j] = temp;
                }
            }
        }
        return Arrays.asList(strings);
    }

    /**
     * Tries to open the URI through the application content resolver. Only FileNotFoundException
     * gives false; a null stream or any other throwable still counts as openable. An opened stream
     * is closed before returning true.
     */
    public static boolean canOpenUri(Uri uri) {
        InputStream inputStream;
        try {
            try {
                inputStream = AppHelper.appContext.getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            if (inputStream == null) return true;
        } catch (Throwable e) {
            return true;
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * getPackageInfo throws when the package is not installed, and the catch turns that into
     * false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            packageInfo = null;
        }
        return packageInfo != null;
    }

    /**
     * Crops the picked image through CropHelper. A null bitmap shows the noimg toast; any other
     * result is saved and then added by saveCroppedBitmap.
     */
    private void cropGooglePhoto(Uri uri) {
        CropHelper.crop(this.getApplicationContext(), uri, 1440, new BitmapCropCallback() {
            @Override
            public void onBitmapCropFinish(Bitmap cropped) {
                if (cropped == null) {
                    Toast.makeText(GalleryActivity.this, R.string.noimg, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                saveCroppedBitmap(cropped);
            }
        });
    }

    private ArrayList<String> folderNames;
    PopupWindow folderPopup;
    /**
     * Builds a new popup over the folder list each time and anchors it just below topBar. Its
     * height is the screen height minus the top bar's height, and 30 pixels less again on devices
     * where NotchUtils.hasFtNotch is true.
     */
    private void showFolderPopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
        RecyclerView selectRecyclerView = (RecyclerView) popupView.findViewById(R.id.select);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        selectRecyclerView.setLayoutManager(linearLayoutManager);
        GalleryActivity.FolderAdapter folderAdapter = new GalleryActivity.FolderAdapter(this, folderNames);
        selectRecyclerView.setAdapter(folderAdapter);
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        if(NotchUtils.hasFtNotch(GalleryActivity.this)) {
            folderPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - topBar.getHeight() - 30);
        } else {
            folderPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - topBar.getHeight());
        }

        folderPopup.setAnimationStyle(R.style.popwin_anim_style); //动画
        folderPopup.setOutsideTouchable(true); //点击其他地方消失
        folderPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        folderPopup.setFocusable(true);
        folderPopup.setTouchable(true);
        folderPopup.setContentView(popupView);
        View parent = topBar;
        if(folderPopup.isShowing()) {
            folderPopup.dismiss();
        } else{
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            folderPopup.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] + parent.getHeight()
            );
        }
        // The menu click swaps btn_home_gallery_click to the other drawable while the list is
        // open; dismissing the popup puts the original drawable back.
        folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){

            @Override
            public void onDismiss() {
                findViewById(R.id.btn_home_gallery_click).setBackgroundResource(R.drawable
                        .btn_home_gallery_click);
            }
        });
    }

    /**
     * Wires the back, camera, system gallery, clear and strip views, then loads the folders and
     * shows a GalleryFragment for folderNames.get(0), which is "all" once loadFolders has inserted
     * it. It relies on onCreate having read startMode, maxSelect and the long-picture flag first,
     * because the label text, the limit checks and the fragment's limit use them.
     */
    private void initViews() {
        this.diyMode = getIntent().getBooleanExtra(AppHelper.isDiyKey, false);
        View backView = this.findViewById(R.id.gallery_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false result from AppHelper.tryAcquireClick drops the tap. The back, camera,
                // gallery and menu buttons all use the same gate.
                if (!AppHelper.tryAcquireClick()) {
                    return;
                }
                goBack();
            }
        });
        TextView tvLong = (TextView) this.findViewById(R.id.tv_long);
        tvLong.setTypeface(AppHelper.mainTypeface);
        ViewUtil.adjustView(backView);
        this.nextButton = this.findViewById(R.id.gallery_next);
        ViewUtil.adjustView(this.nextButton);

        this.bottomBar = findViewById(R.id.gallery_bottom_bar);
        this.coverLayout = (LinearLayout) this.findViewById(R.id.cover_ll);
        this.coverImage = (ImageView) this.findViewById(R.id.cover_img);
        // Every touch on the cover image is consumed, and lifting the finger hides the cover
        // overlay that setCover shows.
        this.coverImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    coverLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });

        View camera = this.findViewById(R.id.btn_gallery_camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppHelper.tryAcquireClick()) {
                    return;
                }
                AppHelper.getInstance().log("[Gallery] click camera");
                // startMode 3 bypasses the count check, because in that mode the first pick ends
                // the screen through addImage.
                if (selectedUris.size() < maxSelect || startMode == 3) {
                    takePicture();
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showLimitToast();
                        }
                    });
                }
            }
        });
        this.galleryButton = this.findViewById(R.id.btn_gallery);
        View galleryother = this.findViewById(R.id.btn_gallery_native);
        ViewUtil.adjustView(galleryButton);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppHelper.tryAcquireClick()) {
                    return;
                }
                AppHelper.getInstance().log("[Gallery] click gallery");
                if (selectedUris.size() < maxSelect || startMode == 3) {
                    try {
                        // Request code 9 routes the result to the onActivityResult branch that
                        // handles photos-app crops and content URIs.
                        String action = Intent.ACTION_GET_CONTENT;
                        Intent intent = new Intent(action, MediaStore.Images.Media
                                .EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, 9);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showLimitToast();
                }
            }
        });
        this.countText = this.findViewById(R.id.gallery_num);
        this.selectedLabel = this.findViewById(R.id.tv_selected);
        // In diy mode the label shows gallery_selected2 unchanged. In long-picture mode, the
        // number AppHelper.largeTextSize - 1 written in that text is replaced by maxSelect.
        if (diyMode) {
            String txt = getResources().getText(R.string.gallery_selected2).toString();
            selectedLabel.setText(txt);
        } else if (longpicMode) {
            String txt = getResources().getText(R.string.gallery_selected2).toString();
            txt = txt.replace(String.valueOf(AppHelper.largeTextSize - 1), String.valueOf
                    (maxSelect));
            selectedLabel.setText(txt);
        }
        this.countText.setTypeface(AppHelper.mainTypeface);
        this.selectedLabel.setTypeface(AppHelper.mainTypeface);
        this.pagerLayout = findViewById(R.id.pager);
        loadFolders();
        View deleteView = this.findViewById(R.id.gallery_delete);
        // Clearing the strip also passes null to updateSelectedUri, the same value goBack passes
        // to the fragment's removeSelected.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedUris.size() > 0) {
                    selectedUris.clear();
                    countText.setText("(0)");
                    selectedAdapter.notifyDataSetChanged();
                    hideNextIfEmpty();
                    updateSelectedUri(null);
                }
            }
        });

        this.recyclerView = this.findViewById(R.id.gallery_recycler_view);
        // intercept multi-touch gestures on the selected strip
        this.recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Returning true on a second finger routes the rest of that gesture to the empty
            // onTouchEvent below, so it never reaches the strip or its items. Single-finger events
            // pass through unchanged.
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                int action = e.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        this.recyclerView.setLayoutManager(new LinearLayoutManagerCheck
                (this, LinearLayoutManager.HORIZONTAL, false));
        this.selectedAdapter = new GalleryAdapter2(this, selectedUris);
        // A tap removes that entry from the strip. It is ignored while the strip is scrolling, so
        // a fling does not delete items. The removed URI goes to updateSelectedUri so the fragment
        // can drop it too, and the next button hides when the strip becomes empty.
        this.selectedAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long
                    id) {
                if (recyclerView == null || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) return;
                if (selectedUris.size() > position) {
                    Uri uri = selectedUris.get(position);
                    selectedUris.remove(position);
                    selectedAdapter.notifyRemoved(position);
                    recyclerView.scrollToPosition(position - 1);
                    countText.setText("(" + String.valueOf(selectedAdapter.getItemCount()) + ")");
                    hideNextIfEmpty();
                    updateSelectedUri(uri);
                }
            }
        });
        this.recyclerView.setAdapter(this.selectedAdapter);
        // The long-press hint stays visible until addPendingImages first adds images; that call
        // stores false under longPressKey in the gallery preferences.
        SharedPreferences preferences = this.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        showLongPressHint = preferences.getBoolean(longPressKey, true);
        if (showLongPressHint) {
            findViewById(R.id.rl_long).setVisibility(View.VISIBLE);
        }
        // These are the same options the folder popup uses when switching folders: multiple
        // selection, no camera tile, unlimited, and nothing preselected. The count limit is passed
        // separately as maxSelect.
        GalleryOptions options = new GalleryOptions.Builder()
                .setMultiple(true).setShowCamera(false).setUnlimited(true)
                .setSelectedItems(new ArrayList())
                .build();
        pickerFragment = GalleryFragment.newInstance(options, folderNames.get(0),  maxSelect, null);
        showFragment(pickerFragment);
    }
    /**
     * Runs 200 ms after the click. Null URIs are dropped and the rest are passed as strings. In
     * long-picture mode, the long-picture activity is opened through
     * AppHelper.startActivityByClassName. For startMode 1 or 102, an empty list shows the
     * longpic_selpic toast; otherwise the list goes under "uris", with its size under
     * "image_Number", to the multi-template or template activity. Other start modes do nothing
     * here.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (launching) return;
                    ArrayList<String> outputUris = new ArrayList();
                    for (Uri uri : selectedUris) {
                        if (uri == null) continue;
                        outputUris.add(uri.toString());
                    }
                    if (longpicMode) {
                        AppHelper.startActivityByClassName(GalleryActivity.this,
                                "com.example.module_longpic.LongpicActivity");
                        // launching is set before closing, so a second queued run returns at the
                        // top. On ClassNotFoundException it stays false and the screen stays open.
                        launching = true;
                        closeActivity();
                    } else if (startMode == 1 || startMode == 102) {
                        if (outputUris.size() == 0) {
                            Toast.makeText(AppHelper.appContext, R.string.longpic_selpic, Toast
                                    .LENGTH_SHORT).show();
                            return;
                        }
                        LogUtil.log("next " + outputUris.size());
                        try {
                            Intent intent = new Intent();
                            if (multiMode){
                                Intent intent2 = new Intent(GalleryActivity.this, Class.forName(
                                        "mobi.alriro.suqarequicklite.Multi.TemplateMultiActivity"));
                                intent2.putStringArrayListExtra("uris", outputUris);
                                intent2.putExtra("image_Number", outputUris.size());
                                GalleryActivity.this.startActivity(intent2);
                            }  else {
                                if (AppHelper.isQuickLite) {
                                    intent.setClass(GalleryActivity.this, Class
                                            .forName("mobi.alriro.suqarequicklite.Template.QuickLiteTemplateActivity"));
                                } else {
                                    intent.setClass(GalleryActivity.this, Class
                                            .forName("mobi.alriro.common.activity.TemplateCollageActivity"));
                                }
                                intent.putStringArrayListExtra("uris", outputUris);
                                intent.putExtra("image_Number", outputUris.size());
                                // The diy flag is copied from this activity's intent to the
                                // template screen, and it also chooses between the diy and collage
                                // event names, each suffixed with the count.
                                boolean isDiy= getIntent().getBooleanExtra(AppHelper.isDiyKey, false);
                                intent.putExtra(AppHelper.isDiyKey, isDiy);
                                GalleryActivity.this.startActivity(intent);
                                if (isDiy){
                                    EventTracker.logEvent(EventTracker.galleryEvent, "gallerypage", "diy_" + outputUris.size());
                                } else {
                                    EventTracker.logEvent(EventTracker.galleryEvent, "gallerypage", "collage_" + outputUris.size());
                                }
                                AppHelper.getInstance().log("[Gallery] selected " +
                                        outputUris.size());
                            }

                            launching = true;
                            closeActivity();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 200);
        }
    };
    /**
     * Rebuilds folderNames from queryFolders and puts "all" first. When the photos app is
     * installed, its label goes at index 1 with a zero count. Exceptions are only logged.
     */
    private  void loadFolders () {
        try {
            folderNames = queryFolders();
            folderNames.add(0, "all");
            // Because of the size check, the photos-app label is added only when at least one real
            // folder exists beside "all".
            if (hasGooglePhotos && folderNames.size() > 1) {
                folderNames.add(1, googlePhotosLabel);
                pathsByFolder.put("", "");
                countByFolder.put(googlePhotosLabel, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the list of folders that hold images. A first query over all external images, newest
     * modified first, records the total count, the newest image for "all", and the first (and so
     * newest) image of each distinct parent directory. Each folder is then recounted on its own,
     * empty ones are dropped, and the list is reordered by folder name with sortNames.
     */
    private ArrayList<String> queryFolders() {
        ArrayList<String> folders = new ArrayList<>();
        pathsByFolder = new HashMap<>();
        countByFolder = new HashMap<>();
        Cursor allCursor = null;
        try {
            String[] fields = new String[]{
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.WIDTH,
                    MediaStore.Images.ImageColumns.HEIGHT
            };
            // Excludes .gif files and any path with a segment starting with a dot, and keeps a PNG
            // only when both its width and height exceed 300. AND binds tighter than OR, and
            // SQLite LIKE ignores ASCII case, so ".png" files are filtered the same way.
            String where = MediaStore.Images.ImageColumns.DATA + " NOT LIKE '%.gif' AND " +MediaStore.Images.ImageColumns.DATA + " NOT LIKE '%/.%'  AND ( "
                    + MediaStore.Images.ImageColumns.DATA + " NOT LIKE '%.PNG' OR "
                    + MediaStore.Images.ImageColumns.WIDTH + " > 300 AND "
                    + MediaStore.Images.ImageColumns.HEIGHT + " > 300) ";
            Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fields, where, null, MediaStore.Images.ImageColumns
                    .DATE_MODIFIED + " DESC");
            allCursor = cursor;
            if (cursor != null) {
                countByFolder.put("all", cursor.getCount());
            }
            if (cursor != null) {
                // The first row is read before the loop because moveToNext below starts after it.
                // E.g. "/sdcard/DCIM/Camera/a.jpg" yields the folder "/sdcard/DCIM/Camera", which
                // maps to that path as its thumbnail.
                cursor.moveToFirst();
                String allPath = cursor.getString(1);
                LogUtil.log("path = " + allPath);
                pathsByFolder.put("all", allPath);
                folders.add(allPath.substring(0, allPath.lastIndexOf("/")));
                pathsByFolder.put(allPath.substring(0, allPath.lastIndexOf("/")), allPath);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    if (path != null) {
                        String folderName = path.substring(0, path.lastIndexOf("/"));
                        String folderPath = cursor.getString(1);
                        // Only the first path seen for each folder is kept, which is its newest
                        // image given the DATE_MODIFIED DESC order.
                        if (!folders.contains(folderName)) {
                            folders.add(folderName);
                            pathsByFolder.put(folderName, folderPath);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (allCursor != null) {
                allCursor.close();
            }
        }
        // The first folder whose path contains "DCIM" is moved to index 0.
        int dcim = -1;
        for (String folder : folders) {
            if (folder.contains("DCIM")) {
                dcim = folders.indexOf(folder);
                break;
            }
        }
        if (dcim != -1) {
            folders.add(0, folders.remove(dcim));
        }
        // Walking from the end lets folders.remove(i) drop an empty folder without shifting the
        // indexes still to be visited.
        for (int i = folders.size() - 1; i >= 0; i--) {
            String folder = folders.get(i);
            String[] fields = new String[]{
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.WIDTH,
                    MediaStore.Images.ImageColumns.HEIGHT
            };
            // Quotes are doubled for the SQL string literal, and backslash, % and _ are escaped
            // for LIKE with ESCAPE '\'. E.g. "my_pics" becomes "my\_pics", so the underscore is
            // not treated as a wildcard. The quote-doubled form is also the key stored in
            // countByFolder.
            if (folder.contains("'")) {
                folder = folder.replace("'", "''");
            }
            String likeFolder = folder.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
            // Matching "folder/%" but not "folder/%/%" counts only files directly inside the
            // folder, not those in its subfolders.
            String where = MediaStore.Images.ImageColumns.DATA + " LIKE '" + likeFolder + "/%' ESCAPE '\\' AND " +
                    MediaStore.Images.ImageColumns.DATA + " NOT LIKE '" + likeFolder +
                    "/%/%' ESCAPE '\\' AND ( "
                    + MediaStore.Images.ImageColumns.DATA + " NOT LIKE '%.PNG' OR "
                    + MediaStore.Images.ImageColumns.WIDTH + " > 300 AND "
                    + MediaStore.Images.ImageColumns.HEIGHT + " > 300)";
            if (TextUtils.isEmpty(where)) {
                where = MediaStore.Images.ImageColumns.DATA + " NOT LIKE '%.gif' ";
            } else {
                where += " AND " + MediaStore.Images.ImageColumns.DATA + " NOT LIKE '%.gif' ";
            }
            Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fields, where, null, MediaStore.Images.ImageColumns
                    .DATE_MODIFIED + " DESC");
            // A folder whose query returns a null cursor or no rows is removed from the list.
            if (cursor != null && cursor.getCount() > 0) {
                countByFolder.put(folder, cursor.getCount());
            } else {
                folders.remove(i);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            // Sorts the last path segments, then rebuilds the full paths in that order. Two
            // folders with the same last segment both appear under that name, and the contains
            // check stops the repeated name from adding them twice. E.g. ".../b/Camera" and
            // ".../a/Screenshots" come out in the order Camera, Screenshots.
            List<String> entries = new ArrayList<String>();
            for (String path : folders) {
                entries.add(path.substring(path.lastIndexOf("/") + 1));
            }
            List<String> sortedNames = GalleryActivity.sortNames(entries);
            entries.clear();
            for (String sortedName : sortedNames) {
                for (String s : folders) {
                    String name = s.substring(s.lastIndexOf("/") + 1);
                    if (name.equals(sortedName)) {
                        if (!entries.contains(s)) {
                            entries.add(s);
                        }
                    }
                }
            }
            // entries was built as an ArrayList, so the cast holds. If sorting throws, the
            // unsorted list is returned.
            folders = (ArrayList<String>) entries;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folders;
    }

    /**
     * Copies the origin URIs of selectedItems into selectedUris, enables the next button, and
     * refreshes the strip and the count. The first time this runs with the hint flag set, it hides
     * the hint and stores false so the hint does not return on later launches.
     */
    private void addPendingImages() {
        if (selectedItems.size() > 0) {
            this.nextButton.setOnClickListener(nextClickListener);
            nextButton.setVisibility(View.VISIBLE);
            if (this.selectedAdapter != null) {
                for (MediaItem item : selectedItems) {
                    selectedUris.add(item.getUriOrigin());
                }
                // long press tips
                if (showLongPressHint) {
                    findViewById(R.id.tv_long).setVisibility(View.GONE);
                    SharedPreferences prefs = getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putBoolean(longPressKey, false);
                    prefsEditor.commit();
                    showLongPressHint = false;
                }
                this.selectedAdapter.notifyInserted(selectedUris.size() - 1);
                recyclerView.scrollToPosition(selectedUris.size() - 1);
                countText.setText("(" + String.valueOf(selectedAdapter.getItemCount()) + ")");
            }
        }
    }

    /**
     * Lists the folder paths in the popup. Each row shows the last path segment (or the recent
     * string for "all"), the folder's thumbnail and its count; tapping a row switches the picker
     * fragment to that folder.
     */
    class FolderAdapter extends RecyclerView.Adapter {
        Context context;
        ArrayList<String> folderPaths;

        private FolderAdapter(Context context, ArrayList<String> folderPaths) {
            this.context = context;
            this.folderPaths = folderPaths;
        }

        @Override
        public int getItemCount() {
            return folderPaths.size();
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFolder((FolderViewHolder) holder, position);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public GalleryActivity.FolderViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.gallery_pop, parent, false);
            return new FolderViewHolder(view);
        }

        /**
         * For the photos-app label, the row shows a fixed drawable and no count. For other
         * folders, the thumbnail comes from pathsByFolder and the count from countByFolder. Both
         * are skipped when pathsByFolder is empty.
         */
        public void bindFolder(FolderViewHolder holder, final int position) {
            String path = folderPaths.get(position).substring(folderPaths.get(position)
                    .lastIndexOf("/") + 1, folderPaths.get(position).length());
            if (path.equals("all")) {
                holder.nameText.setText(R.string.recent);
            } else {
                holder.nameText.setText(folderPaths.get(position).substring(folderPaths.get(position)
                        .lastIndexOf("/") + 1, folderPaths.get(position).length()));
            }
            if (pathsByFolder.size() > 0 && (folderPaths.get(position).equals(googlePhotosLabel))) {
                // show google photos
                com.bumptech.glide.Glide.with(this.context).load(Integer.valueOf(R.drawable.googlephotos)).into(holder.thumbnail);
            } else if (pathsByFolder.size() > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outWidth = 150;
                options.outHeight = 150;
                com.bumptech.glide.Glide.with(this.context).load(pathsByFolder.get(folderPaths.get(position)))
                        .into(holder.thumbnail);
                String folder = folderPaths.get(position);
                if (folder.contains("'")) {
                    folder = folder.replace("'", "''");
                }
                // Counts are stored under the quote-doubled folder path, so the same doubling is
                // applied before lookup; e.g. "Tom's" is looked up as "Tom''s".
                holder.countText.setText("" + countByFolder.get(folder));
            }
            ViewUtil.adjustView(holder.container);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The photos-app row opens a content picker limited to that package under
                    // request code 9. The popup closes only if an activity resolves; otherwise
                    // nothing happens.
                    if (folderPaths.get(position).equals(googlePhotosLabel)) {
                        try {
                            String action = Intent.ACTION_GET_CONTENT;
                            Intent intent = new Intent(action, MediaStore.Images.Media
                                    .EXTERNAL_CONTENT_URI);
                            intent.setPackage("com.google.android.apps.photos");
                            intent.setType("image/*");
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                startActivityForResult(intent, 9);
                                folderPopup.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    GalleryOptions options = new GalleryOptions.Builder()
                            .setMultiple(true).setShowCamera(false).setUnlimited(true)
                            .setSelectedItems(new ArrayList())
                            .build();
                    // A new fragment with the same options as in initViews replaces the current
                    // one, and menuText shows the folder name, or the recent string for "all".
                    GalleryFragment fragment = GalleryFragment.newInstance(options, folderPaths.get(position),  maxSelect, null);
                    showFragment(fragment);
                    if (folderPaths.get(position).substring(folderPaths.get(position)
                            .lastIndexOf("/") + 1, folderPaths.get(position).length()).equals("all")) {
                        menuText.setText(R.string.recent);
                    } else {
                        menuText.setText(folderPaths.get(position).substring(folderPaths.get(position)
                                .lastIndexOf("/") + 1, folderPaths.get(position).length()));
                    }
                    folderPopup.dismiss();
                }
            });
        }
    }
    @Override
    public void onPickerLoaded() {
    }
    /**
     * Holds the row views of gallery_pop and applies the main typeface to the name and count
     * texts.
     */
    class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView countText;
        ImageView thumbnail;
        RelativeLayout container;

        FolderViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.gallery_img);
            this.nameText = itemView.findViewById(R.id.gallery_name);
            this.countText = itemView.findViewById(R.id.gallery_num);
            this.container = itemView.findViewById(R.id.gallery_rl);
            this.countText.setTypeface(AppHelper.mainTypeface);
            this.nameText.setTypeface(AppHelper.mainTypeface);
        }
    }

    /**
     * true shows the cover overlay and loads uri into its image through Glide; a null uri shows
     * the overlay without loading anything. false hides it. The touch listener set in initViews
     * also hides it when a finger lifts.
     */
    public void setCover(Boolean isShow, Uri uri) {
        if(isShow){
            (GalleryActivity.this).coverLayout.setVisibility(View.VISIBLE);
            if (uri == null){
                return;
            }
            com.bumptech.glide.Glide.with((GalleryActivity.this).getApplicationContext()).load(uri)
                    .into((GalleryActivity.this).coverImage);
        } else {
            (GalleryActivity.this).coverLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Entry point for picks from the fragment. In single-crop mode, the first item opens the
     * template activity with isOnePicKey and the screen closes. With startMode 3, the first item's
     * URI is returned as RESULT_OK and the screen finishes, with no result set if the item is
     * null. Otherwise the items are appended through addPendingImages while the strip is below
     * maxSelect, or the limit toast is posted. Both first-item paths expect a non-empty list.
     */
    @Override
    public void onImagesSelected(List<MediaItem> items) {
        if(singleCropMode){
            if (!AppHelper.tryAcquireClick()) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            MediaItem item = items.get(0);
            if (item == null || item.getUriOrigin() == null) {
                return;
            }
            try {
                Intent intent = new Intent();
                if (AppHelper.isQuickLite) {
                    intent.setClass(GalleryActivity.this, Class.forName(
                            "mobi.alriro.suqarequicklite.Template.QuickLiteTemplateActivity"));
                } else {
                    intent.setClass(GalleryActivity.this, Class.forName("mobi.alriro.common.activity.TemplateCollageActivity"));
                }
                intent.putExtra(AppHelper.isOnePicKey, singleCropMode);
                intent.setData(item.getUriOrigin());
                startActivity(intent);
                closeActivity();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            if (this.startMode == 3) {
                MediaItem item = items.get(0);
                if (item != null && item.getUriOrigin() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("select_single_result_key", item.getUriOrigin().toString());
                    this.setResult(Activity.RESULT_OK, intent);
                }
                finish();
            } else {
                if (selectedUris.size() < maxSelect) {
                    selectedItems.clear();
                    for (MediaItem item : items) {
                        selectedItems.add(item);
                    }
                    addPendingImages();
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showLimitToast();
                        }
                    });
                }
            }
        }

    }

    public int getMaxSelect(){
        return this.maxSelect;
    }
    /**
     * Passes to the current fragment either null, when the delete button clears the strip, or the
     * URI removed by a strip tap.
     */
    public void updateSelectedUri(Uri uri){
        pickerFragment.removeSelected(uri);
    }
    public boolean isDirectCrop() {
        return singleCropMode;
    }
    /**
     * Disables and hides the next button once nothing is selected. addImage, addPendingImages and
     * onResume re-enable it.
     */
    public void hideNextIfEmpty(){
        if(selectedUris.size() == 0){
            nextButton.setOnClickListener(null);
            nextButton.setVisibility(View.GONE);
        }
    }
    public void closeActivity(){
        this.finish();
    }
    /**
     * A maxSelect of 20 is the default limit from onCreate and gets its own message. Otherwise diy
     * and long-picture modes have their own messages, and any other case shows no toast.
     */
    public void showLimitToast(){
        if(maxSelect==20) {
            Toast.makeText(GalleryActivity.this, R.string.selectmorethan20, Toast.LENGTH_SHORT).show();
        } else if(diyMode) {
            Toast.makeText(GalleryActivity.this, R.string.selectmorethan12, Toast.LENGTH_SHORT).show();
        }   else if(longpicMode) {
            String txt = getResources().getText(R.string.gallery_selected2).toString();
            txt = txt.replace(String.valueOf(AppHelper.largeTextSize - 1), String.valueOf
                    (maxSelect));
            Toast.makeText(GalleryActivity.this, txt, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The camera writes into cameraUri, which takePicture inserted before launching. A
                // copy of that uri left in GalleryAdapter.loadFailedUris is removed before the
                // picture is added. The folder list is then rebuilt so a new folder or count shows
                // up.
                case cameraRequestCode:
                    if (this.selectedAdapter != null) {
                        if (cameraUri != null) {
                            try {
                                if (GalleryAdapter.loadFailedUris != null && GalleryAdapter.loadFailedUris.contains(cameraUri)) {
                                    GalleryAdapter.loadFailedUris.remove(cameraUri);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            addImage(cameraUri, 1);
                            loadFolders();
                        }
                    }
                    break;

                // Handles results of the system or photos-app content picker. Photos-app URIs go
                // through cropping. Other content URIs are copied to a file by UriUtils.toFile and
                // used as file URIs, and other schemes are used directly. A URI that canOpenUri
                // rejects shows picerrortoast instead of being added.
                case 9:
                    if (data == null) return;
                    if ((data.getData() != null) && (data.getData().toString().contains
                            ("com.google.android.apps.photos"))) {
                        cropGooglePhoto(data.getData());
                        return;
                    }
                    Uri newUri;
                    try {
                        if (data.getData().toString().contains("content")) {
                            newUri = Uri.fromFile(UriUtils.toFile(this, data.getData()));
                        } else {
                            newUri = data.getData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.noimg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!canOpenUri(newUri)) {
                        Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (newUri != null) {
                        addImage(newUri, 3);
                    } else {
                        Toast.makeText(AppHelper.appContext, R.string.noimg, Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            LogUtil.log("RESULT_CANCELED");
            if (requestCode == cameraRequestCode) {
                try {
                    deleteCameraUri();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the mode extras, resets the shared selection state when asked, and then builds the
     * views. startMode, maxSelect and the mode flags must be set before initViews, because it and
     * its first fragment read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        // On notched screens, a spacer view is sized to the status bar height and shown.
        if (NotchUtils.hasNotch(GalleryActivity.this)) {
            View topAdView = findViewById(R.id.gallery_adapter_view);
            LinearLayout.LayoutParams cbLayoutParams = (LinearLayout.LayoutParams) topAdView.getLayoutParams();
            cbLayoutParams.height = StatusBarUtils.getStatusBarHeight(GalleryActivity.this);
            topAdView.setLayoutParams(cbLayoutParams);
            topAdView.setVisibility(View.VISIBLE);
        }
        // Checked once per creation; loadFolders reads the result.
        this.hasGooglePhotos = isPackageInstalled("com.google.android.apps.photos");
        Intent intent = getIntent();
        if (intent != null) {
            startMode = intent.getIntExtra("start_activity_key", 1);
            // The default limit is defaultLimit * 2, i.e. 20. startMode 3 forces 1, so addImage
            // returns the first pick.
            maxSelect = intent.getIntExtra("max_select_pic_key", defaultLimit * 2);
            if (startMode == modeMultiple) {
                selectId = intent.getIntExtra(this.selectIdKey, 0);
            } else if (startMode == 3) {
                maxSelect = 1;
            }
        }
        this.fromHome = intent.getBooleanExtra(AppHelper.isCollageKey, false);
        this.singleCropMode = intent.getBooleanExtra(AppHelper.isOnePicKey, false);
        this.singleCropMode = intent.getBooleanExtra(AppHelper.isOnePicKey, false);
        this.longpicMode = intent.getBooleanExtra(AppHelper.isLongPicKey, false);

        multiMode = intent.getBooleanExtra(AppHelper.isMultiPicKey, false);
        diyMode = intent.getBooleanExtra(AppHelper.isDiyKey, false);
        shouldResetSelection = getIntent().getBooleanExtra(AppHelper.homeStartKey, true);

        // When homeStartKey is true (the default) and this is a home, single-pick, long-picture or
        // diy launch, the static lists of GalleryAdapter and this class are cleared, so an earlier
        // session's picks do not carry over.
        try {
            if(shouldResetSelection) {
                if(this.fromHome|| this.singleCropMode || this.longpicMode || this.diyMode) {
                    if (GalleryAdapter.loadFailedUris != null) GalleryAdapter.loadFailedUris.clear();
                    if (GalleryAdapter.selectedUris != null) GalleryAdapter.selectedUris.clear();
                    if (GalleryActivity.selectedUris != null) GalleryActivity.selectedUris.clear();
                    GalleryActivity.restrictedLaunch = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Long-picture mode replaces the limit with AppHelper.smallTextSize before initViews uses
        // it.
        if(this.longpicMode) {
            maxSelect = AppHelper.smallTextSize;
        }
        View menu = findViewById(R.id.menu_ll);
        ImageView btnNext = (ImageView) findViewById(R.id.iv_next);
        btnNext.setImageResource(R.drawable.gallery_next);
        menuText = (TextView) findViewById(R.id.menu_tv);
        menuText.setTypeface(AppHelper.bodyTypeface);
        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!AppHelper.tryAcquireClick()) {
                    return;
                }
                AppHelper.getInstance().log("[Gallery] click Recent");
                showFolderPopup();
                findViewById(R.id.btn_home_gallery_click).setBackgroundResource(R.drawable
                        .btn_home_gallery_other);
            }
        });
        topBar = findViewById(R.id.top_bar_fl);
        this.initViews();
        // Single-result modes hide the bottom strip and drop the pager's bottom margin so the grid
        // fills the freed space.
        if (this.startMode == 3 || intent.getBooleanExtra(AppHelper.isOnePicKey, false)) { // single image crop result mode
            bottomBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) pagerLayout.getLayoutParams();
            mLayoutParams.bottomMargin = 0;
            pagerLayout.setLayoutParams(mLayoutParams);
            GalleryActivity.restrictedLaunch = true;
        }
    }

    /**
     * Removes the placeholder row that takePicture inserted. It is used on cancel and when no
     * camera activity could be started.
     */
    private void deleteCameraUri() {
        if (this.cameraUri != null) {
            this.getContentResolver().delete(this.cameraUri, null, null);
        }
    }
    /**
     * A plain single-result launch just closes. Otherwise the fragment's selection is cleared, and
     * the home activity matching AppHelper.currentAppName is started by class name before closing;
     * an unmatched name only closes.
     */
    private void goBack() {
        if (maxSelect == 1 && !singleCropMode) {
            closeActivity();
        } else {
            pickerFragment.removeSelected((Uri)null);
            Intent intent = new Intent();
            if (AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)) {
                AppHelper.startActivityByClassName(this, "xyz.youworkshop.collagemaker.CollageHomeActivity");
            } else if (AppHelper.currentAppName.equals(AppHelper.appNamePhotoEditor)) {
                AppHelper.startActivityByClassName(this, "piccollage.collagemaker.photoeditor.activity.EditHomeActivity");
            } else if (AppHelper.currentAppName.equals(AppHelper.appNameFotoCollage)) {
                AppHelper.startActivityByClassName(this, "mobi.alriro.fotocollage.HomeActivity");
            } else if (AppHelper.currentAppName.equals(AppHelper.appNameInSquare)) {
                AppHelper.startActivityByClassName(this, "mobi.alriro.quicksquarenew.InsquareActivity");
            } else if (AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)) {
                AppHelper.startActivityByClassName(this, "nocrop.photoeditor.squarequick.LiteHomeActivity");
            }
            closeActivity();
        }
    }

    private LinearLayout coverLayout;
    private ImageView coverImage;

    /**
     * Drops the popup and the folder maps, clears Glide's memory caches, cancels pending handler
     * posts and releases the strip's images. The handler is null afterwards, so nothing may post
     * to it after destruction.
     */
    @Override
    protected void onDestroy() {
        this.lastClickTime = 0;
        if (this.folderPopup != null) {
            folderPopup = null;
        }
        if (countByFolder != null) {
            countByFolder.clear();
            countByFolder = null;
        }
        if (pathsByFolder != null) {
            pathsByFolder.clear();
            pathsByFolder = null;
        }
        com.bumptech.glide.Glide.get(getApplicationContext()).clearMemory();
        com.bumptech.glide.Glide.get(this).clearMemory();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        selectedAdapter.releaseImages();
        System.gc();
        System.runFinalization();
        super.onDestroy();
    }

    /**
     * The back key goes through goBack, the same path as the back view.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            AppHelper.getInstance().log("[Gallery] black home");
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returning from another screen redraws the strip, because the static list may have changed in
     * the meantime.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (selectedUris.size() > 0) {
            this.selectedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * startMode 102 always re-enables the next button, refreshes the count from the shared list
     * and clears restrictedLaunch. With isOnePicKey set, the shared list is emptied on every
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (startMode == 102) {
            nextButton.setOnClickListener(nextClickListener);
            nextButton.setVisibility(View.VISIBLE);
            String count = selectedUris != null ? String.valueOf(selectedUris.size()) : "0";
            countText.setText("(" + count + ")");
            GalleryActivity.restrictedLaunch = false;
        }
        if (selectedUris != null) {
            if (startMode == 102 && !getIntent().getBooleanExtra(AppHelper
                    .isOnePicKey, false)) {

                nextButton.setOnClickListener(nextClickListener);
                nextButton.setVisibility(View.VISIBLE);
                String count = selectedUris != null ? String.valueOf(selectedUris.size()) :
                        "0";
                countText.setText("(" + count + ")");
            }
            if (getIntent().getBooleanExtra(AppHelper.isOnePicKey, false)) {
                selectedUris.clear();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Empties BitmapCache whenever the screen stops being visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        BitmapCache.getInstance().clear();
    }

    /**
     * Checks the camera permission first and only asks for it when it is missing. With permission,
     * a MediaStore row is inserted as the capture target and its URI is passed as EXTRA_OUTPUT
     * with grant flags. On Android 10 and later, the row goes to external or internal storage
     * depending on the mount state, and a failed launch deletes it again. Before Android 10, the
     * row carries the image/jpg MIME type and current timestamps.
     */
    @Override
    public void takePicture() {
        // check the camera permission first
        boolean hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission
                .CAMERA) == PackageManager.PERMISSION_GRANTED;
        LogUtil.log("相机权限是 " + hasCameraPermission);
        if (!hasCameraPermission) {
            requestCameraPermission();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//安卓10及以上
                String action = MediaStore.ACTION_IMAGE_CAPTURE;
                Intent intent = new Intent(action);
                LogUtil.log("安卓10");
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    cameraUri = this.getContentResolver().insert(MediaStore.Images
                            .Media.EXTERNAL_CONTENT_URI, new ContentValues());
                } else {
                    cameraUri = this.getContentResolver().insert(MediaStore.Images
                            .Media.INTERNAL_CONTENT_URI, new ContentValues());
                }
                // If the insert returned null, nothing is launched and no message is shown.
                if (cameraUri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        startActivityForResult(intent, cameraRequestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            deleteCameraUri();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        cameraUri = null;
                        Toast.makeText(this, this.getString(R.string.nocamera), Toast
                                .LENGTH_SHORT).show();
                    }
                }
            } else {
                ContentValues value = new ContentValues(1);
                value.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
                value.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System
                        .currentTimeMillis());
                value.put(MediaStore.Images.ImageColumns.DATE_ADDED, System
                        .currentTimeMillis());
                value.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System
                        .currentTimeMillis());
                try {
                    cameraUri = this.getContentResolver().insert(MediaStore.Images.Media
                            .EXTERNAL_CONTENT_URI, value);
                } catch (Exception e) {
                    e.printStackTrace();
                    cameraUri = null;
                    Toast.makeText(this, this.getString(R.string.errortoast), Toast
                            .LENGTH_SHORT).show();
                    return;
                }

                String action = MediaStore.ACTION_IMAGE_CAPTURE;
                Intent intent = new Intent(action);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // On this branch the camera is launched even when the insert gave null, just
                // without an output URI.
                if (cameraUri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                }
                try {
                    startActivityForResult(intent, cameraRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, this.getString(R.string.nocamera), Toast
                            .LENGTH_SHORT).show();
                }
            }

        }
    }
}
