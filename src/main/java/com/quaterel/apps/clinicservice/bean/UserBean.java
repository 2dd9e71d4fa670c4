/*
 * Holds the logged-in user. MainActivity reads this user's id as the push alias and the
 * institutions value as a search parameter. All fields are set through setters with no validation.
 */
package com.quaterel.apps.clinicservice.bean;

import java.io.Serializable;

/**
 * 登录用户信息, 序列化后保存在偏好设置的 user 中
 */
public class UserBean implements Serializable {
    /**
     * A null id becomes the text "null" when MainActivity passes it through String.valueOf for the
     * push alias.
     */
    private Long id;
    private String name;
    private int gender;
    private String phoneNumber;
    private String photoUrl;
    /**
     * institutions is a boxed Long. MainActivity concatenates it into text, so null is sent as
     * "null".
     */
    private Long institutions;
    private String emName;
    /**
     * emName and emPass are held as plain strings next to the other user fields.
     */
    private String emPass;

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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Long getInstitutions() {
        return institutions;
    }

    public void setInstitutions(Long institutions) {
        this.institutions = institutions;
    }

    public String getEmName() {
        return emName;
    }

    public void setEmName(String emName) {
        this.emName = emName;
    }

    public String getEmPass() {
        return emPass;
    }

    public void setEmPass(String emPass) {
        this.emPass = emPass;
    }
}
