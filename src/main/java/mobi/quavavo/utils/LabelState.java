/*
 * Three states with no data; HIDDEN and VISIBLE are the settled ones.
 */
package mobi.quavavo.utils;

/**
 * State of the "Ads by" label of AdFlexLabelBar; UNSUCCESS marks a hide that is still animating.
 */
public enum LabelState {
	HIDDEN, VISIBLE, UNSUCCESS
}
