/*
 * Read-only view of session config, the available languages keyed by string, and the active
 * language.
 */
package app.session;

import java.util.Map;

import app.config.AppConfig;

import app.lang.Language;

public interface SessionState {

    AppConfig getConfig();

    Map<String, Language> getLanguages();

    Language getLanguage();

}
