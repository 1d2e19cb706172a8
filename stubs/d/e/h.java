// Stand-in for PRDownloader's PRDownloaderConfig (not served), under the name the code calls:
// h.f() makes a builder; b(ms) sets the read timeout, a(ms) the connect timeout, a() builds.
package d.e;

public class h {

    final int readTimeout;
    final int connectTimeout;

    private h(b builder) {
        readTimeout = builder.readTimeout;
        connectTimeout = builder.connectTimeout;
    }

    public static b f() {
        return new b();
    }

    public static class b {
        private int readTimeout = 20000;
        private int connectTimeout = 20000;

        public b b(int readTimeoutMillis) {
            readTimeout = readTimeoutMillis;
            return this;
        }

        public b a(int connectTimeoutMillis) {
            connectTimeout = connectTimeoutMillis;
            return this;
        }

        public h a() {
            return new h(this);
        }
    }
}
