// Stand-in for the app maker's base library (not published): its list helpers, written once here
// for every package name the app used for them (ListUtils / CollectionUtils).
package com.common.base.util;

import java.util.Collection;

/**
 * Null-safe emptiness checks for lists and other collections.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
