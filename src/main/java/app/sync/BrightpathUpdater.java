/*
 * Performs a one-time upgrade step for one client and app version, gated by a preference flag.
 * needsUpdate reports true until markUpgraded stores "UPDATED" under flagKey; UpdateManager calls
 * needsUpdate, then runUpdate, then markUpgraded. runUpdate walks the content records returned for
 * "webinar" and downloads a record form for each webinar entry that has a record id.
 */
package app.sync;

import app.update.Updater;

import app.config.AppConstants;
import app.config.StringUtils;
import app.content.ContentQueries;
import app.content.FormSync;
import app.core.AppContext;

import org.json.JSONObject;

public class BrightpathUpdater implements Updater {
    /**
     * Prefix for this class's log messages.
     */
    public static final String TAG = "f";
    public final String flagKey = "myliveclasses_2_update";
    @Override
    public boolean needsUpdate() {
        // Null or any stored value other than exactly "UPDATED" counts as needing the update.
        return readUpdateStatus().equals("NOT_UPDATED");
    }

    @Override
    public void markUpgraded() {
        AppContext.getInstance().getLogger().info(TAG + " marking app as upgraded ");
        AppContext.getInstance().getPreferences().putValue(flagKey, "UPDATED");
    }

    @Override
    public void runUpdate() {
        // One try covers the whole loop: a record that fails to parse or lacks "nid" ends the
        // loop, later records are skipped and the error is only logged, so the caller still marks
        // the step done.
        try {
            AppContext.getInstance().getLogger().info(TAG +
                    " updating brightpath to app version 2");
            for (String c : ContentQueries.findContentByValue("webinar")) {
                String type;
                JSONObject j = new JSONObject(c);
                String nid = j.getString("nid");
                if (StringUtils.isJsonNull(j, "type"))
                    type = null;
                else
                    type = j.getString("type");
                String webinar_record_id;
                if (StringUtils.isJsonNull(j, "webinar_record_id"))
                    webinar_record_id = null;
                else
                    webinar_record_id = j.getString("webinar_record_id");
                // Example: {"nid":"12","type":"Webinar","webinar_record_id":"77"} passes, since
                // the type test ignores case and a null type simply fails it, and downloads
                // WEBINAR_RECORD_URL + "&nid=77" under the name "webinar_record-12"; the URL
                // carries the record id while the name uses the entry's own nid.
                if ("webinar".equalsIgnoreCase(type) && webinar_record_id != null) {
                    String webinar_url = AppConstants.Urls.WEBINAR_RECORD_URL
                            + "&nid=" + webinar_record_id;
                    FormSync.downloadForm(webinar_url,
                            "webinar_record-" + nid);
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(TAG + " update " + e.getMessage());
        }
    }

    public String readUpdateStatus() {
        String update_status = AppContext.getInstance().getPreferences().getValue(flagKey);
        if (update_status != null && update_status.equals("UPDATED")) {
            return "UPDATED";
        } else {
            return "NOT_UPDATED";
        }
    }
}
