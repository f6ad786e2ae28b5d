/*
 * Holds the name string of the app's JPush message permission.
 */
package com.peltera.CaringStar_GoogleMap_VONINO;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.peltera.CaringStar_GoogleMap_VONINO.permission.JPUSH_MESSAGE";
    }
}
