/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.e.d;

import java.io.File;

/**
 * Body of a message. Receivers share the sender's content object, so media contents keep the
 * sender's local files and "downloading" only hands that file back.
 */
public abstract class MessageContent {

    private final ContentType contentType;

    protected MessageContent(ContentType contentType) {
        this.contentType = contentType;
    }

    public ContentType getContentType() {
        return contentType;
    }

    /**
     * Extras are attached by the sending side; nothing in the app attaches any, so every key is
     * absent.
     */
    public String getStringExtra(String key) {
        return null;
    }

    /**
     * Answers a download on the main thread with the local file, or an error when it is gone.
     */
    protected static void answerFile(final String path, final DownloadCompletionCallback callback) {
        d.a(new Runnable() {
            @Override
            public void run() {
                File file = path == null ? null : new File(path);
                if (file != null && file.exists()) {
                    callback.onComplete(0, d.SUCCESS, file);
                } else {
                    callback.onComplete(d.FILE_NOT_FOUND, "文件不存在", null);
                }
            }
        });
    }
}
