/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.e;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.b.h;
import cn.jpush.im.android.d.k;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Looks users up by id.
 */
public class o {

    /**
     * Answers (main thread) with the known users among userIds; unknown ids are left out.
     */
    public static void a(Set<Long> userIds, final GetUserInfoListCallback callback) {
        final List<UserInfo> users = new ArrayList<UserInfo>();
        for (Long id : userIds) {
            h user = k.a().a(id);
            if (user != null) {
                users.add(user);
            }
        }
        d.a(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, d.SUCCESS, users);
            }
        });
    }
}
