package app.config;

public class ClientFlags {

    /**
     * Read once when the class is first initialised, so AppConfig must already be loaded. Later
     * config changes are not seen. The comparison is case-sensitive.
     */
    public static final boolean isSpecialClient = AppConfig.getInstance().getString2("client_name").equals("shahi");

    /** The special client's sync skips its one filtered group (SyncManager). */
    public static final boolean isGroupFilterEnabled = isSpecialClient;

    /** No client turns SyncService's event processing off. */
    public static final boolean skipEventProcessing = false;

}
