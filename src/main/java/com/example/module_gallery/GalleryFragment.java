/*
 * Fragment that lists images from MediaStore in a GridView, either all of them or only the files
 * directly inside one folder, and passes each tapped image to the hosting activity. onAttach takes
 * the GalleryHost, and onCreate assigns a loader id and restores or derives the options, media
 * type and preselected items. onActivityCreated reads the selection limit and the direct-crop flag
 * from GalleryActivity. onStart starts the cursor loader, and onLoadFinished then feeds
 * showCursor, which creates or updates the GalleryAdapter. A long press shows a cover preview on
 * the activity until the finger lifts. The grid's scroll state and the selection are kept in
 * stateBundle across view and instance recreation.
 */
package com.example.module_gallery;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.common.log.LogUtil;
import com.example.module_gallery.model.GalleryHost;
import com.example.module_gallery.model.GalleryOptions;
import com.example.module_gallery.model.MediaItem;
import com.example.module_gallery.model.MediaUris;

import nocrop.photoeditor.squarequick.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    private final static String EXTRA_OPTIONS = "extra_media_options";

    private final static String KEY_ITEMS = "media_selected_list";
    private static final String KEY_TYPE = "media_type";
    private static final String KEY_GRID_STATE = "grid_state";
    /**
     * Argument key for the folder to list; when it is absent, the fragment lists every image.
     */
    public  static final String BUNDLE_SELECT_FOLDER = "bundle_select_folder";

    /**
     * Incremented on every onCreate so each fragment instance gets its own loader id for the
     * folder query; the unfiltered query in startLoader always uses id 0.
     */
    private static int loaderCounter = 0;

    private List<MediaItem> selectedItems;
    private GalleryOptions mediaOptions;
    private GalleryHost host;

    private GridView gridView;
    private ImageView checkImage;
    private boolean firstLoad = true;
    private int loaderId = 0;
    private Context context;
    private int mediaType;
    private int columnWidth;
    private int columnSpacing;
    private GalleryAdapter adapter;
    private String folder;
    private int columnCount;

    private boolean selectOnly = false;
    private boolean cropEnabled = false;

    private Bundle stateBundle = new Bundle();

    /**
     * columnCount and selectionListener are set directly on the instance rather than in the
     * arguments bundle, so they live only on this object.
     */
    public static GalleryFragment newInstance(GalleryOptions options, String folder, int columnCount,SelectionListener selectionListener) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_OPTIONS, options);
        if(folder!="all"){
            args.putString(BUNDLE_SELECT_FOLDER, folder);
        }
        GalleryFragment fragment = new GalleryFragment();
        fragment.selectionListener = selectionListener;
        fragment.setArguments(args);
        fragment.columnCount = columnCount;
        return fragment;
    }

    public interface SelectionListener {
        public void onSelectionChanged();
    }

    private SelectionListener selectionListener;
    /**
     * Default limit of 20, replaced with GalleryActivity.getMaxSelect() in onActivityCreated.
     */
    private int maxSelectCount = 20;


    /**
     * A non-empty cursor shows the grid, creates the adapter once or swaps the cursor into the
     * existing one, hands the adapter the same selectedItems list, and restores the saved scroll
     * state; an empty cursor hides the grid but is still handed to the adapter.
     */
    private void showCursor(Cursor data) {
        LogUtil.log("cursor size = " + data.getColumnCount());
        if (data != null && data.getCount() > 0) {
            showGrid();
            if (adapter == null) {
                // selectOnly is passed as the adapter's hideBadge flag, so direct-crop mode shows
                // no selection counts.
                adapter = new GalleryAdapter(context, data, 0, mediaType, mediaOptions,selectOnly);
                adapter.setColumns(columnCount);
            } else {
                adapter.setMediaType(mediaType);
                adapter.changeCursor(data);
            }
            if (gridView.getAdapter() == null) {
                gridView.setAdapter(adapter);
            }
            if (selectedItems != null) {
                adapter.setItems(selectedItems);
            }

            // The grid state comes from stateBundle, filled in onDestroyView and
            // onSaveInstanceState, so the scroll position survives a recreated view.
            Parcelable state = stateBundle.getParcelable(KEY_GRID_STATE);
            if (state != null)
                gridView.onRestoreInstanceState(state);
        } else {
            hideGrid();
            if (adapter != null) {
                adapter.changeCursor(data);
            }
        }
    }

    /**
     * The where clause travels under "loader_extra_loader_where", which onCreateLoader reads back.
     */
    private void startLoaderWhere(Uri uri, String[] project, String where, boolean restart) {
        // With restart the LoaderManager drops the old results and runs the query again with these
        // args; without it, an existing loader for this id is reused as it is.
        Bundle args = new Bundle();
        args.putStringArray("loader_extra_project", project);
        args.putString("loader_extra_uri", uri.toString());
        args.putString("loader_extra_loader_where", where);
        if (restart)
            getLoaderManager().restartLoader(loaderId, args, this);
        else
            getLoaderManager().initLoader(loaderId, args, this);
    }

    /**
     * No where clause is stored, so onCreateLoader builds only the default filters; this path
     * always uses loader id 0.
     */
    private void startLoader(Uri uri, String[] project, boolean restart) {
        Bundle args = new Bundle();
        args.putStringArray("loader_extra_project", project);
        args.putString("loader_extra_uri", uri.toString());
        if (restart)
            getLoaderManager().restartLoader(0, args, this);
        else
            getLoaderManager().initLoader(0, args, this);
    }


    private void bindViews(View root) {
        gridView = (GridView) root.findViewById(R.id.grid);
        checkImage = (ImageView) root.findViewById(R.id.checkImg);

        gridView.setOnItemClickListener(this);
        // Long press turns the row into a URI the same way a tap does and asks GalleryActivity to
        // show it as a cover; returning true stops the tap handler from firing as well.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object o = parent.getAdapter().getItem(position);
                Uri imageUri = null;
                if (o instanceof Cursor) {
                    Cursor c = (Cursor) o;
                    if (mediaType == 1) {
                        imageUri = MediaUris.fromCursorId(c);
                    } else {
                        imageUri = MediaUris.fromCursorPath(c);
                    }
                    GalleryActivity activity = (GalleryActivity) getActivity();
                    activity.setCover(true, imageUri);
                }
                return true;
            }

        });


        // Any finger lift hides the cover; returning false leaves scrolling and clicks to the
        // grid.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    GalleryActivity activity = (GalleryActivity) getActivity();
                    activity.setCover(false, null);
                }
                return false;
            }
        });

        // Runs on every layout pass but acts only while the adapter reports 0 columns, for example
        // a 1080 px grid with 300 px columns and 0 spacing gives 1080 / 300 = 3 columns of 360 px
        // each.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (adapter != null && adapter.getColumns() == 0) {
                    int w = gridView.getWidth();
                    int columns = (int) Math.floor(w / (columnWidth + columnSpacing));
                    if (columns > 0) {
                        int adjustedWidth = (gridView.getWidth() / columns) - columnSpacing;
                        adapter.setColumns(columns);
                        adapter.setImageSize(adjustedWidth);
                    }
                }
            }
        });
    }

    /**
     * With a folder, the selection keeps paths one level below it: LIKE 'folder/%' matches, while
     * NOT LIKE 'folder/%/%' drops anything inside subfolders.
     */
    private void loadImages(boolean restart) {
        if (folder != null) {
            String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            // 路径作为 SQL 字符串字面量，单引号需转义
            String escapedFolder = folder.replace("'", "''").replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
            String selection = MediaStore.Images.Media.DATA + " LIKE '" + escapedFolder + "/%' ESCAPE '\\' AND " + MediaStore.Images.Media.DATA + " NOT LIKE '" + escapedFolder + "/%/%' ESCAPE '\\'";
            startLoaderWhere(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, restart);
        } else {
            startLoader(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaUris.PROJECTION, restart);
        }
    }

    /**
     * Reads only the bounds, without loading pixels, and returns true for portrait images more
     * than 2.5 times taller than wide; for example 1000 x 2600 gives 2.6 and returns true, while
     * 1000 x 2500 gives exactly 2.5 and returns false.
     */
    private boolean isTallImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;
        if (bitmapHeight != 0 && bitmapWidth != 0 && bitmapHeight >= bitmapWidth) {
            float ratio = ((float) bitmapHeight / bitmapWidth);
            if (ratio > 2.5) {
                return true;
            }
        }
        return false;
    }

    private void showGrid() {
        gridView.setVisibility(View.VISIBLE);
    }

    private void hideGrid() {
        gridView.setVisibility(View.GONE);
    }

    /**
     * Public copies of the last query that onCreateLoader built.
     */
    public String[] projection;
    public Uri mediaUri;
    public String whereClause;
    public String sortOrder;

    // 创建图片查询的 Loader
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        mediaUri = Uri.parse(bundle.getString("loader_extra_uri"));
        projection = new String[]{"_id", "_data", "_size", "width", "height"};
        sortOrder =  MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC";
        whereClause = bundle.getString("loader_extra_loader_where");
        if (TextUtils.isEmpty(whereClause)) {
            // Drops GIF files and any path with a segment that starts with a dot.
            whereClause = " " + MediaStore.Images.ImageColumns.DATA + " NOT LIKE '%.gif'";
        } else {
            whereClause += " AND " + MediaStore.Images.ImageColumns.DATA + " NOT LIKE '%.gif' ";
        }
        whereClause += " AND " + MediaStore.Images.ImageColumns.DATA + " NOT LIKE '%/.%' ";
        // AND binds tighter than OR, so this keeps a row that is not a .PNG path, or one that is
        // wider and taller than 300 px.
        whereClause += " AND ( "+MediaStore.Images.ImageColumns.DATA + " NOT LIKE '%.PNG' OR "+MediaStore.Images.ImageColumns.WIDTH + " > 300 AND "+MediaStore.Images.ImageColumns.HEIGHT + " > 300) ";
        LogUtil.log(whereClause);
        return new MediaCursorLoader(context, mediaUri, projection, whereClause, null, sortOrder);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        GalleryActivity activity = (GalleryActivity) context;
        // The fragment must be hosted by a GalleryActivity, since the cast here and in the grid
        // listeners assumes it.
        maxSelectCount = activity.getMaxSelect();
        selectOnly = activity.isDirectCrop();
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement GalleryHost; the cast fails otherwise.
        host = (GalleryHost) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loaderCounter++;
        loaderId = loaderCounter;
        if (savedInstanceState != null) {
            mediaOptions = savedInstanceState.getParcelable(EXTRA_OPTIONS);
            mediaType = savedInstanceState.getInt(KEY_TYPE);
            selectedItems = savedInstanceState.getParcelableArrayList(KEY_ITEMS);
            stateBundle = savedInstanceState;
        } else {
            mediaOptions = getArguments().getParcelable(EXTRA_OPTIONS);
            // Type 1 is used when cropping is needed or offered, and type 2 otherwise; a
            // preselected first item's own type then overrides either choice.
            if(mediaOptions.needsCrop() || mediaOptions.isShowCropAction())
                mediaType = 1;
            else
                mediaType = 2;
            selectedItems = mediaOptions.getSelectedItems();
            if (selectedItems != null && selectedItems.size() > 0) {
                MediaItem firstItem = selectedItems.get(0);
                mediaType = firstItem.getMediaType();
            }
        }
        // The folder is always read from the arguments, even after restoring from
        // savedInstanceState.
        folder = getArguments().getString(BUNDLE_SELECT_FOLDER);
        columnWidth = getResources().getDimensionPixelSize(R.dimen.size100);
        columnSpacing = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        bindViews(root);
        return root;
    }


    @Override
    public void onDestroy() {
        // Destroys only the loader with this instance's id, not the id 0 used by startLoader.
        getLoaderManager().destroyLoader(loaderId);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gridView != null) {
            // Saves the scroll state before dropping the grid reference, so the next showCursor
            // can put the user back where they were.
            stateBundle.putParcelable(KEY_GRID_STATE, gridView.onSaveInstanceState());
            gridView = null;
        }
    }

    public void releaseAdapter(){
        if (adapter != null)
            adapter.releaseImages();
    }
    /**
     * A null URI clears the whole shared selection, and any other URI removes one occurrence; the
     * redraw then updates the badges.
     */
    public void removeSelected(Uri uri){
        if(adapter!=null){
            if(uri == null){
                adapter.selectedUris.clear();
            }
            else
                adapter.selectedUris.remove(uri);
            adapter.notifyDataSetChanged();
        }
    }

    // Loader 重置
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor from the adapter so it no longer reads from a cursor the loader has
        // released.
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }


    // Loader 加载完成
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        LogUtil.log("onLoadFinished");
        // An empty result also goes to showCursor, which hides the grid.
        if (data != null) {
            showCursor(data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on images whose thumbnail failed to load are refused with a toast before anything
        // is selected.
        Object o = parent.getAdapter().getItem(position);
        Uri uri = null;

        if (o instanceof Cursor) {
            if (mediaType == 1) {
                uri = MediaUris.fromCursorId((Cursor) o);
            } else {
                uri = MediaUris.fromCursorPath((Cursor) o);
            }
            if ((GalleryAdapter.loadFailedUris.contains(uri))) {
                LogUtil.log("图片加载失败");
                Toast.makeText(context, R.string.imgload_faile, Toast.LENGTH_SHORT).show();
                return;
            }
            MediaItem mediaItem = new MediaItem(mediaType, uri);
            adapter.addSelected(mediaItem);
            LogUtil.log("添加 " + GalleryActivity.selectedUris.size() + "," + maxSelectCount);
            // Adds to the fragment and adapter selections only below the limit; for example, with
            // a limit of 20 and 20 already selected the item is still passed to the host below but
            // is not recorded here.
            if (GalleryActivity.selectedUris.size() < maxSelectCount) {
                selectedItems.add(mediaItem);
                LogUtil.log("添加 ");
                adapter.selectedUris.add(uri);
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
            boolean imageTooTall = false;
            if (cropEnabled) {
                String path = mediaItem.resolvePath(context, uri);
                imageTooTall = isTallImage(path);
            }
            if (imageTooTall) {
                LogUtil.log("图片加载失败");
                Toast.makeText(context, getText(R.string.imgload_faile), Toast.LENGTH_SHORT).show();
            } else {
                // The host receives a one-item list that is cleared right after the call, so a
                // host that keeps the items must copy them.
                List<MediaItem> selectedItems = new ArrayList<>();
                selectedItems.add(mediaItem);
                host.onImagesSelected(selectedItems);
                selectedItems.clear();

                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
            }

            try{
                // Updates just the clicked cell's badge, and if that fails for any reason it falls
                // back to redrawing the whole grid.
                adapter.refreshItem(position, view);
            }catch (Exception e){
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (gridView != null) {
            stateBundle.putParcelable(KEY_GRID_STATE, gridView.onSaveInstanceState());
        }
        stateBundle.putParcelable(EXTRA_OPTIONS, mediaOptions);
        stateBundle.putInt(KEY_TYPE, mediaType);
        // selectedItems must be an ArrayList for this cast; stateBundle collects the grid state,
        // options, type and items, and all of it is copied into outState.
        stateBundle.putParcelableArrayList(KEY_ITEMS, (ArrayList<? extends Parcelable>) selectedItems);
        outState.putAll(stateBundle);
    }


    @Override
    public void onStart() {
        // The first start uses initLoader, and later starts restart the query so images added
        // while the fragment was stopped appear.
        loadImages(!firstLoad);
        firstLoad = false;
        super.onStart();
    }

    @Override
    public void onStop() {
        // Thumbnails are freed on stop only when BitmapCache is disabled; with the cache enabled
        // they stay in place.
        if (!BitmapCache.getInstance().isEnabled()) {
            releaseAdapter();
        }
        super.onStop();
    }

}
