package cn.alvarel.alvarel2bv3.response;

/**
 * 28/marking_new/marking_answer: papers scored so far and what is left (see ScoreActivity).
 */
public class PiYueDaTiModel {
    private int completed_count;
    private int is_completed;

    public int getCompleted_count() {
        return completed_count;
    }

    public int getIs_completed() {
        return is_completed;
    }
}
