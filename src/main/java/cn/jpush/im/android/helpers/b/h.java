/*
 * Turns a batch of incoming ae records into local prompt messages, grouped by conversation. The
 * three-argument a only gathers each record's g() value into userIds. The two-argument a then
 * fetches user info for every gathered id through o.a, and only when that call returns one entry
 * per id does it group the records and hand each group to sendOfflineMessages. The persist flag
 * picks the delivery path: when false, a check through d.d.a() may end the batch early and each
 * message goes to a_2 one at a time; when true, a group's messages are posted together as one
 * OfflineMessageEvent.
 */
package cn.jpush.im.android.helpers.b;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.c.b.g.ae;
import cn.jpush.im.android.d.k;
import cn.jpush.im.android.e.j;
import cn.jpush.im.android.e.o;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class h extends b_2 {
    private static final int[] STRING_KEY = {90, 89, 64, 3, 38};
    private static final int[] CALLBACK_STRING_KEY = {89, 81, 34, 15, 53};
    private static final String[] STRINGS = {
            decode("", STRING_KEY),
            decode("", STRING_KEY),
            decode("", STRING_KEY),
            decode("", STRING_KEY),
            decode("", STRING_KEY)
    };
    private static final String[] CALLBACK_STRINGS = {
            decode("", CALLBACK_STRING_KEY),
            decode("", CALLBACK_STRING_KEY)
    };

    public h(boolean persist) {
        this.persist = persist;
    }

    private boolean persist;
    /**
     * LinkedHashSet collapses duplicate ids while keeping arrival order, so its size counts
     * distinct senders; e.g. records from ids 5, 5, 9 give size 2, which the lookup callback
     * compares against the returned user list.
     */
    private Set<Long> userIds = new LinkedHashSet<Long>();
    private static final String TAG = h.class.getSimpleName();

    // Decodes an obfuscated string by XOR with a repeating key.
    private static String decode(String s, int[] key) {
        // The key index wraps with a modulo, so a five-value key covers input of any length;
        // intern() returns the pooled copy of the result.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    static boolean a(int code) {
        return code == 999;
    }

    @Override
    protected final void a(final List<ae> infos, final BasicCallback callback) {
        // Only in non-persist mode: the first record's c() is checked through d.d.a(), and a true
        // result reports status 0 to the callback and skips the user lookup for the whole batch.
        if (!persist && cn.jpush.im.android.d.d.a().a(0, infos.get(0).c())) {
            j.d(TAG, STRINGS[1] + infos.get(0).c());

            cn.jpush.im.android.e.d.a(callback, 0, STRINGS[0]);
            return;
        }

        o.a(userIds, new GetUserInfoListCallback() {
            @Override
            public final void gotResult(int status, String desc, List<UserInfo> userInfoList) {
                if (userInfoList != null) {
                    if (userInfoList != null && userInfoList.size() != userIds.size()) {
                    } else {
                        // Reached only when the user list is non-null and its size equals userIds;
                        // every other outcome falls through to status 871105 below.
                        Map<String, List<ae>> map = new HashMap<String, List<ae>>();
                        for (ae info : infos) {
                            String key;
                            // Grouping key: a v() of 0 keys the group by the sender id g() plus a
                            // fixed suffix, otherwise by v() alone; e.g. v()=0 with g()=42 gives
                            // "42" plus the suffix, while v()=7 gives "7".
                            if (info.v() == 0) {
                                key = info.g() + STRINGS[4];
                            } else {
                                key = info.v() + "";
                            }
                            List<ae> list = map.get(key);
                            if (list == null) {
                                list = new ArrayList<ae>();
                            }
                            list.add(info);
                            // put runs every time, which a freshly made list needs and which does
                            // no harm for a list already in the map.
                            map.put(key, list);
                        }
                        for (Map.Entry<String, List<ae>> entry : map.entrySet()) {
                            sendOfflineMessages(entry.getKey(), entry.getValue());
                            // The same records that produced the messages are then passed to
                            // d.d.a().b with 0.
                            cn.jpush.im.android.d.d.a().b(0, (Collection) entry.getValue());
                        }
                        cn.jpush.im.android.e.d.a(callback, 0, CALLBACK_STRINGS[1]);
                        return;
                    }
                }
                cn.jpush.im.android.e.d.a(callback, 871105, CALLBACK_STRINGS[0]);
            }
        });
    }


    /**
     * Collects only sender ids; data and flag are not read here. Ids build up across calls on this
     * instance, since nothing in this class removes them from userIds.
     */
    @Override
    protected final void a(String data, List<ae> infos, int flag) {
        for (ae info : infos) {
            userIds.add(info.g());
        }
    }

    /**
     * Resolves one conversation for the key and builds one prompt message per record. When the key
     * splits into more than one part, the first part is a user id whose user info gives the
     * conversation by user name and app key, and that user info is reused for every record.
     * Otherwise the first part is parsed as a conversation id and user info is fetched per record
     * from its g(). When no conversation is found, the group produces nothing.
     */
    private void sendOfflineMessages(String key, List<ae> messageInfos) {
        cn.jpush.im.android.b.c conv = null;
        cn.jpush.im.android.b.h userInfo = null;
        String[] kegs = key.split("");
        if (kegs.length > 1) {
            userInfo = k.a().a(Long.parseLong(kegs[0]));
            if (userInfo == null) {
            } else {
                conv = cn.jpush.im.android.d.b_2.a().a(userInfo.getUserName(), userInfo.getAppKey());
            }
        } else {
            conv = cn.jpush.im.android.d.b_2.a().a(Long.parseLong(kegs[0]));
        }
        if (conv == null) {
            return;
        }
        List<Message> needAddMessages = new ArrayList<Message>();
        for (ae info : messageInfos) {
            j.f(TAG, STRINGS[2] + info.c());
            if (kegs.length > 1) {
            } else {
                userInfo = k.a().a(info.g());
            }
            String name = null;
            String displayName = null;
            String appKey = null;
            // With no user info the three fields stay null, and string concatenation then makes
            // the prompt text begin with the literal "null".
            if (userInfo != null) {
                name = userInfo.getDisplayName();
                displayName = userInfo.getUserName();
                appKey = userInfo.getAppKey();
            }

            Message message = conv.a(new PromptContent(name + STRINGS[3], cn.jpush.im.android.api.content.PromptContent.PromptType.app_rprbs), "", displayName, appKey,
                    info.x(), info.c(), "");

            // Non-persist messages go straight to a_2, so in that mode needAddMessages stays empty
            // and no event is posted below.
            if (!persist) {
                cn.jpush.im.android.common.a_2.a();
                cn.jpush.im.android.common.a_2.a(0, STRINGS[0], message);
            } else {
                needAddMessages.add(message);
            }
        }
        // A single event carries the whole group and is posted on the library's own EventBus.
        if (!needAddMessages.isEmpty()) {
            OfflineMessageEvent event = new OfflineMessageEvent(conv, needAddMessages);
            EventBus.getDefault().post(event);
        }
    }
}
