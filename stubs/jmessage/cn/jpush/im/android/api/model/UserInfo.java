/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.api.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.e.d;

/**
 * A chat user, known by user name within an app key (the store's b.h is the only kind). The
 * avatar is a local image file path.
 */
public abstract class UserInfo {

    protected final long userID;
    protected final String userName;
    protected final String appKey;
    /** Set by the chat world's seed ("NAME 老师" / "NAME 家长"); no call the app makes sets one. */
    protected String nickname = "";
    protected String avatar;

    protected UserInfo(long userID, String userName, String appKey) {
        this.userID = userID;
        this.userName = userName;
        this.appKey = appKey;
    }

    public long getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void getAvatarBitmap(GetAvatarBitmapCallback callback) {
        answerAvatar(avatar, callback);
    }

    /**
     * Decodes an avatar file and answers on the main thread; no file, or one that does not decode,
     * answers an error and a null bitmap.
     */
    static void answerAvatar(final String path, final GetAvatarBitmapCallback callback) {
        d.a(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    callback.gotResult(d.NO_AVATAR, "没有头像", null);
                } else {
                    callback.gotResult(0, d.SUCCESS, bitmap);
                }
            }
        });
    }
}
