/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.api.enums;

/**
 * Kind of a message's content; prompt is the kind of the offline prompts built by helpers.b.h.
 */
public enum ContentType {
    text, image, voice, video, file, eventNotification, prompt
}
