package com.google.gson.a;

/**
 * Argument checks for the type helpers.
 */
public final class a_2 {
    private a_2() {
    }

    /**
     * Returns obj, or throws NullPointerException when it is null.
     */
    public static <T> T a(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
