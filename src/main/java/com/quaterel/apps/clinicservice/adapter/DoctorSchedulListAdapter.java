/*
 * Shows doctors as an expandable list. Each group row holds a doctor's photo, name and phone, plus
 * an arrow that reflects whether the group is expanded. Each group has exactly one child row, a
 * grid of that doctor's schedule slots. That grid is filled by a NewScheduleAdapter built from the
 * doctor's schedule list on every bind. The adapter holds the list object passed in by the caller,
 * so clearData empties that same list.
 */
package com.quaterel.apps.clinicservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.bean.DoctorScheduleBean;
import com.quaterel.apps.clinicservice.bean.ScheduleBean;
import com.quaterel.apps.clinicservice.utils.ImageLoaderUtil;
import com.quaterel.apps.clinicservice.widget.ExpandGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DoctorSchedulListAdapter extends BaseExpandableListAdapter {

	private Context ctx;
	/**
	 * The same list object the caller passed, not a copy, so changes made by either side show up
	 * here once notifyDataSetChanged runs.
	 */
	private List<DoctorScheduleBean> doctorScheduleBeans;
	
	public DoctorSchedulListAdapter(Context ctx,
			List<DoctorScheduleBean> doctorScheduleBeans) {
		super();
		this.ctx = ctx;
		this.doctorScheduleBeans = doctorScheduleBeans;
	}
	
	@Override
	public int getGroupCount() {
		return doctorScheduleBeans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always one child: the single grid that lays out all of the doctor's slots.
		return 1;
	}

	/**
	 * Returns null; the view methods read doctorScheduleBeans directly by position instead.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids come from the doctor bean's id, which is what the stable-ids answer below
		// relies on.
		return doctorScheduleBeans.get(groupPosition).getId();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		
		ViewHolderParent holderParent;
		if(convertView == null){
			holderParent = new ViewHolderParent();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.doctor_schedul_parent_item, null);
			holderParent.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
			holderParent.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holderParent.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holderParent.iv_open = (ImageView) convertView.findViewById(R.id.iv_open);
			convertView.setTag(holderParent);
		}else{
			holderParent = (ViewHolderParent) convertView.getTag();
		}
		
		DoctorScheduleBean bean = doctorScheduleBeans.get(groupPosition);
		ImageLoaderUtil.displayImage(bean.getPhotoUrl(), holderParent.civ_head, ImageLoaderUtil.getHeadOptions());
		holderParent.tv_name.setText(bean.getName());
		holderParent.tv_phone.setText(bean.getPhoneNumber());
		
		// The arrow is set from the expand state passed in on each bind, so a recycled row never
		// keeps an arrow from an earlier group.
		if(isExpanded){  
			holderParent.iv_open.setImageResource(R.mipmap.doctor_schedul_arrow_up);
        }else{
        	holderParent.iv_open.setImageResource(R.mipmap.doctor_schedul_arrow_down);
        }
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ViewHolderChild holderChild;
		if(convertView == null){
			holderChild = new ViewHolderChild();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.doctor_schedul_child_item, null);
			holderChild.gv_doctor_schedul = (ExpandGridView) convertView.findViewById(R.id.gv_doctor_schedul);
			convertView.setTag(holderChild);
		}else{
			holderChild = (ViewHolderChild) convertView.getTag();
		}
		
		DoctorScheduleBean bean = doctorScheduleBeans.get(groupPosition);
		List<ScheduleBean> scheduleBeanList = bean.getSchedule();
		
		// A fresh adapter is set on each bind because a recycled child row may have shown another
		// doctor's slots.
		holderChild.gv_doctor_schedul.setAdapter(new NewScheduleAdapter(ctx, scheduleBeanList));
		holderChild.gv_doctor_schedul.setExpanded(true);
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	private static class ViewHolderParent {
		CircleImageView civ_head;
		TextView tv_name;
		TextView tv_phone;
		ImageView iv_open;
	}
	
	private static class ViewHolderChild {
		ExpandGridView gv_doctor_schedul;
	}
	
	/**
	 * Empties the shared list in place and redraws the list; it does nothing when no list was
	 * given.
	 */
	public void clearData(){
		if(doctorScheduleBeans != null){
			doctorScheduleBeans.clear();
			notifyDataSetChanged();
		}
	}

}
