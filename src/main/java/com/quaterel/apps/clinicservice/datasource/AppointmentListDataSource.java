/*
 * Supplies pages of appointments to a refresh-and-load-more list helper. It fetches one page at a
 * time for the logged-in user's institution, filtered by a confirmation value given at
 * construction. refresh and loadMore both go through loading, which keeps currentPage and
 * totalPage in step with the server so hasMore can report whether another page exists.
 */
package com.quaterel.apps.clinicservice.datasource;

import android.content.Context;

import com.shizhefei.mvc.IDataSource;
import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.bean.AppointmentBean;
import com.quaterel.apps.clinicservice.bean.AppointmentListResultBean;
import com.quaterel.apps.clinicservice.http.HttpUtil;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.response.AppointmentListResponse;
import com.quaterel.apps.clinicservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里的参数是集合类，如果是每一页的模型 按自己需求自己去改
 */

public class AppointmentListDataSource implements IDataSource<List<AppointmentBean>> {

    private Context ctx;
    private int currentPage = 1;
    /**
     * Starts above currentPage so hasMore is true before the first response; after that it holds
     * the server's reported total.
     */
    private int totalPage = 2;
    private int confirmResult;
    private Exception exception;

    public AppointmentListDataSource(Context ctx, int confirmResult) {
        this.ctx = ctx;
        this.confirmResult = confirmResult;
    }

    @Override
    public List<AppointmentBean> refresh() throws Exception {
        return loading(1);
    }

    @Override
    public List<AppointmentBean> loadMore() throws Exception {
        return loading(currentPage + 1);
    }

    @Override
    public boolean hasMore() {
        return currentPage < totalPage;
    }

    /**
     * Fetches the given page and turns a failure or a missing page list into a thrown exception.
     * The list and exception are read as soon as clinicAppointmentList returns, so only what the
     * listener has set by then counts.
     */
    private List<AppointmentBean> loading(int page) throws Exception {
        exception = null;
        final List<AppointmentBean> list = new ArrayList<>();
        HttpUtil.getInstance(ctx).clinicAppointmentList(""
                        + ClinicServiceApplication.getUserBean().getInstitutions(),
                page, confirmResult, new HttpResponseListener() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        AppointmentListResponse appointmentListResponse = ((AppointmentListResponse) response);
                        AppointmentListResultBean resultBean = appointmentListResponse.getData();
                        List<AppointmentBean> appointmentBeans = resultBean.getPageList();

                        if (appointmentBeans != null) {
                            list.addAll(appointmentBeans);
                        } else {
                            exception = new Exception(appointmentListResponse.getMsg());
                        }

                        // Updated even when the page list is missing.
                        totalPage = resultBean.getTotalPage();
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        exception = new Exception(error);
                    }
                });

        if (exception != null)
            throw exception;

        // Advanced only after a successful load, so a failed loadMore asks for the same page
        // again. With totalPage 3, a refresh leaves currentPage 1 and hasMore true, and two
        // loadMore calls reach page 3 and make it false.
        currentPage = page;

        return list;
    }
}
