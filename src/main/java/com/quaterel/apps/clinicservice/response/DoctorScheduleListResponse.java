/*
 * Adds a list of DoctorScheduleBean entries to BaseResponse as its data payload. toString prints
 * the list through the list's own toString.
 */
package com.quaterel.apps.clinicservice.response;

import com.quaterel.apps.clinicservice.bean.DoctorScheduleBean;

import java.util.List;

public class DoctorScheduleListResponse extends BaseResponse {

	/**
	 * The list reference is stored and returned as given, so changes made through either side show
	 * up in the other.
	 */
	private List<DoctorScheduleBean> data;

	/**
	 * @return the data
	 */
	public List<DoctorScheduleBean> getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(List<DoctorScheduleBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "DoctorScheduleListResponse{" +
				"data=" + data +
				'}';
	}
}
