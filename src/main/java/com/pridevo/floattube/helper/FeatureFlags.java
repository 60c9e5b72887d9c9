/*
 * Gate checked by the ad and analytics helpers; it always returns true.
 */
package com.pridevo.floattube.helper;

public class FeatureFlags {
    public static boolean isEnabled(){
        return true;
    }
}
