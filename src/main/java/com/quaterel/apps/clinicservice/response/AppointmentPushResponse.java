/*
 * Adds a typed appointment-push payload to BaseResponse. It is exposed through a getter and setter
 * and included in toString.
 */
package com.quaterel.apps.clinicservice.response;

import com.quaterel.apps.clinicservice.bean.AppointmentPushBean;

public class AppointmentPushResponse extends BaseResponse {

	/**
	 * Null until set; getData returns whatever was last stored.
	 */
	private AppointmentPushBean data;

	/**
	 * @return the data
	 */
	public AppointmentPushBean getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(AppointmentPushBean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ApponintmentPushResponse{data=" + data + "}";
	}

}
