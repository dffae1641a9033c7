/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.api.model;

/**
 * Id, name, owner, type and avatar of a group.
 */
public abstract class GroupBasicInfo {

    /**
     * Groups made through createGroup are private; the public class groups come from the school
     * server, here the chat world's seed.
     */
    public enum Type {
        public_group, private_group
    }

    protected final long groupID;
    protected final UserInfo owner;
    protected String groupName;
    protected Type groupType = Type.private_group;
    protected String avatar;

    protected GroupBasicInfo(long groupID, String groupName, UserInfo owner) {
        this.groupID = groupID;
        this.groupName = groupName;
        this.owner = owner;
    }

    public long getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * The owner's user name.
     */
    public String getGroupOwner() {
        return owner.getUserName();
    }

    public Type getGroupType() {
        return groupType;
    }
}
