package cn.alvarel.alvarel2bv3.response;

/**
 * A student's practice answers; each subject carries its error marks.
 */
public class LianxiStuAnsModel {

    public static class SubjectEntity {

        /**
         * One mark: color 0 right, 1 wrong, 2 half wrong, 3 corrected.
         */
        public static class ErrorEntity {
            private String number;
            private int color;

            public String getNumber() {
                return number;
            }

            public int getColor() {
                return color;
            }

            public void setColor(int color) {
                this.color = color;
            }
        }
    }
}
