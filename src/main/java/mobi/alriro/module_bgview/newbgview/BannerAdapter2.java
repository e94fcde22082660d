/*
 * Shows a list of NewBannerBean rows in a RecyclerView. Row 0 is a header with an extra bottom
 * margin and no delete or check controls. Later rows show a check mark, and they show a delete
 * button unless the bean is local. When getBgIcon is zero, a row's icon comes from a URL cached in
 * OnlineCacheDatabase under getLayoutBannerOnline, and ResourceDownloader resolves the URL when
 * none is cached, with ImageLoadCallback and ImageLoadListener saving it and rebinding the row.
 * Tapping delete calls showDeleteDialog, whose confirm button passes the bean and position to the
 * DeleteListener given to setListener, so setListener must be called before a delete is confirmed.
 */
package mobi.alriro.module_bgview.newbgview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.service.OnlineCacheDatabase;
import app.collage.download.ResourceDownloader;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;
import com.bumptech.glide.Glide;
import com.common.log.LogUtil;
import nocrop.photoeditor.squarequick.R;

import java.util.List;

public class BannerAdapter2 extends RecyclerView.Adapter<BannerAdapter2.BannerViewHolder> {

    /**
     * ImageLoadCallback and PreloadCallback read this field and cast it to Activity, so the
     * adapter must be built with an Activity context.
     */
    Context context;

    /**
     * Icon view of the delete dialog that was shown most recently; each showDeleteDialog call
     * replaces it.
     */
    private ImageView dialogIcon;
    /**
     * The list is held by reference: position i reads banners.get(i), and the item count is its
     * size.
     */
    private List<NewBannerBean> banners;
    private DeleteListener listener;
    /**
     * The most recent dialog built by showDeleteDialog; the cancel, confirm and back-key handlers
     * dismiss whatever dialog this field holds when they run.
     */
    private AlertDialog dialog;

    public BannerAdapter2(Context context, List<NewBannerBean> list) {
        this.context = context;
        this.banners = list;
    }

    @Override
    public void onBindViewHolder(@NonNull final BannerViewHolder bannerViewHolder, int i) {
        final NewBannerBean bannerBean = banners.get(i);
        // The header row is 46 units tall with a 20-unit bottom margin, both multiplied by
        // AppHelper.density. At unitScale 2 that is 92 px tall with a 40 px margin.
        if (i == 0) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (46 * AppHelper.density)
            );
            lp.bottomMargin = (int) (20 * AppHelper.density);

