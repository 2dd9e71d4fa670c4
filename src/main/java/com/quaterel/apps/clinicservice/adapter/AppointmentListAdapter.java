/*
 * Backs the appointment list. Rows are appended or replaced through notifyDataChanged, and getView
 * binds each AppointmentBean into a recycled row that has a chat button and accept/refuse buttons.
 * The accept and refuse clicks go through confirmAppointment, which sends the decision with
 * HttpUtil. On success it asks the owning AppointmentListFragment to refresh, so the rows are
 * reloaded. The adapter keeps one list, which the list framework reads through getData.
 */
package com.quaterel.apps.clinicservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shizhefei.mvc.IDataAdapter;
import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.bean.AppointmentBean;
import com.quaterel.apps.clinicservice.easemob.chatui.activity.ChatActivity;
import com.quaterel.apps.clinicservice.fragment.AppointmentListFragment;
import com.quaterel.apps.clinicservice.http.HttpUtil;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.response.BaseResponse;
import com.quaterel.apps.clinicservice.utils.AlertUtil;
import com.quaterel.apps.clinicservice.utils.DateUtil;
import com.quaterel.apps.clinicservice.utils.ImageLoaderUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AppointmentListAdapter extends BaseAdapter implements IDataAdapter<List<AppointmentBean>>{

	private Context ctx;
	/**
	 * Starts empty and is only cleared or grown in place, so getData always hands out this same
	 * list object.
	 */
	private List<AppointmentBean> appointmentBeans = new ArrayList<AppointmentBean>();
	/**
	 * Kept so that a successful accept or refuse can call refreshData on the screen that owns this
	 * list.
	 */
	private AppointmentListFragment appointmentListFragment;

	
	public AppointmentListAdapter(Context ctx,AppointmentListFragment appointmentListFragment) {
		super();
		this.ctx = ctx;
		this.appointmentListFragment = appointmentListFragment;
	}

	@Override
	public int getCount() {
		return appointmentBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return appointmentBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated once
		// and its views are cached in a ViewHolder stored as the tag; recycled rows reuse that
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.appointment_list_item, null);
			holder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_doctor = (TextView) convertView.findViewById(R.id.tv_doctor);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
			holder.tv_insurance = (TextView) convertView.findViewById(R.id.tv_insurance);
			holder.iv_chat = (ImageView) convertView.findViewById(R.id.iv_chat);
			holder.tv_receive = (TextView) convertView.findViewById(R.id.tv_receive);
			holder.tv_refuse = (TextView) convertView.findViewById(R.id.tv_refuse);
			holder.bottom_layout = (LinearLayout) convertView.findViewById(R.id.bottom_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Declared final so the click listeners created below capture the bean for this position.
		final AppointmentBean bean = appointmentBeans.get(position);
		
		ImageLoaderUtil.displayImage(bean.getHeadPicUrl(), holder.civ_head, ImageLoaderUtil.getHeadOptions());
		holder.tv_name.setText(bean.getCustomer());
		holder.tv_phone.setText(bean.getPhone());
		holder.tv_doctor.setText(bean.getRegisterDoctor());
		
		holder.tv_time.setText(bean.getRegisterAppointmentTime());
		// Only the date part of createTime is shown: the value is reformatted from yyyy-MM-dd
		// HH:mm:ss to yyyy-MM-dd, which drops the time of day.
		holder.tv_date.setText(DateUtil.parseDateByPattern(bean.getCreateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		holder.tv_reason.setText(bean.getReason());
		holder.tv_insurance.setText(bean.getInsurance());
		
		Integer confirmResult = bean.getConfirmResult();
		// The accept/refuse bar shows only while the result is null or 2, and any other value,
		// such as 0 or 1, hides it. The null test comes first so the Integer is never unboxed
		// while null.
		if(confirmResult==null || confirmResult==2){
			holder.bottom_layout.setVisibility(View.VISIBLE);
		}else {
			holder.bottom_layout.setVisibility(View.GONE);
		}
		
		// Listeners are set again on every bind and replace those from the row's earlier use, so
		// each click acts on the bean now shown.
		holder.iv_chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String emName = bean.getEmName();
				// Without a chat account name there is no one to open a chat with, so an error
				// message is shown instead of starting ChatActivity.
				if(TextUtils.isEmpty(emName)){
					AlertUtil.showErrorMessage(ctx, ctx.getString(R.string.im_exception));
				}else{
					// 进入聊天页面
					Intent intent = new Intent(ctx, ChatActivity.class);
					// 需要跟对方聊天的Em帐号，
					intent.putExtra("userId", emName);
					ctx.startActivity(intent);
				}
				
			}
		});
		
		// Accept sends result code 1, and the refuse button below sends 0.
		holder.tv_receive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//接受
				confirmAppointment(""+bean.getId(), 1);
			}
		});
		
		holder.tv_refuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//婉拒
				confirmAppointment(""+bean.getId(), 0);
			}
		});
				
		return convertView;
	}

	@Override
	public void notifyDataChanged(List<AppointmentBean> data, boolean isRefresh) {
		// A refresh replaces all rows; otherwise the incoming page is appended after the existing
		// rows, as when loading more.
		if (isRefresh) {
			appointmentBeans.clear();
		}
		appointmentBeans.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public List<AppointmentBean> getData() {
		return appointmentBeans;
	}
	
	/**
	 * Sends the decision for one appointment together with the logged-in user's institution and
	 * id, both turned into strings by concatenation. On success it shows a message chosen by the
	 * code (1 accepted, 2 kept, anything else refused), then reloads through the fragment so the
	 * changed row state appears. On failure it shows the returned failure message.
	 */
	private void confirmAppointment(final String registerid, final int comfirmResult){
		HttpUtil httpUtil = HttpUtil.getInstance(ctx);
		httpUtil.confirmAppointment(ClinicServiceApplication.getUserBean().getInstitutions()+"", registerid, comfirmResult, ClinicServiceApplication.getUserBean().getId()+"",new HttpResponseListener() {

			@Override
			public void onSuccess(BaseResponse rootBean) {

				if(comfirmResult==1){
					AlertUtil.showSuccessMessage(ctx, "已接受");
				}else if(comfirmResult==2){
					AlertUtil.showSuccessMessage(ctx, "已保留");
				}else {
					AlertUtil.showSuccessMessage(ctx, "已婉拒");
				}
				appointmentListFragment.refreshData();

			}
			
			@Override
			public void onFailure(int errorNo, String strMsg) {
				AlertUtil.showErrorMessage(ctx, strMsg);
			}
		});
	}

	private static class ViewHolder {
		CircleImageView civ_head;
		TextView tv_name;
		TextView tv_phone;
		TextView tv_doctor;
		TextView tv_time;
		TextView tv_date;
		TextView tv_reason;
		TextView tv_insurance;
		ImageView iv_chat;
		LinearLayout bottom_layout;
		TextView tv_receive;
		TextView tv_refuse;
	}

}
