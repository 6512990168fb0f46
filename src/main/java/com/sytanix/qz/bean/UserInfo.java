/*
 * Carries a user's basic profile and credit figures as a mutable get/set bean: each setter stores
 * its argument and the matching getter returns it unchanged, with no validation, conversion or
 * derived values. Every value except the face-registration flag is a String, including the counts
 * and credits. Unset String fields read as null and the flag reads as false.
 */
package com.sytanix.qz.bean;

/**
 * 用户基本信息
 */

public class UserInfo {

    /**
     * Field names keep an uppercase first letter while the accessors follow normal bean casing
     * (getUsername), so anything mapping by field name must use the exact spelling Username, and
     * anything mapping by bean property sees username.
     */
    private String Username;
    private String UserAccount;
    private String Roles;
    private String Portal;
    /**
     * Kept as String here, whereas UserInfoBean stores TotalUserCount and GroupId as int; copying
     * between the two classes needs an explicit parse, which fails on null or non-numeric text.
     */
    private String TotalUserCount;
    /**
     * The credit fields are text, so sums or comparisons need parsing first; for example, compared
     * as strings "10" sorts before "9".
     */
    private String MobileCredit;
    private String PcCredit;
    private String ElectiveCredit;
    /**
     * IsFirstLogin is a String, unlike IsFaceRegister below, so callers test its text and must
     * allow for null.
     */
    private String IsFirstLogin;
    private String RequiredCredit;
    private String NeedRequiredCredit;
    private String NeedCredit;
    private String ScoreRank;
    private String Result;
    private String TotalCredit;
    private String DegreeName;
    private String Sex;
    private String Birthday;
    private String Mobile;
    private String Tel;
    private String UserZW;
    private String GradeName;
    private String GroupName;
    private String GroupId;
    private String PortalName;
    /**
     * The only primitive field here; it defaults to false, so isFaceRegister() returns false on an
     * object whose setFaceRegister was never called.
     */
    private boolean IsFaceRegister;

    public String getUsername() {
        return Username;
    }

    public void setUsername(String Username) {
        this.Username = Username;
    }

    public String getUserAccount() {
        return UserAccount;
    }

    public void setUserAccount(String UserAccount) {
        this.UserAccount = UserAccount;
    }

    public String getRoles() {
        return Roles;
    }

    public void setRoles(String Roles) {
        this.Roles = Roles;
    }

    public String getPortal() {
        return Portal;
    }

    public void setPortal(String Portal) {
        this.Portal = Portal;
    }

    public String getTotalUserCount() {
        return TotalUserCount;
    }

    public void setTotalUserCount(String TotalUserCount) {
        this.TotalUserCount = TotalUserCount;
    }

    public String getMobileCredit() {
        return MobileCredit;
    }

    public void setMobileCredit(String MobileCredit) {
        this.MobileCredit = MobileCredit;
    }

    public String getPcCredit() {
        return PcCredit;
    }

    public void setPcCredit(String PcCredit) {
        this.PcCredit = PcCredit;
    }

    public String getElectiveCredit() {
        return ElectiveCredit;
    }

    public void setElectiveCredit(String ElectiveCredit) {
        this.ElectiveCredit = ElectiveCredit;
    }

    public String getIsFirstLogin() {
        return IsFirstLogin;
    }

    public void setIsFirstLogin(String IsFirstLogin) {
        this.IsFirstLogin = IsFirstLogin;
    }

    public String getRequiredCredit() {
        return RequiredCredit;
    }

    public void setRequiredCredit(String RequiredCredit) {
        this.RequiredCredit = RequiredCredit;
    }

    public String getNeedRequiredCredit() {
        return NeedRequiredCredit;
    }

    public void setNeedRequiredCredit(String NeedRequiredCredit) {
        this.NeedRequiredCredit = NeedRequiredCredit;
    }

    public String getNeedCredit() {
        return NeedCredit;
    }

    public void setNeedCredit(String NeedCredit) {
        this.NeedCredit = NeedCredit;
    }

    public String getScoreRank() {
        return ScoreRank;
    }

    public void setScoreRank(String ScoreRank) {
        this.ScoreRank = ScoreRank;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String Result) {
        this.Result = Result;
    }

    public String getTotalCredit() {
        return TotalCredit;
    }

    public void setTotalCredit(String TotalCredit) {
        this.TotalCredit = TotalCredit;
    }

    public String getDegreeName() {
        return DegreeName;
    }

    public void setDegreeName(String DegreeName) {
        this.DegreeName = DegreeName;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String Birthday) {
        this.Birthday = Birthday;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getUserZW() {
        return UserZW;
    }

    public void setUserZW(String UserZW) {
        this.UserZW = UserZW;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String GradeName) {
        this.GradeName = GradeName;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String GroupName) {
        this.GroupName = GroupName;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }

    public String getPortalName() {
        return PortalName;
    }

    public void setPortalName(String PortalName) {
        this.PortalName = PortalName;
    }

    /**
     * The accessors isFaceRegister/setFaceRegister give the bean property name faceRegister, which
     * differs from the field name IsFaceRegister, so property-based and field-based mappers see
     * different names.
     */
    public boolean isFaceRegister() {
        return IsFaceRegister;
    }

    public void setFaceRegister(boolean faceRegister) {
        IsFaceRegister = faceRegister;
    }

}
