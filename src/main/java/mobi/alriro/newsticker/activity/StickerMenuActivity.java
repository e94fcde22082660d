/*
 * Lets the user browse sticker categories in a side drawer, pick up to 20 stickers from a grid,
 * and hand them back to the calling screen. Intent extras choose the starting category, menu
 * position and whether the DIY entry is forced on first use, and onCreate builds every view and
 * listener through initUI. A menu tap only records the new category; the grid is reloaded for it
 * when the drawer finishes closing. Grid taps toggle names in nameList and resMap, and the
 * selected button copies both into SharedCutoutData before finishing with STICKER_RESULT. In the
 * DIY category a gallery image is passed to CutoutActivity, and its return also ends this screen
 * with STICKER_RESULT.
 */
package mobi.alriro.newsticker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.collection.ArrayMap;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.adapter.StickerAdapter;
import mobi.alriro.newsticker.activity.adapter.StickerMenuAdapter;
import mobi.alriro.newsticker.resources.res.BannerRes;
import midatix.github.com.base_libs.sticker2.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;
import mobi.alriro.newsticker.shared.SharedCutoutData;

public class StickerMenuActivity extends BaseCollageActivity {

    /**
     * PICK_IMAGE is the request code for the gallery picker; STICKER_RESULT is both the request
     * code for CutoutActivity and the result code this activity returns to its caller.
     */
    public static final int PICK_IMAGE = 9;
    public static final int STICKER_RESULT = 4098;
    /**
     * Extra keys read in onCreate; the result intents put the same two strings as literals, so the
     * caller can read them back with these constants.
     */
    public static final String STICKERTYPEENUM = "StickerTypeEnum";
    public static final String STICKERINDEX = "stickerIndex";
    public static final String REMOVE= "remove";
    private static final String TAG = "StickerMenuActivity";

    private FrameLayout adLyout;

    private GridView stickerGrid;
    private RecyclerView menuList;

    private ImageView frameimg;

    /**
     * Selected sticker names in tap order, with resMap keyed by the same names; a name appears at
     * most once because tapping it again removes it.
     */
    private List<String> nameList = new ArrayList<>();
    private Map<String, StickerRes> resMap = new ArrayMap<>();

    private FrameLayout btnTop;

    private FrameLayout btnOpenMenu;
    private FrameLayout btnAddDiy;
    private FrameLayout btnDelete;

    private TextView txtSelected;

    private DrawerLayout mDrawer;

    private StickerAdapter adapter;
    private StickerMenuAdapter menuAdapter;
    private StickerTypeEnum typeEnum;
    /**
     * Position in the drawer menu; -1 means no entry is preselected, and it is mapped to 0
     * wherever the sticker adapter needs an index.
     */
    private int stickerIndex;

    private Handler mHandler = new Handler();

    /**
     * Overwritten in onCreate from the REMOVE extra, which defaults to false.
     */
    private boolean haveDiy = true;

