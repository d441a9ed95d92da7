/*
 * Holds the decoded marking overview of one paper. It has header values (marking, grade and course
 * names and a student count) and two lists: one entry per question on the marking list and one per
 * question on the arbitration list. Every field is read through a getter; nothing here computes or
 * checks a value.
 */
package cn.alvarel.alvarel2bv3.response;

import java.util.List;

/**
 * 28/marking_new/task_list: one paper's marking and arbitration questions.
 */
public class YueJuanDetailModel {
    private String marking_name;
    private String grade_name;
    private String course_name;
    private int student_count;
    private List<MarkingListEntity> marking_list;
    private List<ArbitrationListEntity> arbitration_list;

    public String getMarking_name() {
        return marking_name;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public String getCourse_name() {
        return course_name;
    }

    public int getStudent_count() {
        return student_count;
    }

    public List<MarkingListEntity> getMarking_list() {
        return marking_list;
    }

    public List<ArbitrationListEntity> getArbitration_list() {
        return arbitration_list;
    }

    /**
     * One question on the marking list; its own student_count is separate from the paper's field
     * of the same name.
     */
    public static class MarkingListEntity {
        private int id;
        private String name;
        private int is_choose;
        private int marking_count;
        private int student_count;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getIs_choose() {
            return is_choose;
        }

        public int getMarking_count() {
            return marking_count;
        }

        public int getStudent_count() {
            return student_count;
        }
    }

    /**
     * Repeats the marking entry's fields and adds all_marking_count and arbitration_count. The two
     * entry classes share no base type, so code that handles both must read each one separately.
     */
    public static class ArbitrationListEntity {
        private int id;
        private String name;
        private int is_choose;
        private int marking_count;
        private int all_marking_count;
        private int arbitration_count;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getIs_choose() {
            return is_choose;
        }

        public int getMarking_count() {
            return marking_count;
        }

        public int getAll_marking_count() {
            return all_marking_count;
        }

        public int getArbitration_count() {
            return arbitration_count;
        }
    }
}
