/*
 * Process-wide holder for the current ad config and advertising ID, reached through getInstance.
 * The instance is created on the first call and reused after that. Both values stay null until
 * they are set, and the getters and setters only read and write the public fields.
 */
package mobi.quavavo.session;

import mobi.quavavo.model.AdConfig;

/**
 * Holds the current ad config and advertising ID
 */
public final class Session {

    private static Session instance;

    public AdConfig config;
    public String advertisingId;

    /**
     * Singleton
     *
     * @return instance
     */
    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    /**
     * ad config
     *
     * @return ad config
     */
    public final AdConfig getConfig() {
        return config;
    }

    /**
     * ad config
     *
     * @param config ad config
     */
    public final void setConfig(AdConfig config) {
        this.config = config;
    }

    /**
     * advertising ID
     *
     * @return advertising ID
     */
    public final String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * advertising ID
     *
     * @param advertisingId advertising ID
     */
    public final void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }
}
