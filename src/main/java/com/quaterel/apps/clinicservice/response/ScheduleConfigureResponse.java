/*
 * Adds a schedule configuration payload to BaseResponse. It is held in one field with a getter and
 * setter and printed by toString.
 */
package com.quaterel.apps.clinicservice.response;

import com.quaterel.apps.clinicservice.bean.ScheduleConfigureBean;

/**
 * 排班配置解析类
 */
public class ScheduleConfigureResponse extends BaseResponse {

	/**
	 * Null until setData is called; toString then prints "data=null".
	 */
	private ScheduleConfigureBean data;

	/**
	 * @return the data
	 */
	public ScheduleConfigureBean getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(ScheduleConfigureBean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ScheduleConfigureResponse{data=" + data + "}";
	}

}
