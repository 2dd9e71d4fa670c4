/*
 * Callback with no arguments that signals an event to a pager indicator.
 */
package com.quaterel.apps.clinicservice.listener;

public interface PagerIndicatorCallBack {

	void callBack();
	
}
