/*
 * Collects one person's form answers, such as identity, department, travel dates, health and
 * vaccination flags, as a plain mutable bean with getters and setters and no Parcel support. Most
 * int answers start at -1 rather than Java's default 0, so a new bean reports -1 for each of them
 * until its setter runs. uid has no initializer and starts at 0, and the String fields start as
 * null. No setter checks or converts its input.
 */
package com.dallavan.common.model;

public class JkdkBean {

    /**
     * 用户名
     */
    private String username;
    /**
     * 性别
     */
    private int sex = -1;
    /**
     * 身份证
     */
    private String idCard;
    /**
     * 所在院系
     */
    private String department;
    /**
     * 身份
     */
    private String post;
    /**
     * 学号/工号
     */
    private String code;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 离开时间
     */
    private String leaveYcDate;
    /**
     * 预计返校时间
     */
    private String backYcdate;
    /**
     * 年龄
     */
    private int age = -1;
    /**
     * 是否出现疑似症状
     */
    private String isHealthSymptom;
    /**
     * 是否体温正常
     */
    private String isHealthTemperature;
    /**
     * 是否出入境
     */
    private int isOut = -1;
    /**
     * 健康码
     */
    private int healthCode = -1;
    /**
     * 行程码
     */
    private int tripCode = -1;
    /**
     * 核酸是否阴性
     */
    private int isNucleicacid = -1;
    /**
     * 是否接种第一针疫苗
     */
    private int isFirstVaccines = -1;
    /**
     * 是否接种第二针疫苗
     */
    private int isSecondVaccines = -1;
    /**
     * 是否有发烧、咳嗽症状
     */
    private int isEpidemicHis = -1;
    /**
     * 是否与疑似病例接触
     */
    private int isContactHis = -1;
    /**
     * 备注
     */
    private String remark;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * With no initializer, this reads as 0 on a new bean, not -1 like the other int answers.
     */
    private int uid;

    public String getUsername() {
        return username;
    }

    /**
     * Setters overwrite the stored value without checks, so null or empty strings are stored as
     * given.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns -1 until setSex is called, because the field is initialized to -1.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Both dates are kept as raw Strings; nothing here parses them or checks leaveYcDate against
     * backYcdate.
     */
    public String getLeaveYcDate() {
        return leaveYcDate;
    }

    public void setLeaveYcDate(String leaveYcDate) {
        this.leaveYcDate = leaveYcDate;
    }

    public String getBackYcdate() {
        return backYcdate;
    }

    public void setBackYcdate(String backYcdate) {
        this.backYcdate = backYcdate;
    }

    /**
     * Like sex, age reads -1 until it is set; the setter accepts any int, negatives included.
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * These two health answers are Strings, unlike the int answers below, so callers pass and
     * compare them as text.
     */
    public String getIsHealthSymptom() {
        return isHealthSymptom;
    }

    public void setIsHealthSymptom(String isHealthSymptom) {
        this.isHealthSymptom = isHealthSymptom;
    }

    public String getIsHealthTemperature() {
        return isHealthTemperature;
    }

    public void setIsHealthTemperature(String isHealthTemperature) {
        this.isHealthTemperature = isHealthTemperature;
    }

    /**
     * isOut, healthCode, tripCode, the two vaccine flags, isEpidemicHis, isContactHis and
     * isNucleicacid all start at -1 and keep that value until their setters run.
     */
    public int getIsOut() {
        return isOut;
    }

    public void setIsOut(int isOut) {
        this.isOut = isOut;
    }

    public int getHealthCode() {
        return healthCode;
    }

    public void setHealthCode(int healthCode) {
        this.healthCode = healthCode;
    }

    public int getTripCode() {
        return tripCode;
    }

    public void setTripCode(int tripCode) {
        this.tripCode = tripCode;
    }

    public int getIsFirstVaccines() {
        return isFirstVaccines;
    }

    public void setIsFirstVaccines(int isFirstVaccines) {
        this.isFirstVaccines = isFirstVaccines;
    }

    public int getIsSecondVaccines() {
        return isSecondVaccines;
    }

    public void setIsSecondVaccines(int isSecondVaccines) {
        this.isSecondVaccines = isSecondVaccines;
    }

    public int getIsEpidemicHis() {
        return isEpidemicHis;
    }

    public void setIsEpidemicHis(int isEpidemicHis) {
        this.isEpidemicHis = isEpidemicHis;
    }

    public int getIsContactHis() {
        return isContactHis;
    }

    public void setIsContactHis(int isContactHis) {
        this.isContactHis = isContactHis;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * createTime is stored as given; no timestamp is generated when the bean is constructed.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * The isNucleicacid accessors sit here rather than beside the other health flags, but they
     * behave the same way and return -1 until set.
     */
    public int getIsNucleicacid() {
        return isNucleicacid;
    }

    public void setIsNucleicacid(int isNucleicacid) {
        this.isNucleicacid = isNucleicacid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
