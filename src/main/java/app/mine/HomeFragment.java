/*
 * Home screen fragment with a tabbed pager of HomeTabFragment pages built from a label list, plus
 * a rotating banner strip. onCreateView binds the views, then runs initData, which gates loading
 * on privacy consent, and finally starts autoScrollTask. loadData checks the network and calls
 * login, which gets a uid and token (creating an account or reading stored ones) and then calls
 * loadHomeData. loadHomeData issues three independent requests: labels feed updateTabs, banners
 * feed showBanners, and account info fills ApiConfig.stringCache. UI changes from callbacks go
 * through ThreadHelper.postToMain or messageHandler, and tabBeans and fragments are the shared
 * lists that HomePagerAdapter reads by position.
 */
package app.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.activity.PreviewActivity;
import com.pelrinia.videoeditor.activity.WebActivity;
import com.pelrinia.videoeditor.bean.BannerParam;
import com.pelrinia.videoeditor.bean.BaseBean;
import com.pelrinia.videoeditor.bean.ListBean;
import com.pelrinia.videoeditor.bean.ListOutParam;
import com.pelrinia.videoeditor.bean.ShuffleBean;
import com.pelrinia.videoeditor.bean.TemplateBean;
import com.pelrinia.videoeditor.bean.TemplateParam;
import com.pelrinia.videoeditor.bean.UserDataBean;
import com.pelrinia.videoeditor.bean.UserDataParam;
import com.pelrinia.videoeditor.bean.registerBean;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.AppPreferences;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.BitmapUtils;
import com.pelrinia.videoeditor.utils.EmptyCheck;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.pelrinia.videoeditor.utils.FixedSpeedScroller;
import com.pelrinia.videoeditor.utils.LogUtils;
import com.pelrinia.videoeditor.utils.StatusBarUtils;
import com.pelrinia.videoeditor.view.RotationViewPage;
import com.pelrinia.videoeditor.view.StatusView;

