/*
 * Holds the decoded scoring task for one student's paper. At the top are the student id, the
 * marking position and int status values; below them are a group list and a question list. Each
 * question carries its sub-items with their scores and the teachers who have already scored it.
 * Every score is kept as a string, so a reader must parse it before doing arithmetic.
 */
package cn.alvarel.alvarel2bv3.response;

import java.util.List;

/**
 * 28/marking_new/task: the paper to score now, with the questions of the group.
 */
public class YueJuanTaskModel {
    private String student_id;
    private String marking_position;
    private int is_read;
    private int have_read;
    private int is_completed;
    private int is_full;
    private int is_problem;
    private int is_arbitration;
    private int exist_last;
    private int exist_next;
    /**
     * This GroupEntity is its own class, apart from TeacherModel's, and carries only select.
     */
    private List<GroupEntity> group;
    private List<ListEntity> list;

    public String getStudent_id() {
        return student_id;
    }

    public String getMarking_position() {
        return marking_position;
    }

    public int getIs_read() {
        return is_read;
    }

    public int getHave_read() {
        return have_read;
    }

    public int getIs_completed() {
        return is_completed;
    }

    public int getIs_full() {
        return is_full;
    }

    public int getIs_problem() {
        return is_problem;
    }

    public int getIs_arbitration() {
        return is_arbitration;
    }

    public int getExist_last() {
        return exist_last;
    }

    public int getExist_next() {
        return exist_next;
    }

    public List<GroupEntity> getGroup() {
        return group;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class GroupEntity {
        private int select;

        public int getSelect() {
            return select;
        }
    }

    public static class ListEntity {
        private int id;
        private String name;
        private int select;
        /**
         * The question's student_score and each child's student_score are separate strings;
         * nothing here adds up the children into the question.
         */
        private String student_score;
        private List<ChildEntity> child;
        private List<MarkingTeacherEntity> marking_teacher;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSelect() {
            return select;
        }

        public String getStudent_score() {
            return student_score;
        }

        public List<ChildEntity> getChild() {
            return child;
        }

        public List<MarkingTeacherEntity> getMarking_teacher() {
            return marking_teacher;
        }
    }

    public static class ChildEntity {
        private int id;
        private String name;
        /**
         * Both scores stay text; Float.parseFloat on "" or on non-numeric text throws
         * NumberFormatException, so whoever reads them must check them first.
         */
        private String score;
        private String student_score;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getScore() {
            return score;
        }

        public String getStudent_score() {
            return student_score;
        }
    }

    /**
     * One teacher's earlier score for the question, with the name and the score both kept as text.
     */
    public static class MarkingTeacherEntity {
        private String teacher_name;
        private String score;

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getScore() {
            return score;
        }
    }
}
