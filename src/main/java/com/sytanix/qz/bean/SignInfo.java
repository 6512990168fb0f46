/*
 * A plain get/set holder for four String values of a sign record, with no parsing or validation.
 */
package com.sytanix.qz.bean;

public class SignInfo {

    /**
     * Fields stay null until set, and the times are kept as raw text, so callers parse or compare
     * them.
     */
    private String BeginTime;
    private String SignFlag;
    private String EndTime;
    private String SignTyp;

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String BeginTime) {
        this.BeginTime = BeginTime;
    }

    public String getSignFlag() {
        return SignFlag;
    }

    public void setSignFlag(String SignFlag) {
        this.SignFlag = SignFlag;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getSignTyp() {
        return SignTyp;
    }

    public void setSignTyp(String SignTyp) {
        this.SignTyp = SignTyp;
    }
}
