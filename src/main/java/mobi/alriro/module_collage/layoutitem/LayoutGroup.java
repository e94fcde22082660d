/*
 * Lets a box of collage nodes move as one unit. It holds its own location rectangle and two lists,
 * children and decorations. moveTop and moveBottom shift the group's rectangle vertically, then
 * shift every member: nested groups have their rectangle edited directly, and other nodes are
 * moved through their own move methods. moveLeft and moveRight change only one edge of the group's
 * own rectangle. isInGap builds horizontal hit bands around the Separator members and tests a
 * point against them.
 */
package mobi.alriro.module_collage.layoutitem;

import android.graphics.RectF;

import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LayoutGroup implements CollageNode {
    private String name;
    private RectF previewRect = new RectF();
    private RectF locationRect = new RectF();

    /**
     * Member nodes. A Separator among them marks a gap by its bottom edge in isInGap.
     */
    private List<CollageNode> children = new ArrayList<>();

    /**
     * Second member list, moved together with children. A Separator here marks a gap by its top
     * edge in isInGap.
     */
    private List<CollageNode> decorations = new ArrayList<CollageNode>();

    /**
     * Holds only the bands built by the most recent isInGap call.
     */
    private List<RectF> gapRects = new ArrayList<RectF>();

    public List<CollageNode> getChildren() {
        return children;
    }

    @Override
    public void moveTop(float dy) {
        // Only the magnitude of dy is used, so the group always moves up: dy of 5 or -5 both lower
        // top and bottom by 5, and the height stays the same.
        locationRect.top -= Math.abs(dy);
        locationRect.bottom -= Math.abs(dy);

        for (CollageNode child : decorations) {
            // For a nested group only its rectangle is shifted; its own children and decorations
            // are not visited by this call.
            if (child instanceof LayoutGroup) {
                LayoutGroup li = (LayoutGroup) child;
                li.locationRect.top -= Math.abs(dy);
                li.locationRect.bottom -= Math.abs(dy);
            } else {
                // Decorations get moveTop and children get moveBottom, each with the negative
                // magnitude. For a PuzzleImageView, each of these moves only that one edge, so the
                // member resizes rather than slides.
                child.moveTop(-Math.abs(dy));
            }

        }

        for (CollageNode child : children) {
            if (child instanceof LayoutGroup) {
                LayoutGroup li = (LayoutGroup) child;
                li.locationRect.top -= Math.abs(dy);
                li.locationRect.bottom -= Math.abs(dy);
            } else {
                child.moveBottom(-Math.abs(dy));
            }

        }
    }

    @Override
    public void copyLocationTo(RectF rect) {

        rect.set(locationRect);
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void removeChild(CollageNode child) {

    }

    public boolean isInGap(float rx, float ry) {

        // Rebuilt on every call, so separators added or moved since the last call are picked up.
        gapRects = new ArrayList<RectF>();

        for (CollageNode child : children) {
            if (child instanceof Separator) {
                RectF r = new RectF();
                child.copyLocationTo(r);
                float y = r.bottom;
                RectF rr = new RectF();
                // Each band spans the group's full height, centred on the separator's edge, across
                // the group's width. Example: group height 100 and separator bottom at 300 give a
                // band from 250 to 350.
                rr.top = y - locationRect.height() / 2;
                rr.bottom = y + locationRect.height() / 2;
                rr.left = locationRect.left;
                rr.right = locationRect.right;
                gapRects.add(rr);
            }
        }

        for (CollageNode child : decorations) {
            if (child instanceof Separator) {
                RectF r = new RectF();
                child.copyLocationTo(r);
                // Decoration separators are centred on their top edge, not their bottom edge.
                float y = r.top;
                RectF rr = new RectF();
                rr.top = y - locationRect.height() / 2;
                rr.bottom = y + locationRect.height() / 2;
                rr.left = locationRect.left;
                rr.right = locationRect.right;
                gapRects.add(rr);
            }
        }

        boolean isInGap = false;
        // Stops at the first band that contains the point. With no separators the list is empty
        // and the result is false.
        for (RectF r : gapRects) {
            isInGap = r.contains(rx, ry);
            if (isInGap) {
                break;
            }
            LogUtil.log("" + r);
        }

        return isInGap;
    }

    public List<CollageNode> getDecorations() {
        return decorations;
    }

    @Override
    public void addChild(CollageNode child) {
        // Null children are ignored.
        if (child != null) {
            children.add(child);
        }
    }

    @Override
    public void moveLeft(float dx) {
        // Only the left edge moves, so the width changes by -dx.
        locationRect.left += dx;
    }

    @Override
    public void moveRight(float dx) {
        locationRect.right += dx;
    }

    @Override
    public void removeDecoration(CollageNode child) {

    }

    @Override
    public void moveBottom(float top) {
        // As in moveTop, only the magnitude counts, so this always moves the group and its members
        // down.
        locationRect.top += Math.abs(top);
        locationRect.bottom += Math.abs(top);

        for (CollageNode child : decorations) {
            if (child instanceof LayoutGroup) {
                LayoutGroup li = (LayoutGroup) child;
                li.locationRect.top += Math.abs(top);
                li.locationRect.bottom += Math.abs(top);
                LogUtil.log("");
            } else {
                child.moveTop(Math.abs(top));
                LogUtil.log("");
            }

        }

        for (CollageNode child : children) {
            if (child instanceof LayoutGroup) {
                LayoutGroup li = (LayoutGroup) child;
                li.locationRect.top += Math.abs(top);
                li.locationRect.bottom += Math.abs(top);
                LogUtil.log("");
            } else {
                child.moveBottom(Math.abs(top));
                LogUtil.log("");
            }

        }
    }

    @Override
    public void addDecoration(CollageNode child) {
        if (child != null) {
            decorations.add(child);
        }

    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CollageNode) {
            CollageNode node = (CollageNode) o;
            // Names are compared with equals, and two null names count as equal. Any CollageNode
            // with the same name matches, whatever its class.
            return name == null ? node.getName() == null : name.equals(node.getName());
        }
        return this == o;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setLocationRect(RectF rect) {
        // Copies the values, so later changes to the caller's rect do not reach the group. The
        // members are not moved.
        locationRect.set(rect);
    }
}
