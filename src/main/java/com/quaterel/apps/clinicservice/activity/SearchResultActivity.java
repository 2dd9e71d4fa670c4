/*
 * Shows a list of search results passed in through the launching Intent and opens AddUserActivity
 * for the entry the user taps. The layout id, the list lookup, the click handler and the title,
 * back button and adapter setup are supplied through the getLayoutId, findView, setEvent and
 * processLogic hooks.
 */
package com.quaterel.apps.clinicservice.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaterel.apps.clinicservice.BaseActivity;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.adapter.SearchResultAdapter;
import com.quaterel.apps.clinicservice.bean.SearchResultBean;
import com.quaterel.apps.clinicservice.constant.Constant;
import com.quaterel.apps.clinicservice.response.SearchResultListResponse;

import java.util.List;

/**
 * 搜索结果页
 */
public class SearchResultActivity extends BaseActivity {

	private static final String TAG = SearchResultActivity.class.getName();

	private ListView lv_searchResult;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_result;
	}

	@Override
	protected void findView() {
		lv_searchResult = (ListView) this.findViewById(R.id.lv_searchResult);
	}

	@Override
	protected void setEvent() {

		this.lv_searchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The adapter's item at the tapped position is cast to SearchResultBean, so the
				// adapter must hold those beans in list order.
				SearchResultBean bean = (SearchResultBean) parent.getItemAtPosition(position);

				Intent intent = new Intent(ctx, AddUserActivity.class);
				// ADD_USER is set to false, and the tapped bean goes along under
				// SEARCH_RESULT_BEAN for the next screen to read.
				intent.putExtra(Constant.INTENT.ADD_USER, false);
				intent.putExtra(Constant.INTENT.SEARCH_RESULT_BEAN, bean);

				startActivity(intent);

			}
		});
	}

	@Override
	protected void processLogic() {
		init();
	}

	private void init() {

		//设置Activity标题
		this.setActivityTitleColor(ContextCompat.getColor(this, R.color.mainTitleTextColor));
		this.setActivityTitle(getString(R.string.search_result));

		//设置返回按钮是否可见
		this.setBackBtnVisibiltiy(View.VISIBLE);

		//获取搜索到的数据
		SearchResultListResponse resultListResponse = (SearchResultListResponse) getIntent().getSerializableExtra(Constant.INTENT.SEARCH_RESULT);
		// The launching Intent must carry a SearchResultListResponse under SEARCH_RESULT; without
		// that extra the cast yields null and getData cannot be called.
		List<SearchResultBean> resultBeans = resultListResponse.getData();

		this.lv_searchResult.setAdapter(new SearchResultAdapter(ctx, resultBeans));
	}

}
