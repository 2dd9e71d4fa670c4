/*
 * Login reply whose data field carries the UserBean; toString prints only data, not status or msg.
 */
package com.quaterel.apps.clinicservice.response;

import com.quaterel.apps.clinicservice.bean.UserBean;

/**
 * 登录返回参数
 */
public class LoginResponse extends BaseResponse {

	private UserBean data;

	public UserBean getData() {
		return data;
	}

	public void setData(UserBean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "LoginResponse{data=" + data + "}";
	}

}
