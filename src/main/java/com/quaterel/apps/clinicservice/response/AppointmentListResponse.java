/*
 * Adds a typed appointment-list payload to BaseResponse. The data field holds the result object,
 * and toString shows it.
 */
package com.quaterel.apps.clinicservice.response;

import com.quaterel.apps.clinicservice.bean.AppointmentListResultBean;

/**
 * 预约列表返回参数
 */
public class AppointmentListResponse extends BaseResponse {

	/**
	 * Stays null until setData is called; toString then prints "data=null".
	 */
	private AppointmentListResultBean data;

	/**
	 * @return the data
	 */
	public AppointmentListResultBean getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(AppointmentListResultBean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "AppointmentListResponse{data=" + data + "}";
	}

}
