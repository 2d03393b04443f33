/*
 * Three marker positions, each of which prints as its label, so MARKER_MID prints as "marker-mid".
 */
package markers;

public enum MarkerPosition {

    MARKER_START("marker-start"),
    MARKER_MID("marker-mid"),
    MARKER_END("marker-end");

    public final String label;

    MarkerPosition(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

}
