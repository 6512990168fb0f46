/*
 * Holds a fuller user profile than UserInfo, with each value reachable through a plain getter and
 * setter that do no validation or conversion. Most values are Strings, but GroupId, batchId and
 * TotalUserCount are int, PassFlag is boolean and TrainningCredit is double, so those read as 0,
 * false or 0.0 when unset rather than null. toString prints a one-line, labelled summary of most
 * fields.
 */
package com.sytanix.qz.bean;

/**
 * 用户基本信息
 */

public class UserInfoBean {


    /**
     * Fields are declared in an order unrelated to the accessors, and two more (TotalUserCount,
     * TrainningCredit) sit further down among the methods; all are private and reachable only
     * through their getters and setters.
     */
    private String UserAccount;
    private String IdCard;
    private String Learncount;
    private String Mobile;
    private String Username;
    private String Birthday;
    private String Sex;
    /**
     * Degree/DegreeName, Grade/GradeName and Portal/PortalName are each two independent Strings;
     * setting one never fills in the other, so callers must keep each pair consistent.
     */
    private String Degree;
    private String Portal;
    private String DepartmentName;
    private String Nation;
    private String UserZW;
    private String PortalName;
    private String GradeName;
    /**
     * These credit values, and the later Today, Month and Pro/ProPub/ComPub credit fields, are all
     * Strings, so arithmetic on them needs parsing; TrainningCredit is the one credit kept as a
     * double.
     */
    private String TotalCredit;
    private String ElectiveCredit;
    private String RequiredCredit;
    private String PcCredit;
    private String MobileCredit;
    private String ExamCredit;
    private String ScoreRank;
    private String NeedCredit;
    private String NeedRequiredCredit;
    private String IsFirstLogin;
    private String DegreeName;
    private String Party;
    private String Roles;
    private String Grade;
    private String Tel;
    private String Email;
    private String GroupName;
    /**
     * An int here but a String in UserInfo; an unset value is 0, which reads the same as an
     * explicit 0.
     */
    private int GroupId;
    private String Result;
    private String BatchName;
    private String TodayCredit;
    private String MonthCredit;
    private String MonthRequiredCredit;
    /**
     * The boolean behind isPassFlag/setPassFlag, so the bean property is passFlag; it stays false
     * until set.
     */
    private boolean PassFlag;
    /**
     * The only field starting in lower case, so its field name and bean property name coincide,
     * unlike the uppercase fields around it.
     */
    private int batchId;
    private String ProCredit;
    private String ProPubCredit;
    private String ComPubCredit;


    /**
     * The Pro, ProPub and ComPub credit accessors come first in the class but follow the same
     * plain pattern: the setter overwrites the String and the getter hands it back unchanged.
     */
    public String getProCredit() {
        return ProCredit;
    }

    public void setProCredit(String proCredit) {
        ProCredit = proCredit;
    }

    public String getProPubCredit() {
        return ProPubCredit;
    }

    public void setProPubCredit(String proPubCredit) {
        ProPubCredit = proPubCredit;
    }

    public String getComPubCredit() {
        return ComPubCredit;
    }

    public void setComPubCredit(String comPubCredit) {
        ComPubCredit = comPubCredit;
    }

    public String getBatchName() {
        return BatchName;
    }

    public void setBatchName(String batchName) {
        BatchName = batchName;
    }

    public String getMonthRequiredCredit() {
        return MonthRequiredCredit;
    }

    public void setMonthRequiredCredit(String monthRequiredCredit) {
        MonthRequiredCredit = monthRequiredCredit;
    }

    /**
     * Declared between methods yet an ordinary instance field; it is an int here versus a String
     * in UserInfo, and defaults to 0.
     */
    private int TotalUserCount;

    /**
     * TodayCredit and MonthCredit are independent Strings; nothing here derives one from the other
     * or from TotalCredit, so a caller that updates one must update related values itself.
     */
    public String getTodayCredit() {
        return TodayCredit;
    }

    public void setTodayCredit(String todayCredit) {
        TodayCredit = todayCredit;
    }

    public String getMonthCredit() {
        return MonthCredit;
    }

    public void setMonthCredit(String monthCredit) {
        MonthCredit = monthCredit;
    }
    /**
     * The one credit field held as a double, so it can be used in arithmetic directly; it defaults
     * to 0.0.
     */
    private double TrainningCredit;

    public boolean isPassFlag() {
        return PassFlag;
    }

    public void setPassFlag(boolean passFlag) {
        PassFlag = passFlag;
    }

    public String getUsername() {
        return Username;
    }

    public String getExamCredit() {
        return ExamCredit;
    }

    public void setExamCredit(String examCredit) {
        ExamCredit = examCredit;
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


    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public String getRoles() {
        return Roles;
    }

    public void setRoles(String roles) {
        Roles = roles;
    }

    public String getPortal() {
        return Portal;
    }

    public void setPortal(String Portal) {
        this.Portal = Portal;
    }

    public String getPortalName() {
        return PortalName;
    }

    public void setPortalName(String PortalName) {
        this.PortalName = PortalName;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String GroupName) {
        this.GroupName = GroupName;
    }

    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int GroupId) {
        this.GroupId = GroupId;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String GradeName) {
        this.GradeName = GradeName;
    }

    public String getUserZW() {
        return UserZW;
    }

