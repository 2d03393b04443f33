package notification;

import app.core.AppContext;

/**
 * Whether the device has a usable network now, as the app's network service reports it.
 */
public class NetworkState {

    public static boolean isOnline() {
        try {
            return AppContext.getInstance().getNetwork().isOnline();
        } catch (Exception e) {
            return false;
        }
    }
}
