/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class TextContent extends MessageContent {

    private final String text;

    public TextContent(String text) {
        super(ContentType.text);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
