/*
 * Reads the device's total RAM from the `MemTotal` line of /proc/meminfo and caches it in kB. It
 * also derives a cached low-memory flag from that value.
 */
package app.thread;

import android.content.Context;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class MemoryUtils {

    /**
     * 0 means not yet read; it also stays 0 after a failed read, so the next call tries again.
     */
    static long totalMemoryKb = 0;
    /**
     * -1 means not yet computed; once set, it is never recomputed.
     */
    static int cachedMemoryMb = -1;


    public static Long getTotalMemory(Context context) {
        {
            if (totalMemoryKb == 0) {
                FileInputStream inputStream = null;
                InputStreamReader inputStreamReader = null;
                BufferedReader bufferedReader = null;
                try {
                    inputStream = new FileInputStream("/proc/meminfo");
                    inputStreamReader = new InputStreamReader(inputStream);
                    bufferedReader = new BufferedReader(inputStreamReader);
                    String cachedMemString = "MemTotal:";
                    String memLine = null;
                    // Reading stops at end of file or at the first empty line, whichever comes
                    // first.
                    while ((memLine = bufferedReader.readLine()) != null && memLine.length() > 0) {
                        if (memLine.startsWith(cachedMemString)) {
                            // For the line "MemTotal:       2048000 kB", the text after the label
                            // is trimmed to "2048000 kB", then cut at the first space to
                            // "2048000". That is parsed as 2048000 kB.
                            memLine = memLine.substring(cachedMemString.length()).trim();
                            memLine = memLine.substring(0, memLine.indexOf(' '));
                            totalMemoryKb = Long.parseLong(memLine);
                            break;
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    closeQuietly(inputStream);
                    closeQuietly(inputStreamReader);
                    closeQuietly(bufferedReader);
                }
            }
            return totalMemoryKb;
        }
    }

    public static boolean isLowMemoryDevice(Context context) {
        if (cachedMemoryMb == -1) {
            // Divides kB by 1024 to get MB: 2048000 kB gives 2000 MB, which is not low. A failed
            // read gives 0 MB, which is cached and reports a low-memory device from then on.
            cachedMemoryMb = (int) (getTotalMemory(context) / 1024);
        }
        return cachedMemoryMb < 300;
    }

    /**
     * Ignores null and discards anything thrown by `close`.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable thr) {
            }
        }
    }

}
