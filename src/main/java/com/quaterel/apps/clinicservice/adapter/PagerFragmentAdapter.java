/*
 * Backs a two-page pager. The constructor builds both PagerFragment pages up front and gives each
 * the same default date, click handler, indicator callback and a reference back to this adapter.
 * getSelectId reports which page marks itself selected.
 */
package com.quaterel.apps.clinicservice.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.quaterel.apps.clinicservice.fragment.PagerFragment;
import com.quaterel.apps.clinicservice.listener.IClick;
import com.quaterel.apps.clinicservice.listener.PagerIndicatorCallBack;

import java.util.ArrayList;
import java.util.List;

public class PagerFragmentAdapter extends FragmentPagerAdapter {
	 /**
	  * Only stored and returned through the setter and getter below; nothing else in this class
	  * reads it.
	  */
	 View tempView;
	List<PagerFragment> list = new ArrayList<PagerFragment>();
	
	public PagerFragmentAdapter(FragmentManager fm,IClick click,String defDate,PagerIndicatorCallBack icb) {
		super(fm);
		// Builds exactly two pages. The index argument is i*7, so the first page gets 0 and the
		// second gets 7.
		for (int i = 0; i < 2; i++) {
			
			if(i==0) {
				PagerFragment pager_one = new PagerFragment();
				Bundle bundle_one = new Bundle();
				bundle_one.putInt("index", i*7);
				bundle_one.putString("defDate", defDate);
				pager_one.setArguments(bundle_one);
				pager_one.setClick(click);
				pager_one.setIndicatorCallBack(icb);
				pager_one.setAdapter(PagerFragmentAdapter.this);
				list.add(pager_one);
			}else if(i==1) {
				PagerFragment pager_two = new PagerFragment();
				Bundle bundle_two = new Bundle();
				bundle_two.putInt("index", i*7);
				bundle_two.putString("defDate", defDate);
				pager_two.setArguments(bundle_two);
				pager_two.setClick(click);
				pager_two.setIndicatorCallBack(icb);
				pager_two.setAdapter(PagerFragmentAdapter.this);
				list.add(pager_two);
				
			}
		}

	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
	   return "";
	}
	
	public View getTempView() {
        return tempView;
    }
    public void setTempView(View tempView) {
        this.tempView = tempView;
    }
    
    /**
     * Returns the position of the first page whose isSelect is true, or 0 when no page is
     * selected.
     */
    public int getSelectId() {
    	for(int i=0; i<list.size(); i++) {
    		if(list.get(i).isSelect()) return i;
    	}
    	return 0;
    }

}
