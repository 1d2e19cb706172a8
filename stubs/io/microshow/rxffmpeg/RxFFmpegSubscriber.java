// Stand-in for RxFFmpeg (io.microshow.rxffmpeg, not served): an RxJava 2 subscriber of
// RxFFmpegInvoke.runCommandRxJava that turns its items into the four callbacks; dispose() (from
// ResourceSubscriber) stops the command.
package io.microshow.rxffmpeg;

import io.reactivex.subscribers.ResourceSubscriber;

public abstract class RxFFmpegSubscriber extends ResourceSubscriber<RxFFmpegProgress> {

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    private boolean canceled;

    @Override
    public void onNext(RxFFmpegProgress item) {
        if (item.state == RxFFmpegProgress.STATE_CANCEL) {
            canceled = true;
            onCancel();
        } else {
            onProgress(item.progress, item.progressTime);
        }
    }

    @Override
    public void onError(Throwable t) {
        onError(t.getMessage());
    }

    @Override
    public void onComplete() {
        if (!canceled) {
            onFinish();
        }
    }
}
