/*
 * Routes two broadcast actions to two optional listeners: a data update action to
 * DataUpdateListener and a personal update action to PersonalUpdateListener. Any other action is
 * ignored, as is a matching action whose listener is unset.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DataUpdateReceiver extends BroadcastReceiver {
    private DataUpdateListener dataListener;
    private PersonalUpdateListener personalListener;

    /**
     * Public and non-final, so the value a registration uses is whatever these fields hold at that
     * time.
     */
    public static String DATA_UPDATE_ACTION = "com.showtime.data.update";
    public static String PERSONAL_UPDATE_ACTION = "com.showtime.personal.update";

    public void setDataListener(DataUpdateListener dataListener) {
        this.dataListener = dataListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared by string equality against the two static names.
        if (intent.getAction().equals(DATA_UPDATE_ACTION)) {
            if (null != dataListener) {
                dataListener.onDataUpdate();
            }
        } else if (intent.getAction() .equals(PERSONAL_UPDATE_ACTION)) {
            if (null != personalListener) {
                personalListener.onPersonalUpdate();
            }
        }
    }

    public void setPersonalListener(PersonalUpdateListener personalListener) {
        this.personalListener = personalListener;
    }

    public interface DataUpdateListener {
        void onDataUpdate();
    }

    public interface PersonalUpdateListener {
        void onPersonalUpdate();
    }
}
