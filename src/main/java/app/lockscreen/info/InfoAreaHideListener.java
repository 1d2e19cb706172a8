/*
 * Any item click in the info area sets the activity's recent-apps flag to true through the
 * activity's static setter.
 */
package app.lockscreen.info;

import android.view.View;

import com.nx.sdk.coinad.lockscreen.InfoAreaView;
import com.nx.sdk.coinad.lockscreen.LockerScreenInfoAreaActivity;

public class InfoAreaHideListener implements InfoAreaView.ClickCallback {
	public final LockerScreenInfoAreaActivity activity;

	public InfoAreaHideListener(LockerScreenInfoAreaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view) {
		LockerScreenInfoAreaActivity.setRecentAppsFlag(activity, true);
	}
}
