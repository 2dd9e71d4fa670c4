/*
 * Lays out one doctor's schedule slots in a grid with one text cell per slot. Each cell is colored
 * by the slot's status fields.
 */
package com.quaterel.apps.clinicservice.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.bean.ScheduleBean;

import java.util.List;

public class NewScheduleAdapter extends BaseAdapter {
	
	private Context ctx;
	/**
	 * Held by reference, not copied; getCount and getView read it by position.
	 */
	private List<ScheduleBean> scheduleBeans;

	public NewScheduleAdapter(Context ctx, List<ScheduleBean> scheduleBeans) {
		super();
		this.ctx = ctx;
		this.scheduleBeans = scheduleBeans;
	}

	@Override
	public int getCount() {
		return scheduleBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return scheduleBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.new_gv_doctor_schedul_item, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ScheduleBean scheduleBean = scheduleBeans.get(position);
		int registerStatus = scheduleBean.getRegisterStatus();
		int closeStatus = scheduleBean.getClosedStatus();
		long id = scheduleBean.getId();
		
		// Three styles are checked in order. A slot is booked when its closed status is 0, its
		// register status is 1 and its id is above 0. It is closed when its closed status is 1 or
		// its id is 0. Every other slot is normal. For example, closed 0, registered 1, id 0 fails
		// the first test and is styled closed, while closed 0, registered 0, id 5 is normal.
		if(closeStatus==0 && registerStatus==1 && id>0){
			holder.tv_time.setTextColor(ContextCompat.getColor(ctx, R.color.white));
			holder.tv_time.setBackgroundResource(R.drawable.doctor_schedul_time_booked);
		}else if(closeStatus==1 || id==0){
			holder.tv_time.setTextColor(ContextCompat.getColor(ctx, R.color.white));
			holder.tv_time.setBackgroundResource(R.drawable.doctor_schedul_time_closed);
		}else {
			holder.tv_time.setTextColor(ContextCompat.getColor(ctx, R.color.doctorSchedulTimeNormalColor));
			holder.tv_time.setBackgroundResource(R.drawable.doctor_schedul_time_normal);
		}
		
		// Text color and background are both set on every bind above, so a recycled cell keeps
		// none of another slot's look.
		holder.tv_time.setText(scheduleBean.getScheduleTime());
		return convertView;
	}
	
	private static class ViewHolder {
		TextView tv_time;
	}

}
