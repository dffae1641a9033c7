/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.d;

import cn.jpush.im.android.c.b.g.ae;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Ids of the messages already taken in, per kind (helpers.b.h uses kind 0 for offline messages),
 * so a message handed over twice is taken once.
 */
public class d {

    private static final d INSTANCE = new d();

    private final Map<Integer, Set<Long>> received = new HashMap<Integer, Set<Long>>();

    public static d a() {
        return INSTANCE;
    }

    public boolean a(int kind, long messageId) {
        Set<Long> ids = received.get(kind);
        return ids != null && ids.contains(messageId);
    }

    /**
     * Records the ids of the given offline message infos (ae).
     */
    public void b(int kind, Collection<?> infos) {
        Set<Long> ids = received.get(kind);
        if (ids == null) {
            ids = new HashSet<Long>();
            received.put(kind, ids);
        }
        for (Object info : infos) {
            ids.add(((ae) info).c());
        }
    }
}
