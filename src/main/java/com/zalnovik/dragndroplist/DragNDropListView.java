/*
 * A ListView subclass that starts a drag only when a press lands on a row's handle view, whose id
 * comes from the adapter. On that press it records the row position and calls the adapter's
 * onItemDrag with the row view and its id. Until the gesture ends, every touch event is consumed
 * here instead of reaching ListView. The fields dragging, dragPosition and dragHandleId carry
 * state between events, and setDragNDropAdapter must run first so that a handle id is known.
 */
package com.zalnovik.dragndroplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import app.core.DragNDropAdapter;
import app.core.ObjectChecks;
import app.core.OnItemDragNDropListener;

/**
 * This class extends {@link ListView} to support drag&drop
 */
public class DragNDropListView extends ListView {

    /**
     * True from a press on a handle until an up, cancel or other ending action; while set, events
     * bypass ListView handling.
     */
    public boolean dragging;

    /**
     * Adapter position where the current drag began, or INVALID_POSITION when the press hit no
     * row.
     */
    public int dragPosition = INVALID_POSITION;

    /**
     * Id of the handle view inside each row; 0 means no handle is known, so no drag can start.
     */
    public int dragHandleId = 0;

    public DragNDropListView(Context context) {
        super(context);
    }

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragNDropListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int touchX = (int) ev.getX();
        final int touchY = (int) ev.getY();

        // Whether to drag is decided only on a press; later events just follow the flag.
        if (action == MotionEvent.ACTION_DOWN) {
            // dragging only starts on the handle of an item
            boolean eventOnHandle = dragging || (dragHandleId != 0 && findHandle(touchX, touchY));

            if (eventOnHandle) {
                dragging = true;
            }
        }

        // Gestures that did not start on a handle keep normal scrolling and clicks.
        if (!dragging) {
            return super.onTouchEvent(ev);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragPosition = pointToPosition(touchX, touchY);

                if (dragPosition == INVALID_POSITION) {
                    break;
                }

                // Children are indexed from the first visible row, e.g. position 12 with first
                // visible 10 is child 2.
                int itemNumber = dragPosition - getFirstVisiblePosition();
                int draggedItemPos = getChildAt(itemNumber).getTop();
                int touchRawY = (int) ev.getRawY();

                final View draggedView = getChildAt(itemNumber);

                if (draggedView != null) {
                    final long dragItemId = getItemIdAtPosition(dragPosition);
                    // The adapter must be a DragNDropAdapter for the cast below to succeed.
                    ObjectChecks.checkNotNull(getAdapter());
                    ((DragNDropAdapter) getAdapter()).onItemDrag(this, draggedView, dragPosition, dragItemId);
                }


            case MotionEvent.ACTION_MOVE:

                break;

            default:
            // Every action besides down and move ends the drag.
            case MotionEvent.ACTION_UP:
                dragging = false;

                // end of dragging
                if (dragPosition == INVALID_POSITION) {
                    break;
                }

                getFirstVisiblePosition();
                pointToPosition(touchX, touchY);

                break;
        }

        // Returning true keeps receiving the rest of the gesture.
        return true;

    }

    /**
     * Finds if the given coordinates are inside the child's handle
     *
     * @param touchX x touch position
     * @param touchY y touch position
     *
     * @return true if the coordinates are inside the handle, false otherwise
     */
    private boolean findHandle(int touchX, int touchY) {

        int pos = pointToPosition(touchX, touchY);
        if (pos != INVALID_POSITION) {

            View item = getChildAt(pos - getFirstVisiblePosition());

            View dragHandle = item.findViewById(dragHandleId);
            if (dragHandle != null) {

                // Handle bounds are relative to the row, so the row's offset is added; row top 200
                // with handle top 10 and height 40 gives 210 to 250.
                int top = item.getTop() + dragHandle.getTop();
                int bottom = top + dragHandle.getHeight();
                int left = item.getLeft() + dragHandle.getLeft();
                int right = left + dragHandle.getWidth();

                // check if they are inside the handle
                if (left <= touchX && touchX <= right
                        && top <= touchY && touchY <= bottom) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sets the adapter and takes the drag handle id from it
     * @param adapter
     */
    public void setDragNDropAdapter(DragNDropAdapter adapter) {
        // Stored so findHandle can locate the handle in each row.
        dragHandleId = adapter.getDragHandleId();
        setAdapter(adapter);
    }

    public void setOnItemDragNDropListener(OnItemDragNDropListener listener) {

    }
}