            // The header takes its icon only from a resource id and never looks in the online
            // cache.
            if (bannerBean.getBgIcon() != 0) {
                bannerViewHolder.icon.setImageResource(bannerBean.getBgIcon());
            }
            bannerViewHolder.container.setLayoutParams(lp);
            // The header hides both controls; the other branch makes them visible again because
            // holders are reused across positions.
            bannerViewHolder.deleteButton.setVisibility(View.GONE);
            bannerViewHolder.checkMark.setVisibility(View.GONE);
            bannerViewHolder.title.setText(bannerBean.getItemName());
        } else {
            // Local beans cannot be deleted, so only non-local rows get the delete button.
            if (bannerBean.isLocal()) {
                bannerViewHolder.deleteButton.setVisibility(View.GONE);
            } else {
                bannerViewHolder.deleteButton.setVisibility(View.VISIBLE);
            }
            bannerViewHolder.checkMark.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (46 * AppHelper.density)
            );
            // Reset to zero because a reused holder may still carry the header's 20-unit margin.
            lp.bottomMargin = 0;
            bannerViewHolder.container.setLayoutParams(lp);
            bannerViewHolder.title.setText(bannerBean.getItemName());
            if (bannerBean.getBgIcon() != 0) {
                bannerViewHolder.icon.setImageResource(bannerBean.getBgIcon());
            } else {
                OnlineCacheDatabase cacheDatabase = OnlineCacheDatabase.getInstance();
                String key = bannerBean.getLayoutBannerOnline();
                String value = cacheDatabase.getValue(key);
                // An empty cached value means the URL is not resolved yet. ImageLoadCallback then
                // loads the image into this holder, and its listener saves the URL and notifies
                // this position, so the next bind takes the cached branch.
                if(TextUtils.isEmpty(value)) {
                    ResourceDownloader.initialize(context)
                            .setResultListener(new ImageLoadCallback(this, bannerBean, i, bannerViewHolder))
                            .resolveShopUrl(bannerBean.getLayoutBannerOnline());
                } else {
                    // The cached URL is decoded at 30 units square (60 px at density 2) and
                    // center-cropped.
                    Glide.with(context).load(value).override((int) (30 * AppHelper.density), (int) (30 * AppHelper.density)).centerCrop().skipMemoryCache(false).dontAnimate().into(bannerViewHolder.icon);
                }
            }
            // A new listener is set on every bind, so a click uses the bean and position from the
            // latest bind.
            bannerViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // show dialog
                    showDeleteDialog(bannerBean, i);
                }
            });
        }

    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot lets the RecyclerView add the view itself, while the
        // parent still supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.sort_banner_item, viewGroup, false);
        return new BannerViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return banners.size();
    }

    /**
     * Looks up the row's views once, when the holder is created; icon is package-visible so
     * ImageLoadCallback can load into it.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView deleteButton;
        private FrameLayout container;
        private ImageView checkMark;
        ImageView icon;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.name_text);
            container = itemView.findViewById(R.id.container);
            icon = itemView.findViewById(R.id.icon_image);

            deleteButton = itemView.findViewById(R.id.delete_button);
            checkMark = itemView.findViewById(R.id.check_mark);
        }
    }

    /**
     * Receives the position and bean that were captured when the delete dialog was opened.
     */
    public interface DeleteListener {
        void clickDelete(int pos, NewBannerBean bannerBean);
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Builds and shows a non-cancelable dialog that shows the bean's name and icon. Cancel,
     * confirm and the back key dismiss it; only confirm reports to the listener. Any exception
     * raised while building is caught and printed, and in that case no dialog is shown.
     */
    public void showDeleteDialog(final NewBannerBean bean, final int position) {
        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(context,
                        R.style.SortDialogTheme);
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.sort_delete_dialog, null);
            TextView bannerName = (TextView) dialogView.findViewById(R.id.dialog_name_text);
            bannerName.setText(bean.getItemName());
            dialogIcon = (ImageView) dialogView.findViewById(R.id.icon_image);

            if (bean.getBgIcon() != 0) {
                dialogIcon.setImageResource(bean.getBgIcon());
            } else {
                OnlineCacheDatabase cacheDatabase = OnlineCacheDatabase.getInstance();
                String key = bean.getLayoutBannerOnline();
                String value = cacheDatabase.getValue(key);
                // With no cached URL, PreloadCallback only warms Glide's cache and never loads
                // into dialogIcon. On success, its listener saves the URL and rebinds the list row
                // at position.
                if(TextUtils.isEmpty(value)) {
                    ResourceDownloader.initialize(context)
                            .setResultListener(new PreloadCallback(this, bean, position))
                            .resolveShopUrl(bean.getLayoutBannerOnline());
                } else {
                    Glide.with(context).load(value).override((int) (30 * AppHelper.density), (int) (30 * AppHelper.density)).centerCrop().skipMemoryCache(false).dontAnimate().into(dialogIcon);
                }
            }

            dialogView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 关闭dialog
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialogView.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 关闭dialog
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The listener is called after the dismiss, with the position and bean passed
                    // to this method.
                    listener.clickDelete(position, bean);
                }
            });

            // setCancelable(false) stops the default back-key cancel, so this handler dismisses
            // the dialog itself for back events with a repeat count of 0. Returning false leaves
            // the event unconsumed.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        LogUtil.log("event:" + event.getRepeatCount());
                        dialog.dismiss();
                    }

                    return false;
                }
            });

            builder.setCancelable(false);
            // Stored in the field before show(), so the handlers above, which read the field,
            // dismiss this dialog.
            dialog = builder.create();
            dialog.show();
            // The custom view is set on the window after show(), and it replaces the layout that
            // AlertDialog has already installed.
            dialog.getWindow().setContentView(dialogView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
