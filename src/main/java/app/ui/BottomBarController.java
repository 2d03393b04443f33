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
     * Does nothing unless C() is true. When D() is false, the request is stored and applied later
     * by applyPendingVisible.
     */
    public final void setBarVisible(boolean visible) {
        if (!bottomBar.C()) return;
        if(bottomBar.D()) {
            BottomBarHelper helper = BottomBarHelper.find(bottomBar);
            if (helper != null) {
                helper.setHidden(bottomBar, !visible);
            }
        }else {
            pendingVisible = true;
        }
    }

    /**
     * pendingVisible is cleared after the call, so a value stored during the call does not
     * survive.
     */
    public final void applyPendingVisible() {
        if (pendingVisible != null) {
            setBarVisible(pendingVisible);
            pendingVisible = null;
        }
    }
}
