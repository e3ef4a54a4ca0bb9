/*
 * Lists FeedbackBean entries as rows of myfeedback_item showing their content and submit time, and
 * opens FeedbackInfoActivity for an entry when its info icon is tapped. Rows reuse a ViewHolder
 * kept in the view tag.
 */
package com.synetro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synetro.activity.FeedbackInfoActivity;
import com.synetro.activity.R;
import com.synetro.bean.FeedbackBean;
import com.synetro.utils.StringUtil;

import java.util.List;

public class MyFeedbackAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater mLi;
	private List<FeedbackBean> feedbacklist;

	

	public MyFeedbackAdapter(Context context, LayoutInflater mLi,
			List<FeedbackBean> feedbacklist) {
		super();
		this.context = context;
		this.mLi = mLi;
		this.feedbacklist = feedbacklist;
		// The inflater argument is replaced by one built from the context.
		this.mLi = LayoutInflater.from(this.context);

	}

	@Override
	public int getCount() {

		return feedbacklist != null && feedbacklist.size() != 0 ? this.feedbacklist
				.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {

		// Returns null for a null or empty list rather than indexing it.
		return feedbacklist != null && feedbacklist.size() > 0 ? this.feedbacklist
				.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = mLi.inflate(R.layout.myfeedback_item, null);
			convertView.setPadding(10, 10, 10, 10);
			vh = new ViewHolder();
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tv_add_time = (TextView) convertView
					.findViewById(R.id.tv_add_time);
			vh.iv_info = (ImageView) convertView.findViewById(R.id.iv_info);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final FeedbackBean feedback = feedbacklist.get(position);
		// 反馈内容
		vh.tv_title.setText(feedback.getContent());
		// 反馈时间
		if (!StringUtil.isBlank(feedback.getAdd_time())) {
			// add_time must be a numeric string, which is parsed to a long and formatted by
			// StringUtil.getStringDate; a blank value leaves the text unchanged.
			vh.tv_add_time.setText(StringUtil.getStringDate(Long
					.parseLong(feedback.getAdd_time())));
		}

		// The listener captures this row's final bean and sends it whole, plus its id under
		// "feedback_id"; it is replaced on each bind.
		vh.iv_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent1 = new Intent();
				intent1.setClass(context, FeedbackInfoActivity.class);
				intent1.putExtra("FeedbackBean", feedback);
				intent1.putExtra("feedback_id", feedback.getId());
				context.startActivity(intent1);
			}
		});

		return convertView;
	}

	public class ViewHolder {

		TextView tv_title;
		TextView tv_add_time;
		ImageView iv_info;
	}

}
