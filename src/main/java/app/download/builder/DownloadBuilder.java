/*
 * Declares a fluent configuration contract for a download: each method accepts one collaborator,
 * such as a downloader, callbacks, listeners, a handler, an interceptor, dialog hooks or a name,
 * and returns a DownloadBuilder so that calls can be chained.
 */
package app.download.builder;

import androidx.annotation.NonNull;

import com.ss.android.socialbase.downloader.downloader.h;

import app.download.data.DialogListener;
import app.download.event.DialogProvider;
import app.download.event.DownloadCallback;
import app.download.event.DownloadHandler;
import app.download.event.DownloadInterceptor;
import app.download.event.DownloadResultListener;
import app.download.event.InfoListener;

public interface DownloadBuilder {
  DownloadBuilder withDownloader(h downloader);

  DownloadBuilder withCallback(@NonNull DownloadCallback callback);

  DownloadBuilder withListener(@NonNull DownloadResultListener listener);

  DownloadBuilder withInfoListener(@NonNull InfoListener infoListener);

  DownloadBuilder withDownloadTask(@NonNull DownloadHandler provider);

  DownloadBuilder withInterceptor(@NonNull DownloadInterceptor interceptor);

  DownloadBuilder withDialogProvider(@NonNull DialogProvider dialogProvider);

  DownloadBuilder withDialogListener(@NonNull DialogListener dialogListener);

  DownloadBuilder withName(String name);
}
