package app.notification;

import app.config.AppConstants;
import app.config.HttpClient;
import app.config.HttpResponse;
import app.content.ContentQueries;
import app.core.AppContext;

import org.json.JSONArray;

/**
 * The signed-in user's learning paths (table learningpathtable) and programs, fetched from the
 * server.
 */
public class LearningPathManager {

    public static void reset() {
        ContentQueries.deleteAllLearningPathsForUser(uid());
    }

    /**
     * With inBackground the fetch runs on its own thread.
     */
    public static void sync(boolean inBackground) {
        Runnable fetch = () -> {
            String body = get(AppConstants.Urls.learningPathUrl + "&uid=" + uid() + "&requestfrom=syncservice");
            if (body != null) {
                ContentQueries.addOrUpdateLearningPath(body, uid());
            }
        };
        if (inBackground) new Thread(fetch).start(); else fetch.run();
    }

    /**
     * Each program of the user is stored as an object of type "program".
     */
    public static void syncPrograms() {
        try {
            String body = get(AppConstants.Urls.programsUrl + "&uid=" + uid() + "&requestfrom=syncservice");
            JSONArray programs = new JSONArray(body == null ? "[]" : body);
            for (int i = 0; i < programs.length(); i++) {
                ContentQueries.saveObject("program", programs.getJSONObject(i).getString("nid"), "content",
                        programs.getJSONObject(i).toString(), false, "");
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error("LearningPathManager syncPrograms " + e.getMessage());
        }
    }

    static String uid() {
        return AppContext.getInstance().getSession().getUserId();
    }

    static String get(String url) {
        try {
            HttpResponse response = new HttpClient().get(url);
            if (response.getStatusCode() == 200) return response.getBody();
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error("LearningPathManager " + url + " " + e.getMessage());
        }
        return null;
    }
}
