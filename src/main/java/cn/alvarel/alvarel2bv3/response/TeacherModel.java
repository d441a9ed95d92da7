/*
 * Holds the decoded teacher list: each teacher has a user id, a name and a list of groups.
 * GroupEntity compares by value, so groups from different teachers can be merged in a set.
 */
package cn.alvarel.alvarel2bv3.response;

import java.util.List;
import java.util.Objects;

/**
 * 24/im/teacher_list: the teachers, each with the groups they belong to.
 */
public class TeacherModel {
    /**
     * Reached only through getList; this class has no setter for it.
     */
    private List<TeacherEntity> list;

    public List<TeacherEntity> getList() {
        return list;
    }

    public static class TeacherEntity {
        private String user_id;
        private String name;
        private List<GroupEntity> group;

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public List<GroupEntity> getGroup() {
            return group;
        }

        /**
         * Equal when id, name and type are equal, so a group that several teachers share is kept
         * once in a set.
         */
        public static class GroupEntity {
            private String id;
            private String name;
            private String type;

            public String getId() {
                return id;
            }

            /**
             * The setters change fields that equals and hashCode read, so a group changed after it
             * was put in a hash set can no longer be found there.
             */
            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * instanceof is false for null, so equals(null) returns false; subclasses of
             * GroupEntity can still compare equal.
             */
            @Override
            public boolean equals(Object o) {
                if (!(o instanceof GroupEntity)) {
                    return false;
                }
                GroupEntity other = (GroupEntity) o;
                // Objects.equals counts two null fields as equal, so two groups with null ids but
                // the same name and type are one group.
                return Objects.equals(id, other.id) && Objects.equals(name, other.name) && Objects.equals(type, other.type);
            }

            @Override
            public int hashCode() {
                // Built from the same three fields as equals, so equal groups get equal hashes,
                // which HashSet and HashMap need.
                return Objects.hash(id, name, type);
            }
        }
    }
}
