/*
 * A plain holder for one question: its id, title, type and answer items, each null until set.
 */
package exam.bean;

import com.sytanix.qz.bean.AnswerItem;

import java.util.List;

/**
 * 试题
 */
public class AnSwerInfo {

    /**
     * Can be read and written directly as well as through the accessors, which act on the same
     * field.
     */
    public String questionId;
    private String questionName;
    private String questionType;
    private List<AnswerItem> answerItemList;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up here.
     */
    public List<AnswerItem> getAnswerItemList() {
        return answerItemList;
    }

    public void setAnswerItemList(List<AnswerItem> answerItemList) {
        this.answerItemList = answerItemList;
    }
}