    public void setUserZW(String UserZW) {
        this.UserZW = UserZW;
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

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String DepartmentName) {
        this.DepartmentName = DepartmentName;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String Birthday) {
        this.Birthday = Birthday;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    public String getNation() {
        return Nation;
    }

    public void setNation(String Nation) {
        this.Nation = Nation;
    }

    public String getDegree() {
        return Degree;
    }

    public void setDegree(String degree) {
        Degree = degree;
    }

    public String getDegreeName() {
        return DegreeName;
    }

    public void setDegreeName(String degreeName) {
        DegreeName = degreeName;
    }

    public String getIdCard() {
        return IdCard;
    }

    public void setIdCard(String idCard) {
        IdCard = idCard;
    }

    public String getParty() {
        return Party;
    }

    public void setParty(String party) {
        Party = party;
    }

    public String getTotalCredit() {
        return TotalCredit;
    }

    public void setTotalCredit(String TotalCredit) {
        this.TotalCredit = TotalCredit;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String Result) {
        this.Result = Result;
    }

    /**
     * Learncount is kept as text like the credit fields, so any numeric use needs parsing.
     */
    public String getLearncount() {
        return Learncount;
    }

    public void setLearncount(String Learncount) {
        this.Learncount = Learncount;
    }



    public String getScoreRank() {
        return ScoreRank;
    }

    public void setScoreRank(String scoreRank) {
        ScoreRank = scoreRank;
    }

    public String getNeedCredit() {
        return NeedCredit;
    }

    public void setNeedCredit(String needCredit) {
        NeedCredit = needCredit;
    }

    public String getNeedRequiredCredit() {
        return NeedRequiredCredit;
    }

    public void setNeedRequiredCredit(String needRequiredCredit) {
        NeedRequiredCredit = needRequiredCredit;
    }

    public String getRequiredCredit() {
        return RequiredCredit;
    }

    public void setRequiredCredit(String requiredCredit) {
        RequiredCredit = requiredCredit;
    }

    public String getElectiveCredit() {
        return ElectiveCredit;
    }

    public void setElectiveCredit(String electiveCredit) {
        ElectiveCredit = electiveCredit;
    }

    public String getIsFirstLogin() {
        return IsFirstLogin;
    }

    public void setIsFirstLogin(String isFirstLogin) {
        IsFirstLogin = isFirstLogin;
    }

    public String getPcCredit() {
        return PcCredit;
    }

    public void setPcCredit(String pcCredit) {
        PcCredit = pcCredit;
    }

    public String getMobileCredit() {
        return MobileCredit;
    }

    public void setMobileCredit(String mobileCredit) {
        MobileCredit = mobileCredit;
    }

    public int getTotalUserCount() {
        return TotalUserCount;
    }

    public void setTotalUserCount(int totalUserCount) {
        TotalUserCount = totalUserCount;
    }

    public double getTrainningCredit() {
        return TrainningCredit;
    }

    public void setTrainningCredit(double trainningCredit) {
        TrainningCredit = trainningCredit;
    }

    @Override
    public String toString() {
        // Concatenates labelled fields in a fixed order: Strings in single quotes; GroupId,
        // TotalUserCount, TrainningCredit and PassFlag bare; batchId quoted even though it is an
        // int. BatchName, TodayCredit, MonthCredit, MonthRequiredCredit, ProCredit, ProPubCredit
        // and ComPubCredit are not printed, and a new field appears only if it is added here by
        // hand. A null String prints inside the quotes, e.g. Email='null'.
        return "UserInfoBean{" +
                "Username='" + Username + '\'' +
                "batchId='" + batchId + '\'' +
                ", UserAccount='" + UserAccount + '\'' +
                ", Roles='" + Roles + '\'' +
                ", Portal='" + Portal + '\'' +
                ", PortalName='" + PortalName + '\'' +
                ", GroupName='" + GroupName + '\'' +
                ", GroupId=" + GroupId +
                ", Grade='" + Grade + '\'' +
                ", GradeName='" + GradeName + '\'' +
                ", UserZW='" + UserZW + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", Tel='" + Tel + '\'' +
                ", Email='" + Email + '\'' +
                ", DepartmentName='" + DepartmentName + '\'' +
                ", Birthday='" + Birthday + '\'' +
                ", Sex='" + Sex + '\'' +
                ", Nation='" + Nation + '\'' +
                ", Degree='" + Degree + '\'' +
                ", DegreeName='" + DegreeName + '\'' +
                ", ExamCredit='" + ExamCredit + '\'' +
                ", IdCard='" + IdCard + '\'' +
                ", Party='" + Party + '\'' +
                ", TotalCredit='" + TotalCredit + '\'' +
                ", Result='" + Result + '\'' +
                ", Learncount='" + Learncount + '\'' +
                ", ScoreRank='" + ScoreRank + '\'' +
                ", NeedCredit='" + NeedCredit + '\'' +
                ", NeedRequiredCredit='" + NeedRequiredCredit + '\'' +
                ", RequiredCredit='" + RequiredCredit + '\'' +
                ", ElectiveCredit='" + ElectiveCredit + '\'' +
                ", IsFirstLogin='" + IsFirstLogin + '\'' +
                ", PcCredit='" + PcCredit + '\'' +
                ", MobileCredit='" + MobileCredit + '\'' +
                ", TotalUserCount=" + TotalUserCount +
                ", TrainningCredit=" + TrainningCredit +
                ", PassFlag=" + PassFlag +
                '}';
    }
}
