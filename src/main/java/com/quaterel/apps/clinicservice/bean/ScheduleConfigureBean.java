/*
 * Holds a schedule setup as a serializable bean: morning and afternoon work-time start and end
 * strings, an interval, and two integer flags. It stores values only. It does not parse the times,
 * check that a start comes before its end, or check that the interval is positive. Every field is
 * boxed, so any may be null when it was not supplied.
 */
package com.quaterel.apps.clinicservice.bean;

import java.io.Serializable;

public class ScheduleConfigureBean implements Serializable{
    private Long id;
    /**
     * Kept as text. Any comparison or arithmetic on these times must parse them first, and that
     * parsing is not done here.
     */
    private String workTimeAmBegin;
    private String workTimeAmEnd;
    private String workTimePmBegin;
    private String workTimePmEnd;
    /**
     * Boxed Integer with no unit defined in this class. It may be null, so unboxing it without a
     * check throws.
     */
    private Integer scheduleInterval;
    /**
     * Integer flag with no values defined here. Null is kept distinct from 0.
     */
    private Integer autoGeneralSchedule;
    /**
     * Boxed like the other flags, so compare it with equals or after a null check.
     */
    private Integer enableStatus;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWorkTimeAmBegin() {
        return workTimeAmBegin;
    }

    public void setWorkTimeAmBegin(String workTimeAmBegin) {
        this.workTimeAmBegin = workTimeAmBegin;
    }

    public String getWorkTimeAmEnd() {
        return workTimeAmEnd;
    }

    public void setWorkTimeAmEnd(String workTimeAmEnd) {
        this.workTimeAmEnd = workTimeAmEnd;
    }

    public String getWorkTimePmBegin() {
        return workTimePmBegin;
    }

    public void setWorkTimePmBegin(String workTimePmBegin) {
        this.workTimePmBegin = workTimePmBegin;
    }

    public String getWorkTimePmEnd() {
        return workTimePmEnd;
    }

    public void setWorkTimePmEnd(String workTimePmEnd) {
        this.workTimePmEnd = workTimePmEnd;
    }

    public Integer getScheduleInterval() {
        return scheduleInterval;
    }

    public void setScheduleInterval(Integer scheduleInterval) {
        this.scheduleInterval = scheduleInterval;
    }

    public Integer getAutoGeneralSchedule() {
        return autoGeneralSchedule;
    }

    public void setAutoGeneralSchedule(Integer autoGeneralSchedule) {
        this.autoGeneralSchedule = autoGeneralSchedule;
    }

    public Integer getEnableStatus() {
        return enableStatus;
    }

    public void setEnableStatus(Integer enableStatus) {
        this.enableStatus = enableStatus;
    }

    @Override
    public String toString() {
        // The printed label is ScheduleConfigureResponse, not the class name, so log searches for
        // this object need that label. Null fields print as null.
        return "ScheduleConfigureResponse{" +
                "id=" + id +
                ", workTimeAmBegin='" + workTimeAmBegin + '\'' +
                ", workTimeAmEnd='" + workTimeAmEnd + '\'' +
                ", workTimePmBegin='" + workTimePmBegin + '\'' +
                ", workTimePmEnd='" + workTimePmEnd + '\'' +
                ", scheduleInterval=" + scheduleInterval +
                ", autoGeneralSchedule=" + autoGeneralSchedule +
                ", enableStatus=" + enableStatus +
                '}';
    }
}
