/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.api.content;

import android.graphics.Bitmap;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A video file with its thumbnail. The thumbnail bitmap is written as a PNG beside the video (the
 * format name the caller gives, e.g. "bmp", cannot be written by Bitmap.compress); with a null
 * bitmap there is no thumbnail file.
 */
public class VideoContent extends MessageContent {

    private final String videoPath;
    private final String thumbPath;
    private final int duration;

    public VideoContent(Bitmap thumb, String thumbFormat, File video, String videoName, int duration) throws IOException {
        super(ContentType.video);
        if (video == null || !video.exists()) {
            throw new FileNotFoundException(String.valueOf(video));
        }
        this.videoPath = video.getPath();
        this.duration = duration;
        if (thumb == null) {
            thumbPath = null;
        } else {
            File thumbFile = new File(video.getParentFile(), video.getName() + "_thumb.png");
            FileOutputStream out = new FileOutputStream(thumbFile);
            try {
                thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            thumbPath = thumbFile.getPath();
        }
    }

    public String getThumbLocalPath() {
        return thumbPath;
    }

    public String getVideoLocalPath() {
        return videoPath;
    }

    public void downloadThumbImage(Message message, DownloadCompletionCallback callback) {
        answerFile(thumbPath, callback);
    }

    public void downloadVideoFile(Message message, DownloadCompletionCallback callback) {
        answerFile(videoPath, callback);
    }
}
