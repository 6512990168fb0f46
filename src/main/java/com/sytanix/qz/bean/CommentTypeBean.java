/*
 * Holds one feedback type as a class code and a class name, with a getter and setter for each.
 */
package com.sytanix.qz.bean;

/**
 * 反馈类型
 */
public class CommentTypeBean {

    private String ClassCode;
    private String ClassName;

    public String getClassCode() {
        return ClassCode;
    }

    public void setClassCode(String classCode) {
        ClassCode = classCode;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }
}
