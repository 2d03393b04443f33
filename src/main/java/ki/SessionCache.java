package ki;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Values of the running session kept in memory for the process's lifetime.
 */
public class SessionCache extends ConcurrentHashMap<String, String> {
}
