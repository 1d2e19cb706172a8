// Stand-in for the ByteDance downloader bundled with its ad SDK: the downloader type, under the name callers use.
package com.ss.android.socialbase.downloader.downloader;

public class h {
}
