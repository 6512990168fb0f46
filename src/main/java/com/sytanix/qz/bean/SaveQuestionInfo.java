/*
 * Keeps one saved answer to a question as four strings: the question's id, type and title, and the
 * selection made.
 */
package com.sytanix.qz.bean;

/**
 * 保存的答题
 */
public class SaveQuestionInfo {

    /**
     * Each field starts as an empty string, so an instance made with the no-argument constructor
     * returns "" rather than null from every getter.
     */
    private String QuestionId = "";
    private String QuestionType = "";
    private String QuestionTitle = "";
    private String QuestionSelect = "";

    public SaveQuestionInfo() {
    }

    /**
     * Passing null here replaces the empty-string defaults, so the getters can then return null.
     */
    public SaveQuestionInfo(String questionId, String questionType, String questionTitle, String questionSelect) {
        QuestionId = questionId;
        QuestionType = questionType;
        QuestionTitle = questionTitle;
        QuestionSelect = questionSelect;
    }

    public String getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(String questionId) {
        QuestionId = questionId;
    }

    public String getQuestionType() {
        return QuestionType;
    }

    public void setQuestionType(String questionType) {
        QuestionType = questionType;
    }

    public String getQuestionTitle() {
        return QuestionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        QuestionTitle = questionTitle;
    }

    public String getQuestionSelect() {
        return QuestionSelect;
    }

    public void setQuestionSelect(String questionSelect) {
        QuestionSelect = questionSelect;
    }
}