import adapter.ShuffleBannerAdapter;
import app.config.ApiConfig;
import app.dialog.ConfirmDialog;
import app.dialog.DialogHelper;
import app.dialog.LoadingDialog;
import app.thread.ThreadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RotationViewPage shuffleViewPager;
    private StatusView statusView;
    private PagerAdapter pagerAdapter;
    private ShuffleBannerAdapter bannerAdapter;
    private LoadingDialog loadingDialog;
    private Context context;
    private RelativeLayout bannerLayout;
    /**
     * Drives only autoScrollTask, which is posted in onCreateView and removed in onDestroyView.
     */
    private Handler handler = new Handler();
    private FixedSpeedScroller bannerScroller;
    /**
     * Set by the banner pager's touch listener; while it is true, autoScrollTask skips advancing
     * but still reschedules itself.
     */
    private boolean isTouchingBanner = false;
    /**
     * Click debounce flag: a banner click clears it and a delayed post sets it back after 1000 ms,
     * so further clicks in that second are ignored.
     */
    private boolean isBannerClickable = true;
    private View homeView;

    /**
     * Labels in tab order; getPageTitle reads names from it by position, and updateTabs replaces
     * its contents on the main thread.
     */
    ArrayList<ListBean> tabBeans = new ArrayList<>();
    /**
     * One page per tab, kept in the same order as tabBeans; HomePagerAdapter takes its count and
     * items from this list.
     */
    ArrayList<HomeTabFragment> fragments = new ArrayList<>();
    /**
     * what 0 toasts msg.obj, what 1 toasts the network error, and what 2 steps the banner height.
     * Toasts are shown only while the fragment has an activity.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (getActivity() != null)
                        Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();

                    break;
                case 1:
                    if (getActivity() != null)
                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case 2: {
                    //逐步增加轮播图区域高度，直到 92dp
                    int height = msg.arg1;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();
                    params.height = height;
                    bannerLayout.setLayoutParams(params);
                    // Each step adds 10 px every 20 ms, starting from the 2 px sent by
                    // showBanners. If dpToPx gives 184 for 92 dp, heights go 2, 12, …, 182, then
                    // 192 is set and growth stops, so the last step can overshoot the target by up
                    // to 9 px.
                    if (height < BitmapUtils.dpToPx(getContext(), 92)) {
                        Message newMsg = new Message();
                        newMsg.what = 2;
                        newMsg.arg1 = height + 10;
                        messageHandler.sendMessageDelayed(newMsg, 20);
                    }
                    break;
                }
            }
            // Returning false lets the Handler's own handleMessage run as well; this Handler does
            // not override it.
            return false;
        }
    });

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    private Runnable autoScrollTask = new Runnable() {

        @Override
        public void run() {
            // With one or no banner nothing advances, which matches showBanners turning swiping
            // off in that case.
            if (bannerAdapter.getDataSize() > 1 && !isTouchingBanner) {
                int current = shuffleViewPager.getCurrentItem();

                // 正向自动滚动
                shuffleViewPager.setCurrentItem(current + 1);
                bannerScroller.injectInto(shuffleViewPager);
            }

            // 每隔5秒再次调用
            handler.postDelayed(this, 5000);
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here and used later for toasts, network checks, the cache path and the
        // preview intent.
        context = HomeFragment.this.getContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // bindViews must run before initData, because loadData uses statusView and the dialogs
        // need the views and adapters created there.
        bindViews(view);
        initData();
        // The first run happens at once; bannerAdapter already exists from bindViews, so
        // getDataSize works before any banner arrives.
        handler.post(autoScrollTask);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // DialogHelper.currentDialog is a static field, so it is dismissed and cleared here to
        // keep it from outliving this fragment.
        if (DialogHelper.currentDialog != null) {
            DialogHelper.currentDialog.dismiss();
            DialogHelper.currentDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(autoScrollTask);
        // Clearing all pending messages stops the height-growth chain and queued toasts from
        // touching views that no longer exist.
        messageHandler.removeCallbacksAndMessages(null);
    }

    private void loadData() {
        // Offline, status 2 is shown with a retry listener. A retry calls login and shows status 4
        // only once the network is back; retries while offline do nothing.
        if (AppUtils.isNetworkAvailable(context)) {
            login();
            // login answers asynchronously when it has to create an account, so status 4 is set as
            // soon as the request starts, not when it returns.
            statusView.showStatus(4);
        } else {
            statusView.showStatus(2);
            statusView.setOnRetryGetDataListener(() -> {
                if (AppUtils.isNetworkAvailable(context)) {
                    login();
                    statusView.showStatus(4);
                }
            });
        }
    }

    /**
     * With no stored uid, an account is created, and uid and token are saved before loadHomeData.
     * A failed or refused request shows the retry status; a parse error stops there silently. With
     * a stored uid, cached labels fill the tabs right away, and loadHomeData then reloads them
     * from the network.
     */
    private void login() {
        String uidStr = AppPreferences.getInstance().getAppUid();
        if (uidStr.isEmpty()) {
            ApiClient.createAccount(new ApiClient.ResultCallback() {
                @Override
                public void onSuccess(String accessToken) {
                    try {

                        BaseBean<registerBean> userBeanBaseBean =
                                new Gson().fromJson(accessToken, registerBean.class);

                        if (userBeanBaseBean.getCode() == 0) {
                            String uid = userBeanBaseBean.getData().getUid();
                            String token = userBeanBaseBean.getData().getToken();
                            // uid and token go into ApiConfig.exportPath and ApiConfig.musicPath;
                            // buildBannerUrl reads exportPath as the user id value.
                            ApiConfig.exportPath = uid;
                            ApiConfig.musicPath = token;
                            //保存
                            AppPreferences.getInstance().setAppUid(uid);
                            AppPreferences.getInstance().setAppToken(token);
                            loadHomeData();
                        }

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure2(Exception e) {
                    e.printStackTrace();
                    // The toast goes through messageHandler, and the status change is posted
                    // through ThreadHelper, so the callback itself never touches the views.
                    messageHandler.sendEmptyMessage(1);
                    ThreadHelper.postToMain(() -> {
                        statusView.showStatus(2);
                        statusView.setOnRetryGetDataListener(() -> loadData());
                    });
                }
            });
        } else {
            String label = AppPreferences.getInstance().getLabel();
            // The cached label JSON is the raw response that loadHomeData stored last time. It is
            // passed with shouldReload false, so every tab gets a fresh fragment before the
            // network reply arrives.
            if (!label.isEmpty()) {
                updateTabs(label, false);
            }

            ApiConfig.exportPath = uidStr;
            ApiConfig.musicPath = AppPreferences.getInstance().getAppToken();
            loadHomeData();

        }
    }

    private void initData() {
        boolean isAgree = AppPreferences.getInstance().isAgree();
        // Loading starts only after consent: immediately if it was stored earlier, otherwise from
        // onConfirm after the flag is saved.
        if (isAgree) {
            loadData();
        } else {
            DialogHelper.showPrivacyPolicy(getContext(), new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onCancel(ConfirmDialog dialog) {
                    dialog.dismiss();
                    // Declining finishes the host activity, so nothing is loaded without consent.
                    getActivity().finish();
                }

                @Override
                public void onConfirm(ConfirmDialog dialog) {
                    dialog.dismiss();
                    AppPreferences.getInstance().setAgree(true);
                    loadData();
                }

                @Override
                public void onClose(ConfirmDialog dialog) {

                }
            });
        }

        // Runs whether or not consent was given, and empties the cache directory that
        // FileUtils.getCacheDirPath returns for 4, on a worker thread.
        ThreadHelper.postToWorker(new Runnable() {
            @Override
            public void run() {
                String cachePath = FileUtils.getCacheDirPath(context, 4);
                LogUtils.logDebug("TAG",cachePath);
                FileUtils.clearDirectory(new File(cachePath));
            }
        });
    }

    private void bindViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.home_tab);
        viewPager = (ViewPager) view.findViewById(R.id.home_viewpager);
        statusView = (StatusView) view.findViewById(R.id.home_status_view);
        homeView = view.findViewById(R.id.home_view);
        shuffleViewPager = view.findViewById(R.id.home_shuffle);
        bannerLayout = view.findViewById(R.id.home_banner);
        // Shown and dismissed only by fetchTemplate.
        loadingDialog = new LoadingDialog(getContext(), R.style.CustomDialog, null);
        bannerScroller = new FixedSpeedScroller(getActivity());
        StatusBarUtils.setLightStatusBar(getActivity());
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Set to 3 here; updateTabs lowers it to 2 each time it rebuilds the pages.
        viewPager.setOffscreenPageLimit(3);
        // Tabs take their text from HomePagerAdapter.getPageTitle and are rebuilt from it on every
        // notifyDataSetChanged.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom view is inflated lazily in both callbacks so either one can run first
                // on a tab. Both set the same color and differ only in bold versus normal style.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.home_tab_text);
                }
                TextView textView = tab.getCustomView().findViewById(R.id.tab_text);
                textView.setTextColor(tabLayout.getTabTextColors());
                SpannableString spannableString = new SpannableString(tab.getText());
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.home_tab_text);
                }
                TextView textView = tab.getCustomView().findViewById(R.id.tab_text);
                textView.setTextColor(tabLayout.getTabTextColors());
                SpannableString spannableString = new SpannableString(tab.getText());
                spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        bannerAdapter = new ShuffleBannerAdapter(getContext(), getLayoutInflater());
        bannerAdapter.setListener(new ShuffleBannerAdapter.ShuffleClickListener() {
            @Override
            public void onShuffleClick(ShuffleBean bean) {
                // Drops clicks that arrive within 1000 ms of an accepted one.
                if (!isBannerClickable)return;
                //埋点轮播图id和点击
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("template_id", String.valueOf(bean.getId()));
                // Each accepted click is tracked with the banner id before any navigation.
                AppUtils.trackEvent(properties, String.valueOf(bean.getId()), "HomePage_Banner_Click");
                isBannerClickable = false;
                ThreadHelper.postToMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isBannerClickable = true;
                    }
                }, 1000);
                //根据轮播图类型判断
                switch (bean.getBannerType()) {
                    // Type 10 opens an in-app screen named by the banner uri. listId comes from
                    // the "id" key of the param JSON and stays 0 if the param is null or fails to
                    // parse.
                    case 10:
                        String action = bean.getUri();
                        int listId = 0;
                        if (bean.getParam() != null) {
                            try {
                                listId = new JSONObject(bean.getParam()).getInt("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        switch (action) {
                            case "template_preview_view":
                                // A preview needs a real id, so listId 0 skips the request; the
                                // list view below opens even with 0.
                                if (listId != 0)
                                    fetchTemplate(listId);
                                break;
                            case "template_list_view":
                                Intent intent = new Intent(getContext(), WebActivity.class);
                                intent.putExtra("list_id", listId);
                                intent.putExtra("list_name", bean.getName());
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }

                        break;
                    // Type 11 opens the built URL inside WebActivity through the "inputLink"
                    // extra.
                    case 11:
                        String uri = buildBannerUrl(bean);
                        Intent webIntent = new Intent(getContext(), WebActivity.class);
                        webIntent.putExtra("inputLink", uri);
                        startActivity(webIntent);
                        break;
                    // Type 20 and any unlisted type do nothing beyond the tracking and debounce
                    // above.
                    case 20:
                        break;
                    // Type 21 hands the built URL to any app that handles ACTION_VIEW. If no app
                    // is found, the thrown exception is caught and only logged.
                    case 21:
                        String url = buildBannerUrl(bean);
                        Intent bannerIntent = new Intent();
                        bannerIntent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        bannerIntent.setData(content_url);
                        try {
                            startActivity(bannerIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }


            }
        });
        shuffleViewPager.setOnViewPagerTouchLister(new RotationViewPage.OnViewPagerTouchListener() {
            @Override
            public void onTouchStateChanged(boolean isTouching) {
                isTouchingBanner = isTouching;
            }
        });

    }

    /**
     * Replaces at most one placeholder: "#{user.name}#" is looked at only when "#{user.id}#" is
     * absent, and it gets ApiConfig.userName. Keys present in the param JSON are then appended
     * with a leading "&", whatever their values. For example, "p?a=1" with {"user.id":1} and
     * exportPath "u7" gives "p?a=1&user.id=u7".
     */
    private String buildBannerUrl(ShuffleBean bean) {
        String parma = "";
        String uri = bean.getUri();
        boolean containsA = uri.contains("#{user.id}#");
        if (containsA) {
            uri = uri.replace("#{user.id}#", "" + ApiConfig.exportPath);
        } else {
            boolean containsB = uri.contains("#{user.name}#");
            if (containsB) {
                uri = uri.replace("#{user.name}#", "" + ApiConfig.userName);
            }
        }
        // A null or empty param adds nothing, and param JSON that fails to parse is only logged,
        // leaving the URL with just the placeholder replacement.
        if (bean.getParam() != null && !bean.getParam().equals("")) {
            try {
                JSONObject object = new JSONObject(bean.getParam());
                boolean isContainUri = object.has("user.id");
                if (isContainUri) {
                    // user.id is appended before user.name, so with both keys the URL ends in
                    // "&user.id=…&user.name=…".
                    parma += "&user.id=" + ApiConfig.exportPath;
                }
                boolean isContainName = object.has("user.name");
                if (isContainName) {
                    parma += "&user.name=" + ApiConfig.userName;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        String url = uri + parma;
        return url;
    }

    /**
     * The loading dialog covers the request and is dismissed in both callbacks. A non-zero code or
     * null data ends silently, with no preview and no message.
     */
    private void fetchTemplate(int listId) {
        //请求模板详情
        loadingDialog.show();
        ApiClient.getFormworkDetail(String.valueOf(listId), new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String accessToken) {
                loadingDialog.dismiss();
                TemplateParam templateParam =
                        new Gson().fromJson(accessToken, TemplateParam.class);
                if (templateParam.getCode() == 0) {
                    TemplateBean templateBean = templateParam.getData();
                    if (templateBean != null)
                        openPreview(templateBean);
                }
            }

            @Override
            public void onFailure2(Exception e) {
                loadingDialog.dismiss();
                e.printStackTrace();
            }
        });
    }

    /**
     * Tracks the card click, resets edit mode to 0 and clears ApiConfig.isPlaying before
     * PreviewActivity starts with the template as an extra.
     */
    private void openPreview(TemplateBean templateBean) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("template_id", templateBean.getId());
        AppUtils.trackEvent(properties, templateBean.getId(), "template_card_click");
        AppUtils.setEditMode(0);
        ApiConfig.isPlaying = false;
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("template", templateBean);
        startActivity(intent);
    }


    /**
     * Reads fragments and tabBeans live instead of keeping a copy, so those lists must change
     * before notifyDataSetChanged is called.
     */
    final class HomePagerAdapter extends FragmentStatePagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            SpannableString spannableString;

            // Positions past the end of tabBeans reuse the first label's name. That happens
            // whenever fragments holds more entries than tabBeans.
            if (position < tabBeans.size()) {
                spannableString = new SpannableString(tabBeans.get(position).getName());
            } else {
                spannableString = new SpannableString(tabBeans.get(0).getName());
            }

            spannableString.setSpan(new TypefaceSpan(""), 0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;

        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop all current pages and ask
            // getItem again, so a reused fragment is shown again at its new position.
            return POSITION_NONE;
        }
    }

    /**
     * Parses on the caller's thread and swaps the lists on the main thread, only for code 0 with
     * non-empty data. With shouldReload, a fragment is reused when its label id appears among the
     * old labels: old ids [5,7] and new [7,9] reuse the old fragment at index 1 (refreshed) for
     * tab 0 and create one for 9. Without it, every tab gets a new fragment built with true.
     */
    private void updateTabs(String accessToken, boolean shouldReload) {
        try {
            ListOutParam userBeanBaseBean =
                    new Gson().fromJson(accessToken, ListOutParam.class);
            if (userBeanBaseBean.getCode() == 0) {
                if (!EmptyCheck.isListEmpty(userBeanBaseBean.getData())) {
                    ThreadHelper.postToMain(() -> {
                        ArrayList<ListBean> oldBeans = new ArrayList<>(tabBeans);
                        tabBeans.clear();
                        tabBeans.addAll(userBeanBaseBean.getData());
                        ApiConfig.indexMap.clear();
                        //到主线程更新ui
                        homeView.setVisibility(View.VISIBLE);
                        if(shouldReload){
                            ArrayList<HomeTabFragment> oldFragments = new ArrayList<>(fragments); // 保存旧的 Fragment 列表
                            fragments.clear();
                            // Notifying while the list is empty gives the adapter a count of zero,
                            // so every current page is removed before the list is refilled.
                            pagerAdapter.notifyDataSetChanged();


                            for (int i = 0; i < tabBeans.size(); i++) {
                                ListBean newBean = tabBeans.get(i);
                                // indexMap maps each tab position to its label id. It is cleared
                                // at the start of the post and refilled here in tab order.
                                ApiConfig.indexMap.put(i,newBean.getId());
                                boolean needToCreateNewFragment = true;
                                for (int j = 0; j < oldBeans.size(); j++) {
                                    ListBean oldBean = oldBeans.get(j);
                                    if (oldBean.getId() == newBean.getId()) {
                                        // 如果找到相同的 id，走复用逻辑
                                        if (j < oldFragments.size()) {
                                            HomeTabFragment oldFragment = oldFragments.get(j);
                                            oldFragment.refresh(); // 告诉旧 Fragment 刷新/内容适配
                                            fragments.add(oldFragment); // 将复用的 Fragment 添加到新的 Fragment 列表中
                                            needToCreateNewFragment = false; // 不需要创建新的 Fragment
                                        }
                                        break; // 结束 j 循环，继续处理下一个 newBean
                                    }
                                }

                                // 如果在内层循环结束后，仍然 needToCreateNewFragment 为 true，
                                // 说明旧列表中没有可复用的 Fragment
                                if (needToCreateNewFragment) {
                                    fragments.add(HomeTabFragment.newInstance(newBean.getId(), false));
                                }
                            }
                        }else {
                            fragments.clear();
                            for (int i = 0; i < tabBeans.size(); i++) {
                                fragments.add(
                                        HomeTabFragment.newInstance(tabBeans.get(i).getId(), true));
                                ApiConfig.indexMap.put(i,tabBeans.get(i).getId());
                            }
                        }
                        // A single notify after the rebuild lets the tabs and pages pick up the
                        // new titles and fragments together.
                        pagerAdapter.notifyDataSetChanged();
                        viewPager.setOffscreenPageLimit(2);
                    });
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * The three requests run independently and in no fixed order, so tabs, banners and owned
     * templates can arrive in any sequence.
     */
    private void loadHomeData() {
        ApiClient.getFormworkLabels(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String accessToken) {
                // The raw label response is stored before it is parsed; login reads it on the next
                // start to fill the tabs right away.
                AppPreferences.getInstance().setLabel(accessToken);
                updateTabs(accessToken, true);

            }

            @Override
            public void onFailure2(Exception e) {
                e.printStackTrace();
                // On failure only the network toast appears; any tabs already built from the cache
                // stay as they are.
                messageHandler.sendEmptyMessage(1);

            }
        });
        //请求轮播图
        ApiClient.getBannerList(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String accessToken) {
                try {
                    BannerParam param =
                            new Gson().fromJson(accessToken, BannerParam.class);
                    if (param.getCode() == 0) {
                        ArrayList<ShuffleBean> list = param.getRecords();
                        // showBanners runs only when there is at least one record, so with an
                        // empty list the banner strip keeps its earlier state.
                        if (list.size() > 0) {
                            showBanners(list);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure2(Exception e) {
                e.printStackTrace();
            }
        });

        // 请求用户信息
        ApiClient.getAccountInfo(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String accessToken) {
                // Every non-empty owned template id is stored in ApiConfig.stringCache as both key
                // and value; entries already in the cache are kept.
                UserDataParam userDataParam = new Gson().fromJson(accessToken, UserDataParam.class);
                if (userDataParam.getCode() == 0) {
                    UserDataBean userDataBean = userDataParam.getData();
                    if(userDataBean.getOwnFormworks()!=null){
                        List<String> ownFormworks = userDataBean.getOwnFormworks();
                        for (String templateId :ownFormworks) {
                            if(!templateId.equals("")){
                                ApiConfig.stringCache.put(templateId,templateId);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure2(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void showBanners(List<ShuffleBean> list) {
        List<ShuffleBean> bannerList = new ArrayList<>();
        for (ShuffleBean bean : list) {
            // Only banners with a version of 0 or less are kept, so the list shown can be empty
            // even when records arrived.
            if (bean.getVersion() <= 0) {
                bannerList.add(bean);
            }
        }
        ThreadHelper.postToMain(new Runnable() {
            @Override
            public void run() {
                bannerLayout.setVisibility(View.VISIBLE);
                Message newMsg = new Message();
                newMsg.what = 2;
                newMsg.arg1 = 2;
                messageHandler.sendMessage(newMsg);
                bannerAdapter.setData(bannerList);
                shuffleViewPager.setOffscreenPageLimit(3);
                shuffleViewPager.setPageMargin(BitmapUtils.dpToPx(getContext(), 16));
                shuffleViewPager.setAdapter(bannerAdapter);
                // Starts far from item 0 so the user can also swipe backward; with 3 banners the
                // pager opens at item 300.
                shuffleViewPager.setCurrentItem(bannerAdapter.getDataSize() * 100);
                bannerScroller.injectInto(shuffleViewPager);
                // With one or no banner, swiping is turned off, and autoScrollTask also stops
                // advancing because getDataSize is at most 1.
                if (bannerAdapter.getDataSize() <= 1) {
                    shuffleViewPager.setScroll(false);
                }


            }
        });

    }


}
