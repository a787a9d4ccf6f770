/*
 * Holds int constants named after Google sign-in button and icon drawables. Each is a static final
 * int with a constant initializer, so the compiler copies its value into every class that reads
 * it. Changing a value therefore needs those classes rebuilt as well.
 */
package alnolia;

public abstract class GoogleSignInResources {
    /**
     * From here through the text light normal background entry, the values go up by one per line,
     * in the same order as the names.
     */
    public static final int common_full_open_on_phone = 2131230843;
    public static final int common_google_signin_btn_icon_dark = 2131230844;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230845;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230846;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230847;
    public static final int common_google_signin_btn_icon_disabled = 2131230848;
    public static final int common_google_signin_btn_icon_light = 2131230849;
    public static final int common_google_signin_btn_icon_light_focused = 2131230850;
    public static final int common_google_signin_btn_icon_light_normal = 2131230851;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230852;
    public static final int common_google_signin_btn_text_dark = 2131230853;
    public static final int common_google_signin_btn_text_dark_focused = 2131230854;
    public static final int common_google_signin_btn_text_dark_normal = 2131230855;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230856;
    public static final int common_google_signin_btn_text_disabled = 2131230857;
    public static final int common_google_signin_btn_text_light = 2131230858;
    public static final int common_google_signin_btn_text_light_focused = 2131230859;
    public static final int common_google_signin_btn_text_light_normal = 2131230860;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230861;
    /**
     * The two googleg entries continue from a later value. They are one apart from each other but
     * do not follow on from the entries above.
     */
    public static final int googleg_disabled_color_18 = 2131230893;
    public static final int googleg_standard_color_18 = 2131230894;

}
