/*
 * Holds one chat message's values, set only through setters. It does no checks or conversion, so
 * each field keeps exactly what the caller set. Any field never set keeps Java's default: null, 0
 * or false.
 */
package cn.alvarel.alvarel2bv3.response;

/**
 * One chat message; ContactDbHelper stores each field in the column of the same name.
 */
public class SocketMsgModel {
    /**
     * Each field matches a database column by name, so renaming a field breaks that match.
     */
    private String msg_id;
    private int msg_type;
    private String content;
    /**
     * The creation time is kept as text; nothing here parses it.
     */
    private String msg_created;
    /**
     * This stays 0 unless set.
     */
    private int voice_length;
    private boolean isPlay;
    /**
     * The flags differ in kind: is_frome_me, is_read and isPlay are boolean, while is_group,
     * is_resend and msg_send_success are int. A caller has to pass the matching kind.
     */
    private boolean is_frome_me;
    private boolean is_read;
    private int is_group;
    private int is_resend;
    private int msg_send_success;
    private int progress;
    private int send_type;
    /**
     * The ids send_id, receive_id and student_id are strings, while other_id is an int.
     */
    private String send_id;
    private String receive_id;
    private String student_id;
    private int parent_type;
    private int other_id;

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsg_created(String msg_created) {
        this.msg_created = msg_created;
    }

    public void setVoice_length(int voice_length) {
        this.voice_length = voice_length;
    }

    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public void setIs_frome_me(boolean is_frome_me) {
        this.is_frome_me = is_frome_me;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public void setIs_group(int is_group) {
        this.is_group = is_group;
    }

    public void setIs_resend(int is_resend) {
        this.is_resend = is_resend;
    }

    public void setMsg_send_success(int msg_send_success) {
        this.msg_send_success = msg_send_success;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSend_type(int send_type) {
        this.send_type = send_type;
    }

    public void setSend_id(String send_id) {
        this.send_id = send_id;
    }

    public void setReceive_id(String receive_id) {
        this.receive_id = receive_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public void setParent_type(int parent_type) {
        this.parent_type = parent_type;
    }

    public void setOther_id(int other_id) {
        this.other_id = other_id;
    }
}
