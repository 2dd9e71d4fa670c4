/*
 * Builds the option lists for the schedule-setting pickers. getScheduleTimes walks minutes in
 * 30-minute steps from the start hour to the end hour, both ends included, and formats each as
 * "HH:mm". getIntervalTimes adds a caller-supplied unit to five fixed interval values. Each item's
 * id is its position in the list it was built for.
 */
package com.quaterel.apps.clinicservice.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 排班设置选择器中的一项时间: 上午、下午的时间点 ("HH:mm") 或预约间隔 ("N" + 单位)
 */
public class ScheduleTimeBean implements Serializable, IPickerViewData {
    /**
     * id has no getter. It records the item's index in its list.
     */
    private int id;
    private String time;

    public ScheduleTimeBean(int id, String time) {
        this.id = id;
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String getPickerViewText() {
        return time;
    }

    /** 上午 07:00 到 12:00, 每半小时一项 */
    public static ArrayList<ScheduleTimeBean> getAMScheduleTimes() {
        return getScheduleTimes(7, 12);
    }

    /** 下午 13:00 到 18:00, 每半小时一项 */
    public static ArrayList<ScheduleTimeBean> getPMScheduleTimes() {
        return getScheduleTimes(13, 18);
    }

    private static ArrayList<ScheduleTimeBean> getScheduleTimes(int beginHour, int endHour) {
        ArrayList<ScheduleTimeBean> times = new ArrayList<>();
        // Counting in minutes avoids separate hour and half-hour arithmetic. For example, 7 to 12
        // runs from 420 to 720 minutes in steps of 30, giving 11 items from "07:00" to "12:00".
        // The <= comparison is what includes the end hour.
        for (int minutes = beginHour * 60; minutes <= endHour * 60; minutes += 30) {
            // times.size() is read before the add, so ids run from 0 to n-1 and match list
            // positions.
            times.add(new ScheduleTimeBean(times.size(), String.format("%02d:%02d", minutes / 60, minutes % 60)));
        }
        return times;
    }

    /** 预约间隔, 如 "15分钟" */
    public static ArrayList<ScheduleTimeBean> getIntervalTimes(String unit) {
        // Exactly five options are produced, in ascending order, with ids 0 to 4.
        int[] intervals = {10, 15, 20, 30, 60};
        ArrayList<ScheduleTimeBean> times = new ArrayList<>();
        for (int i = 0; i < intervals.length; i++) {
            // The unit is appended with no separator, so whatever the caller passes sets the
            // suffix, for example 30 + unit.
            times.add(new ScheduleTimeBean(i, intervals[i] + unit));
        }
        return times;
    }
}
