/*
 * Stand-in for the support library's ViewPager, with the member names this app calls: shows the
 * current page only, moves one page on a horizontal swipe and tells its page-change listener.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);

        void onPageSelected(int position);
    }

    /** A slot that the page-change listener clears; the stand-in keeps nothing in it. */
    public Object d;

    private PagerAdapter adapter;
    private OnPageChangeListener listener;
    private int currentItem;
    private Object currentObject;
    private float downX;
    private float downY;
    private final int touchSlop;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        currentObject = null;
        if (adapter.getCount() > 0) {
            currentObject = adapter.instantiateItem(this, 0);
        }
        showCurrent();
    }

    /** Pages never stand side by side here, so the margin has nothing to separate. */
    public void setPageMargin(int marginPixels) {
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Shows the page at item; smoothScroll is not animated here. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || item < 0 || item >= adapter.getCount() || item == currentItem) {
            return;
        }
        Object previous = currentObject;
        int previousItem = currentItem;
        currentItem = item;
        // The previous page is destroyed, so only one page exists. The support library keeps
        // neighbouring pages alive.
        currentObject = adapter.instantiateItem(this, item);
        if (previous != null) {
            adapter.destroyItem(this, previousItem, previous);
        }
        showCurrent();
        if (listener != null) {
            listener.onPageSelected(item);
            listener.onPageScrolled(item, 0f, 0);
        }
    }

    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean current = currentObject != null && adapter.isViewFromObject(child, currentObject);
            child.setVisibility(current ? VISIBLE : GONE);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showCurrent();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackSwipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        trackSwipe(event);
        return true;
    }

    /** Returns true once the gesture is a horizontal swipe; on its end the page moves by one. */
    private boolean trackSwipe(MotionEvent event) {
        float dx = event.getX() - downX;
        boolean swipe = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_UP:
                if (swipe) {
                    // Any move past the touch slop turns one page here. The support library also
                    // weighs swipe distance and fling speed.
                    setCurrentItem(currentItem + (dx < 0 ? 1 : -1), true);
                }
                return swipe;
            default:
                return swipe;
        }
    }
}
