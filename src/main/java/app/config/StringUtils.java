package app.config;

import android.util.Log;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppContext;

/** String, JSON, time, path and localisation helpers shared by the whole app. */
public class StringUtils {

    // ---- strings

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNullOrEmpty(String value) {
        return isEmpty(value);
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isNullOrBlank(String value) {
        return isBlank(value);
    }

    /** "true" in any case. */
    public static boolean isTrueString(String value) {
        return "true".equalsIgnoreCase(value);
    }

    /** A flag preference that is set ("true"). */
    public static boolean isValid(String value) {
        return isTrueString(value);
    }

    public static String sanitize(String value) {
        return value == null ? "" : value.trim();
    }

    public static String join(String separator, String[] values) {
        return values == null ? "" : String.join(separator, values);
    }

    public static String join(String[] values, String separator) {
        return join(separator, values);
    }

    public static List<String> splitToList(String value) {
        List<String> list = new ArrayList<>();
        if (!isEmpty(value)) {
            for (String part : value.split(",")) {
                list.add(part.trim());
            }
        }
        return list;
    }

    /** "a,b" -> "'a','b'" for an SQL IN list. */
    public static String toQuotedList(String commaList) {
        StringBuilder sb = new StringBuilder();
        for (String part : splitToList(commaList)) {
            if (sb.length() > 0) sb.append(",");
            sb.append("'").append(part.replace("'", "''")).append("'");
        }
        return sb.toString();
    }

    public static String toSqlInList(String commaList) {
        return toQuotedList(commaList);
    }

    public static String joinForQuery(List<String> values) {
        return toQuotedList(String.join(",", values));
    }

    /** The ids of a JSON array as a quoted SQL IN list. */
    public static String getContentIdsString(JSONArray ids) {
        return toQuotedList(joinArray(ids));
    }

    /** Text for an FTS MATCH '...' clause. */
    public static String escapeQuery(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    public static String getErrorMessage(String key) {
        return ErrorMessages.translate(key);
    }

    public static String getStackTrace() {
        return Log.getStackTraceString(new Throwable());
    }

    public static String generateUniqueName() {
        return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8);
    }

    public static String generateFileName() {
        return generateUniqueName();
    }

    /** SHA-256 of the text, lower-case hex. */
    public static String generateHash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Whether a TCP connection to "host:port" (port 80 when none is given) opens within two seconds. */
    public static boolean isReachable(String host) {
        if (isEmpty(host)) {
            return false;
        }
        int colon = host.lastIndexOf(':');
        try (java.net.Socket socket = new java.net.Socket()) {
            socket.connect(colon < 0 ? new java.net.InetSocketAddress(host, 80)
                    : new java.net.InetSocketAddress(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1))), 2000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A database name from a group id: client_name + "_" + group + "_" + database_version, the
     * form the asset zips, GroupDbUtils and DatabaseManager expect. An empty group gives "".
     */
    public static String normalizeDatabaseName(String group) {
        if (isBlank(group)) {
            return "";
        }
        AppConfig config = AppConfig.getInstance();
        return config.getString2("client_name") + "_" + group.trim() + "_" + config.getString2("database_version");
    }

    public static String normalizeUrl(String url) {
        return url == null ? "" : url.trim().replace(" ", "%20");
    }

    /** Remembers the group ids of a database in the "group-db" preference ({db: "[ids]"}). */
    public static void saveGroupIds(String databaseName, String groupIds) {
        try {
            String stored = AppContext.getInstance().getPreferences().getValue("group-db");
            JSONObject groupDbs = isEmpty(stored) ? new JSONObject() : new JSONObject(stored);
            groupDbs.put(databaseName, groupIds);
            AppContext.getInstance().getPreferences().setValue("group-db", groupDbs.toString());
        } catch (JSONException e) {
            AppContext.getInstance().getLogger().error("saveGroupIds " + e.getMessage());
        }
    }

    /** Keeps the paths of shared PDFs ("pdf_paths", a JSON array). */
    public static void recordPdfPath(String path) {
        try {
            String stored = AppContext.getInstance().getPreferences().getString("pdf_paths");
            JSONArray paths = isEmpty(stored) ? new JSONArray() : new JSONArray(stored);
            paths.put(path);
            AppContext.getInstance().getPreferences().putString("pdf_paths", paths.toString());
        } catch (JSONException e) {
            AppContext.getInstance().getLogger().error("recordPdfPath " + e.getMessage());
        }
    }

    // ---- JSON

    public static boolean isJsonObject(String value) {
        try {
            new JSONObject(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isJsonArray(String value) {
        try {
            new JSONArray(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static JSONObject parseJson(String value) {
        try {
            return new JSONObject(value);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject toJsonObject(String value) {
        return parseJson(value);
    }

    public static String toJsonString(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    public static boolean isJsonNull(JSONObject object, String key) {
        return !object.has(key) || object.isNull(key);
    }

    public static boolean isMissingOrNull(JSONObject object, String key) {
        return isJsonNull(object, key);
    }

    public static boolean isJsonValueEmpty(JSONObject object, String key) {
        return isJsonNull(object, key) || object.optString(key).length() == 0;
    }

    public static boolean hasValue(JSONObject object, String key, String value) {
        return object.has(key) && object.optString(key).equals(value);
    }

    /** The values joined with ",". */
    public static String joinArray(JSONArray array) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; array != null && i < array.length(); i++) {
            if (i > 0) sb.append(",");
            sb.append(array.opt(i));
        }
        return sb.toString();
    }

    public static String joinJsonArray(JSONArray array) {
        return joinArray(array);
    }

    /** The values of a that are not in b. */
    public static JSONArray difference(JSONArray a, JSONArray b) {
        JSONArray result = new JSONArray();
        List<String> other = splitToList(joinArray(b));
        for (int i = 0; i < a.length(); i++) {
            if (!other.contains(String.valueOf(a.opt(i)))) {
                result.put(a.opt(i));
            }
        }
        return result;
    }

    /** all plus the groups it does not hold yet. */
    public static JSONArray mergeGroups(JSONArray groups, JSONArray all) {
        JSONArray merged = new JSONArray();
        LinkedHashSet<String> seen = new LinkedHashSet<>();
        for (JSONArray array : Arrays.asList(all, groups)) {
            for (int i = 0; array != null && i < array.length(); i++) {
                if (seen.add(String.valueOf(array.opt(i)))) {
                    merged.put(array.opt(i));
                }
            }
        }
        return merged;
    }

    /** The array without repeated entries (same JSON text), first ones kept. */
    public static JSONArray distinctArray(JSONArray array) {
        return mergeGroups(array, new JSONArray());
    }

    public static void appendAll(JSONArray target, JSONArray values) {
        for (int i = 0; values != null && i < values.length(); i++) {
            target.put(values.opt(i));
        }
    }

    // ---- languages

    /** An object without a "language" list is in every language. */
    public static boolean isAvailableInLanguage(String json, String lang) {
        JSONObject object = parseJson(json);
        if (object == null || !hasLanguage(lang) || isJsonNull(object, "language")) {
            return true;
        }
        return splitToList(object.optString("language").replace("[", "").replace("]", "").replace("\"", "")).contains(lang);
    }

    public static boolean containsLanguage(JSONArray languages, String language, String selectedLanguage) {
        if (!hasLanguage(selectedLanguage) && !hasLanguage(language)) {
            return true;
        }
        List<String> list = splitToList(joinArray(languages));
        return list.contains(selectedLanguage) || list.contains(language);
    }

    public static boolean hasLanguage(String lang) {
        return !isBlank(lang) && !lang.equals("null") && !lang.equalsIgnoreCase("undefined");
    }

    /**
     * The object with each field that holds per-language values ({"<lang>": value, ...}) replaced
     * by the value for lang. Text that is not a JSON object, or has no such field, is returned as
     * it is.
     */
    public static String localizeJson(String json, String lang) {
        JSONObject object = hasLanguage(lang) ? parseJson(json) : null;
        if (object == null) {
            return json;
        }
        boolean changed = false;
        try {
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject values = object.optJSONObject(key);
                if (values != null && values.has(lang)) {
                    object.put(key, values.get(lang));
                    changed = true;
                }
            }
        } catch (JSONException e) {
            return json;
        }
        return changed ? object.toString() : json;
    }

    public static String localize(String json, String lang) {
        return localizeJson(json, lang);
    }

    public static String localizeValue(String json, String lang) {
        return localizeJson(json, lang);
    }

    public static String getLocalizedValue(String json, String lang) {
        return localizeJson(json, lang);
    }

    public static String getLocalizedString(String json, String lang) {
        return localizeJson(json, lang);
    }

    // ---- time (milliseconds unless named otherwise)

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeMillis() {
        return currentTimeMillis();
    }

    public static long currentTime() {
        return currentTimeMillis();
    }

    public static long getCurrentTime() {
        return currentTimeMillis();
    }

    public static long now() {
        return currentTimeMillis();
    }

    public static long getTimestamp() {
        return currentTimeMillis();
    }

    public static long currentTimestamp() {
        return currentTimeMillis();
    }

    public static long getCurrentTimestamp() {
        return currentTimeMillis();
    }

    /** The ts of a signed URL, in epoch seconds. */
    public static long getSeedTimestamp() {
        return currentTimeMillis() / 1000;
    }

    /** Minutes from one millisecond time to another. */
    public static long getTimeDifference(long from, long to) {
        return (to - from) / 60000;
    }

    /** Whole days between two millisecond times given as text. */
    public static String daysBetween(String fromMillis, String toMillis) {
        return String.valueOf((Long.parseLong(toMillis) - Long.parseLong(fromMillis)) / 86400000L);
    }

    /** The epoch-seconds lower bound for "the last filter seconds"; empty or 0 means all. */
    public static long toFilterTimestamp(String filter) {
        try {
            long seconds = Long.parseLong(filter.trim());
            return seconds > 0 ? getSeedTimestamp() - seconds : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- paths

    /** A local URL or path as a path below the document root ("/video/1/a.mp4"). */
    public static String relativePath(String path) {
        if (path == null) {
            return "";
        }
        String local = AppConstants.config("LOCALDOMAIN");
        String sdcard = AppConstants.config("sdcarddocumentroot");
        String root = AppConstants.BaseUrls.getBasePath();
        if (local.length() > 0 && path.startsWith(local)) {
            path = path.substring(local.length());
        }
        if (sdcard.length() > 0 && path.startsWith(sdcard)) {
            path = path.substring(sdcard.length());
        } else if (root.length() > 0 && path.startsWith(root)) {
            path = path.substring(root.length());
        }
        return path.startsWith("/") ? path : "/" + path;
    }

    /** The path under the document root. */
    public static String toLocalPath(String path) {
        return AppConstants.BaseUrls.getBasePath() + relativePath(path);
    }

    /** The path under the SD card document root (sdcarddocumentroot). */
    public static String toSdCardPath(String path) {
        return AppConstants.config("sdcarddocumentroot") + relativePath(path);
    }

    public static String getInternalPath(String path) {
        return toLocalPath(path);
    }

    public static String getSdcardPath(String path) {
        return toSdCardPath(path);
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
