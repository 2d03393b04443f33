/*
 * Maps vertical alignment constants to integer codes that differ from the horizontal ones except
 * UNDEFINED (-1). fromValue scans linearly and returns empty for an unknown code.
 */
package app.align;

import java.util.Optional;

public enum VerticalAlignment {
    UNDEFINED(-1),
    TOP(4),
    CENTER(5),
    BOTTOM(6),
    BASELINE(7);

    public final int value;

    VerticalAlignment(int value) {
        this.value = value;
    }

    public static Optional<VerticalAlignment> fromValue(int value) {
        for (VerticalAlignment type : VerticalAlignment.values()) {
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
