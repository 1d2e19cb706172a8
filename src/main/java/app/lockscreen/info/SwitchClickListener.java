/*
 * The switch state is read before toggling, and then the icon for the opposite state is shown. If
 * the switch was on before the click, the off icon is set, and the reverse when it was off.
 */
package app.lockscreen.info;

import android.view.View;
import android.widget.ImageView;

import app.res.ids.DrawableIds;
import com.nx.sdk.coinad.lockscreen.LockerScreenInfoAreaActivity;

public class SwitchClickListener implements View.OnClickListener {
	public final AdCallbacks settings;
	public final ImageView switchImage;

	public SwitchClickListener(LockerScreenInfoAreaActivity activity, AdCallbacks settings, ImageView switchBtn) {
		this.settings = settings;
		this.switchImage = switchBtn;
	}

	@Override
	public void onClick(View v) {
		boolean switchOn = AdCallbacks.getInstance().isSwitchOn();
		settings.toggleSwitch();
		switchImage.setImageResource(switchOn ? DrawableIds.nx_lockscreen__lock_screen_ic_switch_off : DrawableIds.nx_lockscreen__lock_screen_ic_switch_on);
	}
}
