/*
 * Each of the five static methods takes one value from the object returned by
 * com.kwad.sdk.e.b.Mn(), wraps it in a new c, and returns c's a(flag) result, passing flag through
 * unchanged.
 */
package com.velbeno.kuaishou.addfp.android.b;

public class d {
    public static String a(boolean flag) {
        return new c(com.kwad.sdk.e.b.Mn().Mc()).a(flag);
    }

    public static String b(boolean flag) {
        return new c(com.kwad.sdk.e.b.Mn().Mb()).a(flag);
    }

    public static String c(boolean flag) {
        return new c(com.kwad.sdk.e.b.Mn().Md()).a(flag);
    }

    public static String d(boolean flag) {
        return new c(com.kwad.sdk.e.b.Mn().getOaid()).a(flag);
    }

    public static String e(boolean flag) {
        return new c(com.kwad.sdk.e.b.Mn().getIccId()).a(flag);
    }
}
