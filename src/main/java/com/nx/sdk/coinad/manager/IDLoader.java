/*
 * Loads the native "coinad" library when the class initializes and exposes three native lookups.
 */
package com.nx.sdk.coinad.manager;

public class IDLoader {

    static {
        System.loadLibrary("coinad");
    }

    public static native String getAPPID(int media);

    public static native String getID(int media);

    public static native String getOrder();
}
