/*
 * Holds a single string constant naming an Android permission.
 */
package com.dm.shequ;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
