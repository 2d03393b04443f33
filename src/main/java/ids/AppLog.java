package ids;

import app.core.AppContext;

public class AppLog {

    public static void e(String message) {
        AppContext.getInstance().getLogger().error(message);
    }
}
