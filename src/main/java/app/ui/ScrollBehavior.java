/*
 * Base CoordinatorLayout behavior that accepts only vertical nested scrolls and turns them into
 * direction-aware hooks for subclasses. Two accumulators run side by side: one sums dy before the
 * scrolling target consumes it and passes it to onPreScroll, and the other sums the distance the
 * target left unconsumed and passes it to onScrollOffset. Each accumulator restarts at zero when
 * the movement reverses sign, and that reversal sets the matching direction to 1 or -1. Flings set
 * the pre-scroll direction from their velocity and report through onFlingDirection, while the
 * remaining overrides only delegate to the superclass.
 */
package app.ui;

import android.os.Parcelable;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.view.WindowInsetsCompat;

public abstract class ScrollBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Sum of dyUnconsumed since the last reversal.
     */
    public int scrollOffset = 0;
    /**
     * Sum of pre-scroll dy since the last reversal.
     */
    public int preScrollOffset = 0;

    /**
     * Starts at 0 and changes only on a reversal: from offset 0, dyUnconsumed +5 gives offset 5
     * with direction still 0; a later -3 resets the offset, sets direction -1 and leaves offset
     * -3.
     */
    public int scrollDirection = 0;
    public int preScrollDirection = 0;

    @Override
    public void onDependentViewRemoved(CoordinatorLayout coordinatorLayout, V child, View dependency) {
        super.onDependentViewRemoved(coordinatorLayout, child, dependency);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child, WindowInsetsCompat insets) {
        return super.onApplyWindowInsets(coordinatorLayout, child, insets);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, boolean consumed) {
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        // Positive velocityY gives 1; zero or negative gives -1. A later reversal in
        // onNestedPreScroll overwrites the same field.
        preScrollDirection = velocityY > 0f ? 1 : -1;
        // The subclass's answer becomes this fling callback's result.
        return onFlingDirection(coordinatorLayout, child, target, velocityX, velocityY, preScrollDirection);
    }

    public abstract boolean onFlingDirection(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, int preScrollDirection);

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int axes) {
        // Horizontal-only scrolls return false, so this behavior receives no further callbacks for
        // them.
        return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

        // Example: preScrollOffset -10 and dy 4 reset the offset to 0 and set direction 1, after
        // which the offset becomes 4.
        if (dy > 0 && preScrollOffset < 0) {
            preScrollOffset = 0;
            preScrollDirection = 1;
        } else if (dy < 0 && preScrollOffset > 0) {
            preScrollOffset = 0;
            preScrollDirection = -1;
        }
        preScrollOffset += dy;
        // The consumed array is passed through, so a subclass can record how much scroll it takes
        // before the target does.
        onPreScroll(coordinatorLayout, child, target, dx, dy, consumed, preScrollDirection);
    }

    public abstract void onPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int preScrollDirection);

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        if (dyUnconsumed > 0 && scrollOffset < 0) {
            scrollOffset = 0;
            scrollDirection = 1;
        } else if (dyUnconsumed < 0 && scrollOffset > 0) {
            scrollOffset = 0;
            scrollDirection = -1;
        }
        // Only unconsumed distance accumulates; dyConsumed is handed to the hook unchanged.
        scrollOffset += dyUnconsumed;
        onScrollOffset(coordinatorLayout, child, scrollDirection, dyConsumed, scrollOffset);
    }

    public abstract void onScrollOffset(CoordinatorLayout coordinatorLayout, V child, int scrollDirection, int dyConsumed, int scrollOffset);

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        return super.onSaveInstanceState(parent, child);
    }
}
