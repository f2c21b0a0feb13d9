/*
 * Positions a sprite inside a container, either a parent sprite or, with no parent, its frame's
 * rect, and turns touches inside it into clicks. Placement uses one of nine anchor slots or, with
 * no anchor, a plain offset from the parent's origin. The position is recomputed when setOffset
 * runs, so parent, frame, size and anchor should be set before calling it. All position queries
 * return one shared mutable Point. A touch down records the sprite's bounds, and a later up inside
 * those bounds fires the click listener.
 */
package com.solsabex.framework.animation.anchor;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.solsabex.framework.animation.DrawContext;
import com.solsabex.framework.animation.Frame;
import com.solsabex.framework.animation.Offset;

import java.util.Random;

/**
 * a sprite is anchored to a parent sprite with a predefined position.
 * <p/>
 * 1     2     3
 * <p/>
 * <p/>
 * 4     5     6
 * <p/>
 * <p/>
 * 7     8     9
 */
public abstract class AnchorSprite {
    /**
     * Nine slots in row-major order from top-left to bottom-right; each index is one less than its
     * number in the grid above.
     */
    public enum Anchor {
        TOP_LEFT(0),
        TOP_CENTER(1),
        TOP_RIGHT(2),
        CENTER_LEFT(3),
        CENTER_CENTER(4),
        CENTER_RIGHT(5),
        BOTTOM_LEFT(6),
        BOTTOM_CENTER(7),
        BOTTOM_RIGHT(8);
        private int index;

        private Anchor(int index) {
            this.index = index;
        }
    }

    /**
     * When null, the position is the parent origin plus the offset.
     */
    protected Anchor anchor;

    /**
     * content width and height
     */
    private int width;
    private int height;

    /**
     * offset to anchor
     */
    private int offsetX, offsetY;

    /**
     * the frame of the sprite
     */
    private Frame frame;
    /**
     * sprite position: top left point
     */
    private Point position;

    /**
     * Supplies the origin for positioning and, when an anchor is set, the container size in place
     * of the frame's rect.
     */
    private AnchorSprite parent;

    private static Random random = new Random();

    /**
     * this sprite's visibility
     */
    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    /**
     * Without a parent, the frame's rect is the sprite's container.
     */
    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    public void setParent(AnchorSprite parent) {
        this.parent = parent;
    }

    /**
     * -1 inherits the parent's size.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Recomputes the position straight away, using whatever parent, frame, size and anchor are set
     * at this moment.
     */
    public void setOffset(Point pt) {
        this.offsetX = pt.x;
        this.offsetY = pt.y;
        updatePosition();
    }

    /**
     * A positive width wins. With a parent, -1 is replaced by the parent's width on the first call
     * and kept, so later changes to the parent's size are not seen; 0 or any other negative value
     * is returned as is. Example: width -1 and parent width 100 stores 100 and returns 100. With
     * no parent, the frame rect's width is used, or 0 if there is none.
     */
    public int getWidth() {
        if (width > 0) {
            return width;
        } else {
            if (parent != null) {
                if (width == -1) {
                    width = parent.getWidth();
                }
                return width;
            } else {
                if (frame != null && frame.getRect() != null) {
                    return frame.getRect().width();
                }
            }
        }

        return 0;
    }

    /**
     * Follows the same rules as getWidth; a -1 height is copied from the parent once and then
     * kept.
     */
    public int getHeight() {
        if (height > 0) {
            return height;
        } else {
            if (parent != null) {
                if (height == -1) {
                    height = parent.getHeight();
                }
                return height;
            } else {
                if (frame != null && frame.getRect() != null) {
                    return frame.getRect().height();
                }
            }
        }
        return 0;
    }

    public void draw(Canvas canvas) {
    }

    public void layout(DrawContext c, Rect clip) {
    }

    public boolean isClickable() {
        return true;
    }


    private boolean pressed;
    private Rect bounds;

    public boolean onTouchEvent(MotionEvent event) {
        return handleTouchEvent(event);
    }

