/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.d;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.b.c;
import cn.jpush.im.android.b.h;
import cn.jpush.im.android.eventbus.EventBus;

/**
 * The notifications JMessage shows for messages that reach the logged-in user outside the open
 * conversation: one per conversation, titled with the sender (or the group), none for a group the
 * user set to no-disturb. A tap posts a NotificationClickEvent for the message.
 */
public class Notifier extends BroadcastReceiver {

    private static final String CLICK = "cn.jpush.im.android.NOTIFICATION_CLICK";
    private static final String CHANNEL = "jmessage";
    private static Context context;
    /** setNotificationFlag: sound 1, vibration 2, light 4 (the Notification.DEFAULT_* bits). */
    private static int flag = 7;

    /**
     * Binds the notifications to the application (again when it is a new one).
     */
    public static synchronized void init(Context appContext) {
        if (context == appContext) {
            return;
        }
        context = appContext;
        IntentFilter filter = new IntentFilter(CLICK);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(new Notifier(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new Notifier(), filter);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            manager().createNotificationChannel(new NotificationChannel(CHANNEL, "聊天消息", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public static void setFlag(int notificationFlag) {
        flag = notificationFlag;
    }

    /**
     * Shows the notification of message, received in conv.
     */
    public static void show(c conv, Message message) {
        if (context == null) {
            return;
        }
        Object target = conv.getTargetInfo();
        if (target instanceof k.Group && ((k.Group) target).noDisturbOf(k.a().session()) == 1) {
            return;
        }
        String sender = ((h) message.getFromUser()).getDisplayName();
        String summary;
        switch (message.getContentType()) {
            case text:
                summary = ((TextContent) message.getContent()).getText();
                break;
            case image:
                summary = "[图片]";
                break;
            case voice:
                summary = "[语音]";
                break;
            case video:
                summary = "[小视频]";
                break;
            default:
                summary = "[消息]";
                break;
        }
        int id = (int) (conv.getType() == ConversationType.group ? ((GroupInfo) target).getGroupID()
                : ((h) target).getUserID());
        Intent click = new Intent(CLICK).setPackage(context.getPackageName()).putExtra("msgId", message.getId());
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL)
                : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle(target instanceof GroupInfo ? ((GroupInfo) target).getGroupName() : sender)
                .setContentText(target instanceof GroupInfo ? sender + ": " + summary : summary)
                .setDefaults(flag & 7)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, click,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager().notify(id, builder.build());
    }

    private static NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A tap: the message is looked up among the logged-in user's conversations.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        Message message = c.find(intent.getIntExtra("msgId", 0));
        if (message != null) {
            EventBus.getDefault().post(new NotificationClickEvent(message));
        }
    }
}
