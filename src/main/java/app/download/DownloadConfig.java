package app.download;

/**
 * Timeouts of the downloader, in milliseconds.
 */
public class DownloadConfig {
    private final int readTimeout;
    private final int connectTimeout;

    private DownloadConfig(DownloadConfigBuilder builder) {
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
    }

    public static DownloadConfigBuilder newBuilder() {
        return new DownloadConfigBuilder();
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public static class DownloadConfigBuilder {
        int readTimeout = 20000;
        int connectTimeout = 20000;

        public DownloadConfigBuilder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public DownloadConfigBuilder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
