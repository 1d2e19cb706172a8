/*
 * Runs a first-launch guide screen with an auto-advancing image pager, a row of indicator dots, a
 * title that follows the current page, and a notice whose terms of service and privacy policy
 * words open web pages. initView creates the adapter and the pager helper and wires the listeners,
 * then initData fills the pager and builds the dots and the notice, so initView must run first.
 * From the window attach onward, autoScrollTask moves the pager forward every 3 seconds until
 * onDestroy removes it. Pressing the create button stores two preference flags and opens
 * MainActivity, while the other button only closes the screen.
 */
package com.pelrinia.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.utils.ContentView;
import com.pelrinia.videoeditor.utils.FixedSpeedScroller;
import com.pelrinia.videoeditor.utils.AppPreferences;
import com.pelrinia.videoeditor.view.RotationViewPage;

import adapter.ImageResPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@ContentView(R.layout.new_activity_guide)
public class GuideActivity extends BaseActivity {
    @BindView(R.id.guide_title)
    TextView guideTitle;
    @BindView(R.id.guide_viewpage)
    RotationViewPage guideViewPage;
    @BindView(R.id.guide_potions)
    LinearLayout guidePotions;


    @BindView(R.id.guide_content)
    TextView guideContent;
    @BindView(R.id.guide_create)
    TextView guideCreate;
    @BindView(R.id.guide_not)
    TextView guideNot;


    /**
     * Built without a looper, so it uses the looper of the thread that constructs the activity,
     * the main thread, and autoScrollTask therefore touches views on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Written by the pager's touch listener in initView and read by autoScrollTask, so the pager
     * never jumps while a finger is on it.
     */
    private boolean isUserTouching = false;
    private ImageResPagerAdapter pagerAdapter;
    private FixedSpeedScroller pageHelper;

    /**
     * Kept parallel to titleResIds: image i is shown under title i, and updateIndicator indexes
     * titleResIds with the page position reduced modulo the adapter size, so both arrays need the
     * same length.
     */
    private int[] imageResIds = new int[]{R.mipmap.guide_image1, R.mipmap.guide_image2, R.mipmap.guide_image3};
    private int[] titleResIds = new int[]{R.string.guide_title1, R.string.guide_title2, R.string.guide_title3};

