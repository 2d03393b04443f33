package app.ids;

import com.tordetec.ophthalmology.R;

/** Resource ids by name, each equal to its R value (only the names callers use). */
public final class MenuRes {
    public static final int log_menu = R.menu.log_menu;
}
