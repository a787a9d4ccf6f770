/*
 * Layout resource identifiers for the place autocomplete views, held as compile-time int constants
 * that are inlined wherever they are used.
 */
package alnolia;

public abstract class PlaceAutocompleteLayouts {

    public static final int place_autocomplete_fragment = 2131493037;
    public static final int place_autocomplete_item_powered_by_google = 2131493038;
    public static final int place_autocomplete_item_prediction = 2131493039;
    public static final int place_autocomplete_progress = 2131493040;

}
