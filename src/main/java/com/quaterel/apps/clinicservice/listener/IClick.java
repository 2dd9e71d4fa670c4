package com.quaterel.apps.clinicservice.listener;

/**
 * 点击相关回调
 */
public interface IClick {
	/**
	 * @param dateTime
	 *            选择的时间
	 * @param time
	 *            选择的时间段
	 */
	public void onclick(String dateTime, String time);
}
