/*
 * Mirrors the JSON of the parent list by field name. It holds two lists of the same StudentEntity
 * type, and each student carries its own list of parents. Every getter returns its list or value
 * as stored, without copying or null checks.
 */
package cn.alvarel.alvarel2bv3.response;

import java.util.List;

/**
 * 24/im/parent_list: the students, each with their parents, and the moving students.
 */
public class StudentModel {
    private List<StudentEntity> list;
    /**
     * Moving students use the same StudentEntity shape as the main list, so the same code can read
     * both.
     */
    private List<StudentEntity> moving_list;

    public List<StudentEntity> getList() {
        return list;
    }

    public List<StudentEntity> getMoving_list() {
        return moving_list;
    }

    public static class StudentEntity {
        private String user_id;
        private String name;
        /**
         * Each student's parents are nested inside it; the list may be empty or null, and nothing
         * here checks which.
         */
        private List<ParentListEntity> parent_list;

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public List<ParentListEntity> getParent_list() {
            return parent_list;
        }

        public static class ParentListEntity {
            private String user_id;
            private String identity;
            private String mobile;
            /**
             * This is the only field with a setter, so it can be changed after the object is
             * built.
             */
            private String student_id;

            public String getUser_id() {
                return user_id;
            }

            public String getIdentity() {
                return identity;
            }

            public String getMobile() {
                return mobile;
            }

            public String getStudent_id() {
                return student_id;
            }

            public void setStudent_id(String student_id) {
                this.student_id = student_id;
            }
        }
    }
}
