package app.sync;

import app.update.Updater;

import app.config.AppConfig;
import app.core.AppContext;

public class UpdateManager {

    /**
     * Both fields are read when the instance is built. A non-numeric version code makes parseInt
     * throw, and getInstance fails with it.
     */
    public int appVersion = Integer.parseInt(AppContext.getInstance().getAppInfo().getVersionCode());
    public String clientName = AppConfig.getInstance().getString2("client_name");

    public static UpdateManager instance;

    public static UpdateManager getInstance() {
        if (instance == null)
            instance = new UpdateManager();
        return instance;
    }

    /**
     * The northfield test is case-sensitive. All three tests compare against a literal and accept
     * null.
     */
    public Updater selectUpdater() {
        //We add app version specific client update classes in this method.
        if (appVersion == 38 && "northfield".equals(clientName))
            return new NorthfieldUpdater();
        else if (appVersion == 2 && "brightpath".equalsIgnoreCase(clientName))
            return new BrightpathUpdater();
        else if (appVersion == 2 && "KESTREL".equalsIgnoreCase(clientName)) {
            return new KestrelUpdater();
        }
        return null;
    }

    public void runUpdates() {
        Updater up = selectUpdater();
        if (up == null)
            return;
        // markUpgraded runs after runUpdate whatever happened inside it, because the updaters
        // swallow their own exceptions.
        if (up.needsUpdate()) {
            up.runUpdate();
            up.markUpgraded();
        }
    }
}
