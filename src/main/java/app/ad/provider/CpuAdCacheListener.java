/*
 * Receives ad events for one news list item and logs each one with the holder's adapter position.
 * On error it also hides the holder's content view.
 */
package app.ad.provider;

import android.view.View;

import com.nx.sdk.coinad.duad.DUNativeCpuTabFragment;
import com.nx.sdk.coinad.listener.NXADListener;

import app.ad.log.AdLog;
import app.util.StringHelper;

public class CpuAdCacheListener implements NXADListener {
    /**
     * View holder whose position tags every log line and whose contentView is hidden on error.
     */
    public final DUNativeCpuTabFragment.NewsViewHolder holder;

    public CpuAdCacheListener(DUNativeCpuTabFragment.NewsAdapter cpuAdAdapter, DUNativeCpuTabFragment.NewsViewHolder view) {
        this.holder = view;
    }

    @Override
    public void onADReady() {
        // The position is read when the callback fires, so it shows where the holder sits at that
        // moment, not where it was when the listener was created.
        AdLog.debug(DUNativeCpuTabFragment.TAG, StringHelper.toBuilder("CPUADCacheManager Ready ").append(holder.getAdapterPosition()).toString());
    }

    @Override
    public void onAdClicked() {
        AdLog.debug(DUNativeCpuTabFragment.TAG, StringHelper.toBuilder("CPUADCacheManager onAdClicked ").append(holder.getAdapterPosition()).toString());
    }

    @Override
    public void onAdClosed() {
        AdLog.debug(DUNativeCpuTabFragment.TAG, StringHelper.toBuilder("CPUADCacheManager onAdClosed ").append(holder.getAdapterPosition()).toString());
    }

    @Override
    public void onAdShow() {
        AdLog.debug(DUNativeCpuTabFragment.TAG, StringHelper.toBuilder("CPUADCacheManager onAdShow ").append(holder.getAdapterPosition()).toString());
    }

    @Override
    public void onError() {
        AdLog.debug(DUNativeCpuTabFragment.TAG, StringHelper.toBuilder("CPUADCacheManager ERROR ").append(holder.getAdapterPosition()).toString());
        // GONE rather than INVISIBLE, so the failed item takes up no space in the list.
        holder.contentView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFail() {
        // A load failure is only logged; onError is the only callback that hides the item.
        AdLog.debug(DUNativeCpuTabFragment.TAG, StringHelper.toBuilder("CPUADCacheManager FAIL ").append(holder.getAdapterPosition()).toString());
    }

    @Override
    public void onLoadSuccess() {
        AdLog.debug(DUNativeCpuTabFragment.TAG, StringHelper.toBuilder("CPUADCacheManager onLoadSuccess ").append(holder.getAdapterPosition()).toString());

    }
}
