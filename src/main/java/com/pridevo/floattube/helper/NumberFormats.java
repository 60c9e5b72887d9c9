/*
 * Shared thousands-grouped count format, e.g. 1234567 becomes "1,234,567".
 */
package com.pridevo.floattube.helper;

import java.text.DecimalFormat;

public class NumberFormats {

    public static final DecimalFormat COUNT_FORMAT = new DecimalFormat("#,###,###");
}
