package ids;

import com.tordetec.ophthalmology.R;

/** Colour resource ids by name, each equal to its R value (only the names callers use). */
public final class ColorRes {
    public static final int colorBlue = R.color.colorBlue;
}
