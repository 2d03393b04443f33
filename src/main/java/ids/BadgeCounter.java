package ids;

import app.core.AppContext;

/**
 * The unread count shown on the app's badge, kept in the preference "badge_count".
 */
public class BadgeCounter {

    public static void setCount(String count) {
        AppContext.getInstance().getPreferences().putString("badge_count", count);
    }
}
