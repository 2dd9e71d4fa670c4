/*
 * A plain Serializable holder for one patient's profile, with getters and setters that store
 * values unchanged and do no checking.
 */
package com.quaterel.apps.clinicservice.bean;

import java.io.Serializable;

/**
 * 就诊人信息
 */
public class SearchResultBean implements Serializable {
    /**
     * id is a boxed Long and is null until it is set.
     */
    private Long id;
    private String name;
    /**
     * gender and age are plain ints, so a missing value reads as 0. The meaning of each gender
     * number is not defined here.
     */
    private int gender;
    private int age;
    private String phoneNumber;
    /**
     * birthday is kept as a string, and nothing here keeps it consistent with age.
     */
    private String birthday;
    private String address;
    private String remark;
    /**
     * headPicUrl and emName are stored as given, with no format check.
     */
    private String headPicUrl;
    private String emName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public String getEmName() {
        return emName;
    }

    public void setEmName(String emName) {
        this.emName = emName;
    }
}
