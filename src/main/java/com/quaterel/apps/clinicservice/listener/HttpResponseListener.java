/*
 * Callback for a finished HTTP call: a parsed BaseResponse on success, or the status code and raw
 * body on failure.
 */
package com.quaterel.apps.clinicservice.listener;

import com.quaterel.apps.clinicservice.response.BaseResponse;

public interface HttpResponseListener {
	public void onSuccess(BaseResponse response);
	public void onFailure(int statusCode, String responseString);
}
