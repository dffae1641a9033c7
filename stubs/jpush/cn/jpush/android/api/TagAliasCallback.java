/* Stand-in for JPush (cn.jpush.android.api), which no registry serves. A push server cannot be had, so
 * nothing is ever pushed: the calls only keep the alias, the tags and the stopped flag in this process. */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Result of setAliasAndTags (0 = set), answered on the main thread.
 */
public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
