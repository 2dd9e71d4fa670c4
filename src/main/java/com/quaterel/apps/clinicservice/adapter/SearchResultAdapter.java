/*
 * Shows a list of search results as rows, each with a round head picture, name, phone, gender, age
 * and address, plus two icons that open other screens. The list passed to the constructor is kept
 * as is. getCount and getItem read straight from it, and getView fills one row at a time. A new
 * row view is inflated and its child views are found once and stored in a ViewHolder kept in the
 * view's tag. Later binds reuse that holder. On every bind, both click listeners are set again and
 * capture that position's bean, so a recycled row always acts on the record it currently shows.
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
import android.widget.TextView;

import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.activity.ClinicalHistoryActivity;
import com.quaterel.apps.clinicservice.bean.SearchResultBean;
import com.quaterel.apps.clinicservice.easemob.chatui.activity.ChatActivity;
import com.quaterel.apps.clinicservice.utils.AlertUtil;
import com.quaterel.apps.clinicservice.utils.ImageLoaderUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read string resources and start activities. startActivity is called on
     * it without FLAG_ACTIVITY_NEW_TASK, so it needs to be an Activity context.
     */
    private Context ctx;
    /**
     * Held by reference, not copied. Changes the caller makes to this list appear only after the
     * adapter is told the data changed. A null list makes getCount throw.
     */
    private List<SearchResultBean> resultBeans;

    public SearchResultAdapter(Context ctx, List<SearchResultBean> resultBeans) {
        this.ctx = ctx;
        this.resultBeans = resultBeans;
    }

    @Override
    public int getCount() {
        return resultBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return resultBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a record when the list is reordered or
        // filtered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse, so the row is built and its
        // children are looked up once. Otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(ctx).inflate(R.layout.search_result_item, null);
            holder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_gender = (TextView) convertView.findViewById(R.id.tv_gender);
            holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);

            holder.iv_chat = (ImageView) convertView.findViewById(R.id.iv_chat);
            holder.iv_clinic_history = (ImageView) convertView.findViewById(R.id.iv_clinic_history);
            // Storing the holder in the tag lets later binds skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the anonymous listeners below can capture the bean for this position.
        final SearchResultBean bean = resultBeans.get(position);

        // Runs on every bind, so a recycled row's picture is replaced by this record's picture.
        ImageLoaderUtil.displayImage(bean.getHeadPicUrl(), holder.civ_head, ImageLoaderUtil.getHeadOptions());

        holder.tv_name.setText(bean.getName());
        holder.tv_phone.setText(bean.getPhoneNumber());
        // Only 0 maps to the woman string. Any other value, such as 1 or 2, shows the man string.
        holder.tv_gender.setText(bean.getGender() == 0 ? ctx.getString(R.string.woman)
                                                       : ctx.getString(R.string.man));
        // An age of 0 shows as empty text rather than "0". An age of 35 shows as "35".
        holder.tv_age.setText(bean.getAge() == 0 ? "" : bean.getAge() + "");
        holder.tv_address.setText(bean.getAddress());

        // A new listener is attached on each bind and replaces the one from the row's previous
        // record.
        holder.iv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String targetEmName = bean.getEmName();
                // A null or empty emName shows the im_exception message and returns without
                // opening the chat screen.
                if (TextUtils.isEmpty(targetEmName)) {
                    AlertUtil.showInfoMessage(ctx, ctx.getString(R.string.im_exception));
                    return;
                }
                Intent intent = new Intent(ctx, ChatActivity.class);
                // The extra is keyed "userId", but it carries the emName value, not a numeric id.
                intent.putExtra("userId", targetEmName);
                ctx.startActivity(intent);
            }
        });
        // Passes the display name and the id as a string. For example, an id of 42 is sent as "42"
        // under the key "id".
        holder.iv_clinic_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, ClinicalHistoryActivity.class);
                intent.putExtra("name", bean.getName());
                intent.putExtra("id", bean.getId() + "");
                ctx.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Static so it holds no reference to the adapter. Its fields are filled only in the inflate
     * branch of getView.
     */
    private static class ViewHolder {
        private CircleImageView civ_head;
        private TextView tv_name;
        private TextView tv_phone;
        private TextView tv_gender;
        private TextView tv_age;
        private TextView tv_address;
        
        private ImageView iv_chat;
        private ImageView iv_clinic_history;
    }
}
