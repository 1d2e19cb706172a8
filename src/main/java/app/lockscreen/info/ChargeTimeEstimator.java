/*
 * Learns how fast the battery charges and turns that into a remaining-time estimate. Battery
 * events go into recordSample, which compares each level with the previous one and adds the level
 * and time gaps to per-charger counters kept in LockConfigStore's preferences.
 * estimateRemainingTime reads the same counters, adds built-in default samples, and multiplies the
 * time-per-level rate by the levels still to go. Both methods share the singleton's preLevel,
 * scale and plugType fields. writeLog appends a debug line to a cache file and reads the singleton
 * directly.
 */
package app.lockscreen.info;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChargeTimeEstimator {
	/**
	 * Created lazily by getInstance. writeLog and estimateRemainingTime both depend on it being
	 * non-null.
	 */
	public static ChargeTimeEstimator instance;

	/**
	 * Set on the first rise after a reset, and stays false until then. That first rise is measured
	 * from the first observed sample rather than from an earlier rise, so it is not stored.
	 */
	public boolean hasSample;
	// 当前状态
	public Context context;
	public ContentResolver resolver;
	public int scale = 100;
	public int plugType = 0;
	/**
	 * A value of -1 means no sample has been recorded since construction or since the last full
	 * charge.
	 */
	public int preLevel = -1;
	public long preTime = 0;

	public LockConfigStore configStore;

	public ChargeTimeEstimator(Context context) {
		this.context = context.getApplicationContext();
		resolver = this.context.getContentResolver();
		configStore = LockConfigStore.getInstance(context);
		hasSample = false;
	}

	public static ChargeTimeEstimator getInstance(Context context) {
		if (instance == null) {
			synchronized (ChargeTimeEstimator.class) {
				if (instance == null) {
					instance = new ChargeTimeEstimator(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Does nothing unless a charger is plugged in. A level rise (or a repeat of the level on full)
	 * adds to the stored counters, then the fields are updated for the next call. Example:
	 * preLevel 40 at time T, level 41 at T+60000, and stored counters of 10 levels and 600000 ms
	 * give a new total of 11 levels and 660000, which is saved as 660.
	 */
	public void recordSample(int plugType, int level, int scale, long time, boolean full) {
		if (plugType == 0) {
			return;
		}

		// A drop in level, or a repeat of the level while not full, skips the counter update but
		// still refreshes the fields below.
		if (preLevel != -1 && (level > preLevel || (level == preLevel && full))) {

			if (hasSample) {
				// The full-charge step itself is not added, because its gap is not a normal
				// one-level climb.
				if (level < scale) {
					long newSavedLevelGap = level - preLevel;
					long newSavedTimeGap = time - preTime;

					// The stay-on-while-plugged-in setting being nonzero counts as screen on. It
					// selects which counter pair is read and written.
					boolean screenOn = Settings.System.getInt(resolver, Settings.Global.STAY_ON_WHILE_PLUGGED_IN, 0) != 0;
					long[] counters = configStore.getChargeCounters(plugType, screenOn);
					newSavedLevelGap += counters[0];
					newSavedTimeGap += counters[1];
					writeLog(String.format(Locale.ENGLISH, "newSavedLevelGap=%d, newSavedTimeGap=%d, screenOn=%b, plugType=%d",
							newSavedLevelGap, newSavedTimeGap, screenOn, plugType));
					SharedPreferences.Editor spfEditor = configStore.getPreferences().edit();

					// Plug type 2 maps to the usb keys and 1 to the ac keys. Any other nonzero
					// type reaches this point but writes nothing.
					if (plugType == 2) {
						if (screenOn) {
							spfEditor.putLong("usb_screenon_count", newSavedLevelGap);
							// Stored divided by 1000 and truncated, so each write drops the
							// sub-thousand remainder. getChargeCounters multiplies it back.
							spfEditor.putLong("usb_screenon_time", newSavedTimeGap / 1000);
						} else {
							spfEditor.putLong("usb_screenoff_count", newSavedLevelGap);
							spfEditor.putLong("usb_screenoff_time", newSavedTimeGap / 1000);
						}
					} else if (plugType == 1) {
						if (screenOn) {
							spfEditor.putLong("ac_screenon_count", newSavedLevelGap);
							spfEditor.putLong("ac_screenon_time", newSavedTimeGap / 1000);
						} else {
							spfEditor.putLong("ac_screenoff_count", newSavedLevelGap);
							spfEditor.putLong("ac_screenoff_time", newSavedTimeGap / 1000);
						}
					}
					spfEditor.apply();
				}
			}
			hasSample = true;
		}

		// A full charge clears every field, so the next charging session starts without a
		// baseline.
		if (full) {
			preTime = 0;
			this.plugType = 0;
			this.scale = 100;
			this.preLevel = -1;
			hasSample = false;
		} else {
			// The time anchor moves only when the level rises. A repeated level therefore keeps
			// measuring from the last rise. Because preLevel starts at -1, the first sample always
			// sets it.
			if (level - this.preLevel > 0) {
				this.preTime = time;
			}
			this.plugType = plugType;
			this.scale = scale;
			this.preLevel = level;
		}
	}

	/**
	 * Returns seconds plus a fixed 600. Example with no stored counters, plug 1, screen off, scale
	 * 100, preLevel 80: the rate is 3383250/50 = 67665 per level, times 20 levels is 1353300,
	 * giving 1353 + 600 = 1953. With no charger, or a rate of 0, lestTime is -1 and the result is
	 * 600.
	 */
	public static int estimateRemainingTime(Context context) {
		ChargeTimeEstimator estimator = getInstance(context);
		boolean screenOn = Settings.System.getInt(estimator.resolver, Settings.Global.STAY_ON_WHILE_PLUGGED_IN, 0) != 0;
		long[] counters = estimator.configStore.getChargeCounters(estimator.plugType, screenOn);
		// 内置的默认样本：电量差与对应耗时（毫秒）
		long[] defaultCounters = {0, 0};
		if (estimator.plugType == 2) {
			if (screenOn) {
				defaultCounters[0] = 50;
				defaultCounters[1] = 8088400;
			} else {
				defaultCounters[0] = 50;
				defaultCounters[1] = 5766600;
			}
		} else if (estimator.plugType == 1) {
			if (screenOn) {
				defaultCounters[0] = 50;
				defaultCounters[1] = 1322450 * 3;
			} else {
				defaultCounters[0] = 50;
				defaultCounters[1] = 1691625 * 2;
			}
		}
		// The defaults are always added, so with a known charger the rate never rests on stored
		// data alone.
		counters[0] += defaultCounters[0];
		counters[1] += defaultCounters[1];
		double curChargingRate = counters[0] > 0 ? (double) counters[1] / counters[0] : 0;
		long lestTime = (long) (curChargingRate * (estimator.scale - estimator.preLevel));
		// A negative value arises when preLevel exceeds scale. It is reported the same way as an
		// unknown rate.
		if (curChargingRate == 0 || lestTime < 0) {
			lestTime = -1;
		}

		writeLog(String.format(Locale.ENGLISH, "totalLevelGap=%d, totalTimeGap=%d, leftTime=%d, curChargingRate=%f, screenOn=%b, mScale=%d, mPreLevel=%d",
				counters[0], counters[1], lestTime, curChargingRate, screenOn, estimator.scale, estimator.preLevel));
		return (int) (lestTime / 1000) + 600;
	}

	/**
	 * Appends to chargeData.txt in the cache directory. Requires getInstance to have run first.
	 * IOException is swallowed, so a failed write is silent.
	 */
	public static void writeLog(String message) {
		String path = instance.context.getCacheDir().getAbsolutePath();
		try {
			File file = new File(path, "chargeData.txt");
			FileOutputStream fileOutputStream = new FileOutputStream(file, true);
			PrintWriter printWriter = new PrintWriter(fileOutputStream);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("");
			Date date = calendar.getTime();
			printWriter.print(sdf.format(date));
			printWriter.println(message);
			// Closing the PrintWriter flushes the buffered text before the stream is closed.
			printWriter.close();
			fileOutputStream.close();
		} catch (IOException e) {
		}
	}
}
