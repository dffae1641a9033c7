/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.List;

/**
 * A group event told to the members, e.g. a member removed or the group dissolved.
 */
public class EventNotificationContent extends MessageContent {

    public enum EventNotificationType {
        group_member_removed, group_dissolved
    }

    private final EventNotificationType type;
    private final List<String> userNames;
    private final String eventText;

    public EventNotificationContent(EventNotificationType type, List<String> userNames, String eventText) {
        super(ContentType.eventNotification);
        this.type = type;
        this.userNames = userNames;
        this.eventText = eventText;
    }

    public EventNotificationType getEventNotificationType() {
        return type;
    }

    /**
     * The user names the event is about (the removed members).
     */
    public List<String> getUserNames() {
        return userNames;
    }

    public String getEventText() {
        return eventText;
    }
}
