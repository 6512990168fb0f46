/*
 * Holds one selectable option with its own id and name, plus the id and name of its user group,
 * all reached through getters and setters.
 */
package com.sytanix.qz.bean;

/**
 * 学历/职级/单位 选项
 */
public class GetDegreeBean {

    private int Id;
    private String Name;
    private int UserGroupId;
    private String UserGroupName;

    /**
     * Leaves every field at its default, ready to be filled by the setters.
     */
    public GetDegreeBean() {
    }

    /**
     * Fills in only the group fields, so Id stays 0 and Name stays null.
     */
    public GetDegreeBean(int userGroupId, String userGroupName) {
        UserGroupId = userGroupId;
        UserGroupName = userGroupName;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getUserGroupId() {
        return UserGroupId;
    }

    public void setUserGroupId(int userGroupId) {
        UserGroupId = userGroupId;
    }

    public String getUserGroupName() {
        return UserGroupName;
    }

    public void setUserGroupName(String userGroupName) {
        UserGroupName = userGroupName;
    }
}
