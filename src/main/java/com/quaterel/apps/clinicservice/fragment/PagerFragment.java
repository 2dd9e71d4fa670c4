/*
 * Shows one week of dates as tappable day cells and reports the chosen date to a listener.
 * onCreate reads the day offset and default date, fills dateList with seven yyyy-MM-dd strings
 * from a Monday, then binds each cell in initView. The adapter remembers the last selected cell
 * across pages so a tap can reset it. The adapter and click listener are used on every tap,
 * including the delayed default selection.
 */
package com.quaterel.apps.clinicservice.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.adapter.PagerFragmentAdapter;
import com.quaterel.apps.clinicservice.listener.IClick;
import com.quaterel.apps.clinicservice.listener.PagerIndicatorCallBack;
import com.quaterel.apps.clinicservice.utils.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PagerFragment extends Fragment {
    private View mMainView;
    ViewGroup viewGroup;
    List<String> dateList = new ArrayList<String>();
    int index = 0;
    boolean isFirstClick = true;
    boolean isSelect = false;
    private IClick click;
    String defDate;
    private PagerIndicatorCallBack indicatorCallBack;
    private PagerFragmentAdapter adapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        index = bundle.getInt("index", 0);
        defDate = bundle.getString("defDate");
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The view is inflated once here, not in onCreateView, so the same view object is returned
        // each time the fragment's view is recreated. attach is false so it is not added yet.
        mMainView = inflater.inflate(R.layout.viewpager_clinic_doctor_info, (ViewGroup) getActivity().findViewById(R.id.pager), false);
        viewGroup = (ViewGroup) mMainView.findViewById(R.id.dayLayout);
        initDate();
        initView();

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a reused view still sitting in an earlier container
        // is detached before being returned.
        ViewGroup p = (ViewGroup) mMainView.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return mMainView;
    }

    public void initView() {
        // Each child must be a ViewGroup with an ImageView at 0 and a TextView at 1, and there can
        // be at most seven, one per dateList entry.
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            final ViewGroup view = (ViewGroup) viewGroup.getChildAt(i);
            final String date = dateList.get(i);
            TextView tv = (TextView) view.getChildAt(1);
            // Shows only the third dash-separated part, the day of month, while the tag keeps the
            // full string for the isToDay check when the cell is later reset.
            tv.setText(date.split("-")[2]);
            tv.setTag(date);
            // Today's start already lies before the current time, so today is excepted; other
            // earlier dates are greyed and never get a click listener.
            if (DateUtil.parseDateToSeconds(date, "yyyy-MM-dd") < System.currentTimeMillis() && !isToDay(date)) {
                tv.setTextColor(Color.rgb(192, 192, 192));
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint({"ResourceAsColor", "NewApi"})
                    @Override
                    public void onClick(View v) {
                        // Resets the previously selected cell, possibly on another page, keeping
                        // the today icon if its tag holds today's date.
                        if (adapter.getTempView() != null) {
                            ImageView iv = (ImageView) ((ViewGroup) adapter.getTempView()).getChildAt(0);
                            TextView tv = (TextView) ((ViewGroup) adapter.getTempView()).getChildAt(1);
                            tv.setTextColor(Color.rgb(53, 53, 53));
                            if (isToDay(tv.getTag().toString())) {
                                iv.setImageResource(R.mipmap.ic_doctor_select_date_def);
                            } else {
                                iv.setImageResource(R.mipmap.ic_doctor_select_date_normal);
                            }
                        }
                        ImageView iv = (ImageView) ((ViewGroup) v).getChildAt(0);
                        TextView tv = (TextView) ((ViewGroup) v).getChildAt(1);
                        iv.setImageResource(R.mipmap.ic_doctor_select_date_press);
                        tv.setTextColor(Color.rgb(255, 255, 255));
                        adapter.setTempView(v);
                        click.onclick(date, defDate);
                    }
                });
                if (isToDay(date)) {
                    ImageView iv = (ImageView) view.getChildAt(0);
                    iv.setImageResource(R.mipmap.ic_doctor_select_date_def);
                }

                if (TextUtils.isEmpty(defDate)) {
                    // With no default supplied, today becomes the default, and the new value is
                    // kept for later cells and passed to click.
                    defDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                }
                if (DateUtil.checkMyDate(defDate, date)) {

                    /** 延迟选中默认日期 */
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.performClick();
                        }
                    }, 500);

                    if (index != 0) {
                        if (indicatorCallBack != null) {
                            indicatorCallBack.callBack();
                        }
                    }
                    isSelect = true;
                }
            }
        }
    }


    @SuppressLint("SimpleDateFormat")
    public void initDate() {
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so week is 0 for Sunday through 6
        // for Saturday.
        int week = cal.get(Calendar.DAY_OF_WEEK) - 1;
        System.out.println("week: " + week);
        int offset = 1;
        offset -= week;
        // offset reaches back to Monday: Wednesday gives week 3 and offset -2. Sunday would give
        // 1, which is replaced by -6 so Sunday closes its week.
        if (offset > 0) {
            offset = -6;
        }
        // index is a day count added to that Monday, so 0 gives this Monday to Sunday and 7 the
        // next week; days past a month's end roll into the next month.
        for (int i = index; i < index + 7; i++) {
            cal.setTime(date);
            cal.set(Calendar.DATE, cal.get(Calendar.DATE) + offset + i);
            dateList.add(df.format(cal.getTime()));
        }
    }

    @SuppressLint("SimpleDateFormat")
    public boolean isToDay(String dateStr) {
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date).equals(dateStr);
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setIndicatorCallBack(PagerIndicatorCallBack indicatorCallBack) {
        this.indicatorCallBack = indicatorCallBack;
    }

    public void setAdapter(PagerFragmentAdapter adapter) {
        this.adapter = adapter;
    }

    public void setClick(IClick click) {
        this.click = click;
    }


}
