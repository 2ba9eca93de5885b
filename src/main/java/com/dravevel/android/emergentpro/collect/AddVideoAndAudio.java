/*
 * Takes a still frame from a video file and saves it as a JPEG, and creates an empty temporary
 * file with a Uri to receive a new recording. createVideoThumbnail and initPath work alone and
 * share nothing with each other. initPath keeps its results in the static fields filePath, file
 * and uri, which every caller shares, and each successful call replaces them.
 */
package com.dravevel.android.emergentpro.collect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import z.com.basic.Log;

/**
 * 编写视频或者录音类
 */

public class AddVideoAndAudio {
    private boolean isRecording = true;
    private boolean isPlaying = false;
    private int frequence = 16000;
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    public static File file;
    private static File filePath;
    private static boolean isSDCard = false;

    private static Uri uri = null;

    /**
     * 获取视频缩略图
     *
     * @param mDataSource 视频文件路径
     */
    public static Bitmap createVideoThumbnail(String mDataSource) {
        Bitmap b = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            Log.e(mDataSource);
            retriever.setDataSource(mDataSource);

            String time = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Integer.valueOf throws when the duration is null or not a number, so the catch below
            // is reached, no frame is taken and null is returned.
            Integer.valueOf(time);// 没有时长时抛出
            // 1000000 microseconds is one second; OPTION_CLOSEST_SYNC picks the key frame nearest
            // that time, so the frame may come from a little before or after it.
            b = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);// 传递一个微秒级时间
            // Every call writes to this same path, so each new thumbnail replaces the last one on
            // disk.
            String fileName = Environment.getExternalStorageDirectory() + "/Pictures" + File.separator + "1.jpg";
            try (FileOutputStream fos = new FileOutputStream(fileName)) {
                b.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                Log.e(b.toString());
            }
        } catch (Exception ex) {
            // If only the JPEG write fails, b was already set and is still returned even though no
            // file was saved.
            Log.e(ex.toString());
            ex.printStackTrace();
        } finally {
            // 释放读取器，出错时也释放
            try {
                // Runs in finally so the retriever is freed on both the success and the error
                // path.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * 推视频或者音频文件保存
     *
     * @param extension mp4|avi|3pg|mp3|wma|aac  录音应该调用录音管理器
     */
    public static Uri initPath(Activity activity, String extension) {
        // 判断是不是有sdcard
        isSDCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (isSDCard)// 如果有sdcard
        {
            // mkdirs returns false when the folder already exists; that result is ignored, and
            // createTempFile below fails if the folder really could not be made.
            filePath = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/videojzg");
            filePath.mkdirs();
        } else {
            filePath = activity.getCacheDir();
        }
        try {
            // 创建临时文件，第一个参数是文件的前缀名，第二个参数是文件的后缀名，第三个参数是文件的存储路径
            file = File.createTempFile("recording", extension, filePath);
            Log.e(file.toString());
            uri = Uri.fromFile(file);
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When the temp file cannot be made, the static file and uri keep whatever an earlier
        // successful call left in them.
        return null;
    }


}
