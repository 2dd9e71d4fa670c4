/*
 * Carries the fields of one appointment record as a plain mutable bean with a getter and setter
 * for each field and no logic of its own. Times are kept as strings exactly as they arrive, with
 * no parsing or validation. Status and result fields are boxed Integer values, so an absent value
 * stays null instead of becoming 0. Implementing Serializable lets a whole instance be put into an
 * Intent extra or a Bundle, so every field type must stay serializable.
 */
package com.quaterel.apps.clinicservice.bean;

import java.io.Serializable;

public class AppointmentBean implements Serializable{
    /**
     * Boxed Long, so it is null until set. Code that unboxes it must handle null.
     */
    private Long id;
    private String registerNumber;
    /**
     * Free-form text. Nothing here checks its format or compares it with the other time fields.
     */
    private String registerAppointmentTime;
    private String registerTime;
    private String createTime;
    private String customer;
    private String registerDoctor;
    private String registerContent;
    private String confirmUser;
    /**
     * Integer code with no meaning defined here. Null means it was never set, which is distinct
     * from 0.
     */
    private Integer confirmResult;
    /**
     * Integer code like confirmResult. Comparing it with == against another Integer compares
     * references, so use equals or unbox after a null check.
     */
    private Integer registerStatus;
    private String confirmRemark;
    private String registerType;
    /**
     * Boxed Integer, null when unset, with no values defined in this class.
     */
    private Integer invalidStatus;
    private String phone;
    private String institutions;
    private String headPicUrl;
    private String confirmTime;
    /**
     * Plain string with no checks. The SearchResultAdapter chat icon treats an empty value of a
     * field with this same name as unusable, but this bean itself places no constraint on it.
     */
    private String emName;
    private String reason;
    /**
     * Stored as text. Nothing here restricts its values.
     */
    private String insurance;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRegisterNumber() {
        return registerNumber;
    }

    public void setRegisterNumber(String registerNumber) {
        this.registerNumber = registerNumber;
    }

    public String getRegisterAppointmentTime() {
        return registerAppointmentTime;
    }

    public void setRegisterAppointmentTime(String registerAppointmentTime) {
        this.registerAppointmentTime = registerAppointmentTime;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getRegisterDoctor() {
        return registerDoctor;
    }

    public void setRegisterDoctor(String registerDoctor) {
        this.registerDoctor = registerDoctor;
    }

    public String getRegisterContent() {
        return registerContent;
    }

    public void setRegisterContent(String registerContent) {
        this.registerContent = registerContent;
    }

    public String getConfirmUser() {
        return confirmUser;
    }

    public void setConfirmUser(String confirmUser) {
        this.confirmUser = confirmUser;
    }

    public Integer getConfirmResult() {
        return confirmResult;
    }

    public Integer getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(Integer registerStatus) {
        this.registerStatus = registerStatus;
    }

    public String getConfirmRemark() {
        return confirmRemark;
    }

    public void setConfirmRemark(String confirmRemark) {
        this.confirmRemark = confirmRemark;
    }

    public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public Integer getInvalidStatus() {
        return invalidStatus;
    }

    public void setInvalidStatus(Integer invalidStatus) {
        this.invalidStatus = invalidStatus;
    }

    public String getEmName() {
        return emName;
    }

    public void setEmName(String emName) {
        this.emName = emName;
    }

    /**
     * This setter sits apart from its getter, but it is an ordinary assignment like the others.
     */
    public void setConfirmResult(Integer confirmResult) {
        this.confirmResult = confirmResult;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getInstitutions() {
        return institutions;
    }

    public void setInstitutions(String institutions) {
        this.institutions = institutions;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    @Override
    public String toString() {
        // Writes every field in declaration order. String fields are wrapped in single quotes and
        // numeric fields are not. Null fields print as the word null, so an unset customer appears
        // as customer='null' and an unset id as id=null. Adding a field means adding it here too,
        // or it will be missing from logs.
        return "AppointmentBean{" +
                "id=" + id +
                ", registerNumber='" + registerNumber + '\'' +
                ", registerAppointmentTime='" + registerAppointmentTime + '\'' +
                ", registerTime='" + registerTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", customer='" + customer + '\'' +
                ", registerDoctor='" + registerDoctor + '\'' +
                ", registerContent='" + registerContent + '\'' +
                ", confirmUser='" + confirmUser + '\'' +
                ", confirmResult=" + confirmResult +
                ", registerStatus=" + registerStatus +
                ", confirmRemark='" + confirmRemark + '\'' +
                ", registerType='" + registerType + '\'' +
                ", invalidStatus=" + invalidStatus +
                ", phone='" + phone + '\'' +
                ", institutions='" + institutions + '\'' +
                ", headPicUrl='" + headPicUrl + '\'' +
                ", confirmTime='" + confirmTime + '\'' +
                ", emName='" + emName + '\'' +
                ", reason='" + reason + '\'' +
                ", insurance='" + insurance + '\'' +
                '}';
    }
}
