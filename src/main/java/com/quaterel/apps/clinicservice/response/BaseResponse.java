/*
 * Common envelope for server replies: status 0 means success, otherwise msg holds the error;
 * subclasses add a typed data field.
 */
package com.quaterel.apps.clinicservice.response;

import java.io.Serializable;

/**
 * 返回参数基类: status 为 0 表示成功, 否则 msg 为错误信息
 */
public class BaseResponse implements Serializable {

	private int status;
	private String msg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
