/*
 * Reply whose data is a plain string; toString prints only data, not status or msg.
 */
package com.quaterel.apps.clinicservice.response;

/**
 * data 为字符串的返回参数
 */
public class StringResponse extends BaseResponse {

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "StringResponse{data=" + data + "}";
	}

}
