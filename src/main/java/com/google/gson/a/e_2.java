package com.google.gson.a;

/**
 * The running Java version.
 */
public final class e_2 {
    private static final int MAJOR = parse(System.getProperty("java.version"));

    private e_2() {
    }

    /**
     * Major version: "1.8.0_292" gives 8, "17.0.2" gives 17, "11-ea" gives 11. A version that
     * can't be read (Android reports "0") counts as 6, an old runtime.
     */
    public static int b() {
        return MAJOR;
    }

    static int parse(String version) {
        if (version == null) return 6;
        String[] parts = version.split("[._-]");
        String major = parts.length > 1 && parts[0].equals("1") ? parts[1] : parts[0];
        int end = 0;
        while (end < major.length() && Character.isDigit(major.charAt(end))) end++;
        if (end == 0) return 6;
        int value = Integer.parseInt(major.substring(0, end));
        return value > 0 ? value : 6;
    }
}
