/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A recorded voice file and its length in seconds.
 */
public class VoiceContent extends MessageContent {

    private final String localPath;
    private final int duration;

    public VoiceContent(File voice, int duration) throws FileNotFoundException {
        super(ContentType.voice);
        if (voice == null || !voice.exists()) {
            throw new FileNotFoundException(String.valueOf(voice));
        }
        this.localPath = voice.getPath();
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void downloadVoiceFile(Message message, DownloadCompletionCallback callback) {
        answerFile(localPath, callback);
    }
}
