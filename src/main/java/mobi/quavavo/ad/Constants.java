/*
 * Shared string constants of the SDK: the namespace of the layout attributes and the error text
 * for a missing publisher ref code; the private constructor keeps the class from being
 * instantiated.
 */
package mobi.quavavo.ad;

public final class Constants {
    /**
     * XML namespace of the AdsView layout attributes x_type, x_able, x_age and x_gender.
     */
    public static final String ADFLEX_NS = "http://quavavo.mobi/ads";

    public static final String MISSING_PUBLISHER_ID = "Missing publisher ref code: add <meta-data android:name=\"ADFLEX_REF_CODE\" android:value=\"...\"/> to the <application> of AndroidManifest.xml";

    private Constants() {
    }
}
