package mobi.quavavo.session;

import mobi.quavavo.model.AdConfig;

/**
 * Holds the current ad config and page url
 */
public final class Session {

    private static Session instance;

    public AdConfig config;
    public String pageUrl;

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
     * page url
     *
     * @return page url
     */
    public final String getPageUrl() {
        return pageUrl;
    }

    /**
     * page url
     *
     * @param pageUrl page url
     */
    public final void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
