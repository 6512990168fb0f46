/*
 * Holds the outcome of one exam: the score and total score as text, a pass flag, and the time used
 * as text. It is Serializable, so it can be placed in an Intent extra.
 */
package com.sytanix.qz.bean;

import java.io.Serializable;

/**
 * 考试结果
 */
public class ExamResultInfo implements Serializable {

    private String Score;
    private String TotalScore;
    /**
     * Defaults to false, so a result whose flag was never set reads as not passed.
     */
    private boolean PassFlag;
    private String UserTime;

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public String getTotalScore() {
        return TotalScore;
    }

    public void setTotalScore(String totalScore) {
        TotalScore = totalScore;
    }

    public boolean isPassFlag() {
        return PassFlag;
    }

    public void setPassFlag(boolean passFlag) {
        PassFlag = passFlag;
    }

    public String getUserTime() {
        return UserTime;
    }

    public void setUserTime(String userTime) {
        UserTime = userTime;
    }
}
