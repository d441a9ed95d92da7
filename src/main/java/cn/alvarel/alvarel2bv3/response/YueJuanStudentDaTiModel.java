/*
 * Carries one picture string, read through its getter; nothing else is decoded.
 */
package cn.alvarel.alvarel2bv3.response;

/**
 * 28/marking_new/student_answer: the student's answer picture.
 */
public class YueJuanStudentDaTiModel {
    private String subject_answer_pic;

    public String getSubject_answer_pic() {
        return subject_answer_pic;
    }
}
