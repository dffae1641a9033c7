/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * An image file. No thumbnail is made: the thumbnail is the image itself.
 */
public class ImageContent extends MessageContent {

    private final String localPath;

    public ImageContent(File image) throws FileNotFoundException {
        super(ContentType.image);
        if (image == null || !image.exists()) {
            throw new FileNotFoundException(String.valueOf(image));
        }
        localPath = image.getPath();
    }

    public String getLocalThumbnailPath() {
        return localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void downloadThumbnailImage(Message message, DownloadCompletionCallback callback) {
        answerFile(localPath, callback);
    }

    public void downloadOriginImage(Message message, DownloadCompletionCallback callback) {
        answerFile(localPath, callback);
    }
}
