/*
 * TimeValue subtype built from a long time that adds no state of its own.
 */
package timing;

public class StartTime extends TimeValue {
	private static final long serialVersionUID = -1124721290732002649L;
	public StartTime(long time) {
		super(time);
	}
}
