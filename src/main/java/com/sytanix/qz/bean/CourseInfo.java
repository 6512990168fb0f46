/*
 * Carries one course's details as text fields, together with a selected flag and the course's list
 * of chapters. It implements Serializable, so a whole instance can be put into an Intent extra or
 * a Bundle, and everything it holds must then be serializable as well. Every member is a plain
 * getter or setter with no checks, so each field starts as null or false until something sets it.
 */
package com.sytanix.qz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程信息
 */
public class CourseInfo implements Serializable {

    private String CourseId;
    private String CourseName;
    private String CourseType;
    private String ClassTypeId;
    private String CourseImg;
    private String OnlineUrl;
    private String TeacherName;
    private String ChannelName;
    private String Description;
    /**
     * Credit, Duration, AvgScore, UserCount, BrowseScore and Remainder are stored as strings. Any
     * arithmetic on them needs parsing first, and the caller must handle a null or non-numeric
     * value.
     */
    private String Credit;
    private String Duration;
    private String AvgScore;
    private String UserCount;
    private String BrowseScore;
    private String Remainder;
    private String LastLocation;
    private String LastNodeId;
    private String ActiveDate;
    private String CreateDate;
    /**
     * The only primitive field, so it defaults to false rather than null. Its getter is named
     * isSelectFlag, following the JavaBean naming for booleans.
     */
    private boolean SelectFlag;
    private String ExtensionName;
    /**
     * Java serialization writes this list along with the rest of the object. Its NodeBean elements
     * must therefore be serializable, or writing an instance fails with NotSerializableException.
     * A null list is written as null.
     */
    private List<NodeBean> NodeList;

    public String getCourseId() {
        return CourseId;
    }

    public void setCourseId(String courseId) {
        CourseId = courseId;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    public String getCourseType() {
        return CourseType;
    }

    public void setCourseType(String courseType) {
        CourseType = courseType;
    }

    public String getClassTypeId() {
        return ClassTypeId;
    }

    public void setClassTypeId(String classTypeId) {
        ClassTypeId = classTypeId;
    }

    public String getCourseImg() {
        return CourseImg;
    }

    public void setCourseImg(String courseImg) {
        CourseImg = courseImg;
    }

    public String getOnlineUrl() {
        return OnlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        OnlineUrl = onlineUrl;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCredit() {
        return Credit;
    }

    public void setCredit(String credit) {
        Credit = credit;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getAvgScore() {
        return AvgScore;
    }

    public void setAvgScore(String avgScore) {
        AvgScore = avgScore;
    }

    public String getUserCount() {
        return UserCount;
    }

    public void setUserCount(String userCount) {
        UserCount = userCount;
    }

    public String getBrowseScore() {
        return BrowseScore;
    }

    public void setBrowseScore(String browseScore) {
        BrowseScore = browseScore;
    }

    public String getRemainder() {
        return Remainder;
    }

    public void setRemainder(String remainder) {
        Remainder = remainder;
    }

    public String getLastLocation() {
        return LastLocation;
    }

    public void setLastLocation(String lastLocation) {
        LastLocation = lastLocation;
    }

    public String getLastNodeId() {
        return LastNodeId;
    }

    public void setLastNodeId(String lastNodeId) {
        LastNodeId = lastNodeId;
    }

    public String getActiveDate() {
        return ActiveDate;
    }

    public void setActiveDate(String activeDate) {
        ActiveDate = activeDate;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public boolean isSelectFlag() {
        return SelectFlag;
    }

    public void setSelectFlag(boolean selectFlag) {
        SelectFlag = selectFlag;
    }

    public String getExtensionName() {
        return ExtensionName;
    }

    public void setExtensionName(String extensionName) {
        ExtensionName = extensionName;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this course's chapters.
     */
    public List<NodeBean> getNodeList() {
        return NodeList;
    }

    public void setNodeList(List<NodeBean> nodeList) {
        NodeList = nodeList;
    }
}
