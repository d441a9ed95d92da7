package cn.alvarel.alvarel2bv3.response;

/**
 * The signed-in user: the school user, the account and the current user are this one record.
 */
public class UserModel {
    private int user_id;
    private String school_code;
    private String token;

    public int getUser_id() {
        return user_id;
    }

    public String getSchool_code() {
        return school_code;
    }

    public String getToken() {
        return token;
    }
}
