package app.update;

/**
 * A one-time data update for one client and app version, chosen and run by app.sync.UpdateManager.
 */
public interface Updater {

    boolean needsUpdate();

    void runUpdate();

    void markUpgraded();
}
