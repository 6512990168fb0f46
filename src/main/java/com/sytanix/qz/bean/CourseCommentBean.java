/*
 * Holds one course comment as strings: user name, content, score and creation date.
 * PlayVideoCommentAdapter shows all four and parses Score with Float.parseFloat, so Score has to
 * contain numeric text.
 */
package com.sytanix.qz.bean;

/**
 * 课程评论
 */
public class CourseCommentBean {

    private String Username;
    private String Content;
    private String Score;
    private String CreateDate;

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }
}
