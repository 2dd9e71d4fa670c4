/*
 * A plain Serializable data holder for one pushed appointment notice, with getters and setters and
 * no validation. It carries the patient, phone, doctor, times, reason, insurance and a
 * notification id.
 */
package com.quaterel.apps.clinicservice.bean;

import java.io.Serializable;

/**
 * 预约推送信息, messageType 5 为预约变更, 6 为预约取消, 其它为新预约
 */
public class AppointmentPushBean implements Serializable {
    /**
     * id is a boxed Long, so it can be null. The int fields below default to 0 instead.
     */
    private Long id;
    /**
     * A missing messageType stays 0. Under the class rule, anything other than 5 or 6 is a new
     * appointment, so 0 is read as a new appointment.
     */
    private int messageType;
    private String customer;
    private String phone;
    private String doctor;
    /**
     * Both time fields are kept as plain strings and are not parsed or checked here.
     */
    private String registerAppointmentTime;
    private String orignTime;
    private String reason;
    private String insurance;
    /**
     * notifactionId is a plain int, so it is 0 unless a value is set.
     */
    private int notifactionId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getRegisterAppointmentTime() {
        return registerAppointmentTime;
    }

    public void setRegisterAppointmentTime(String registerAppointmentTime) {
        this.registerAppointmentTime = registerAppointmentTime;
    }

    public String getOrignTime() {
        return orignTime;
    }

    public void setOrignTime(String orignTime) {
        this.orignTime = orignTime;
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

    public int getNotifactionId() {
        return notifactionId;
    }

    public void setNotifactionId(int notifactionId) {
        this.notifactionId = notifactionId;
    }
}
