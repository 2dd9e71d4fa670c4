/*
 * A Serializable holder for one page of appointments (pageList) and the total number of pages.
 * totalPage defaults to 0 and pageList to null when they are not set.
 */
package com.quaterel.apps.clinicservice.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 预约列表分页数据
 */
public class AppointmentListResultBean implements Serializable {
    private List<AppointmentBean> pageList;
    private int totalPage;

    public List<AppointmentBean> getPageList() {
        return pageList;
    }

    public void setPageList(List<AppointmentBean> pageList) {
        this.pageList = pageList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
