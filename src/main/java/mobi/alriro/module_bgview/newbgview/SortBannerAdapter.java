/*
 * Adapter for a RecyclerView list of NewBannerBean rows; each row is inflated from item_bg_sort
 * and filled by bindItem through onBindViewHolder. Row 0 is laid out apart from the rest: it has a
 * bottom gap and no delete or move handle. Later rows show a move handle and, unless the bean is
 * local, a delete button. An icon comes from a resource id when one is set, else from a URL cached
 * in CloudConfig, else from a URL fetched through ResourceManager; a fetched URL is cached once
 * Glide loads it, and the row is rebound. Tapping delete opens a confirmation dialog whose delete
 * button reports the row to the DeleteListener.
 */
package mobi.alriro.module_bgview.newbgview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.online.config.CloudConfig;
import midatix.github.com.base_libs.online.config.UrlListener;
import midatix.github.com.base_libs.download.ResourceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.bgview.R;
import com.log.util.LogUtil;

import java.util.List;

public class SortBannerAdapter extends RecyclerView.Adapter<SortBannerAdapter.ItemHolder> {

    private Context context;
    private List<NewBannerBean> banners;
    /**
     * The most recently shown delete dialog; the cancel, delete and back-key handlers all dismiss
     * through this field, so they act on whichever dialog was shown last.
     */
    private AlertDialog dialog;
    /**
     * Receives confirmed deletions; it must be set through setDeleteListener before a delete
     * button is tapped, since the dialog calls it without a null check.
     */
    private DeleteListener deleteListener;
    /**
     * Icon view inside the delete dialog, reassigned each time showDeleteDialog inflates a new
     * dialog layout; it is separate from the per-row icon views held by ItemHolder.
     */
    private ImageView iconView;

