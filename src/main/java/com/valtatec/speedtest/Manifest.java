/*
 * Exposes the app's custom permission name as a constant inside a nested permission class.
 */
package com.valtatec.speedtest;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.valtatec.speedtest.permission.C2D_MESSAGE";
    }
}
