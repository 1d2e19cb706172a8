/*
 * Receives the finish callback of an RxFFmpeg command and reports its output file path to a
 * Handler, with the event code given at construction choosing what happens. For code 81 it also
 * stores the segment path in ApiConfig.titleMap under its index and appends a line to a list file
 * before notifying. Progress and errors are only logged and cancel does nothing, so the Handler
 * hears only of finished commands.
 */
package com.pelrinia.videoeditor.utils;

import android.os.Handler;
import android.os.Message;

import app.config.ApiConfig;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.io.RandomAccessFile;

public class FFmpegTaskSubscriber extends RxFFmpegSubscriber {
    private String tag = FFmpegTaskSubscriber.class.getSimpleName();

    private String filePath;
    private String listFilePath;
    private Handler handler;
    private int eventCode;
    private int index;


    public FFmpegTaskSubscriber(String filePath, Handler handler, int eventCode) {
        this.filePath = filePath;
        this.eventCode = eventCode;
        this.handler = handler;
    }

    /**
     * Code 81 reads index and listFilePath, which only this constructor sets.
     */
    public FFmpegTaskSubscriber(int index,String filePath, Handler handler,String listFilePath, int eventCode) {
        this.index = index;
        this.filePath = filePath;
        this.handler = handler;
        this.eventCode = eventCode;
        this.listFilePath = listFilePath;
    }

    private void sendMessage(int eventCode) {
        Message message = new Message();
        message.what = eventCode;
        // The receiver gets the event code as what and the output file path as obj.
        message.obj = filePath;
        handler.sendMessage(message);
    }

    @Override
    public void onFinish() {
        switch (eventCode) {
            case 80:
                sendMessage(eventCode);
                break;
            case 81:
                // 记录片段路径并追加到拼接列表文件
                ApiConfig.titleMap.put(index,filePath);
                // One line in the list format read by FFmpeg's concat demuxer, e.g. file
                // '/x/seg1.mp4' followed by CRLF.
                String content = "file '" + filePath + "'\r\n";
                try {
                    File srcfile = new File(listFilePath);
                    if (!srcfile.exists()) {// 判断该文件是否存在
                        srcfile.getParentFile().mkdirs();
                        srcfile.createNewFile();
                    }
                    // Seeking to the current length makes the write an append, so lines from
                    // earlier segments are kept; rwd pushes each write through to storage.
                    RandomAccessFile raf = new RandomAccessFile(srcfile, "rwd");
                    try {
                        raf.seek(srcfile.length());// 跳到文件末尾
                        raf.write(content.getBytes());// 写数据
                    } finally {
                        raf.close();
                    }
                } catch (Exception e) {
                    LogUtils.logError(tag, "Error on write File:" + e);
                }

                // Sent even when writing the list failed, because that exception is only logged.
                sendMessage(81);
                break;
            case 82:
                sendMessage(82);
                break;
            case 83:
                sendMessage(83);
                break;

        }
    }


    @Override
    public void onCancel() {

    }


    @Override
    public void onError(String message) {
        LogUtils.logDebug("TAG", "onError: " + message);
    }

    @Override
    public void onProgress(int progress, long progressTime) {
        LogUtils.logDebug(tag, "onProgress: " + eventCode + " - " + progress);
    }


}
