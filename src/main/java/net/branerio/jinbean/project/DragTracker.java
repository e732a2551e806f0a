package net.branerio.jinbean.project;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Follows one drag on the project: either a handle resizing its component, or a component being
 * moved. The bounds are always computed from those at the start of the drag.
 */
public class DragTracker {

    public JComponent draggedComponent;

    /**
     * The index of the dragged handle (see ButtonBuffer), -1 when moving.
     */
    public int dragOrientation = -1;

    private Rectangle startBounds;
    private Point startPoint;

    /**
     * Starts resizing the component of the handle.
     */
    public DragTracker(SelectionButton button) {
        // The handle must be in ButtonBuffer. Otherwise draggedComponent is null and the next
        // lines throw NullPointerException.
        draggedComponent = ButtonBuffer.getInstance().getComponent(button);
        dragOrientation = ButtonBuffer.getInstance().getPosition(button);
        startBounds = draggedComponent.getBounds();
    }

    /**
     * Starts moving the component, grabbed at the point start.
     */
    public DragTracker(JComponent component, Point start) {
        draggedComponent = component;
        startBounds = component.getBounds();
        // The point is copied, so later changes to the caller's Point do not shift the grab
        // offset.
        startPoint = new Point(start);
    }

    /**
     * Moves the edges the handle stands for by the mouse point, which is relative to the handle
     * as it stood when the drag began.
     */
    public void resize(Point point) {
        // Each call starts again from the bounds at drag start, so the calls do not add up.
        Rectangle bounds = new Rectangle(startBounds);
        int dx = point.x;
        int dy = point.y;

        // left edge: handles top left, bottom left, left
        if (dragOrientation == 0 || dragOrientation == 2 || dragOrientation == 6) {
            // The width never drops below 1. With width 50, dx 70 becomes 49, x moves by 49 and
            // the width ends at 1.
            dx = Math.min(dx, startBounds.width - 1);
            bounds.x += dx;
            bounds.width -= dx;
        }
        // right edge: handles top right, bottom right, right
        if (dragOrientation == 1 || dragOrientation == 3 || dragOrientation == 7) {
            // With width 50 and dx -70 this gives max(1, -20) = 1.
            bounds.width = Math.max(1, bounds.width + dx);
        }
        // top edge: handles top left, top right, top
        if (dragOrientation == 0 || dragOrientation == 1 || dragOrientation == 4) {
            dy = Math.min(dy, startBounds.height - 1);
            bounds.y += dy;
            bounds.height -= dy;
        }
        // bottom edge: handles bottom left, bottom right, bottom
        if (dragOrientation == 2 || dragOrientation == 3 || dragOrientation == 5) {
            bounds.height = Math.max(1, bounds.height + dy);
        }

        draggedComponent.setBounds(bounds);
        // the root pane is sized by its preferred size when the frame is packed
        draggedComponent.setPreferredSize(bounds.getSize());
        draggedComponent.revalidate();
    }

    /**
     * Moves the component so that it keeps the offset at which it was grabbed.
     */
    public void move(Point point) {
        // Only valid for trackers made by the moving constructor, since startPoint is null
        // otherwise. Bounds at (100, 40), grabbed at (110, 45), mouse at (130, 60): the new
        // location is (120, 55).
        draggedComponent.setLocation(startBounds.x + point.x - startPoint.x,
                startBounds.y + point.y - startPoint.y);
    }
}
