/*
 * Maps horizontal alignment constants to fixed integer codes. fromValue scans values() in order
 * and returns the first constant with a matching code, or an empty Optional when none matches.
 */
package app.align;

import java.util.Optional;

public enum HorizontalAlignment {
    UNDEFINED(-1),
    LEFT(0),
    CENTER(1),
    RIGHT(2),
    JUSTIFIED(3),
    JUSTIFIED_ALL(8);

    public final int value;

    HorizontalAlignment(int value) {
        this.value = value;
    }

    public static Optional<HorizontalAlignment> fromValue(int value) {
        for (HorizontalAlignment type : HorizontalAlignment.values()) {
            if (type.value == value) {
                return Optional.of(type);
            }
        }
        return Optional.empty();
    }

    public int getValue() {
        return value;
    }
}