    private String local;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sticker_menu);
        StickerHistory.getInstance(this);
        typeEnum= (StickerTypeEnum) getIntent().getSerializableExtra(STICKERTYPEENUM);
        // Every category except HALLOWEEN and WEDDING is stored as unlocked on entry, so for those
        // the ad layout below is hidden.
        if(typeEnum!=null&&typeEnum!= StickerTypeEnum.HALLOWEEN&&typeEnum!=StickerTypeEnum.WEDDING){
            setUnlock(typeEnum.getName());
        }
        stickerIndex=getIntent().getIntExtra(STICKERINDEX,0);
        haveDiy=getIntent().getBooleanExtra(REMOVE,false);

        local = Locale.getDefault().getLanguage();

        // isFirst runs first and writes its key as a side effect, so "hdiy" is marked used even
        // when haveDiy is false; only a first launch with REMOVE true forces menu position 1.
        if(isFirst("hdiy")&&haveDiy){
            stickerIndex=1;
        }
        initUI();

        // The ad layout stays visible only when no preference exists under the category name.
        if(isUnlock(typeEnum.getName())){
            adLyout.setVisibility(View.GONE);
        }else{
            adLyout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * The add and delete buttons belong only to the DIY category; onDrawerClosed repeats this
     * check because the category can change while the screen is open.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(typeEnum==StickerTypeEnum.DIY){
            btnAddDiy.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        }else{
            btnAddDiy.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        hideSystemUI();
        // On the first resume ever, the drawer opens after 600 ms and closes after 1600 ms, a
        // one-second peek at the menu; the close also runs onDrawerClosed and reloads the grid.
        if(isFirst("first")) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDrawer.openDrawer(menuList);
                }
            }, 600);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDrawer.closeDrawer(menuList);
                }
            }, 1600);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Both adapters are disposed and nulled, the blurred background bitmap is released, and the
     * StickerHistory singleton set up in onCreate writes its history.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adapter!=null) {
            adapter.dispose();
            adapter=null;
        }
        if(menuAdapter!=null){
            menuAdapter.dispose();
            menuAdapter=null;
        }
        BitmapScaler.releaseImage(frameimg);
        StickerHistory.getInstance(this).putHistory();
    }

    private void initUI(){

        btnTop= (FrameLayout) findViewById(R.id.btn_top);


        adLyout=(FrameLayout)findViewById(R.id.ad_video_layout);
        mDrawer = (DrawerLayout) findViewById(R.id.contentDrawer);
        stickerGrid=(GridView)findViewById(R.id.sticker_grid);
        FrameLayout btnBack=(FrameLayout)findViewById(R.id.btn_back_menu);
        FrameLayout btnSelected=(FrameLayout)findViewById(R.id.btn_selected);
        txtSelected=(TextView)findViewById(R.id.txt_selected_number);
        menuList=(RecyclerView)findViewById(R.id.menu_list);
        btnOpenMenu=(FrameLayout) findViewById(R.id.btn_open_menu);
        btnAddDiy=(FrameLayout) findViewById(R.id.btn_add_diy);
        btnDelete=(FrameLayout) findViewById(R.id.btn_delete);

        frameimg=(ImageView)findViewById(R.id.frameimg);
        frameimg.setImageResource(R.drawable.blur);
        // Column counts per category: STRANGE uses 2, TEXT and YUMMY use 3, all others 4;
        // onDrawerClosed applies the same table when the category changes.
        if(typeEnum!=null){
            switch (typeEnum){
                case HISTORY:
                    stickerGrid.setNumColumns(4);
                    break;
                case TEXT:
                    stickerGrid.setNumColumns(3);
                    break;
                case DOODLES:
                    stickerGrid.setNumColumns(4);
                    break;
                case YUMMY:
                    stickerGrid.setNumColumns(3);
                    break;
                case STRANGE:
                    stickerGrid.setNumColumns(2);
                    break;
                default:
                    stickerGrid.setNumColumns(4);
                    break;
            }
        }

        // Passing a null listener still makes the ad layout clickable, so taps on it are consumed
        // instead of reaching the views beneath.
        adLyout.setOnClickListener(null);

        adapter=new StickerAdapter(this,typeEnum);
        stickerGrid.setAdapter(adapter);

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        menuList.setLayoutManager(layoutManager);
        menuAdapter=new StickerMenuAdapter(this,true);
        // The selection is set before the adapter is attached, and the list is scrolled to it only
        // when a position was given.
        if(stickerIndex!=-1) {
            menuAdapter.selectedPos(stickerIndex);
        }
        menuList.setAdapter(menuAdapter);

        if(stickerIndex!=-1){
            menuList.smoothScrollToPosition(stickerIndex);
        }


        // The back-to-top button is shown only when scrolling stops with the list at its bottom.
        menuList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE://空闲的时候
                        if(isSlideToBottom(recyclerView)){
                            //滑到底部
                            btnTop.setVisibility(View.VISIBLE);
                        }else{
                            btnTop.setVisibility(View.INVISIBLE);
                        }
                        break;
                }

            }
        });

        btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuList.smoothScrollToPosition(0);
            }
        });

        // A menu tap only stores the category and position and closes the drawer; the grid is
        // refilled in onDrawerClosed. Delete mode is switched off so it does not carry into the
        // next category.
        menuAdapter.setOnItemClickLidtener(new StickerMenuAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View v, int pos) {
                BannerRes res=(BannerRes)v.getTag();
                stickerIndex=pos;
                typeEnum=res.getTypeEnum();

                mDrawer.closeDrawer(menuList);
                if(adapter!=null){
                    adapter.setShowDelete(false);
                }

            }
        });

        btnOpenMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "btnOpenMenuonClick: " );
                mDrawer.openDrawer(menuList);
            }
        });

        btnOpenMenu.setFocusable(true);


        mDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The open button slides left by its own width over 200 ms and then hides;
                // onDrawerClosed plays the reverse.
                TranslateAnimation translateAnimation=new TranslateAnimation(0,-btnOpenMenu.getWidth(),0,0);
                translateAnimation.setDuration(200);
                btnOpenMenu.startAnimation(translateAnimation);
                btnOpenMenu.setVisibility(View.INVISIBLE);
                menuAdapter.updateAdLock();


                if(isSlideToBottom(menuList)){
                    //滑到底部
                    btnTop.setVisibility(View.VISIBLE);
                }else{
                    btnTop.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {

                btnOpenMenu.setVisibility(View.VISIBLE);
                TranslateAnimation translateAnimation=new TranslateAnimation(-btnOpenMenu.getWidth(),0,0,0);
                translateAnimation.setDuration(200);
                btnOpenMenu.startAnimation(translateAnimation);

                btnTop.setVisibility(View.INVISIBLE);

                // After closing, only WEDDING and HALLOWEEN can show the ad layout, and only while
                // their names are not stored as unlocked; every other category hides it.
                if(typeEnum==StickerTypeEnum.WEDDING||typeEnum==StickerTypeEnum.HALLOWEEN){
                    if(isUnlock(typeEnum.getName())){
                        adLyout.setVisibility(View.GONE);
                    }else{
                        adLyout.setVisibility(View.VISIBLE);
                    }
                }else{
                    adLyout.setVisibility(View.GONE);
                }

                stickerGrid.smoothScrollToPosition(0);

                if(typeEnum==StickerTypeEnum.DIY){
                    btnAddDiy.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.VISIBLE);
                }else{
                    btnAddDiy.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.GONE);
                }

                switch (typeEnum){
                    case HISTORY:
                        stickerGrid.setNumColumns(4);
                        break;
                    case TEXT:
                        stickerGrid.setNumColumns(3);
                        break;
                    case DOODLES:
                        stickerGrid.setNumColumns(4);
                        break;
                    case YUMMY:
                        stickerGrid.setNumColumns(3);
                        break;
                    case STRANGE:
                        stickerGrid.setNumColumns(2);
                        break;
                    default:
                        stickerGrid.setNumColumns(4);
                        break;
                }
                // The stored category is loaded into the sticker adapter, with -1 mapped to 0, and
                // notifyDataSetInvalidated makes the GridView rebuild its cells for the new data.
                if(stickerIndex==-1) {
                    adapter.notifyStickerType(0, typeEnum);
                }else {
                    adapter.notifyStickerType(stickerIndex, typeEnum);
                    }
                    adapter.notifyDataSetInvalidated();
                btnOpenMenu.setFocusable(true);

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(adapter!=null){
                    if(!adapter.isShowDelete()){

                        // Taps are ignored while delete mode is on. List.remove returns true when
                        // the name was already selected, so a second tap deselects it; otherwise
                        // it is added only while fewer than 20 are chosen. With 20 selected, a new
                        // sticker shows the limit toast and the count stays 20, while tapping a
                        // selected one drops it to 19.
                        StickerRes res= (StickerRes) adapter.getStickerAssetsManager().getRes(position);

                        if(!nameList.remove(res.getName())){
                            if(nameList.size()<20){
                                if(stickerIndex==-1){
                                    adapter.setSelected(0,position);
                                }else {
                                    adapter.setSelected(stickerIndex,position);
                                }
                                nameList.add(res.getName());
                                resMap.put(res.getName(),res);
                            }else{
                                Toast.makeText(StickerMenuActivity.this, getResources().getString(R.string.sticker_dialog_choose), Toast.LENGTH_LONG).show();
                            }
                        }else{
                            if(stickerIndex==-1){
                                adapter.setSelected(0,position);
                            }else {
                                adapter.setSelected(stickerIndex,position);
                            }
                        }

                        int number=nameList.size();
                        txtSelected.setText(String.valueOf(number));

                        // Analytics errors are caught so they cannot interrupt a selection that
                        // has already been recorded.
                        try {
                            Answers.getInstance().logCustom(new CustomEvent("Click Options")
                                    .putCustomAttribute("Select Sticker", res.getName()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

        btnAddDiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Opens the system image picker; the catch covers devices where no app handles
                    // ACTION_PICK.
                    Intent intent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    intent.setType("image/*");
                    startActivityForResult(intent, PICK_IMAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        adapter.setOnItemDeleteListener(new StickerAdapter.OnItemDeleteListener() {
            @Override
            public void itemDelete(StickerRes res) {
                // Removes the DIY sticker's icon file and reloads the current category so the item
                // disappears from the grid.
                File file=new File(res.getIconFileName());
                file.delete();
                if(file.length()==0){
                    file.delete();
                }
                if(stickerIndex==-1) {
                    adapter.notifyStickerType(0, typeEnum);
                }else {
                    adapter.notifyStickerType(stickerIndex, typeEnum);
                    }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles delete mode, in which grid taps do not select stickers.
                adapter.setShowDelete(!adapter.isShowDelete());
            }
        });

        btnSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(nameList,resMap);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // For Chinese locales the ad message gets a 10 dp left margin.
        if("zh".equals(local)){
            TextView adMessage=(TextView)findViewById(R.id.txt_ad_messenge);
            FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)adMessage.getLayoutParams();
            params.leftMargin= ScreenInfoUtil.dip2px(this,10);
            adMessage.setLayoutParams(params);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful pick sends its URI as a string to CutoutActivity; a missing URI only shows
        // a toast.
        if(resultCode==RESULT_OK){

            switch (requestCode){
                case PICK_IMAGE:
                    Uri uri = data.getData();
                    if(uri!=null) {
                        Intent intent = new Intent(this, CutoutActivity.class);
                        intent.putExtra("uri", uri.toString());
                        startActivityForResult(intent, STICKER_RESULT);
                    }else {
                        Toast.makeText(getApplicationContext(),"The image does not exist!",Toast.LENGTH_LONG).show();
                    }

                    break;
                default:
                    break;
            }
        }else if(null != data){
            if(requestCode==STICKER_RESULT){
                Intent intent=new Intent();
                intent.putExtra("StickerTypeEnum",typeEnum);
                intent.putExtra("stickerIndex",stickerIndex);
                setResult(STICKER_RESULT,intent);
                finish();
            }
        }
    }


    /**
     * The selection travels through static fields in SharedCutoutData, not through the intent;
     * copies are stored, so later changes to this activity's list and map do not reach them. The
     * category and position are returned so the caller can reopen the menu at the same place.
     */
    public void openActivity( List<String> list, Map<String, StickerRes> map){

        Intent intent=new Intent();
        intent.putExtra("StickerTypeEnum",typeEnum);
        intent.putExtra("stickerIndex",stickerIndex);
        SharedCutoutData.stickerKeys=new ArrayList<>(list);
        SharedCutoutData.stickerItems=new HashMap<>(map);
        setResult(STICKER_RESULT,intent);
        finish();

    }

    private void setUnlock(String name){
        BoolPrefStore.put(this, StickerActivity.STICKER_PREFERENCES, name, true);
    }

    /**
     * Tests only whether the key exists, so any stored value, true or false, counts as unlocked.
     */
    private boolean isUnlock(String name){
       return BoolPrefStore.contains(this, StickerActivity.STICKER_PREFERENCES, name);
    }

    private void addFirst(String key) {
        BoolPrefStore.put(this, "menu", key, "1");
    }

    /**
     * Returns true once per key: the first call finds no "1", stores it and returns true; every
     * later call for that key returns false.
     */
    private boolean isFirst(String key) {
        String first= (String) BoolPrefStore.get(this, "menu", key, null);
        if (!"1".equals(first) ) {
            addFirst(key);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The list is at its bottom when visible extent plus scroll offset reaches the total range;
     * with range 1000 and extent 400, offset 600 gives true and offset 590 gives false. A null
     * view gives false.
     */
    public boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * Back finishes without setting a result, so the caller receives a cancelled result; the
     * method returns false for every key, so no key event is reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;
    }
}
