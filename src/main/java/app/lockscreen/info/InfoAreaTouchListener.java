/*
 * Implements swipe-to-unlock on the activity's cpuContainer. DOWN stores the start point, and MOVE
 * drags the container right while recording any upward distance. UP unlocks once the rightward
 * drag passes 0.4 of the screen width; on Huawei devices an upward swipe of more than a quarter of
 * the screen height also unlocks. Otherwise the container snaps back to x = 0.
 */
package app.lockscreen.info;

import android.view.MotionEvent;
import android.view.View;

import app.ad.log.AdLog;
import app.ad.util.DisplayUtil;
import app.helper.SystemHelper;
import com.nx.sdk.coinad.lockscreen.LockerScreenInfoAreaActivity;

public class InfoAreaTouchListener implements View.OnTouchListener {
	public final LockerScreenInfoAreaActivity activity;

	public InfoAreaTouchListener(LockerScreenInfoAreaActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		AdLog.log(LockerScreenInfoAreaActivity.TAG, "" + event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			activity.pendingCountX = (int) event.getX();
			activity.pendingCountY = (int) event.getY();
			activity.lastShowTime = System.currentTimeMillis();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int px = (int) event.getX() - activity.pendingCountX;
			int py = (int) event.getY() - activity.pendingCountY;
			// Only rightward drags move the view. The new x is the layout left plus the offset
			// from the touch-down point.
			if (px > 0) {
				activity.pendingCountZ = px;
				int curl = activity.cpuContainer.getLeft();
				int curl1 = px + curl;
				activity.cpuContainer.setX(curl1);
			}

			if (py < 0) {
				activity.pendingCountA = Math.abs(py);
			}
		}
			break;
		case MotionEvent.ACTION_UP: {
			AdLog.log(LockerScreenInfoAreaActivity.TAG, activity.pendingCountA + "" + DisplayUtil.getScreenHeight(activity.getApplicationContext()) / 4);
			// 横向滑动距离超过 0.4 倍屏宽时解锁
			if (activity.pendingCountZ > DisplayUtil.getScreenWidth(activity.getApplicationContext()) * 0.4) {
				activity.onUnlock();
				activity.pendingCountZ = 0;
			} else {
				if (SystemHelper.isHuawei()){
					if (activity.pendingCountA > DisplayUtil.getScreenHeight(activity.getApplicationContext()) / 4){
						activity.onUnlock();
						activity.pendingCountZ = 0;
					}else {
						activity.cpuContainer.setX(0);
					}
				}else {
					activity.cpuContainer.setX(0);
				}
			}
		}
			break;
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_CANCEL: {
			activity.cpuContainer.setX(0);
		}
			break;
		}
		activity.cpuContainer.invalidate();
		// Every event is consumed, so the view keeps receiving the rest of the gesture.
		return true;
	}
}
