package cn.alvarel.alvarel2bv3.response;

/**
 * A recent chat: the contact's id and role ("1" teacher, "2" student, "3" moving student).
 */
public class ImRecentModel {
    private final String id;
    private final int role;

    public ImRecentModel(String id, int role) {
        this.id = id;
        this.role = role;
    }

    public String getId() {
        return id;
    }

    public int getRole() {
        return role;
    }
}
