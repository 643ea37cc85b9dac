/*
 * Turns touches on a RecyclerView into item click and long-click callbacks that carry the item's
 * layout position. A GestureDetector recognises the gestures. A long press is reported from inside
 * the detector's listener. A tap is detected in onInterceptTouchEvent, which treats the detector
 * returning true as the signal.
 */
package video.vigo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ItemTouchListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(View view, int layoutPosition);

        void onItemLongClick(View view, int layoutPosition);
    }

    public ItemTouchListener(Context context, final RecyclerView recyclerView, ItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Finds the child under the press point. If there is no child there or no listener is
            // set, nothing happens.
            public void onLongPress(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (!(childView == null || ItemTouchListener.this.listener == null)) {
                    ItemTouchListener.this.listener.onItemLongClick(childView, recyclerView.getChildLayoutPosition(childView));
                }
            }

            // Returning true makes gestureDetector.onTouchEvent return true on the up event of a
            // tap, and onInterceptTouchEvent uses that as its click signal.
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // Because of short-circuit evaluation, the detector is fed only while a child lies under
        // the touch and a listener is set. Touches over empty space never reach it.
        if (!(childView == null || this.listener == null || !this.gestureDetector.onTouchEvent(e))) {
            this.listener.onItemClick(childView, view.getChildLayoutPosition(childView));
        }
        // Always returns false, so the stream is never claimed. RecyclerView scrolling and the
        // children still get every event, which is why onTouchEvent can stay empty.
        return false;
    }

    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }
}
