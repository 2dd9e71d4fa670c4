/*
 * Holds one schedule slot with id, status codes, a time string and a date string. It also
 * implements the picker library's IPickerViewData, so a list of these can be handed straight to a
 * picker. The picker labels each entry with scheduleTime alone, so two slots on different dates
 * with the same time look identical there.
 */
package com.quaterel.apps.clinicservice.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;

public class ScheduleBean implements Serializable, IPickerViewData {
    private Long id;
    /**
     * Boxed Integer status code. It may be null, and its values are not defined in this class.
     */
    private Integer registerStatus;
    private Integer closedStatus;
    private String scheduleTime;
    private String scheduleDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(Integer registerStatus) {
        this.registerStatus = registerStatus;
    }

    public Integer getClosedStatus() {
        return closedStatus;
    }

    public void setClosedStatus(Integer closedStatus) {
        this.closedStatus = closedStatus;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    /**
     * Returns only the time, not the date. A null scheduleTime gives the picker a null label.
     */
    public String getPickerViewText() {
        return scheduleTime;
    }

    @Override
    public String toString() {
        // Null fields print as null, and quoted strings appear as 'null'.
        return "ScheduleBean{" +
                "id=" + id +
                ", registerStatus=" + registerStatus +
                ", closedStatus=" + closedStatus +
                ", scheduleTime='" + scheduleTime + '\'' +
                ", scheduleDate='" + scheduleDate + '\'' +
                '}';
    }
}
