/*
 * Mirrors the ad SDK's download lifecycle onto the download button of one bound view holder,
 * replacing its text at each stage: the ad's own action text when idle, a progress fraction while
 * downloading, then fixed labels for the finished, failed and installed states.
 */
package app.ad.render;

import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsNativeAd;

public class AppDownloadListener implements KsAppDownloadListener {


    public AppDownloadListener(NativeAdRenderer renderer, NativeAdRenderer.BaseViewHolder baseViewHolder, KsNativeAd ad) {
        holder = baseViewHolder;
        nativeAd = ad;
    }

    public final NativeAdRenderer.BaseViewHolder holder;
    public final KsNativeAd nativeAd;

    @Override
    public void onIdle() {
        holder.downloadButton.setText(nativeAd.getActionDescription());
    }

    @Override
    public void onDownloadStarted() {
        holder.downloadButton.setText("正在下载");
    }

    @Override
    public void onProgressUpdate(int progress) {
        // Shows the raw progress value over 100, so a progress of 42 renders as "42/100".
        holder.downloadButton.setText(String.format("%s/100", progress));
    }

    @Override
    public void onDownloadFinished() {
        holder.downloadButton.setText("立即安装");
    }

    @Override
    public void onDownloadFailed() {
        holder.downloadButton.setText("下载失败");
    }

    @Override
    public void onInstalled() {
        holder.downloadButton.setText("立即打开");
    }
}
