/*
 * Holds the account details for one user as a serializable bean: numeric user id, phone, emName,
 * nickname, head picture URL and an institutionsApiVo string. It only stores and returns values,
 * with no checks, so any field may be null. toString prints every field in order.
 */
package com.quaterel.apps.clinicservice.bean;

import java.io.Serializable;

public class EmInfoBean implements Serializable {

    /**
     * Boxed Long, so it may be null. Unboxing it without a check throws.
     */
    private Long userId;
    private String phone;
    private String emName;
    private String nickName;
    private String emHeadUrl;
    /**
     * Kept as a plain string, not a nested object.
     */
    private String institutionsApiVo;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmName() {
        return emName;
    }

    public void setEmName(String emName) {
        this.emName = emName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmHeadUrl() {
        return emHeadUrl;
    }

    public void setEmHeadUrl(String emHeadUrl) {
        this.emHeadUrl = emHeadUrl;
    }

    public String getInstitutionsApiVo() {
        return institutionsApiVo;
    }

    public void setInstitutionsApiVo(String institutionsApiVo) {
        this.institutionsApiVo = institutionsApiVo;
    }

    @Override
    public String toString() {
        // institutionsApiVo is printed without quotes, unlike the other strings, so a null and an
        // empty value read differently in logs: null versus nothing after the equals sign.
        return "EmInfoBean{" +
                "userId=" + userId +
                ", phone='" + phone + '\'' +
                ", emName='" + emName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", emHeadUrl='" + emHeadUrl + '\'' +
                ", institutionsApiVo=" + institutionsApiVo +
                '}';
    }
}
