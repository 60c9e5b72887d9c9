// Stand-in for the app maker's base library (not published): its hidden-string codec. The
// stand-in decodes nothing: the app's hidden strings stay as they are.
package com.common.base.util;

public final class StringCodec {
    private StringCodec() {
    }

    /** Returns its input unchanged. */
    public static String decode(String value) {
        return value;
    }
}
