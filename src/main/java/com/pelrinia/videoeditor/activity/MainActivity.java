/*
 * Hosts the app's two main tabs, home and mine, by showing one fragment at a time in main_frag.
 * The selection listener is added in initView, and the tabs are added in initData, so the first
 * tab's selection already reaches onTabSelected, which creates or finds the fragment and hands it
 * to switchFragment. A ViewReceiver broadcast sends the user back to the home tab. Activity
 * results and permission results go to whichever fragment is current, and onDestroy unregisters
 * the receiver and cancels the active API call.
 */
package com.pelrinia.videoeditor.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.ContentView;
import com.pelrinia.videoeditor.utils.FileUtils;

import app.broadcast.ViewReceiver;
import app.mine.HomeFragment;
import app.mine.MineFragment;

import java.io.File;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    @BindView(R.id.main_frag)
    FrameLayout mainFragment;
    @BindView(R.id.main_tabLayout)
    TabLayout mainTabLayout;


    private HomeFragment homeFragment;
    private MineFragment mineFragment;

    private Fragment currentFragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    private ViewReceiver tabReceiver;

    /**
     * Adds exactly two tabs with custom views. Adding the first tab to an empty TabLayout selects
     * it, which triggers onTabSelected and shows the home fragment.
     */
    private void registerEventBus() {

        for (int i = 0; i < 2; i++) {

            TabLayout tableLayout = mainTabLayout;
            TabLayout.Tab tab = tableLayout.newTab();
            View itemView = createTabView(i);
            tab.setCustomView(itemView);
            tableLayout.addTab(tab);
        }
    }

    /**
     * Builds one tab view. Index 0 starts with black text as the selected tab, and index 1 starts
     * with the r99000000 colour used for unselected tabs. Any other index keeps the layout
     * defaults.
     */
    private View createTabView(int index) {
        View itemView = View.inflate(this, R.layout.main_tab_view, null);
        ImageView tabImg = itemView.findViewById(R.id.main_tab_img);
        TextView tabText = itemView.findViewById(R.id.main_tab_text);
        switch (index) {
            case 0:
                tabImg.setImageResource(R.drawable.main_home_tab);
                tabText.setText(getResources().getString(R.string.main_home));
                tabText.setTextColor(getResources().getColor(R.color.black));
                break;
            case 1:
                tabImg.setImageResource(R.drawable.main_mine_tab);
                tabText.setText(getResources().getString(R.string.main_mine));
                tabText.setTextColor(getResources().getColor(R.color.r99000000));
                break;
        }
        return itemView;
    }

    @Override
    public void initView() {
        Window window = getWindow();
        // The translucent flags are cleared and the draw-system-bar-backgrounds flag is set, so
        // setNavigationBarColor takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.WHITE);

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        mainTabLayout.addOnTabSelectedListener(this);

        tabReceiver = new ViewReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ViewReceiver.VIEW_ACTION);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(tabReceiver, filter);

        tabReceiver.setViewListener(new ViewReceiver.ViewListener() {
            @Override
            public void onView() {
                TabLayout.Tab tab = mainTabLayout.getTabAt(0);
                if (tab != null) {
                    tab.select();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // currentFragment is set only by switchFragment, so this forwarding relies on a tab having
        // been selected first.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initView.
        unregisterReceiver(tabReceiver);
        ApiClient.cancelActiveCall();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        //改变字体颜色
        View view = tab.getCustomView();
        if (view != null) {
            TextView tabText = view.findViewById(R.id.main_tab_text);
            tabText.setTextColor(getResources().getColor(R.color.black));
        }


        int position = tab.getPosition();

        switch (position) {
            case 0:
                // The fragment is looked up by its class-name tag, the tag switchFragment adds it
                // under. After the activity is recreated, the fragment restored by the
                // FragmentManager is reused, so no second copy is added.
                if (homeFragment == null) {
                    homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(HomeFragment.class.getName());
                }
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                switchFragment(homeFragment);
                break;
            case 1:
                if (mineFragment == null) {
                    mineFragment = (MineFragment) fragmentManager.findFragmentByTag(MineFragment.class.getName());
                }
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                switchFragment(mineFragment);
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        //改变字体颜色
        View view = tab.getCustomView();
        if (view != null) {
            TextView tabText = view.findViewById(R.id.main_tab_text);
            tabText.setTextColor(getResources().getColor(R.color.r99000000));
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Called after initView, so the tab listener already exists when the first tab is
        // auto-selected.
        registerEventBus();

        // 清理缓存
        FileUtils.clearDirectoryExceptZip(new File(FileUtils.getCacheDirPath(this, 5)));


    }


    /**
     * Hides the previous fragment and adds or shows the target, then records it as current.
     * Switching to the fragment that is already current skips the hide and only shows it again.
     */
    private void switchFragment(Fragment targetFragment) {
        // A new transaction is started each time because a committed transaction cannot be reused.
        fragmentTransaction = fragmentManager.beginTransaction();

        // 通过判断当前的Fragment不等于空，从而确定切换Fragment
        if (currentFragment != null && currentFragment != targetFragment) {

            fragmentTransaction.hide(currentFragment);
        }

        // On the first switch, any fragment restored into main_frag other than the target is
        // hidden, so it cannot stay visible underneath.
        if (currentFragment == null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != targetFragment && fragment.getId() == R.id.main_frag) {
                    fragmentTransaction.hide(fragment);
                }
            }
        }

        // 判断 如果当前的Fragment是否已经添加，从而决定显示还是添加
        if (!targetFragment.isAdded()) {
            // The class-name tag added here is the one onTabSelected looks up later.
            fragmentTransaction
                    .add(R.id.main_frag, targetFragment, targetFragment.getClass().getName())
                    .show(targetFragment)
                    .commit();
        } else {
            fragmentTransaction
                    .show(targetFragment)
                    .commit();
        }

        // 把targetFragment 同步到表Fragment上
        currentFragment = targetFragment;
    }


}
