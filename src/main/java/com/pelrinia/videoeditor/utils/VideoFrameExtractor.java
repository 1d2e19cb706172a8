/*
 * Pulls evenly spaced frames from a video between startTime and endTime, both in milliseconds,
 * saves each one as a JPEG in outputDir and posts each path to a Handler with what 1. start2 runs
 * the work on a new thread. cancel sets a flag that is checked before each frame, so a frame
 * already being taken still finishes. Paths arrive in time order, and a frame that could not be
 * decoded is posted as null.
 */
package com.pelrinia.videoeditor.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

public class VideoFrameExtractor {
    private Handler handler;
    private String videoPath;
    private String outputDir;
    private long endTime;
    private long startTime;
    private int frameCount;
    private boolean cancelled;

    public VideoFrameExtractor(Handler handler, String videoPath, String outputDir, long startTime, long endTime, int frameCount) {
        this.handler = handler;
        this.videoPath = videoPath;
        this.outputDir = outputDir;
        this.startTime = startTime;
        this.endTime = endTime;
        this.frameCount = frameCount;
    }

    // 使用MediaMetadataRetriever从视频中提取帧
    private void extractFrames() throws IOException {
        MediaMetadataRetriever retriever = null;
        try {

            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);

            // Integer division spreads the frames over the range: 0 to 10000 with 5 frames gives a
            // step of 2500 and times 0, 2500, 5000, 7500, then the last frame. With one frame only
            // the last one is taken, and with none the loop does not run.
            long step;
            if (frameCount - 1 <= 0) {
                step = endTime - startTime; // 如果总帧数小于或等于1，将步长设置为时间范围本身
            } else {
                step = (endTime - startTime) / (frameCount - 1); // 正常计算步长
            }


            for (int i = 0; i < frameCount; i++) {
                if (cancelled) {
                    retriever.release();
                    break;
                }

                long timeStamp = startTime + i * step; // 计算时间戳

                // 处理最后一帧，确保不超出结束时间，并特殊处理可能的视频结束时的帧提取问题
                if (i == frameCount - 1) {
                    if (step > 1000) {
                        String path2 = extractFrame(retriever, endTime-800, outputDir);
                        sendResultPath(path2);
                    }else{
                        String path2 = extractFrame(retriever, endTime, outputDir);
                        sendResultPath(path2);
                    }

                } else {
                    String path = extractFrame(retriever, timeStamp, outputDir);
                    sendResultPath(path);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                retriever.release();
            }
        }

    }

    // 取消操作
    public void cancel() {
        cancelled = true;
    }

    // 启动提取过程，包含线程处理
    public void start2() {
        cancelled = false;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    extractFrames();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    // 提取指定时间的帧并保存为图片
    private String extractFrame(MediaMetadataRetriever retriever, long timeMs, String outputDir) {
        // The retriever expects microseconds, hence the factor of 1000; OPTION_CLOSEST_SYNC
        // returns the sync frame nearest that time.
        Bitmap bitmap = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        String savedPath =null;
        if (bitmap != null) {
            // The current-time prefix keeps file names apart when runs save the same timestamp
            // into the same folder.
            String fileName =  System.currentTimeMillis()+"_"+timeMs + ".jpeg";
            savedPath = FileUtils.saveBitmap(bitmap, outputDir, fileName);
            if(bitmap!=null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        return savedPath;
    }

    // 发送结果到Handler
    private void sendResultPath(String path) {
        // Handled on the thread that the Handler belongs to.
        Message message = handler.obtainMessage(1);
        message.obj = path;
        handler.sendMessage(message);
    }

}