    public SortBannerAdapter(Context context, List<NewBannerBean> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    /**
     * Inflates with the parent supplied but attachToRoot false, so the item root's layout params
     * resolve against the RecyclerView while RecyclerView does the attaching; viewType is ignored
     * and every row uses the same layout.
     */
    public ItemHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bg_sort, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Looks up the row's child views once per inflated item so that bindItem can update them on
     * every rebind without searching the view tree again.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView iconView, deleteView, moveView;
        private TextView nameView;
        private FrameLayout rootLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.bg_itme_name);
            rootLayout = itemView.findViewById(R.id.root_layout);
            iconView = itemView.findViewById(R.id.iv_icon);
            deleteView = itemView.findViewById(R.id.iv_delete);
            moveView = itemView.findViewById(R.id.iv_move);
        }
    }

    /**
     * Builds and shows a confirmation dialog for bean at the given adapter position, filling in
     * the name and icon much as a list row does; any exception thrown while building or showing it
     * is caught and only printed, and in that case no dialog appears.
     */
    public void showDeleteDialog(NewBannerBean bean, int position) {

        AlertDialog.Builder builder = null;
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                builder = new AlertDialog.Builder(context, R.style.NoBackGroundDialog);
            }
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_sort_delete, null);
            ((TextView) view.findViewById(R.id.item_name)).setText(bean.getItemName());
            // The icon is resolved in the same order as in bindItem: a local resource id first,
            // then a cached URL, then one fetched asynchronously.
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            if(bean.getBgIcon() != 0){
                iconView.setImageResource(bean.getBgIcon());
            }else{
                String iconUrl = CloudConfig.getInstance().getUrl(bean.getLayoutBannerOnline());
                if( TextUtils.isEmpty(iconUrl)) {
                    ResourceManager.init(context).setUrlListener(new UrlListener() {
                        @Override
                        public void onUrlLoaded(final String s) {
                            // The context is cast to Activity here, so the adapter must be created
                            // with an Activity context; the callback is dropped when that activity
                            // is already gone.
                            if(AppHelper.isActivityDead((Activity) context))
                                return;
                            Glide.with(context)
                                    .load(s)
                                    .a(new RequestListener() {
                                        // On a successful load the fetched URL is stored in
                                        // CloudConfig under the bean's online key, and the row at
                                        // position is rebound so that bindItem takes the
                                        // cached-URL path.
                                        public boolean onDrawableReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                            CloudConfig.getInstance().putUrl(bean.getLayoutBannerOnline(),s);
                                            notifyItemChanged(position);
                                            // Returning false lets Glide carry on with its normal
                                            // handling of the result.
                                            return false;
                                        }

                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
                                            CloudConfig.getInstance().removeUrl(bean.getLayoutBannerOnline());
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                                            // Glide calls this generic callback; the resource is
                                            // cast to Drawable and forwarded, so both success
                                            // paths share one body.
                                            return onDrawableReady((Drawable) o, o2, target, dataSource, b);
                                        }
                                    }).g().b(false).k().b();
                        }
                    }).fetchUrl(bean.getLayoutBannerOnline());
                }else {
                    // A cached URL is loaded straight into the dialog icon at 30 dp square; at
                    // density 3 that is 90 by 90 pixels.
                    Glide.with(context)
                            .load(iconUrl)
                            .b((int) (AppHelper.density * 30), (int) (AppHelper.density * 30))
                            .g().b(false).k()
                            .into(iconView);
                }
            }
            view.findViewById(R.id.fl_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            // The dialog is dismissed before the listener runs; the position passed is the one
            // captured when the dialog was opened, not re-read at click time.
            view.findViewById(R.id.fl_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    deleteListener.clickDelete(position, bean);
                }
            });
            // Back is handled here because setCancelable(false) stops the dialog from cancelling
            // itself. A held-down back key sends repeats with a non-zero count, so only the first
            // press dismisses. Returning false leaves the event unconsumed.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getRepeatCount() == 0) {
                            LogUtil.log("event:" + event.getRepeatCount());
                            dialog.dismiss();
                        }
                    }
                    return false;
                }
            });
            builder.setCancelable(false);
            dialog = builder.create();
            dialog.show();
            // The inflated view is set on the window after show(), replacing the content the
            // builder created, so the dialog displays only this layout.
            dialog.getWindow().setContentView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Binds the bean at position into holder. Holders are recycled between rows, so each branch
     * sets the layout params and handle visibility itself instead of relying on the inflated
     * defaults.
     */
    public void bindItem(ItemHolder holder, final int position) {
        final NewBannerBean bean = banners.get(position);
        // Remembers which bean this holder currently shows, for asynchronous icon loads.
        holder.itemView.setTag(R.id.iv_icon, bean);

        // Row 0 is 46 dp tall with a 20 dp bottom margin and both handles hidden; at density 2
        // that is 92 px tall with a 40 px margin. It returns early, so it gets no delete click
        // handler and shows only a resource-id icon.
        if (position == 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (46 * AppHelper.density));
            params.bottomMargin = (int) (20 * AppHelper.density);
            if (bean.getBgIcon() != 0) {
                holder.iconView.setImageResource(bean.getBgIcon());
            }
            holder.rootLayout.setLayoutParams(params);
            holder.deleteView.setVisibility(View.GONE);
            holder.moveView.setVisibility(View.GONE);
            holder.nameView.setText(bean.getItemName());
            return;
        } else {
            if (bean.isLocal()) {
                holder.deleteView.setVisibility(View.GONE);
            } else {
                holder.deleteView.setVisibility(View.VISIBLE);
            }
            holder.moveView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (46 * AppHelper.density));
            // The margin is reset to 0 because this holder may previously have shown row 0 with
            // its 20 dp margin.
            params.bottomMargin = 0;
            holder.rootLayout.setLayoutParams(params);
            holder.nameView.setText(bean.getItemName());
            if (bean.getBgIcon() != 0) {
                holder.iconView.setImageResource(bean.getBgIcon());
            }else{
                // CloudConfig serves as a cache keyed by the bean's online banner key; an empty
                // result means no URL is stored yet, so ResourceManager fetches one
                // asynchronously.
                String iconUrl = CloudConfig.getInstance().getUrl(bean.getLayoutBannerOnline());
                if( TextUtils.isEmpty(iconUrl)) {
                    ResourceManager.init(context).setUrlListener(new UrlListener() {
                        @Override
                        public void onUrlLoaded(final String s) {
                            if(AppHelper.isActivityDead((Activity) context))
                                return;
                            // The holder may have been rebound to another banner meanwhile.
                            if (holder.itemView.getTag(R.id.iv_icon) != bean)
                                return;
                            Glide.with(context)
                                    .load(s)
                                    .a(new RequestListener() {
                                        // Stores the URL and rebinds the row, after which bindItem
                                        // takes the cached-URL branch and loads the icon at a
                                        // fixed 30 dp size.
                                        public boolean onDrawableReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                            CloudConfig.getInstance().putUrl(bean.getLayoutBannerOnline(),s);
                                            notifyItemChanged(position);
                                            return false;
                                        }

                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
                                            CloudConfig.getInstance().removeUrl(bean.getLayoutBannerOnline());
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                                            return onDrawableReady((Drawable) o, o2, target, dataSource, b);
                                        }
                                    }).g().b(false).k()
                                    .into(holder.iconView);
                        }
                    }).fetchUrl(bean.getLayoutBannerOnline());

                }else {
                    Glide.with(context)
                            .load(iconUrl)
                            .b((int) (AppHelper.density * 30), (int) (AppHelper.density * 30))
                            .g().b(false).k()
                            .into(holder.iconView);
                }
            }
        }
        // The handler captures this bind's bean and position. It is replaced on every bind of a
        // row other than 0, while row 0 hides the button instead.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(bean, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int i) {
        bindItem(itemHolder, i);
    }

    /**
     * Called when a deletion is confirmed in the dialog, with the position captured when the
     * dialog opened and the bean shown there; the adapter itself neither removes the bean from
     * banners nor notifies the removal.
     */
    public interface DeleteListener {
        void clickDelete(int position, NewBannerBean bean);
    }
}
