/*
 * Turns timeline clips into ffmpeg argument lists and runs them through RxFFmpegInvoke: one image
 * or video clip becomes a segment at ApiConfig.outputWidth x outputHeight with optional fade or
 * effect transitions; segments are joined with the concat demuxer; a sound track is added; a clip
 * is cropped and trimmed; a still frame is grabbed for a transition. Transitions come from
 * ApiConfig.transitionMap keyed by clip position: the entry at a position shapes that clip's start
 * and the entry at position + 1 shapes its end. makeTransitionImage stores a frame path in
 * ApiConfig.transitionNames that processSingleVideo later reads for the same position. Results
 * reach the caller through FFmpegTaskSubscriber messages on the given Handler, and the static
 * subscriber lets cancel() stop the latest task.
 */
package com.pelrinia.videoeditor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.util.Log;

import com.pelrinia.videoeditor.base.MyApplication;
import com.pelrinia.videoeditor.bean.AudioBean;

import app.config.ApiConfig;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpegUtils {
    /**
     * Log tag shared by every method here.
     */
    private static String TAG = "FFmpegUtils";
    /**
     * Holds the subscriber of the most recently launched task. Each launch overwrites it, so
     * cancel() can dispose only the latest one, and makeTransitionImage never sets it.
     */
    private static FFmpegTaskSubscriber subscriber;

    /**
     * 处理单个视频
     */
    public static void processSingleVideo(String videoPath, String userOutPutPath, long videoDuration, int position, String eventStr, Handler handler, int what) {
        // When ApiConfig.isEditing is set, the flag is cleared and the call returns without
        // building a command or creating a subscriber. The handler then gets no message, and only
        // this one call is skipped.
        if(ApiConfig.isEditing) {
            ApiConfig.isEditing = false;
            return;
        }

        // Formatted once and used both as the -t output length and in every trim=duration on the
        // colour sources. videoDuration shares a unit with the transition durations, because
        // fade-out starts are computed as videoDuration minus half a transition duration.
        String duration = TimeFormatter.formatSeconds(videoDuration, 1);

        // 前一个和后一个过渡
        int preTransition = -1, nextTransition = -1;
        // A source id of 1 selects a black fade and 2 a white fade; any other id is treated as an
        // effect file. -1 means there is no transition on that side. The entry at position shapes
        // the clip's start and the entry at position + 1 shapes its end.
        if (ApiConfig.transitionMap.containsKey(position)) {
            preTransition = ApiConfig.transitionMap.get(position).getSourceId();
        }
        if (ApiConfig.transitionMap.containsKey(position + 1)) {
            nextTransition = ApiConfig.transitionMap.get(position + 1).getSourceId();
        }

        // Set by exactly one of the image or video branches below, then handed to RxFFmpeg.
        String[] singleVideo = null;
        // 区分 视频 和 图片
        if (videoPath.contains(".jpg") || videoPath.contains(".jpeg") || videoPath.contains(".png")) { // 图片
            // 旋转
            int rotation = BitmapUtils.readExifRotation(videoPath);
            // The image is decoded at full size. The EXIF rotation is applied before scaling, so
            // the aspect test below uses upright dimensions.
            Bitmap bitmap = BitmapFactory.decodeFile(videoPath); //通过路径获取图片
            if (rotation != 0) {
                bitmap = BitmapUtils.rotateBitmapAndRecycle(bitmap, rotation, true);
            }
            // 生成一张临时图片
            Bitmap scaledBitmap = BitmapUtils.zoomBitmap(bitmap, true, ApiConfig.outputWidth, ApiConfig.outputHeight, 1);
            // The scaled image is saved as temp_img_<position>.png in the cache directory. ffmpeg
            // reads this file, not the original path, so each position keeps its own file and a
            // rerun overwrites it.
            String parentPath = FileUtils.getCacheDirPath(MyApplication.appContext, 2);
            String jpgName = "temp" + "_img_" + position + ".png";
            FileUtils.saveBitmap(scaledBitmap, parentPath, jpgName);

            // The dimensions come from the scaled bitmap, because that is the file ffmpeg will
            // crop.
            int currentHeight = scaledBitmap.getHeight();
            int currentWidth = scaledBitmap.getWidth();
            String filterEffect = "";
            // 需要和输出的宽高比进行 对比
            if ((currentWidth / (double) currentHeight) > (ApiConfig.outputWidth / (double) ApiConfig.outputHeight)) {
                // 按高度裁剪
                int newcropWidth = (int) ((ApiConfig.outputWidth / (double) ApiConfig.outputHeight) * currentHeight);
                // The crop is centred horizontally. Example: with an output of 720x1280 (ratio
                // 0.5625) and a 1080x1080 image (ratio 1.0, which is wider), newcropWidth is
                // 0.5625 * 1080 = 607 and cropX is (1080 - 607) / 2 = 236. The filter becomes
                // crop=607:1080:236:0,scale=720:1280.
                int cropX = (currentWidth - newcropWidth) / 2;
                filterEffect = "crop=" + newcropWidth + ":" + currentHeight +
                        ":" + cropX + ":" + "0," +
                        "scale=" + ApiConfig.outputWidth + ":" + ApiConfig.outputHeight;
            } else {
                // 按宽度裁剪
                int newcropHeight = (int) ((ApiConfig.outputHeight / (double) ApiConfig.outputWidth) * currentWidth);
                // The image is as narrow as the output or narrower, so the full width is kept and
                // the height is cut from the top edge, because the y offset is 0. Example: a
                // 720x1600 image into 720x1280 gives newcropHeight = (1280 / 720) * 720 = 1280, so
                // the filter is crop=720:1280:0:0,scale=720:1280.
                filterEffect = "crop=" + currentWidth + ":" + newcropHeight +
                        ":" + "0" + ":" + "0," +
                        "scale=" + ApiConfig.outputWidth + ":" + ApiConfig.outputHeight;
            }
            // Only the PNG file and the filter string are needed from here on, so both bitmaps are
            // recycled before the command is built.
            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            // Input 0 is the saved PNG. -loop 1 repeats it as an endless video stream, and the -t
            // added after the branches is what limits its length.
            List<String> params = new ArrayList<>();
            params.add("ffmpeg");
            params.add("-y");
            params.add("-loop");
            params.add("1");
            params.add("-i");
            params.add(parentPath + jpgName);

            // 过渡效果
            if (preTransition != -1) {
                // For a black fade-in, input 1 is an endless lavfi colour source. Each graph
                // scales it to the output size and trims it to the clip length so it can act as
                // the overlay background.
                if (preTransition == 1) {  // 黑场
                    params.add("-f");
                    params.add("lavfi");
                    params.add("-i");
                    params.add("color=black");

                    // Only half of each transition's duration is spent on this clip. The fade-in
                    // here uses half of the entry at position, and a fade-out uses half of the
                    // entry at position + 1.
                    long transitionTime = ApiConfig.transitionMap.get(position).getDuration() / 2;
                    if (nextTransition == 1) {
                        long nextTransitionTime = ApiConfig.transitionMap.get(position + 1).getDuration() / 2;
                        params.add("-filter_complex");
                        // When both sides are black, one colour input is enough. The clip fades in
                        // through alpha from 0, fades out starting at videoDuration -
                        // nextTransitionTime, and is overlaid on black. Example: videoDuration
                        // 5000 with both transition durations 1000 gives halves of 500, so the
                        // fade-in lasts 500 and the fade-out starts at 4500 and lasts 500, each
                        // passed through formatSeconds.
                        params.add("[0:v]" + filterEffect + "[user];" + "[user]format=pix_fmts=yuva420p," + "fade=t=in:st=0:d=" + TimeFormatter.formatSeconds(transitionTime, 2) + ":alpha=1" + "[out0];" + "[out0]format=pix_fmts=yuva420p," + "fade=t=out:st=" + TimeFormatter.formatSeconds(videoDuration - nextTransitionTime, 2) + ":d=" + TimeFormatter.formatSeconds(nextTransitionTime, 2) + ":alpha=1" + "[v0];" + "[1:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v1];" + "[v1]" + "[v0]overlay");
                    } else if (nextTransition == 2) {
                        // The end fades to a different colour, so white is added as input 2. The
                        // graph first overlays the fade-in on black ([v1]) and then fades that
                        // result out over white ([v2]).
                        long nextTransitionTime = ApiConfig.transitionMap.get(position + 1).getDuration() / 2;
                        params.add("-f");
                        params.add("lavfi");
                        params.add("-i");
                        params.add("color=white");
                        params.add("-filter_complex");
                        params.add("[0:v]" + filterEffect + "[user];[1:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v1];" + "[2:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v2];" + "[user]" + "format=pix_fmts=yuva420p," + "fade=t=in:st=0:d=" + TimeFormatter.formatSeconds(transitionTime, 2) + ":alpha=1" + "[out0];" + "[v1]" + "[out0]" + "overlay[out2];" + "[out2]format=pix_fmts=yuva420p," + "fade=t=out:st=" + TimeFormatter.formatSeconds(videoDuration - nextTransitionTime, 2) + ":d=" + TimeFormatter.formatSeconds(nextTransitionTime, 2) + ":alpha=1[v0];[v2]" + "[v0]overlay");
                    } else {
                        // There is no end transition, so only the fade-in over black is built.
                        params.add("-filter_complex");
                        params.add("[0:v]" + filterEffect + "[user];" + "[user]format=pix_fmts=yuva420p," + "fade=t=in:st=0:d=" + TimeFormatter.formatSeconds(transitionTime, 2) + ":alpha=1" + "[v0];" + "[1:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v1];" + "[v1]" + "[v0]overlay");
                    }
                } else if (preTransition == 2) { // 白场
                    // This mirrors the black branch above, with input 1 as white.
                    params.add("-f");
                    params.add("lavfi");
                    params.add("-i");
                    params.add("color=white");

                    long transitionTime = ApiConfig.transitionMap.get(position).getDuration() / 2;
                    // A white start and a black end need two colour inputs. White is input 1 and
                    // lies under the fade-in; black is input 2 and lies under the fade-out.
                    if (nextTransition == 1) {
                        long nextTransitionTime = ApiConfig.transitionMap.get(position + 1).getDuration() / 2;
                        params.add("-f");
                        params.add("lavfi");
                        params.add("-i");
                        params.add("color=black");
                        params.add("-filter_complex");
                        params.add("[0:v]" + filterEffect + "[user];[1:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v1];" + "[2:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v2];" + "[user]" + "format=pix_fmts=yuva420p," + "fade=t=in:st=0:d=" + TimeFormatter.formatSeconds(transitionTime, 2) + ":alpha=1" + "[out0];" + "[v1]" + "[out0]" + "overlay[out2];" + "[out2]format=pix_fmts=yuva420p," + "fade=t=out:st=" + TimeFormatter.formatSeconds(videoDuration - nextTransitionTime, 2) + ":d=" + TimeFormatter.formatSeconds(nextTransitionTime, 2) + ":alpha=1[v0];[v2]" + "[v0]overlay");
                    } else if (nextTransition == 2) {
                        long nextTransitionTime = ApiConfig.transitionMap.get(position + 1).getDuration() / 2;
                        // Both sides are white, so the single input 1 serves as the background for
                        // both fades.
                        params.add("-filter_complex");
                        params.add("[0:v]" + filterEffect + "[user];" + "[user]format=pix_fmts=yuva420p," + "fade=t=in:st=0:d=" + TimeFormatter.formatSeconds(transitionTime, 2) + ":alpha=1" + "[out0];" + "[out0]format=pix_fmts=yuva420p," + "fade=t=out:st=" + TimeFormatter.formatSeconds(videoDuration - nextTransitionTime, 2) + ":d=" + TimeFormatter.formatSeconds(nextTransitionTime, 2) + ":alpha=1" + "[v0];" + "[1:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v1];" + "[v1]" + "[v0]overlay");
                    } else {
                        params.add("-filter_complex");
                        params.add("[0:v]" + filterEffect + "[user];" + "[user]" + "format=pix_fmts=yuva420p," + "fade=t=in:st=0:d=" + TimeFormatter.formatSeconds(transitionTime, 2) + ":alpha=1" + "[v0];" + "[1:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v1];" + "[v1][v0]overlay");
                    }
                } else {    // 其他过渡
                    // Input 1 is the frame stored by makeTransitionImage for this position. If
                    // that path is missing or the file does not exist, the clip's own PNG is used,
                    // so the input list keeps its shape.
                    params.add("-i");
                    String path = ApiConfig.transitionNames.get(position);
                    if (path != null && new File(path).exists()) {
                        params.add(path);
                    } else {
                        params.add(parentPath + jpgName);
                    }
                    params.add("-i");
                    // Input 2 is the transition effect file, built by prefixing its stored path
                    // with ApiConfig.searchKeyword.
                    String transEffect = ApiConfig.searchKeyword + ApiConfig.transitionMap.get(position).getSource().getFilePath();
                    params.add(transEffect);
                    if (nextTransition == 1) {
                        long nextTransitionTime = ApiConfig.transitionMap.get(position + 1).getDuration() / 2;
                        params.add("-f");
                        params.add("lavfi");
                        params.add("-i");
                        params.add("color=black");
                        params.add("-filter_complex");
                        // The effect ([v2]) is laid over the stored frame ([v1]), and blue is
                        // keyed out with similarity 0.3. The result goes on top of the clip
                        // ([v0]), so the clip shows wherever the effect was blue. The end then
                        // fades out over black, which is input 3 because inputs 1 and 2 are taken.
                        // This graph has no fade-in; the effect stands in for it.
                        params.add("[0:v]" + filterEffect + "[v0];" + "[1:v]scale=" + ApiConfig.outputWidth + ":" + ApiConfig.outputHeight + "[v1];" + "[2:v]" + "scale=" + ApiConfig.outputWidth + ":" + ApiConfig.outputHeight + "[v2]" + ";[v1]" + "[v2]overlay[out1]" + ";[out1]format=rgba,chromakey=Blue:0.3[out2];" + "[v0]" + "[out2]overlay[out3];" + "[out3]format=pix_fmts=yuva420p," + "fade=t=out:st=" + TimeFormatter.formatSeconds(videoDuration - nextTransitionTime, 2) + ":d=" + TimeFormatter.formatSeconds(nextTransitionTime, 2) + ":alpha=1[out4];" + "[3:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v3];" + "[v3]" + "[out4]" + "overlay");
                    } else if (nextTransition == 2) {
                        // This is the same keyed effect graph, fading out over white as input 3.
                        long nextTransitionTime = ApiConfig.transitionMap.get(position + 1).getDuration() / 2;
                        params.add("-f");
                        params.add("lavfi");
                        params.add("-i");
                        params.add("color=white");
                        params.add("-filter_complex");
                        params.add("[0:v]" + filterEffect + "[v0];" + "[1:v]scale=" + ApiConfig.outputWidth + ":" + ApiConfig.outputHeight + "[v1];" + "[2:v]" + "scale=" + ApiConfig.outputWidth + ":" + ApiConfig.outputHeight + "[v2]" + ";[v1]" + "[v2]" + "overlay[out1];" + "[out1]format=rgba,chromakey=Blue:0.3[out2];" + "[v0]" + "[out2]" + "overlay[out3];" + "[out3]" + "format=pix_fmts=yuva420p," + "fade=t=out:st=" + TimeFormatter.formatSeconds(videoDuration - nextTransitionTime, 2) + ":d=" + TimeFormatter.formatSeconds(nextTransitionTime, 2) + ":alpha=1[out4];" + "[3:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v3];" + "[v3][out4]overlay");
                    } else {
                        params.add("-filter_complex");
                        // With no end transition the keyed effect overlay is the whole graph, and
                        // no colour input is added.
                        params.add("[0:v]" + filterEffect + "[v0];" + "[1:v]scale=" + ApiConfig.outputWidth + ":" + ApiConfig.outputHeight + "[v1];" + "[2:v]" + "scale=" + ApiConfig.outputWidth + ":" + ApiConfig.outputHeight + "[v2];" + "[v1]" + "[v2]overlay[out1];[out1]format=rgba,chromakey=Blue:0.3[out2]" + ";[v0]" + "[out2]" + "overlay");
                    }
                }
            } else {
                // With no start transition only a fade-out is built, and the colour source is
                // input 1.
                if (nextTransition == 1) {  // 黑场
                    long nextTransitionTime = ApiConfig.transitionMap.get(position + 1).getDuration() / 2;
                    params.add("-f");
                    params.add("lavfi");
                    params.add("-i");
                    params.add("color=black");
                    params.add("-filter_complex");
                    params.add("[0:v]" + filterEffect + "[user];[user]format=pix_fmts=yuva420p," + "fade=t=out:st=" + TimeFormatter.formatSeconds(videoDuration - nextTransitionTime, 2) + ":d=" + TimeFormatter.formatSeconds(nextTransitionTime, 2) + ":alpha=1[v0];" + "[1:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v1];" + "[v1]" + "[v0]" + "overlay");
                } else if (nextTransition == 2) { // 白场
                    long nextTransitionTime = ApiConfig.transitionMap.get(position + 1).getDuration() / 2;
                    params.add("-f");
                    params.add("lavfi");
                    params.add("-i");
                    params.add("color=white");
                    params.add("-filter_complex");
                    params.add("[0:v]" + filterEffect + "[user];" + "[user]format=pix_fmts=yuva420p," + "fade=t=out:st=" + TimeFormatter.formatSeconds(videoDuration - nextTransitionTime, 2) + ":d=" + TimeFormatter.formatSeconds(nextTransitionTime, 2) + ":alpha=1" + "[v0];" + "[1:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v1];" + "[v1]" + "[v0]" + "overlay");
                } else { // 无过渡
                    // Without any transition, the plain crop-and-scale chain is applied with -vf
                    // and no extra inputs.
                    params.add("-vf");
                    params.add(filterEffect);
                }
            }

            // These output options apply to every image graph. -t is what stops the looped image
            // and the endless colour sources, and the output is 30 fps yuv420p. The image branch
            // adds no audio options because its only media input is a still image.
            params.add("-t");
            params.add(duration);
            params.add("-r");
            params.add("30");
            params.add("-pix_fmt");
            params.add("yuv420p");
            params.add("-preset");  // 设置编码的时候的均衡，理解成速度与质量的平衡
            params.add("superfast");
            params.add(userOutPutPath);
            // The list is copied into the array that RxFFmpeg expects, logging each argument on
            // the way.
            String[] commands = new String[params.size()];
            for (int i = 0; i < params.size(); i++) {
                commands[i] = params.get(i);
                LogUtils.logDebug(TAG, "singleVideo: 最终结果 " + commands[i]);
            }
            singleVideo = commands;
        } else {    // 视频
            String filterEffect = "";
            // The metadata retriever is released in finally even when a value fails to parse. A
            // missing width, height or rotation makes Integer.parseInt throw, so the exception
            // leaves this method after the release and no command runs.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            Log.d(TAG, "singleVideo: " + videoPath);
            int videoWidth, videoHeight, rotationData;
            try {
                mediaMetadataRetriever.setDataSource(videoPath);
                videoWidth = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                videoHeight = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                // 旋转90或270度时交换宽高
                rotationData = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } finally {
                releaseRetriever(mediaMetadataRetriever);
            }
            // A 90 or 270 degree rotation tag means the stored frame is sideways, so width and
            // height are swapped before the aspect test to match the frame as displayed.
            if (rotationData == 90 || rotationData == 270) {
                int actualWidth = videoWidth;
                videoWidth = videoHeight;
                videoHeight = actualWidth;
            }

            if ((videoWidth / (double) videoHeight) > (ApiConfig.outputWidth / (double) ApiConfig.outputHeight)) {
                // 按高度裁剪
                int newcropWidth = (int) ((ApiConfig.outputWidth / (double) ApiConfig.outputHeight) * videoHeight);
                // Wider sources are centre-cropped. Example: a 1920x1080 video into 720x1280 gives
                // newcropWidth = 0.5625 * 1080 = 607 and cropX = (1920 - 607) / 2 = 656.
                int cropX = (videoWidth - newcropWidth) / 2;
                filterEffect = "crop=" + newcropWidth + ":" + videoHeight +
                        ":" + cropX + ":" + "0," +
                        "scale=" + ApiConfig.outputWidth + ":" + ApiConfig.outputHeight;
            } else {
                // 按高度缩放后左右填充
                int newWidth = (int) (videoWidth / ((double) videoHeight / ApiConfig.outputHeight));
                // Narrower sources are scaled to the output height and padded equally left and
                // right. Example: a 1080x2400 video into 720x1280 gives newWidth = 1080 / (2400 /
                // 1280) = 576 and a left offset of (720 - 576) / 2 = 72. The vertical offset
                // expression always evaluates to 0.
                filterEffect = "scale=" + newWidth + ":" + ApiConfig.outputHeight + "," +
                        "pad=" + ApiConfig.outputWidth + ":" + ApiConfig.outputHeight + ":" +
                        ((ApiConfig.outputWidth - newWidth) / 2) + ":" +
                        ((ApiConfig.outputHeight - ApiConfig.outputHeight) / 2);
                // scale=450:854, pad=720:1280:135:213
            }


            // Input 0 is the video itself, so there is no -loop. Its own length still passes
            // through -t.
            List<String> params = new ArrayList<>();
            params.add("ffmpeg");
            params.add("-y");
            params.add("-i");
            params.add(videoPath);

            // 过渡效果
            if (preTransition != -1) {
                // The transition graphs below match the image branch input for input, with the
                // video as input 0.
                if (preTransition == 1) {  // 黑场
                    params.add("-f");
                    params.add("lavfi");
                    params.add("-i");
                    params.add("color=black");

                    long transitionTime = ApiConfig.transitionMap.get(position).getDuration() / 2;
                    if (nextTransition == 1) {
                        long nextTransitionTime = ApiConfig.transitionMap.get(position + 1).getDuration() / 2;
                        params.add("-filter_complex");
                        params.add("[0:v]" + filterEffect + "[user];" + "[user]format=pix_fmts=yuva420p," + "fade=t=in:st=0:d=" + TimeFormatter.formatSeconds(transitionTime, 2) + ":alpha=1" + "[out0];" + "[out0]format=pix_fmts=yuva420p," + "fade=t=out:st=" + TimeFormatter.formatSeconds(videoDuration - nextTransitionTime, 2) + ":d=" + TimeFormatter.formatSeconds(nextTransitionTime, 2) + ":alpha=1" + "[v0];" + "[1:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v1];" + "[v1]" + "[v0]overlay");
                    } else if (nextTransition == 2) {
                        long nextTransitionTime = ApiConfig.transitionMap.get(position + 1).getDuration() / 2;
                        params.add("-f");
                        params.add("lavfi");
                        params.add("-i");
                        params.add("color=white");
                        params.add("-filter_complex");
                        params.add("[0:v]" + filterEffect + "[user];[1:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v1];" + "[2:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v2];" + "[user]" + "format=pix_fmts=yuva420p," + "fade=t=in:st=0:d=" + TimeFormatter.formatSeconds(transitionTime, 2) + ":alpha=1" + "[out0];" + "[v1]" + "[out0]" + "overlay[out2];" + "[out2]format=pix_fmts=yuva420p," + "fade=t=out:st=" + TimeFormatter.formatSeconds(videoDuration - nextTransitionTime, 2) + ":d=" + TimeFormatter.formatSeconds(nextTransitionTime, 2) + ":alpha=1[v0];[v2]" + "[v0]overlay");
                    } else {
                        params.add("-filter_complex");
                        params.add("[0:v]" + filterEffect + "[user];" + "[user]format=pix_fmts=yuva420p," + "fade=t=in:st=0:d=" + TimeFormatter.formatSeconds(transitionTime, 2) + ":alpha=1" + "[v0];" + "[1:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v1];" + "[v1]" + "[v0]overlay");
                    }
                } else if (preTransition == 2) { // 白场
                    params.add("-f");
                    params.add("lavfi");
                    params.add("-i");
                    params.add("color=white");

                    long transitionTime = ApiConfig.transitionMap.get(position).getDuration() / 2;
                    if (nextTransition == 1) {
                        long nextTransitionTime = ApiConfig.transitionMap.get(position + 1).getDuration() / 2;
                        params.add("-f");
                        params.add("lavfi");
                        params.add("-i");
                        params.add("color=black");
                        params.add("-filter_complex");
                        params.add("[0:v]" + filterEffect + "[user];[1:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v1];" + "[2:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v2];" + "[user]" + "format=pix_fmts=yuva420p," + "fade=t=in:st=0:d=" + TimeFormatter.formatSeconds(transitionTime, 2) + ":alpha=1" + "[out0];" + "[v1]" + "[out0]" + "overlay[out2];" + "[out2]format=pix_fmts=yuva420p," + "fade=t=out:st=" + TimeFormatter.formatSeconds(videoDuration - nextTransitionTime, 2) + ":d=" + TimeFormatter.formatSeconds(nextTransitionTime, 2) + ":alpha=1[v0];[v2]" + "[v0]overlay");
                    } else if (nextTransition == 2) {
                        long nextTransitionTime = ApiConfig.transitionMap.get(position + 1).getDuration() / 2;
                        params.add("-filter_complex");
                        params.add("[0:v]" + filterEffect + "[user];" + "[user]format=pix_fmts=yuva420p," + "fade=t=in:st=0:d=" + TimeFormatter.formatSeconds(transitionTime, 2) + ":alpha=1" + "[out0];" + "[out0]format=pix_fmts=yuva420p," + "fade=t=out:st=" + TimeFormatter.formatSeconds(videoDuration - nextTransitionTime, 2) + ":d=" + TimeFormatter.formatSeconds(nextTransitionTime, 2) + ":alpha=1" + "[v0];" + "[1:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v1];" + "[v1]" + "[v0]overlay");
                    } else {
                        params.add("-filter_complex");
                        params.add("[0:v]" + filterEffect + "[user];" + "[user]" + "format=pix_fmts=yuva420p," + "fade=t=in:st=0:d=" + TimeFormatter.formatSeconds(transitionTime, 2) + ":alpha=1" + "[v0];" + "[1:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v1];" + "[v1][v0]overlay");
                    }
                } else {    // 其他过渡
                    // If the stored transition frame is missing, the clip's own video is used as
                    // input 1 instead.
                    params.add("-i");
                    String path = ApiConfig.transitionNames.get(position);
                    if (path != null && new File(path).exists()) {
                        params.add(path);
                    } else {
                        params.add(videoPath);
                    }
                    params.add("-i");
                    String transEffect = ApiConfig.searchKeyword + ApiConfig.transitionMap.get(position).getSource().getFilePath();
                    params.add(transEffect);
                    if (nextTransition == 1) {
                        long nextTransitionTime = ApiConfig.transitionMap.get(position + 1).getDuration() / 2;
                        params.add("-f");
                        params.add("lavfi");
                        params.add("-i");
                        params.add("color=black");
                        params.add("-filter_complex");
                        params.add("[0:v]" + filterEffect + "[v0];" + "[1:v]scale=" + ApiConfig.outputWidth + ":" + ApiConfig.outputHeight + "[v1];" + "[2:v]" + "scale=" + ApiConfig.outputWidth + ":" + ApiConfig.outputHeight + "[v2]" + ";[v1]" + "[v2]overlay[out1]" + ";[out1]format=rgba,chromakey=Blue:0.3[out2];" + "[v0]" + "[out2]overlay[out3];" + "[out3]format=pix_fmts=yuva420p," + "fade=t=out:st=" + TimeFormatter.formatSeconds(videoDuration - nextTransitionTime, 2) + ":d=" + TimeFormatter.formatSeconds(nextTransitionTime, 2) + ":alpha=1[out4];" + "[3:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v3];" + "[v3]" + "[out4]" + "overlay");
                    } else if (nextTransition == 2) {
                        long nextTransitionTime = ApiConfig.transitionMap.get(position + 1).getDuration() / 2;
                        params.add("-f");
                        params.add("lavfi");
                        params.add("-i");
                        params.add("color=white");
                        params.add("-filter_complex");
                        params.add("[0:v]" + filterEffect + "[v0];" + "[1:v]scale=" + ApiConfig.outputWidth + ":" + ApiConfig.outputHeight + "[v1];" + "[2:v]" + "scale=" + ApiConfig.outputWidth + ":" + ApiConfig.outputHeight + "[v2]" + ";[v1]" + "[v2]" + "overlay[out1];" + "[out1]format=rgba,chromakey=Blue:0.3[out2];" + "[v0]" + "[out2]" + "overlay[out3];" + "[out3]" + "format=pix_fmts=yuva420p," + "fade=t=out:st=" + TimeFormatter.formatSeconds(videoDuration - nextTransitionTime, 2) + ":d=" + TimeFormatter.formatSeconds(nextTransitionTime, 2) + ":alpha=1[out4];" + "[3:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v3];" + "[v3][out4]overlay");
                    } else {
                        params.add("-filter_complex");
                        params.add("[0:v]" + filterEffect + "[v0];" + "[1:v]scale=" + ApiConfig.outputWidth + ":" + ApiConfig.outputHeight + "[v1];" + "[2:v]" + "scale=" + ApiConfig.outputWidth + ":" + ApiConfig.outputHeight + "[v2];" + "[v1]" + "[v2]overlay[out1];[out1]format=rgba,chromakey=Blue:0.3[out2]" + ";[v0]" + "[out2]" + "overlay");
                    }
                }
            } else {
                if (nextTransition == 1) {  // 黑场
                    long nextTransitionTime = ApiConfig.transitionMap.get(position + 1).getDuration() / 2;
                    params.add("-f");
                    params.add("lavfi");
                    params.add("-i");
                    params.add("color=black");
                    params.add("-filter_complex");
                    params.add("[0:v]" + filterEffect + "[user];[user]format=pix_fmts=yuva420p," + "fade=t=out:st=" + TimeFormatter.formatSeconds(videoDuration - nextTransitionTime, 2) + ":d=" + TimeFormatter.formatSeconds(nextTransitionTime, 2) + ":alpha=1[v0];" + "[1:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v1];" + "[v1]" + "[v0]" + "overlay");
                } else if (nextTransition == 2) { // 白场
                    long nextTransitionTime = ApiConfig.transitionMap.get(position + 1).getDuration() / 2;
                    params.add("-f");
                    params.add("lavfi");
                    params.add("-i");
                    params.add("color=white");
                    params.add("-filter_complex");
                    params.add("[0:v]" + filterEffect + "[user];" + "[user]format=pix_fmts=yuva420p," + "fade=t=out:st=" + TimeFormatter.formatSeconds(videoDuration - nextTransitionTime, 2) + ":d=" + TimeFormatter.formatSeconds(nextTransitionTime, 2) + ":alpha=1" + "[v0];" + "[1:v]scale=" + ApiConfig.outputWidth + "x" + ApiConfig.outputHeight + ",trim=duration=" + duration + "[v1];" + "[v1]" + "[v0]" + "overlay");
                } else { // 无过渡
                    params.add("-vf");
                    params.add(filterEffect);
                }
            }

            // The video output is set to 30 fps at 1500k. Audio from the video input is copied
            // without re-encoding, and -t limits both streams and the colour sources to the clip
            // length.
            params.add("-t");
            params.add(duration);
            params.add("-r");
            params.add("30");
            params.add("-b:v");
            params.add("1500k");
            // 保留原视频的音频流
            params.add("-acodec");
            params.add("copy");
            // 设置编码的时候的均衡，理解成速度与质量的平衡
            params.add("-preset");
            params.add("superfast");
            params.add(userOutPutPath);

            String[] tempCommands = new String[params.size()];
            for (int i = 0; i < params.size(); i++) {
                tempCommands[i] = params.get(i);
                LogUtils.logDebug(TAG, "singleVideo: 最终结果 " + tempCommands[i]);
            }
            singleVideo = tempCommands;
        }

        // A new subscriber carries the position, output path, event string and message code back
        // to the handler. The subscription starts the work without waiting, so this method returns
        // before ffmpeg finishes.
        subscriber = new FFmpegTaskSubscriber(position, userOutPutPath, handler, eventStr, what);
        RxFFmpegInvoke.getInstance().runCommandRxJava(singleVideo).subscribe(subscriber);
    }

    /**
     * 合并视频
     */
    public static void mergeVideos(String userOutputPath, String fileUrl, Handler handler, int what) {
        // The same one-shot isEditing skip as processSingleVideo applies here.
        if(ApiConfig.isEditing) {
            ApiConfig.isEditing = false;
            return;
        }

        // fileUrl names a concat-demuxer list, and -safe 0 allows any paths inside it. With -c
        // copy nothing is re-encoded, so the listed segments need matching stream parameters,
        // which processSingleVideo's fixed size, frame rate and settings provide. -an drops all
        // audio from the joined file.
        String singleVideo = "ffmpeg -y -f concat -safe 0 -i " +
                fileUrl +
                " -c copy" +
                " -an" +
                " -preset superfast" +
                " " + userOutputPath;
        LogUtils.logDebug(TAG, "mergeVideo: " + singleVideo);
        // The command is split on single spaces, so a path containing a space would be broken into
        // separate arguments.
        String[] commands = singleVideo.split(" ");
        // This subscriber has no position and reports only the output path to the handler with the
        // given code.
        subscriber = new FFmpegTaskSubscriber(userOutputPath, handler, what);
        RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(subscriber);
    }

    /**
     * 给视频添加音频
     */
    public static void addAudio(String temFile, Handler handler, int what) {
        // The same one-shot isEditing skip applies here.
        if(ApiConfig.isEditing) {
            ApiConfig.isEditing = false;
            return;
        }
        // The output always goes to tempA.mp4 in the draft folder, so each call overwrites the
        // previous result.
        String AudioFile = ApiConfig.draftPath + "/" + "tempA.mp4";
        // Only the first entry of ApiConfig.audioList is used as the sound track.
        AudioBean audioBean = ApiConfig.audioList.get(0);
        String soundEffect = ApiConfig.searchKeyword + audioBean.getSource().getFilePath();
        String duration = TimeFormatter.formatSeconds(ApiConfig.lastUpdateTime, 1);
        // -t is added only when ApiConfig.lastUpdateTime is above zero. Otherwise no length limit
        // is set, and without -shortest ffmpeg runs until the longer input ends. The merged video
        // carries no audio because of -an in mergeVideos, so the audio stream comes from the sound
        // file.
        String singleVideo = "ffmpeg -y -i " + temFile + " -i " + soundEffect
                + (ApiConfig.lastUpdateTime > 0 ? " -t " + duration : "")
                + " -preset superfast" + " " + AudioFile;
        LogUtils.logDebug(TAG, "addAudio: " + singleVideo);
        String[] commands = singleVideo.split(" ");
        subscriber = new FFmpegTaskSubscriber(AudioFile, handler, what);
        RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(subscriber);
        // This line is logged right after subscribing, not when ffmpeg completes.
        LogUtils.logDebug(TAG, "onFinish: 完成file视频 22");
    }

    /**
     * 裁剪和截取视频为宽高一致的视频
     */
    public static void cropAndTrimVideo(String filePath, String userOutPutPath, long startOutTime, long endOutTime,
                                        int cropX, int cropWidth, int cropHeight, Handler handler, int what) {
        // endOutTime feeds -t, which ffmpeg reads as a length counted from the -ss point, not as
        // an absolute end time.
        String totalTime = TimeFormatter.formatSeconds(endOutTime, 1);
        String startTime = TimeFormatter.formatSeconds(startOutTime, 1);
        // The argument array has exactly 19 slots, each filled by index below. Adding or removing
        // an option means resizing the array and renumbering the entries.
        String[] userSingleVideo = new String[19];
        userSingleVideo[0] = "ffmpeg";
        userSingleVideo[1] = "-y";
        userSingleVideo[2] = "-i";
        userSingleVideo[3] = filePath;
        userSingleVideo[4] = "-vf";
        // The crop always starts at y = 0 and takes cropHeight rows; cropX moves it only
        // horizontally. The crop is then scaled to the output size.
        userSingleVideo[5] = "crop=" + cropWidth + ":" + cropHeight +
                ":" + cropX + ":" + "0," + "scale=" + ApiConfig.outputWidth + ":" + ApiConfig.outputHeight;
        // -ss and -t come after -i, so they act as output options: ffmpeg decodes from the start
        // and drops frames before startTime.
        userSingleVideo[6] = "-ss";
        userSingleVideo[7] = startTime;
        userSingleVideo[8] = "-t";
        userSingleVideo[9] = totalTime;
        userSingleVideo[10] = "-r";
        userSingleVideo[11] = "30";
        userSingleVideo[12] = "-b:v"; // 视频比特率
        userSingleVideo[13] = "1500k"; // 码率越高，画质越好，文件尺寸越大
        // 保留原视频的音频流
        userSingleVideo[14] = "-acodec";
        userSingleVideo[15] = "copy";
        // 设置编码的时候的均衡，理解成速度与质量的平衡
        userSingleVideo[16] = "-preset";
        userSingleVideo[17] = "superfast";
        userSingleVideo[18] = userOutPutPath;
        LogUtils.logDebug(TAG, "userSingleVideo: " + Arrays.toString(userSingleVideo));
        // Completion is reported through a subscriber, in the same way as mergeVideos.
        subscriber = new FFmpegTaskSubscriber(userOutPutPath, handler, what);
        RxFFmpegInvoke.getInstance().runCommandRxJava(userSingleVideo).subscribe(subscriber);
    }

    /**
     * 获取过渡的图片
     */
    public static void makeTransitionImage(String fromUrl, int position) {
        LogUtils.logDebug(TAG, "makeTransImg: 生成图片的视频路径 " + fromUrl);
        // The frame is saved as trans<position>.jpeg in the draft folder. The same position is the
        // key into transitionNames that processSingleVideo later reads as the stored frame.
        String fileName = "trans" + position + ".jpeg";
        String parentPath = ApiConfig.draftPath + "/";
        // The duration comes back from the retriever as a millisecond string. If it is absent,
        // Long.parseLong below throws and nothing is stored.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        String durationMs;
        try {
            mediaMetadataRetriever.setDataSource(fromUrl);
            durationMs = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            releaseRetriever(mediaMetadataRetriever);
        }
        // 截取视频结束前500毫秒处的一帧
        String outLine = "ffmpeg -y -i " + fromUrl +
                " -f image2 -ss " + TimeFormatter.formatSeconds(Long.parseLong(durationMs) - 500, 1)
                + " -vframes 1" + " -preset superfast"
                + " " + parentPath + fileName;
        // The frame is taken 500 ms before the end. Example: a durationMs of "4000" passes 3500 to
        // formatSeconds. A clip shorter than 500 ms passes a negative value.
        LogUtils.logDebug(TAG, "makeTransImg: " + outLine);

        // runCommand is given a null listener and no subscriber is kept, so cancel() cannot
        // dispose this command.
        RxFFmpegInvoke.getInstance().runCommand(outLine.split(" "), null);
        String transPath = parentPath + fileName;
        // The path is recorded whether or not ffmpeg wrote the file. processSingleVideo checks
        // that the file exists before using it.
        ApiConfig.transitionNames.put(position, transPath);

        // The log shows whether the frame file exists once runCommand has returned.
        LogUtils.logDebug(TAG, "makeTransImg: " + position + " - " + parentPath + fileName + " - " + new File(parentPath + fileName).exists());
    }

    public static void cancel() {
        // Only the most recent subscriber is disposed, because earlier ones were overwritten. The
        // field is not cleared, so a later cancel() disposes the same one again. exit() is then
        // called on the shared RxFFmpegInvoke instance.
        if(subscriber != null) subscriber.dispose();
        RxFFmpegInvoke.getInstance().exit();
    }

    /**
     * Release runs inside finally blocks. Catching its exception here keeps a release failure from
     * replacing the metadata or parse exception that is already leaving the try block.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            Log.w(TAG, "release retriever", e);
        }
    }
}
