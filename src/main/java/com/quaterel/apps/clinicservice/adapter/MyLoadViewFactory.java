/*
 * Supplies the two loading views that the shizhefei MVC helper asks for. The first is a full-area
 * view that swaps the content for a loading, error or empty layout. The second is a list footer
 * used for paging. Each helper must have init called first, because the other methods use the
 * fields that init sets.
 */
package com.quaterel.apps.clinicservice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.shizhefei.mvc.ILoadViewFactory;
import com.shizhefei.view.vary.VaryViewHelper;
import com.quaterel.apps.clinicservice.R;

public class MyLoadViewFactory implements ILoadViewFactory {

	@Override
	public ILoadMoreView madeLoadMoreView() {
		return new LoadMoreHelper();
	}

	@Override
	public ILoadView madeLoadView() {
		return new LoadViewHelper();
	}

	private class LoadViewHelper implements ILoadView {

		private Context context;
		private View.OnClickListener onClickRefreshListener;
		private VaryViewHelper helper;

		@Override
		public void init(View switchView, View.OnClickListener onClickRefreshListener) {
			
			// The application context is kept and used only for toasts, so this helper holds no
			// reference to the screen's context.
			context = switchView.getContext().getApplicationContext();
			this.onClickRefreshListener = onClickRefreshListener;
			// VaryViewHelper shows the inflated state layouts in place of switchView, and restore
			// puts the original content back.
			helper = new VaryViewHelper(switchView);
		}

		@Override
		public void restore() {
			helper.restoreView();
		}

		@Override
		public void showLoading() {

			View layout = helper.inflate(R.layout.load_ing);
			TextView textVie = (TextView) layout.findViewById(R.id.textView1);
			textVie.setText("加载中...");
			helper.showLayout(layout);
		}

		@Override
		public void tipFail(Exception e) {

			StringBuffer sb = new StringBuffer();
			// A NullPointerException is reported as a data error and anything else as a network
			// failure. tipFail only shows a toast, while showFail below replaces the content with
			// an error layout.
			if (e instanceof NullPointerException) {
				sb.append("请求数据异常");
			} else {
				sb.append("网络加载失败");
			}
			Toast.makeText(context, sb.toString(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void showFail(Exception e) {

			StringBuffer sb = new StringBuffer();
			if (e instanceof NullPointerException) {
				sb.append("请求数据异常");
			} else {
				sb.append("网络加载失败");
			}
			// 显示错误的界面
			View layout = helper.inflate(R.layout.load_error);
			TextView textView = (TextView) layout.findViewById(R.id.textView1);
			textView.setText(sb.toString());
			Button button = (Button) layout.findViewById(R.id.button1);
			button.setText("重试");
			// The retry button runs the same refresh listener that was handed to init.
			button.setOnClickListener(onClickRefreshListener);
			helper.showLayout(layout);
		}

		@Override
		public void showEmpty() {

			View layout = helper.inflate(R.layout.load_empty);
			TextView textView = (TextView) layout.findViewById(R.id.textView1);
			textView.setBackgroundResource(R.drawable.bg_no_data);
			Button button = (Button) layout.findViewById(R.id.button1);
			// The empty layout looks up the same two ids as the error layout but hides the button,
			// so nothing is offered to retry.
			button.setVisibility(View.GONE);
			helper.showLayout(layout);
		}

	}

	private class LoadMoreHelper implements ILoadMoreView {

		FootViewAdder footViewHolder;
		protected TextView footView;
		protected View.OnClickListener onClickRefreshListener;

		@Override
		public void init(FootViewAdder footViewHolder, View.OnClickListener onClickRefreshListener) {

			this.footViewHolder = footViewHolder;
			View view = footViewHolder.addFootView(R.layout.layout_listview_foot);
			footView = (TextView) view.findViewById(R.id.btn_checkmore);
			this.onClickRefreshListener = onClickRefreshListener;
			// Starts in the normal state, so the footer stays hidden until loading begins.
			showNormal();
		}

		@Override
		public void showNormal() {

			footView.setText("点击加载更多");
			// INVISIBLE hides the text but keeps the footer's space in the list, and the click
			// listener is set again for taps.
			footView.setVisibility(View.INVISIBLE);
			footView.setOnClickListener(onClickRefreshListener);
		}

		@Override
		public void showLoading() {

			footView.setText("正在加载中...");
			footView.setVisibility(View.VISIBLE);
			// Clicks are dropped while a load runs, so a second request can't be started from the
			// footer.
			footView.setOnClickListener(null);
		}

		@Override
		public void showFail(Exception exception) {

			footView.setText("加载失败，点击重新加载");
			footView.setVisibility(View.VISIBLE);
			footView.setOnClickListener(onClickRefreshListener);
		}

		@Override
		public void showNomore() {

			// GONE removes the footer's space once there are no more pages.
			footView.setVisibility(View.GONE);
			footView.setOnClickListener(null);
		}
	}
}
