/*
 * Handles a click on a news row by looking up the row's entry in the outer fragment's data list.
 * For type 1 entries it passes the click to that entry's data and reports it.
 */
package app.ad.provider;

import android.view.View;

import com.nx.sdk.coinad.duad.DUNativeCpuTabFragment;
import com.nx.sdk.coinad.report.ADReport;

public class NewsClickListener implements View.OnClickListener {
    public final DUNativeCpuTabFragment.NewsAdapter fragment;
    public final DUNativeCpuTabFragment.NewsViewHolder holder;
    public NewsClickListener(DUNativeCpuTabFragment.NewsAdapter cpuAdAdapter, DUNativeCpuTabFragment.NewsViewHolder view) {
        this.fragment = cpuAdAdapter;
        this.holder = view;
    }
    @Override
    public void onClick(View v) {
        // Entries of other types ignore the click. The report is skipped when the activity is
        // detached or finishing. Its text is the activity's simple class name, then _news_click, a
        // comma and the title, e.g. MainActivity_news_click,Tech.
        if (1 == (fragment.outer.mDataList.get(holder.getAdapterPosition())).type) {
            (fragment.outer.mDataList.get(holder.getAdapterPosition())).data.handleClick(holder.contentView);
            if (null != fragment.outer.getActivity() && !fragment.outer.getActivity().isFinishing()) ADReport.reportFunc(fragment.outer.mContext, fragment.outer.getActivity().getClass().getSimpleName() + "_news_click," + fragment.outer.mTitle);
        }
    }
}
