/*
 * Adds a user registration result payload to BaseResponse. It is stored in one field, exposed by a
 * getter and setter, and shown in toString.
 */
package com.quaterel.apps.clinicservice.response;

import com.quaterel.apps.clinicservice.bean.UserRegisterResultBean;

public class UserRegisterResultResponse extends BaseResponse {

	/**
	 * Null until setData is called; toString then prints "data=null".
	 */
	private UserRegisterResultBean data;

	/**
	 * @return the data
	 */
	public UserRegisterResultBean getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(UserRegisterResultBean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "UserRegisterResultResponse{data=" + data + "}";
	}

}
