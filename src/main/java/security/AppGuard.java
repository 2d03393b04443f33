/*
 * Holds two static values, set once when the class is first loaded: a logger taken from the shared
 * app context and a fixed hex string.
 */
package security;

import android.content.Context;

import app.config.Logger;
import app.core.AppContext;

public class AppGuard {

    public static Logger configStore;


    public static String encodedData;

    static {
        configStore = AppContext.getInstance().getLogger();
        encodedData = "db08007d6dda3304cb689d18bd5649e9ae23e8d4837ba74b0587c039ca4316e14992edac243997b1490311a1be221db5da6cc995d375f306b401b828b592301f";
    }

    public static boolean checkEnvironment(Context applicationContext) {
        return false;
    }

}
