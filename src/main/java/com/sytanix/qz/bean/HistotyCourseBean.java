/*
 * Groups a list of CourseInfo under one Tag text. The constructor stores the given list itself, so
 * later changes to that list show through getCourseInfoList.
 */
package com.sytanix.qz.bean;

import java.util.List;

/**
 * 播放记录分组
 */
public class HistotyCourseBean {

    private String Tag;
    private List<CourseInfo> CourseInfoList;

    public HistotyCourseBean(String tag, List<CourseInfo> courseInfoList) {
        Tag = tag;
        CourseInfoList = courseInfoList;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public List<CourseInfo> getCourseInfoList() {
        return CourseInfoList;
    }

    public void setCourseInfoList(List<CourseInfo> courseInfoList) {
        CourseInfoList = courseInfoList;
    }
}
