// Stand-in for the ByteDance (Pangle) SDK's socialbase downloader: a plain type, named only as the
// parameter of app.download.builder.DownloadBuilder.withDownloader.
package com.ss.android.socialbase.downloader.downloader;

public class h {
}