    private Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NotNull Message msg) {
            return false;
        }
    });

    /**
     * Re-posts itself every 3 seconds while the adapter holds more than one page. A pass made
     * during a touch skips the move but still re-posts, so scrolling picks up again after the
     * finger lifts. With zero or one page it stops for good.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (pagerAdapter.getDataSize() > 1) {
                if (!isUserTouching) {
                    int currentPage = guideViewPage.getCurrentItem();
                    guideViewPage.setCurrentItem(currentPage + 1);
                    pageHelper.injectInto(guideViewPage);
                }
                // The re-post sits inside the size check, so a single-image guide never schedules
                // another pass.
                handler.postDelayed(this, 3000);
            }
        }
    };

    /**
     * Highlights dot currentIndex, clears all the others, and swaps the title to match.
     * currentIndex must be a real data index from 0 to size minus 1, not a raw pager position.
     */
    private void updateIndicator(int currentIndex) {
        int count = guidePotions.getChildCount();
        for (int i = 0; i < count; i++) {
            View potion = guidePotions.getChildAt(i);

            if (i == currentIndex) {

                potion.setBackgroundResource(R.drawable.guide_select_potion);
            } else {
                potion.setBackgroundResource(R.drawable.guide_none_potion);
            }
        }
        // An index past titleResIds would throw here, which is why onPageSelected reduces the
        // position first.
        String currentTitle = getResources().getString(titleResIds[currentIndex]);
        guideTitle.setText(currentTitle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the first auto-scroll pass 3 seconds after the window attaches.
        handler.postDelayed(autoScrollTask, 3000);
    }

    @Override
    @OnClick({R.id.guide_not})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.guide_not) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending scroll so autoScrollTask cannot run against views of a destroyed
        // activity.
        handler.removeCallbacks(autoScrollTask);
        callbackHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Appends the consent sentence to guideContent, with the terms and privacy words as blue,
     * underlined, clickable spans. Each span fires a VIEW intent for its page, and any exception
     * from startActivity, such as no app to handle the link, is caught and printed.
     */
    private void registerEventBus() {
        // 设置不同的颜色用以匹配
        SpannableString st = new SpannableString("服务条款");
        SpannableString yin = new SpannableString("隐私政策");
        // The span runs from 0 to the string length, so the whole word is clickable.
        st.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri url = Uri.parse("https://www.videoapp.example/about/TOS.html");
                    intent.setData(url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
        }, 0, st.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        yin.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri url = Uri.parse("https://www.videoapp.example/about/PP.html");
                intent.setData(url);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
        }, 0, yin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        guideContent.append("点击\"同意\"表示您同意 趣影剪辑 ");
        guideContent.append(st);
        guideContent.append(" 和 ");
        guideContent.append(yin);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, and the
        // links would do nothing.
        guideContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Adds one dot per page, with the first dot selected. This matches the starting item chosen in
     * initData, whose position modulo the size is 0.
     */
    private void setupBindings() {
        //设置指示器
        int potionSize = pagerAdapter.getDataSize();
        for (int i = 0; i < potionSize; i++) {
            View potion = new View(this);
            if (i == 0) {
                potion.setBackgroundResource(R.drawable.guide_select_potion);
            } else {
                potion.setBackgroundResource(R.drawable.guide_none_potion);
            }
            // LinearLayout.LayoutParams takes pixels, so each dot is 16 by 16 px with a 20 px gap
            // to its left, whatever the screen density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(16, 16);
            layoutParams.leftMargin = 20;
            potion.setLayoutParams(layoutParams);
            guidePotions.addView(potion);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {

        // Both objects are created here because initData and autoScrollTask use them, and they
        // would be null if initData ran first.
        pageHelper = new FixedSpeedScroller(this);
        pagerAdapter = new ImageResPagerAdapter(this);
        // 设置拦截器
        guideViewPage.setOnViewPagerTouchLister(new RotationViewPage.OnViewPagerTouchListener() {
            @Override
            public void onTouchStateChanged(boolean isTouching) {
                // Keeps the shared flag equal to the pager's current touch state.
                isUserTouching = isTouching;
            }
        });
        // 设置变化的内容
        guideViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //这里使用%可以满足循环使用的目的，因为代码使用了很大的一个position
                int actualPosition = pagerAdapter.getDataSize() != 0 ? position % pagerAdapter.getDataSize() : 0;
                // Maps the very large pager position back to a data index. With 3 images, position
                // 301 gives 301 % 3 = 1, so the second dot and title are shown.
                updateIndicator(actualPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Shrinks the button to 0.8 on press and restores it on release. The release also marks
        // the create and agree flags and opens MainActivity. Returning true consumes every event,
        // including ones that match neither case, so no separate click listener fires.
        guideCreate.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    guideCreate.animate().scaleX((float) 0.8).scaleY((float) 0.8).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_UP:
                    guideCreate.animate().scaleX((float) 1.0).scaleY((float) 1.0).setDuration(100).start();
                    finish();
                    // Both flags are written before MainActivity starts. finish() only schedules
                    // the close, so the code below still runs.
                    AppPreferences.getInstance().setClickCreateNowStatus(true);
                    AppPreferences.getInstance().setAgree(true);
                    startActivity(new Intent(this, MainActivity.class));
                    break;
            }

            return true;
        });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // Boxes the image ids into a list for the adapter, in the same order as titleResIds.
        List<Integer> pagerDatas = new ArrayList<>();
        for (int imageResId : imageResIds) {
            pagerDatas.add(imageResId);
        }
        pagerAdapter.setData(pagerDatas);

        guideViewPage.setAdapter(pagerAdapter);
        // Starts far from position 0 so the user can swipe backward. With 3 images the item is
        // 300, and 300 % 3 = 0 puts the first image in view.
        guideViewPage.setCurrentItem(pagerAdapter.getDataSize() * 100);
        pageHelper.injectInto(guideViewPage);

        // Runs after setData so getDataSize already reports the real page count when the dots are
        // built.
        setupBindings();
        registerEventBus();
    }
}
