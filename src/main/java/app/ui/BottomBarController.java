package app.ui;

import com.roughike.bottombar.BottomBar;

public class BottomBarController {
    public BottomBar bottomBar;
    public Boolean pendingVisible;

    public BottomBarController(BottomBar bar) {
        this.bottomBar = bar;
    }

    public void refresh() {
        applyPendingVisible();
    }

    /**
     * Does nothing unless the bar is shy. Before its height is known, the request is stored and
     * applied later by applyPendingVisible.
     */
    public final void setBarVisible(boolean visible) {
        if (!bottomBar.isShy()) return;
        if(bottomBar.isShyHeightAlreadyCalculated()) {
            BottomBarHelper helper = BottomBarHelper.find(bottomBar);
            if (helper != null) {
                helper.setHidden(bottomBar, !visible);
            }
        }else {
            pendingVisible = visible;
        }
    }

    /**
     * pendingVisible is cleared before the call, so a request stored again during the call (the
     * height still unknown) waits for the next refresh.
     */
    public final void applyPendingVisible() {
        if (pendingVisible != null) {
            boolean visible = pendingVisible;
            pendingVisible = null;
            setBarVisible(visible);
        }
    }
}
