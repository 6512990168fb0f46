/*
 * Describes one exam in a list: a numeric id, a title, the time limit, the total, pass and user
 * scores, a status and an end date. It is Serializable, so an instance can be put into an Intent
 * extra.
 */
package com.sytanix.qz.bean;

import java.io.Serializable;

/**
 * 考试列表
 */
public class ExamListInfo implements Serializable {

    /**
     * An int, so an unset id reads 0, while the string fields below read null when unset.
     */
    private int ExamId;
    private String ExamTitle;
    /**
     * Limits and scores are text, so comparing UserScore with PassScore means parsing both as
     * numbers first.
     */
    private String TimeLimit;
    private String TotalScore;
    private String PassScore;
    private String UserScore;
    private String ExamStatus;
    private String EndDate;

    public int getExamId() {
        return ExamId;
    }

    public void setExamId(int examId) {
        ExamId = examId;
    }

    public String getExamTitle() {
        return ExamTitle;
    }

    public void setExamTitle(String examTitle) {
        ExamTitle = examTitle;
    }

    public String getTimeLimit() {
        return TimeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        TimeLimit = timeLimit;
    }

    public String getTotalScore() {
        return TotalScore;
    }

    public void setTotalScore(String totalScore) {
        TotalScore = totalScore;
    }

    public String getPassScore() {
        return PassScore;
    }

    public void setPassScore(String passScore) {
        PassScore = passScore;
    }

    public String getUserScore() {
        return UserScore;
    }

    public void setUserScore(String userScore) {
        UserScore = userScore;
    }

    public String getExamStatus() {
        return ExamStatus;
    }

    public void setExamStatus(String examStatus) {
        ExamStatus = examStatus;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }
}
