package com.velbeno.kuaishou.addfp.android.b;

/**
 * One device value as the fingerprint hands it out.
 */
public class c {
    private final String a;

    /**
     * The value is kept as given. A null value is allowed and is read out as "".
     */
    public c(String value) {
        this.a = value;
    }

    /**
     * The value when it may be read (flag), otherwise, or when the device has none, "".
     */
    public String a(boolean flag) {
        return flag && a != null ? a : "";
    }
}
