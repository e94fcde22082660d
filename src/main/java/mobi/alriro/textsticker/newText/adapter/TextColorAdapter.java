/*
 * Draws the swatches of a text colour picker from a list of TextStyle entries. An entry is shown
 * in one of three ways. With shadow set, it is either its ready preview (when bold) or a gradient
 * bitmap built by createGradientBitmap. With previewReady set, it is its preview bitmap. Otherwise
 * it is a plain colour from the resource id in index, where -1 marks a cancel entry. Binding also
 * sets left corner radii and spacer views, which keep the swatch groups apart and follow
 * AppHelper.isRtl. Clicks report the position to the registered ColorClickListener.
 */
package mobi.alriro.textsticker.newText.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import com.common.log.LogUtil;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;

import java.util.List;

import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.newText.model.TextStyle;

/**
 * 文字颜色适配器
 */
public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ColorViewHolder> {
    /**
     * Overwritten by every createGradientBitmap call with the swatch size in pixels.
     */
    public int width; //渐变图的宽
    public int height; //渐变图的高
    public Context context;
    public List<TextStyle> colors;
    private ColorClickListener colorListener;

    public TextColorAdapter(Context conext, List<TextStyle> colors) {
        this.context = conext;
        this.colors = colors;
    }

    /**
     * Holds the swatch image, the border shown for enabled styles, the two side spacer views, the
     * gradient direction arrow and the rounded root layout.
     */
    class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView colorView;
        public TextView borderView;
        public TextView leftIntervalView;
        public TextView rightIntervalView;
        public ImageView directionView;
        public RCRelativeLayout rootLayout;

        public ColorViewHolder(View view) {
            super(view);

            colorView = (ImageView) view.findViewById(R.id.textcolor_show_color);
            borderView = (TextView) view.findViewById(R.id.textcolor_bg_border);
            leftIntervalView = (TextView) view.findViewById(R.id.interval_view_left);
            rightIntervalView = (TextView) view.findViewById(R.id.interval_view_right);
            directionView = (ImageView) view.findViewById(R.id.gradient_direction);
            rootLayout = (RCRelativeLayout) view.findViewById(R.id.textcolor_root_view);

        }
    }

    /**
     * Squares off the swatch's left side. Every bind path calls this or roundLeftCorners, so a
     * recycled row never keeps a stale radius.
     */
    private void resetLeftCorners(ColorViewHolder hd) {
        hd.rootLayout.setTopLeftRadius(0);
        hd.rootLayout.setBottomLeftRadius(0);
    }

    private void roundLeftCorners(ColorViewHolder hd) {
        // The radius is 4dp truncated to whole pixels. For example, a density of 2.5 gives
        // (int)10.0 = 10px.
        hd.rootLayout.setTopLeftRadius((int)(4 * AppHelper.density));
        hd.rootLayout.setBottomLeftRadius((int)(4 * AppHelper.density));
    }

    /**
     * Builds a square 34dp bitmap filled with a two-colour linear gradient from lines[0] to
     * lines[1]. It stores both the bitmap and the shader back into the style, so callers can reuse
     * the gradient elsewhere. The lines array needs two strings that Color.parseColor accepts, or
     * parsing throws. For example, at density 3 the bitmap is 102x102 px and the horizontal cases
     * run along y = 51.
     */
    public Bitmap createGradientBitmap(TextStyle style) {
        width = (int) (34 * AppHelper.density);
        height = (int)(34 * AppHelper.density);
        // RGB_565 has no alpha channel, so any transparency in the two colours is lost in the
        // preview.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        LinearGradient gradient = null;
        String[] lines = style.lines;
        if (style.enabled) {
            LogUtil.log(String.valueOf(style.spacing));
            // For enabled styles, spacing picks the direction from 0 to 3. Any other value leaves
            // gradient null, so the paint has no shader and drawPaint fills the bitmap with
            // Paint's default black.
            switch (style.spacing) {
                case 0://left to right
                    gradient = new LinearGradient(0, height / 2, width, height / 2, Color.parseColor(lines[0]), Color.parseColor(lines[1]), Shader.TileMode.MIRROR);
                    break;
                case 1://top to bottom
                    gradient = new LinearGradient(width / 2, 0, width / 2, height, Color.parseColor(lines[0]), Color.parseColor(lines[1]), Shader.TileMode.MIRROR);
                    break;
                case 2://right to left
                    gradient = new LinearGradient(width, height / 2, 0, height / 2, Color.parseColor(lines[0]), Color.parseColor(lines[1]), Shader.TileMode.MIRROR);
                    break;
                case 3://bottom to top
                    gradient = new LinearGradient(width / 2, height, width / 2, 0, Color.parseColor(lines[0]), Color.parseColor(lines[1]), Shader.TileMode.MIRROR);
                    break;
            }
            paint.setShader(gradient);

        } else {
            // Disabled styles always use the top-to-bottom direction, whatever spacing holds.
            gradient = new LinearGradient(width / 2, 0, width / 2, height, Color.parseColor(lines[0]), Color.parseColor(lines[1]), Shader.TileMode.MIRROR);
            paint.setShader(gradient);
        }
        canvas.drawPaint(paint);
        style.bitmap = bitmap;
        style.gradient = gradient;
        return bitmap;
    }

    public ColorViewHolder createColorViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.text_color_item_layout, null, true);
        return new ColorViewHolder(view);
    }

    public void setColorClickListener(ColorClickListener onColorClickListener){
        colorListener = onColorClickListener;
    }

    public void bindColorViewHolder(final ColorViewHolder hd, final int position) {
        // The listener is looked up at click time, so setting it after binding still works, and
        // with no listener set the click is ignored.
        hd.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (colorListener != null) {
                    colorListener.onItemClick(view, position);
                }
            }
        });

        TextStyle color = colors.get(position);
        hd.borderView.setVisibility(color.enabled ? View.VISIBLE : View.GONE);
        // The arrow appears only for a generated gradient that is enabled, that is shadow on,
        // enabled on and bold off.
        hd.directionView.setVisibility(!color.shadow || !color.enabled || color.bold ? View.GONE
                : View.VISIBLE);
        if (color.shadow) {
            if (color.bold) {
                hd.colorView.setImageBitmap(color.preview);
            } else {
                // A new bitmap is created on every bind of a gradient swatch, and it replaces
                // style.bitmap and style.gradient each time.
                hd.colorView.setImageBitmap(createGradientBitmap(color));
                if (color.spacing == 0) {//left to right
                    hd.directionView.setImageResource(R.drawable.gradient_right);
                } else if (color.spacing == 1) {//top to bottom
                    hd.directionView.setImageResource(R.drawable.gradient_bottom);
                } else if (color.spacing == 2) {//right to left
                    hd.directionView.setImageResource(R.drawable.gradient_left);
                } else if (color.spacing == 3) {//bottom to top
                    hd.directionView.setImageResource(R.drawable.gradient_top);
                }
            }
            // Clears any background colour left by a plain-colour swatch that previously used this
            // recycled view.
            hd.colorView.setBackground(null);
            //设置是否显示侧边特殊间隔
            if (position > 1) {
                //前一项使用现成图片, 当前项为生成的渐变
                if (colors.get(position - 1).bold && color.shadow && !color.bold) {
                    // This is the first generated gradient after a bold preview entry. It starts a
                    // new group, so it gets rounded left corners and the spacer on its leading
                    // side, which is the right-hand view under RTL. Positions 0 and 1 never take
                    // this path, because the check needs position > 1.
                    roundLeftCorners(hd);
                    if (AppHelper.isRtl) {
                        hd.rightIntervalView.setVisibility(View.VISIBLE);
                    } else {
                        hd.leftIntervalView.setVisibility(View.VISIBLE);
                    }
                } else{
                    resetLeftCorners(hd);
                    if (AppHelper.isRtl) {
                        hd.rightIntervalView.setVisibility(View.GONE);
                    } else {
                        hd.leftIntervalView.setVisibility(View.GONE);
                    }
                }

            } else {
                // Positions 0 and 1 in the shadow branch always have square corners and no leading
                // spacer.
                resetLeftCorners(hd);
                if (AppHelper.isRtl) {
                    hd.rightIntervalView.setVisibility(View.GONE);
                } else {
                    hd.leftIntervalView.setVisibility(View.GONE);
                }
            }


        } else if (color.previewReady) {
            // Preview entries never show spacers, and only the very first list item gets rounded
            // corners.
            hd.colorView.setImageBitmap(color.preview);
            hd.colorView.setBackground(null);
            hd.leftIntervalView.setVisibility(View.GONE);
            hd.rightIntervalView.setVisibility(View.GONE);
            if (position == 0) {
                roundLeftCorners(hd);
            } else {
                resetLeftCorners(hd);
            }
        } else {
            // Clears any bitmap left from a previous bind before the colour or cancel image is
            // applied.
            hd.colorView.setImageBitmap(null);

            // Here index is a colour resource id. The value -1 marks the cancel swatch instead.
            if (color.index != -1) {
                hd.colorView.setBackgroundColor(context.getResources().getColor(color.index));
                if (AppHelper.isRtl) {
                    hd.leftIntervalView.setVisibility(View.GONE);
                    hd.rightIntervalView.setVisibility(View.GONE);
                } else {
                    hd.rightIntervalView.setVisibility(View.GONE);
                    hd.leftIntervalView.setVisibility(View.GONE);
                }
            } else {
                // The cancel swatch has a transparent background, hides the border, and shows the
                // spacer on its trailing side (right in LTR, left in RTL) to separate it from the
                // colours that follow.
                hd.colorView.setImageResource(R.drawable.add_text_bg_cancle);
                hd.colorView.setBackgroundColor(0x00000000);
                hd.borderView.setVisibility(View.GONE);
                hd.rightIntervalView.setVisibility(View.GONE);
                if (AppHelper.isRtl) {
                    hd.leftIntervalView.setVisibility(View.VISIBLE);
                } else {
                    hd.rightIntervalView.setVisibility(View.VISIBLE);
                }
            }
            // Only the first real colour gets rounded corners. If item 0 is a colour, position 0
            // is rounded. If item 0 is the cancel swatch (index -1), position 1 is rounded and
            // position 0 stays square.
            if (colors.get(0).index != -1) {
                if (position == 0) {
                    roundLeftCorners(hd);
                } else {
                    resetLeftCorners(hd);
                }
            } else {
                if (position == 1) {
                    roundLeftCorners(hd);
                } else {
                    resetLeftCorners(hd);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return colors == null ? 0 : colors.size();
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        bindColorViewHolder(holder, position);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorViewHolder(parent, viewType);
    }

    /**
     * Gets the clicked row view and its bind-time position.
     */
    public interface ColorClickListener{
        void onItemClick(View v,int position);
    }
}
