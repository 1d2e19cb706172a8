/*
 * Base class for the app's activities. onCreate injects and binds the views, registers the
 * activity on the event bus, then calls the subclass's initView and initData, in that order.
 * onDestroy unbinds the views and unregisters from the bus. onPause and onResume report page
 * changes to the analytics agent.
 */
package com.pelrinia.videoeditor.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelrinia.videoeditor.utils.ActivityInjector;
import com.pelrinia.videoeditor.utils.EventBusManager;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
  /**
   * Simple class name of the concrete subclass, used as a log tag by helpers such as the splash
   * and nickname listeners.
   */
  public final String className = getClass().getSimpleName();
  public BaseActivity currentActivity;// 当前Activity
  // 绑定控件
  private Unbinder unbinder;

  private void registerEventBus() {
    this.currentActivity = this;
    EventBusManager.getInstance().register(this);
  }

  private void setupBindings() {
    ActivityInjector.inject(this);
    // The Unbinder is kept so that onDestroy can release these bindings.
    unbinder = ButterKnife.bind(this);
  }

  /**
   * Puts type in what and value in obj, then sends the message; a null handler throws
   * NullPointerException.
   */
  public void sendHandlerMessage(Handler handler, int type, String value) {
    Message message = new Message();
    message.what = type;
    message.obj = value;
    handler.sendMessage(message);
  }

  /**
   * 初始化控件
   */
  public abstract void initView();

  /**
   * 初始化数据
   */
  public abstract void initData(@Nullable Bundle savedInstanceState);

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binding runs before initView, so subclasses can use their bound views there.
    setupBindings();
    registerEventBus();
    initView();
    initData(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unbinder.unbind();
    // 反注册EventBus
    EventBusManager.getInstance().unregister(this);

  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }
}
