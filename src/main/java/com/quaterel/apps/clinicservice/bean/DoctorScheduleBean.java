/*
 * One doctor's id, name, contact details and schedule list. Through IPickerViewData it can be
 * shown directly as an item in a pickerview selector.
 */
package com.quaterel.apps.clinicservice.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.List;

/**
 * 医生及其当天的排班
 */
public class DoctorScheduleBean implements Serializable, IPickerViewData {
    /**
     * The id is a boxed Long and is null until it is set.
     */
    private Long id;
    private String name;
    private String phoneNumber;
    private String photoUrl;
    /**
     * schedule is null unless it is set, because nothing here creates an empty list. Callers
     * should check it before iterating.
     */
    private List<ScheduleBean> schedule;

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

    public List<ScheduleBean> getSchedule() {
        return schedule;
    }

    public void setSchedule(List<ScheduleBean> schedule) {
        this.schedule = schedule;
    }

    /** 医生选择器显示医生姓名 */
    @Override
    public String getPickerViewText() {
        // Returns the name exactly as stored, including null when no name was set.
        return name;
    }
}
