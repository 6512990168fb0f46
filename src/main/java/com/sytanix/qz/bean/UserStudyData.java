/*
 * Keeps one course's study values as Strings stored exactly as given, plus a list of NodeBean
 * entries, in a get/set bean with a toString summary.
 */
package com.sytanix.qz.bean;

import java.util.List;

/**
 * 存储数据
 */

public class UserStudyData {

    private String CourseId;
    private String StartTime;
    private String CurrentProgress;
    private String LastLoation;
    private String LastNodeId;
    private List<NodeBean> NodeList;

    /**
     * The accessors use the name CourseNumber while the field is CourseId, so tools working
     * through accessors see CourseNumber, and toString labels it CourseId.
     */
    public String getCourseNumber() {
        return CourseId;
    }

    public void setCourseNumber(String CourseId) {
        this.CourseId = CourseId;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getCurrentProgress() {
        return CurrentProgress;
    }

    public void setCurrentProgress(String CurrentProgress) {
        this.CurrentProgress = CurrentProgress;
    }

    public String getLastLoation() {
        return LastLoation;
    }

    public void setLastLoation(String LastLoation) {
        this.LastLoation = LastLoation;
    }

    /**
     * Field LastNodeId is reached through getLastNodeID/setLastNodeID, so the property name ends
     * in ID while the field ends in Id.
     */
    public String getLastNodeID() {
        return LastNodeId;
    }

    public void setLastNodeID(String LastNodeID) {
        this.LastNodeId = LastNodeID;
    }

    /**
     * Returns the stored list itself, and setNodeList keeps the caller's list, so changes through
     * either reference show in both; it is null until set.
     */
    public List<NodeBean> getNodeList() {
        return NodeList;
    }

    public void setNodeList(List<NodeBean> NodeList) {
        this.NodeList = NodeList;
    }

    @Override
    public String toString() {
        return "UserStudyData{" +
                "CourseId='" + CourseId + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", CurrentProgress='" + CurrentProgress + '\'' +
                ", LastLoation='" + LastLoation + '\'' +
                ", LastNodeID='" + LastNodeId + '\'' +
                ", NodeList=" + NodeList +
                '}';
    }

}
