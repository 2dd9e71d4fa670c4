/*
 * Patient-search reply carrying a list of SearchResultBean in data; toString prints only that
 * list, leaving out status and msg.
 */
package com.quaterel.apps.clinicservice.response;

import com.quaterel.apps.clinicservice.bean.SearchResultBean;

import java.util.List;

/**
 * 就诊人搜索返回参数
 */
public class SearchResultListResponse extends BaseResponse {

	private List<SearchResultBean> data;

	public List<SearchResultBean> getData() {
		return data;
	}

	public void setData(List<SearchResultBean> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "SearchResultListResponse{data=" + data + "}";
	}

}
