package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.roughike.bottombar.BottomBar;

/**
 * The CoordinatorLayout behaviour of a shy bottom bar: it slides the bar down out of view while the
 * content scrolls down, and back up when it scrolls up. BottomBarController also hides or shows
 * the bar through setHidden.
 */
public class BottomBarHelper extends ScrollBehavior<BottomBar> {

    public boolean hidden = false;

    /** The behaviour set on the bar's CoordinatorLayout params, or null. */
    public static BottomBarHelper find(BottomBar bar) {
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            return null;
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        return behavior instanceof BottomBarHelper ? (BottomBarHelper) behavior : null;
    }

    public void setHidden(BottomBar bar, boolean hide) {
        if (hide == hidden) {
            return;
        }
        hidden = hide;
        bar.animate().translationY(hide ? bar.getHeight() : 0).start();
    }

    @Override
    public void onPreScroll(CoordinatorLayout coordinatorLayout, BottomBar child, View target, int dx, int dy, int[] consumed, int preScrollDirection) {
        if (child.isShy() && preScrollDirection != 0) {
            setHidden(child, preScrollDirection > 0);
        }
    }

    @Override
    public boolean onFlingDirection(CoordinatorLayout coordinatorLayout, BottomBar child, View target, float velocityX, float velocityY, int preScrollDirection) {
        return false;
    }

    @Override
    public void onScrollOffset(CoordinatorLayout coordinatorLayout, BottomBar child, int scrollDirection, int dyConsumed, int scrollOffset) {
    }
}
