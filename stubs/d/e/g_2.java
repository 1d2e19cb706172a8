// Stand-in for PRDownloader (not served), under the names the code calls: a(context, config) sets
// the timeouts, a(url, dir, name) starts building a download, a() cancels every running download.
// The downloads go through the served OkHttp.
package d.e;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import d.e.r.a_2;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.OkHttpClient;

public final class g_2 {

    private static OkHttpClient client = new OkHttpClient();
    private static final Set<Call> running = new HashSet<>();

    private g_2() {
    }

    public static synchronized void a(Context context, h config) {
        client = client.newBuilder()
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public static a_2.Builder a(String url, String dirPath, String fileName) {
        return new a_2.Builder(url, dirPath, fileName);
    }

    /** Cancels every running download; a cancelled download calls none of its listeners. */
    public static void a() {
        List<Call> calls;
        synchronized (g_2.class) {
            calls = new ArrayList<>(running);
            running.clear();
        }
        for (Call call : calls) {
            call.cancel();
        }
    }

    // Used by d.e.r.a_2, which runs the downloads.
    public static synchronized Call newCall(Request request) {
        Call call = client.newCall(request);
        running.add(call);
        return call;
    }

    public static synchronized void finished(Call call) {
        running.remove(call);
    }
}
