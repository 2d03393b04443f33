package app.ids;

import com.tordetec.ophthalmology.R;

/** Resource ids by name, each equal to its R value (only the names callers use). */
public final class StyleRes {
    public static final int MyDialogTheme = R.style.MyDialogTheme;
    public static final int AppTheme = R.style.AppTheme;
    public static final int Theme_AppCompat_Light_NoActionBar = R.style.Theme_AppCompat_Light_NoActionBar;
    public static final int MyTheme = R.style.MyTheme;
    public static final int AlertAppTheme = R.style.AlertAppTheme;
    public static final int AlertDialogTheme = R.style.AlertDialogTheme;
}
