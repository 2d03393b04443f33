/*
 * Accessors for the current session's config, user id, HTTP request handler, storage, preferences
 * and token.
 */
package app.session;

import app.config.AppConfig;

import app.prefs.Preferences;

import app.config.HttpClient;

import app.storage.Storage;

public interface AppSession {

    AppConfig getConfig();

    String      getUserId();

    HttpClient getRequestHandler();

    Storage     getStorage();

    Preferences getPreferences();

    String      getToken();
}
