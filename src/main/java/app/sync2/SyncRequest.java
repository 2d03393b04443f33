/*
 * Holds the query parameters, timestamp and cache key for one sync download, which CronManager
 * turns into a URL through toQueryString. Most constructors set a base URL and key, and
 * fillDefaults then adds uid, userids, a timestamp and synctype only where the parameters lack
 * them, so values set earlier win. The URL-and-key constructor, used for stored cron rows, skips
 * fillDefaults and takes its timestamp from the URL instead.
 */
package app.sync2;

import app.core.AppContext;

import java.net.MalformedURLException;

import app.config.AppConfig;
import app.config.AppConstants;
import app.config.StringUtils;
import app.content.ContentQueries;
import app.net.QueryParams;

import org.json.JSONObject;

public class SyncRequest {

    public final QueryParams params;
    public final Long timestamp;
    public final String cacheKey;
    public String uid = null;
    public String groupId = "";
    public AppConstants.SyncType syncType = AppConstants.SyncType.AUTO;
    public boolean adaptive = false;

    public SyncRequest(Long timestamp) throws MalformedURLException {
        // The key is tied to the current session user, for example objectsmodified- followed by
        // that user's id.
        this.cacheKey = "objectsmodified-" + AppContext.getInstance().getSession().getUserId();
        this.timestamp = timestamp;
        this.params = new QueryParams(AppConstants.ApiEndpoints.SYNC_URL);

        if (AppConfig.getInstance().getString2("client_name").equals("iTutor2")) {
                this.params.remove("auth");
        }

        try {
            JSONObject klSyncJson = AppConfig.getInstance().getJsonObject("sync");
            // Groups are added only when the sync config sets group_sync to false and the session
            // has an active group id; a config error is printed and the request goes on without
            // groups.
            if (klSyncJson.has("group_sync") && !klSyncJson.getBoolean("group_sync")) {
                    String groupId = AppContext.getInstance().getSession().getString("activegroupid");
                    if (!StringUtils.isEmpty(groupId)) {
                        this.groupId = groupId;
                        params.put("groups", groupId);
                    }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        fillDefaults();
    }

    public SyncRequest(String url, String cacheKey) throws MalformedURLException {
        this.params = new QueryParams(url);
        this.cacheKey = cacheKey;
        // A timestamp parameter is renamed to ts unless ts is already present, so URLs of either
        // form fill the timestamp field.
        if (params.has("timestamp") && !params.has("ts")) {
            this.params.put("ts", this.params.getString("timestamp"));
            this.params.remove("timestamp");
        }
        // A URL with neither parameter leaves nothing to parse here, so construction fails and
        // getAllCronJobs stops reading rows.
        this.timestamp = Long.valueOf(this.params.getString("ts"));
    }

    public SyncRequest(String uid, String groupId, Long timestamp, boolean adaptive) throws MalformedURLException {
        this.uid = uid;
        this.cacheKey = "objectsmodified-adaptive-" + uid;
        this.timestamp = timestamp;
        this.params = new QueryParams(AppConstants.ApiEndpoints.ADAPTIVE_SYNC_URL);
        this.params.put("uid", uid);
        this.params.put("adaptive", String.valueOf(adaptive));
        this.params.put("groups", groupId);
        this.groupId = groupId;
        this.adaptive = adaptive;
        fillDefaults();
    }

    public SyncRequest(String cacheKey, QueryParams params, Long timestamp) {
        this.cacheKey = cacheKey;
        this.params = params;
        this.timestamp = timestamp;
        this.uid = AppContext.getInstance().getSession().getUserId();
        fillDefaults();
    }

    public final void fillDefaults() {
        String uid = AppContext.getInstance().getSession().getUserId();
        if (!this.params.has("uid")) {
            this.params.put("uid", uid);
        }
        if (!this.params.has("userids")) {
            String ids = StringUtils.join(ContentQueries.getLoggedInUserIds(), ",");
            this.params.put("userids", ids);
        }
        // One client_name value expects the parameter named timestamp, and every other client gets
        // ts.
        if (AppConfig.getInstance().getString2("client_name").equals("iTutor2")) {
            if (!this.params.has("timestamp")) {
                this.params.put("timestamp", String.valueOf(this.timestamp));
            }
        } else {
            if (!this.params.has("ts")) {
                this.params.put("ts", String.valueOf(this.timestamp));
            }
        }
        // Defaults to auto; setSyncType later overwrites it, because it puts the value
        // unconditionally.
        if (!this.params.has("synctype")) {
            this.params.put("synctype", AppConstants.SyncType.AUTO.name().toLowerCase());
        }
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getTimestamp() {
        return String.valueOf(this.timestamp);
    }

    public QueryParams getParams() {
        return params;
    }

    public String toQueryString() {
        return params.toQueryString();
    }

    public void setSyncType(AppConstants.SyncType syncType) {
        this.params.put("synctype", syncType.name().toLowerCase());
    }

}
