/*
 * Toggles the settings popup under settingsButton. A click while the popup is showing dismisses
 * it. Otherwise the popup is built on the first click and cached in activity.popupWindow: the menu
 * layout is inflated, and its switch image is wired to SwitchClickListener with an icon for the
 * current AdCallbacks state. The cached popup is then shown.
 */
package app.lockscreen.info;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import app.res.ids.DrawableIds;
import app.res.ids.LayoutRes2;
import app.res.ids.ResId;
import com.nx.sdk.coinad.lockscreen.LockerScreenInfoAreaActivity;

public class MoreMenuClickListener implements View.OnClickListener {
	public final LockerScreenInfoAreaActivity activity;

	public MoreMenuClickListener(LockerScreenInfoAreaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
			return;
		}
		if (activity.popupWindow == null) {
			LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
			View more_popu_view = mLayoutInflater.inflate(
					LayoutRes2.nx_lockscreen_lock_screen_news_more_menu, (ViewGroup) activity.firstScreenArea, false);
			final ImageView switchBtn = (ImageView) more_popu_view.findViewById(ResId.setting_switch);
			final AdCallbacks settings = AdCallbacks.getInstance();
			boolean switchOn = settings.isSwitchOn();
			switchBtn.setOnClickListener(new SwitchClickListener(activity, settings, switchBtn));
			// The icon is set only when the popup is first built. Reopening reuses the view, and
			// SwitchClickListener keeps the icon updated.
			switchBtn.setImageResource(switchOn ? DrawableIds.nx_lockscreen__lock_screen_ic_switch_on : DrawableIds.nx_lockscreen__lock_screen_ic_switch_off);
			activity.popupWindow = new PopupWindow(more_popu_view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// The color has a zero alpha byte, so the background is fully transparent.
			ColorDrawable cd2 = new ColorDrawable(0xffffff);
			activity.popupWindow.setBackgroundDrawable(cd2);
		}
		activity.popupWindow.showAsDropDown(activity.settingsButton);
	}
}
