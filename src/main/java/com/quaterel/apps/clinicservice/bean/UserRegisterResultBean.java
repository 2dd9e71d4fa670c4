/*
 * Holds the id returned after a patient is added. id is a boxed Long and stays null if the reply
 * has none.
 */
package com.quaterel.apps.clinicservice.bean;

import java.io.Serializable;

/**
 * 添加就诊人返回的就诊人信息
 */
public class UserRegisterResultBean implements Serializable {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
