package timing;

import java.io.Serializable;

/** A point in time in milliseconds; StartTime and EndTime tell the two ends of a span apart. */
public class TimeValue implements Serializable {

	private static final long serialVersionUID = 1L;

	public final long time;

	public TimeValue(long time) {
		this.time = time;
	}
}
