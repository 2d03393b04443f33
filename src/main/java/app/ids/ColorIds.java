package app.ids;

import com.tordetec.ophthalmology.R;

/** Resource ids by name, each equal to its R value (only the names callers use). */
public final class ColorIds {
    public static final int white = R.color.white;
    public static final int colorBlue = R.color.colorBlue;
    public static final int background = R.color.background;
}
