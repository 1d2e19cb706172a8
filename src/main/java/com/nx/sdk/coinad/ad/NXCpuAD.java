package com.nx.sdk.coinad.ad;

import app.ad.view.ListBackHandler;
import sdk.ad.internal.core.config.AdConfigHolder;
import app.ad.core.impl.provider.ProviderTabFragment;
import app.res.ids.LayoutRes2;
import app.res.ids.ResId;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.google.android.material.tabs.TabLayout;
import com.nx.sdk.coinad.duad.DUNativeCpuTabFragment;
import com.nx.sdk.coinad.duad.CpuAdCache;
import com.nx.sdk.coinad.report.ADReport;

import java.util.List;

public class NXCpuAD extends Fragment {
    public static final String TAG = NXCpuAD.class.getSimpleName();
    public TabLayout mTabLayout = null;
    public ViewPager mViewPager = null;
    public PagerChangedListener mListener;
    public Fragment[] mFragmentArrays = new Fragment[12];
    public String[] mTabTitles = new String[14];
    public PagerAdapter mPageAdapter;
    public int mCurrentPage = 0;
    public int[] mPositionID = new int[12];
    public Context mContext;
    public String mFrom = "";
    public ImageView mLoadingImage;
    public TextView mLoadingText;
    public NXDrawFragment nxDrawFragment;
    public int selectColor = Color.BLACK;

    public int mLastSelectTab = -1;

    public NXCpuAD() {
    }

    public void setNative(boolean isNative) {
    }

    /**
     * Titles and position IDs are matched by index. Slot 1 is always nxDrawFragment, which
     * onCreate builds before onCreateView calls this.
     */
    private void bindData() {
        mTabTitles[0] = "推荐";
        mTabTitles[1] = "视频";
        mTabTitles[2] = "娱乐";
        mTabTitles[3] = "热讯";
        mTabTitles[4] = "健康";
        mTabTitles[5] = "猎奇";
        mTabTitles[6] = "游戏";
        mTabTitles[7] = "美女";
        mTabTitles[8] = "生活";
        mTabTitles[9] = "时尚";
        mTabTitles[10] = "本地";
        mTabTitles[11] = "科技";

        mPositionID[0] = 75779;
        mPositionID[1] = 75780;
        mPositionID[2] = 75781;
        mPositionID[3] = 75782;
        mPositionID[4] = 75783;
        mPositionID[5] = 75793;
        mPositionID[6] = 75789;
        mPositionID[7] = 75788;
        mPositionID[8] = 75786;
        mPositionID[9] = 75785;
        mPositionID[10] = 75792;
        mPositionID[11] = 75790;

        // 设置Tab为可滚动模式
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Provider 2 gets a generic tab keyed by the position ID as a string; any other value gets
        // the DU news list.
        if (AdConfigHolder.getInstance(mContext).getAdProvider() == 2) {
            Fragment fragment = new ProviderTabFragment();
            Bundle bundle = new Bundle();
            bundle.putString("TAB_ID", String.valueOf(mPositionID[0]));
            fragment.setArguments(bundle);
            mFragmentArrays[0] = fragment;
        } else {
            mFragmentArrays[0] = DUNativeCpuTabFragment.newInstance(mPositionID[0], mFrom, mTabTitles[0]);
        }
        mFragmentArrays[1] = nxDrawFragment;

        mPageAdapter = new MyViewPagerAdapter(getActivity().getSupportFragmentManager());
        mViewPager.setAdapter(mPageAdapter);
        // 设置缓存页面数量
        mViewPager.setOffscreenPageLimit(1);
        // 将TabLayout与ViewPager关联
        mTabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public final class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Built lazily and cached, so each position keeps one fragment instance. The page
            // count is the array length, 12.
            if (null == mFragmentArrays[position]) {
                if (AdConfigHolder.getInstance(mContext).getAdProvider() == 2) {
                    Fragment fragment = new ProviderTabFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("TAB_ID", String.valueOf(mPositionID[position]));
                    fragment.setArguments(bundle);
                    mFragmentArrays[position] = fragment;
                } else {
                    mFragmentArrays[position] = DUNativeCpuTabFragment.newInstance(mPositionID[position], mFrom, mTabTitles[position]);
                }
            }
            return mFragmentArrays[position];
        }

        @Override
        public int getCount() {
            return mFragmentArrays.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles[position];
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        nxDrawFragment = new NXDrawFragment();

        if (getActivity() != null) {
            mFrom = getActivity().getClass().getSimpleName();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout view = (LinearLayout) inflater.inflate(LayoutRes2.nx_cpu_layout, container, false);
        mTabLayout = view.findViewById(ResId.tab_layout);
        mViewPager = view.findViewById(ResId.tab_viewpager);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Reports once per change of current page; -1 means nothing has been reported yet.
                if (mLastSelectTab == -1 || mViewPager.getCurrentItem() != mLastSelectTab) {
                    ADReport.reportFunc(mContext, mFrom + "_newslist_show," + mTabTitles[mViewPager.getCurrentItem()]);
                    mLastSelectTab = mViewPager.getCurrentItem();
                }
            }

            @Override
            public void onPageSelected(int i) {
                mCurrentPage = i;
                onViewPagerChanged(mCurrentPage);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        bindData();

        // Must follow bindData(): tabs exist only after setupWithViewPager. Index 1 is the
        // draw-fragment tab.
        mTabLayout.getTabAt(1).setCustomView(LayoutRes2.tab_title_red_dot);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only the custom red-dot tab has a custom view. Selecting it hides the dot for
                // good.
                if (tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(ResId.iv_tab_red).setVisibility(View.GONE);
                    ((TextView) tab.getCustomView().findViewById(ResId.tv_tab_title)).setTextColor(selectColor);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    ((TextView) tab.getCustomView().findViewById(ResId.tv_tab_title)).setTextColor(Color.GRAY);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return view;
    }

    public boolean clickNewByTitle(String title) {
        List<IBasicCPUData> listDatas = CpuAdCache.getInstance(mContext).fetchCpuData();
        for (IBasicCPUData iBasicCPUData : listDatas) {
            // First cached item whose title contains the text wins. Returns false when none match.
            if (iBasicCPUData.getTitle().contains(title)) {
                ((DUNativeCpuTabFragment) mFragmentArrays[0]).clickNews(iBasicCPUData);
                return true;
            }
        }

        return false;
    }

    public boolean onBackPressed() {
        // A page not built yet is null and fails instanceof, so back is not consumed.
        if (mFragmentArrays[mViewPager.getCurrentItem()] instanceof ListBackHandler) {
            if (((ListBackHandler) mFragmentArrays[mViewPager.getCurrentItem()]).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public boolean isTop() {
        // Page 1 is the draw fragment, which never counts as at the top.
        if (mCurrentPage == 1) {
            return false;
        }
        return ((ListBackHandler) mFragmentArrays[mCurrentPage]).isListTop();
    }

    public void onViewPagerChanged(int index) {
        if (mListener != null) {
            mListener.onPageChanged(index);
        }
    }

    public void setPagerChangedListener(PagerChangedListener listener) {
        mListener = listener;
    }

    public interface PagerChangedListener {
        public void onPageChanged(int index);
    }

    public void setTabSelectedTabIndicatorColor(int color) {
        selectColor = color;
        // The same color is applied to the selected custom tab title. Valid only after
        // onCreateView.
        mTabLayout.setSelectedTabIndicatorColor(selectColor);
    }
}
