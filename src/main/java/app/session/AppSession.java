package app.session;

import app.model.AppConfig;

import app.prefs.Preferences;

import app.request.RequestHandler;

import app.storage.Storage;

/**
 * Per-session accessors for config, user id, request handling, storage, preferences and token.
 */
public interface AppSession {

    AppConfig getConfig();

    String      getUserId();

    RequestHandler getRequestHandler();

    Storage     getStorage();

    Preferences getPreferences();

    String      getToken();
}
