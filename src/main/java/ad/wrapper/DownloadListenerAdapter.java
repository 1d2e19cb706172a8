/*
 * Passes each download-progress callback from the ad SDK's TTAppDownloadListener on to an
 * NXADDownloadListener with the same arguments, and does nothing when no listener was given.
 */
package ad.wrapper;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.nx.sdk.coinad.listener.NXADDownloadListener;

public class DownloadListenerAdapter implements TTAppDownloadListener {

    public final NXADDownloadListener listener;
    /**
     * Only the listener is kept, and it may be null; the ExpressAd argument is not stored.
     */
    public DownloadListenerAdapter(ExpressAd expressAd, NXADDownloadListener nxadDownloadListener) {
        this.listener = nxadDownloadListener;
    }

    /**
     * start download
     */
    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (listener != null) {
            // The SDK's active-download callback is reported as onDownloadStart, carrying the
            // total and current byte counts unchanged.
            listener.onDownloadStart(totalBytes, currBytes, fileName, appName);
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        if (listener != null) {
            listener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
        }
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        if (listener != null) {
            listener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (listener != null) {
            // The finished callback has no current-byte count, so only the total is passed on.
            listener.onDownloadFinished(totalBytes, fileName, appName);
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        if (listener != null) {
            listener.onInstalled(fileName, appName);
        }
    }

    @Override
    public void onIdle() {
        if (listener != null) {
            listener.onIdle();
        }
    }
}
