package app.sdk.ad.core.flags;

/**
 * One-shot switches read by the ad callbacks; each is cleared by the callback that acts on it.
 */
public class AdFlags {
    /** Finish the top activity shortly after the user clicks a full-screen ad. */
    public static boolean closeOnClick = false;
    /** Finish the top activity shortly after an ad starts an app download. */
    public static boolean finishOnDownload = false;
}
