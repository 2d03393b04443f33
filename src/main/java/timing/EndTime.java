/*
 * TimeValue subtype built from a long time. It also holds a message resolved once, at class load.
 */
package timing;

public class EndTime extends TimeValue {
	private static final long serialVersionUID = 8505067385152579334L;
	public EndTime(long time) {
		super(time);
	}
	public static final String message = localization.MessageResolver.resolve("awt.15E");
}
