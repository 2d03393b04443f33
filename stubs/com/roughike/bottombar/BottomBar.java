// Stand-in for com.roughike:bottom-bar's BottomBar (not served): a plain bar that can be shy (hides on scroll).
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {

    public boolean shy;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShy() {
        return shy;
    }

    /** The bar can slide by its own height only once it has been measured and laid out. */
    public boolean isShyHeightAlreadyCalculated() {
        return isLaidOut() && getHeight() > 0;
    }
}
