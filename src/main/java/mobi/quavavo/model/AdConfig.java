/*
 * Plain mutable holder of a width and a height; nothing here checks that they are positive.
 */
package mobi.quavavo.model;

/**
 * Screen size in pixels, as last logged by AdFlexCore.logScreenSize.
 */
public final class AdConfig {

    public int width;

    public int height;

    public AdConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
