/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.helpers.b;

import cn.jpush.im.android.c.b.g.ae;
import cn.jpush.im.api.BasicCallback;

import java.util.List;

/**
 * Base of the offline-message handlers (h): a(data, infos, flag) takes in one batch of message
 * infos, a(infos, callback) turns them into messages and answers.
 */
public abstract class b_2 {

    protected abstract void a(List<ae> infos, BasicCallback callback);

    protected abstract void a(String data, List<ae> infos, int flag);
}
