/*
 * Fills a grid with sticker icons from a StickerAssetsManager built for the current
 * StickerTypeEnum. In DIY mode with delete on, each cell shows a delete button; every cell shows a
 * selection mark read from the shared StickerForNew.getClickFlag() two-dimensional array. The row
 * of that array is stickerIndex and the column is the grid position. notifyStickerType replaces
 * the manager and redraws, setSelected toggles one flag and redraws, and dispose releases the
 * icons of every holder inflated so far.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.crop.BitmapScaler;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.StickerForNew;
import mobi.alriro.newsticker.resources.manager.StickerAssetsManager;
import midatix.github.com.base_libs.sticker2.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;

public class StickerAdapter extends ArrayAdapter<StickerRes> {
    private static final String TAG = "StickerAdapter";
    /**
     * Reused by every getView call, so it only ever refers to the holder bound most recently.
     */
    private ViewHolder holder;

    class ViewHolder {
        private ImageView item;
        private ImageView delete;
        private ImageView selected;

        public ViewHolder(View itemView) {
            this.item = (ImageView) itemView.findViewById(R.id.item_icon);
            this.selected = (ImageView) itemView.findViewById(R.id.item_selected);
            this.delete = (ImageView) itemView.findViewById(R.id.item_delete);
        }
    }

    private StickerAssetsManager stickerAssetsManager;//贴纸库管理
    private StickerTypeEnum typeEnum;//（对应图标）类型
    /**
     * Grows by one entry per inflated cell and is never shrunk here, so dispose can reach every
     * view this adapter created.
     */
    private List<ViewHolder> holders;
    private Context mContext;
    private boolean isShowDelete;
    private OnItemDeleteListener listener;
    private int stickerIndex;// 当前分类在选中标记数组中的下标

    public StickerAdapter( Context context, StickerTypeEnum typeEnum) {
        super(context,0);
        mContext = context;
        this.typeEnum = typeEnum;
        holders = new ArrayList<ViewHolder>();
        // When the sticker history holds any entry, row 1 of the flag array is used; otherwise row
        // 0.
        if (StickerHistory.getInstance(context).getStickerResHistory().size() > 0) {
            this.stickerIndex = 1;
        } else {
            this.stickerIndex = 0;
        }
        // Index is 0 or 1 here, so the manager is always created before getCount or getView can
        // run.
        notifyStickerType(stickerIndex ,typeEnum);  //初始化StickerAssetsManager
    }

    public StickerAdapter(@NonNull Context context, StickerTypeEnum typeEnum, int index) {
        super(context, 0);
        mContext = context;
        this.typeEnum = typeEnum;
        holders = new ArrayList<ViewHolder>();
        this.stickerIndex = index;
        notifyStickerType(stickerIndex ,typeEnum);  //初始化StickerAssetsManager
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.layout_grid_item, null, true);//ViewHolder持有的是创建的convertView引用实例
            holder = new ViewHolder(convertView);
            holders.add(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A ViewHolder is built only when a new convertView is inflated, and each is
        // appended to holders; dispose() walks all of them.
        //销毁旧图
        BitmapScaler.releaseImage(holder.item);

        final StickerRes res = (StickerRes) stickerAssetsManager.getRes(position);
        holder.item.setImageBitmap(res.getIconBitmap());

        if (isShowDelete && typeEnum == StickerTypeEnum.DIY) { //删除键
            holder.delete.setVisibility(View.VISIBLE);
            Log.e(TAG, "getView:  isShowDelete========= " + (holder.delete.getVisibility() == View.VISIBLE));
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.itemDelete(res);
                        // The flag is cleared only after the listener has been told. stickerIndex
                        // is read when the click happens, so it uses whichever row is current
                        // then; position is the one captured at bind time.
                        if (StickerForNew.getClickFlag()[stickerIndex][position]) {
                            StickerForNew.getClickFlag()[stickerIndex][position] = false;
                        }
                    }
                }
            });
        } else {
            holder.delete.setVisibility(View.GONE);
        }

        //选中显示
        if (StickerForNew.getClickFlag()[stickerIndex][position]) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    @Override
    public int getCount() {
        return stickerAssetsManager.getCount();
    }


    @Nullable
    @Override
    public StickerRes getItem(int position) {
        return (StickerRes) stickerAssetsManager.getRes(position);
    }

    /**
     * 销毁资源
     */
    public void dispose() {
        for (ViewHolder ho : holders) {
            BitmapScaler.releaseImage(ho.item);
        }
    }

    public void setSelected(int index, int pos) {
        // Ignored for a negative index or while delete mode is on. Example: setSelected(1, 3)
        // flips flag [1][3] from false to true, makes row 1 current and redraws the grid.
        if (index >= 0 && !isShowDelete) {
            StickerForNew.getClickFlag()[index][pos] = !StickerForNew.getClickFlag()[index][pos];
            this.stickerIndex = index;
            notifyDataSetChanged();
        }
    }

    /**
     * 切换贴纸类型，并重新创建StickerAssetsManager
     */
    public void notifyStickerType(int index ,StickerTypeEnum typeEnum) {
        // A negative index keeps the old type and manager but still triggers a redraw.
        if (index >= 0) {
            this.typeEnum = typeEnum;
            if (this.stickerIndex != index) {
                this.stickerIndex = index;
            }
            stickerAssetsManager = new StickerAssetsManager(mContext, typeEnum);
        }
        notifyDataSetChanged();
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
        Log.e(TAG, "setShowDelete: ====" + showDelete);
        notifyDataSetChanged();
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {  //删除回调，传回要删除的item
        this.listener = listener;
    }

    public StickerAssetsManager getStickerAssetsManager() {
        // Returns the field as is; it is null only if the three-argument constructor got a
        // negative index.
        return stickerAssetsManager != null ? stickerAssetsManager : null;
    }


    public interface OnItemDeleteListener {
        void itemDelete(StickerRes res);
    }


}
