/*
 * Re-encodes a video by building an ffmpeg argument list and running it through the RxFFmpegInvoke
 * singleton, which sends events to the caller's subscriber. buildCompressCommand deletes any old
 * output, reads the source's size and rotation, picks a scale factor from the file size, rounds
 * both dimensions down to even numbers, and swaps them for rotated sources. exit passes through to
 * the library's exit.
 */
package com.galvonex.video;

import android.media.MediaMetadataRetriever;

import com.galvonex.log.AppLogger;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.io.IOException;

public class VideoCompressor {
    public final static String TAG="VideoCompressor";

    public static void compressVideo(String inputPath, String outputPath, RxFFmpegSubscriber subscriber){
        // The command is built on the calling thread, metadata read included, before the
        // subscription starts.
        String[] commands=buildCompressCommand(inputPath,outputPath);
        RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(subscriber);
    }

    public static String[] buildCompressCommand(String inputPath,String outputPath) {
        File tempOutFile = new File(outputPath);
        // Any old output is deleted up front; the -y flag below also allows ffmpeg to overwrite.
        if(tempOutFile.exists()){
            tempOutFile.delete();
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(inputPath);
        String length=mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // extractMetadata returns null when a key is missing, and Integer.parseInt then throws
        // NumberFormatException, so this method fails for sources that lack the key.
        int height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int rotation=Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        try {
            // The IOException is declared by release, and a failed release is ignored.
            mediaMetadataRetriever.release();
        } catch (IOException ignored) {
        }
        long fileLength=0L;
        File file=new File(inputPath);
        // When the input file is missing, fileLength stays 0 and the else branch (half size) is
        // used.
        if(file.exists()){
            fileLength=file.length();
        }
        int targetWidth ,targetHeight;
        // The limit is 62914560 bytes. For example, a 50 MB 1920x1080 file becomes (1920/3)*2 by
        // (1080/3)*2, which is 1280x720, while a 70 MB file becomes 960x540. Integer division is
        // done before the multiplication.
        if(fileLength>0&&fileLength<=60*1024*1024){
            //小于等于60MB的，宽高缩放为原来三分之二
            targetWidth=width/3*2;
            targetHeight=height/3*2;
        }else{
            //大于60MB的，宽高缩放为原来二分之一
            targetWidth=width/2;
            targetHeight=height/2;
        }
        // libx264 with the usual 4:2:0 output needs even dimensions. The two-thirds branch always
        // gives even values, but halving can give odd ones; for example, a height of 542 halves to
        // 271, which is lowered to 270.
        if(targetWidth%2!=0){
            targetWidth-=1;
        }
        if(targetHeight%2!=0){
            targetHeight-=1;
        }
        //旋转角度为90或270的视频，宽高互换
        if(rotation==90||rotation==270){
            int temp=targetHeight;
            targetHeight=targetWidth;
            targetWidth=temp;
        }
        AppLogger.d(TAG,"compress video get command: length="+length+",width="+width+",height="+height+",rotation="+rotation
        +",inputPath="+inputPath+",outputPath="+outputPath);
        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        // -y overwrites the output, and -strict -2 allows experimental encoders such as the
        // built-in aac.
        cmdlist.append("-y");
        cmdlist.append("-i");
        cmdlist.append(inputPath);
        cmdlist.append("-strict");
        cmdlist.append("-2");
        cmdlist.append("-vcodec");
        cmdlist.append("libx264");
        // The ultrafast preset and CRF 25 trade output size and quality for encoding speed.
        cmdlist.append("-preset");
        cmdlist.append("ultrafast");
        cmdlist.append("-crf");
        cmdlist.append("25");
        cmdlist.append("-acodec");
        cmdlist.append("aac");
        // Audio is resampled to 44.1 kHz stereo AAC at 96 kbit/s.
        cmdlist.append("-ar");
        cmdlist.append("44100");
        cmdlist.append("-ac");
        cmdlist.append("2");
        cmdlist.append("-b:a");
        cmdlist.append("96k");
        cmdlist.append("-s");
        cmdlist.append(targetWidth+"x"+targetHeight);
        // The display aspect is set to the same ratio as the pixel size, which keeps pixels
        // square.
        cmdlist.append("-aspect");
        cmdlist.append(targetWidth+":"+targetHeight);
        cmdlist.append(outputPath);
        return cmdlist.build();
    }

    public static void setDebugMode(boolean enable){
    }

    /**
     * 退出Ffmpeg
     */
    public static void exit(){
        // This only passes the call on to the shared RxFFmpegInvoke instance.
        RxFFmpegInvoke.getInstance().exit();
    }
}
