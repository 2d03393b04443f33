/*
 * Sets expiry_hours to "8760" in every row of fileexpirytable once, then stores "true" under
 * update_expiry so later calls skip the update.
 */
package app.sync;

import android.content.ContentValues;

import app.db.DatabaseHelper2;

import app.config.StringUtils;
import app.core.AppContext;

public class ContentExpiryUpdater {

    public static void extendFileExpiry() {
        try {
            String value = AppContext.getInstance().getPreferences()
                    .getValue("update_expiry");

            // Runs unless the flag reads "true" in any case; null, empty or other values let it
            // run.
            if (StringUtils.isNullOrEmpty(value) || !value.equalsIgnoreCase("true")) {

                ContentValues contentValues = new ContentValues();
                contentValues.put("expiry_hours", "8760");

                // A null selection applies the change to all rows; if the update throws, the flag
                // is not stored and the next call tries again.
                DatabaseHelper2.update("fileexpirytable",
                        contentValues, null, null);

                AppContext.getInstance().getPreferences()
                        .putValue("update_expiry", "true");
            }
        } catch (Exception ex) {
            AppContext.getInstance().getLogger()
                    .error("updateContentExpiry hours " + ex.getMessage());
        }
    }
}
