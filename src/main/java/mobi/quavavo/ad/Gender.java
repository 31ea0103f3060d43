/*
 * Fixed set of three targeting values; nothing here maps them to other strings.
 */
package mobi.quavavo.ad;

/**
 * Targeting gender; its name is sent as the gender parameter of the ad request.
 */
public enum Gender {
    MALE, FEMALE, OTHER
}