    /**
     * Returns false when no click listener is set, so the event passes on to other handlers.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (clickListener == null) {
            return false;
        }

        // If the parent implements Offset, its offset shifts the touch into sprite coordinates; a
        // touch at x 5 with offset 30 is tested at 35.
        int offx = 0;
        int offy = 0;
        if (parent != null && parent instanceof Offset) {
            offx = ((Offset) parent).getOffsetX();
            offy = ((Offset) parent).getOffsetY();
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Bounds are captured only on a down event, so the up test uses the rectangle from
                // the moment of the press.
                bounds.set(getPosition().x, getPosition().y,
                        getPosition().x + getWidth(), getPosition().y + getHeight());
                pressed = bounds.contains(x + offx, y + offy);
                if (pressed) {
                    onPress();
                }
                // Claims the gesture only when the down event landed inside the bounds.
                return pressed;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A click fires only on a release still inside the pressed bounds, never on a
                // cancel. onRelease and the pressed reset run either way.
                if (event.getAction() == MotionEvent.ACTION_UP && bounds.contains(x + offx, y + offy)) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
                onRelease();
                pressed = false;
                break;
        }

        // Any other action, such as a move, reports the current pressed state without changing it.
        return pressed;
    }

    /**
     * retrieve the sprite position: top left point
     */
    public Point getPosition() {
        // With a frame rect, returns the point computed by updatePosition. Otherwise it overwrites
        // that point with the raw offsets, ignoring the anchor and the parent's origin. Callers
        // that change the returned Point move the sprite.
        if (frame != null && frame.getRect() != null) {
            return position;
        } else {
            position.set(offsetX, offsetY);
            return position;
        }
    }

    public AnchorSprite() {
        position = new Point(0, 0);
        bounds = new Rect();
    }


    /**
     * Without a parent, the frame size is the container (0x0 without a frame rect) and the origin
     * is (0,0). Offsets apply only when no anchor is set. Example: parent at (10,20), size 100x50,
     * sprite 40x10, CENTER_CENTER gives (10+30, 20+20) = (40,40).
     */
    private void updatePosition() {
        // The frame's rect is the default container; a parent replaces its size below only when an
        // anchor is set.
        int pw = frame != null && frame.getRect() != null ? frame.getRect().width() : 0;
        int ph = frame != null && frame.getRect() != null ? frame.getRect().height() : 0;
        int px = 0;
        int py = 0;

        if (parent != null) {
            px = parent.getPosition().x;
            py = parent.getPosition().y;
        }

        if (anchor != null) {

            if (parent != null) {
                pw = parent.getWidth();
                ph = parent.getHeight();
            }

            switch (anchor) {
                case TOP_LEFT:
                    position.set(px, py);
                    break;

                case TOP_CENTER:
                    // Integer division rounds odd gaps down: a container 101 wide and a sprite 40
                    // wide gives px + 30.
                    position.set(px + (pw - getWidth()) / 2, py + 0);
                    break;

                case TOP_RIGHT:
                    position.set(px + pw - getWidth(), py + 0);
                    break;
                case CENTER_LEFT:
                    position.set(px, py + (ph - getHeight()) / 2);
                    break;

                case CENTER_CENTER:
                    position.set(px + (pw - getWidth()) / 2, py + (ph - getHeight()) / 2);
                    break;

                case CENTER_RIGHT:
                    position.set(px + pw - getWidth(), py + (ph - getHeight()) / 2);
                    break;

                case BOTTOM_LEFT:
                    position.set(px + 0, py + ph - getHeight());
                    break;
                case BOTTOM_CENTER:
                    position.set(px + (pw - getWidth()) / 2, py + ph - getHeight());
                    break;
                case BOTTOM_RIGHT:
                    position.set(px + pw - getWidth(), py + ph - getHeight());
                    break;
                default:
                    position.set(px + offsetX, py + offsetY);
                    break;
            }
        } else {
            position.set(px + offsetX, py + offsetY);
        }
    }

    /**
     * Called on a down event that lands inside the bounds.
     */
    protected void onPress() {

    }

    /**
     * Called on every up or cancel that reaches handleTouchEvent while a listener is set, whether
     * or not a click fired.
     */
    protected void onRelease() {

    }


    /**
     * While null, handleTouchEvent ignores every touch.
     */
    private ClickListener clickListener;

    public interface ClickListener {
        void onClick(AnchorSprite sprite);
    }

}
