package cn.alvarel.alvarel2bv3.response;

/**
 * The score given to one sub-item; -1 while unscored.
 */
public class YueJuanTaskPiYueModel {
    private int id;
    private float score;

    public void setId(int id) {
        this.id = id;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
