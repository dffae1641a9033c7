/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

/**
 * A plain file. The app only reads file messages (a "video" extra marks a video); it never sends
 * one, so no constructor is public.
 */
public class FileContent extends MessageContent {

    FileContent() {
        super(ContentType.file);
    }
}
