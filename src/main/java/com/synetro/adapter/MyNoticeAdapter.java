/*
 * Binds a list of NoticeBean items to rows of the mynoticelist_item layout for a ListView and
 * records which notices the user ticks for deletion. getView reuses rows through ViewHolder tags,
 * fills title and date, loads a thumbnail through initData and the universal image loader, and
 * wires a checkbox and an info icon on each row. Ticked ids collect in deleteIdList, which callers
 * read through getdeleteIdList. setData swaps the backing list without notifying the view.
 */
package com.synetro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synetro.activity.NoticeInfoActivity;
import com.synetro.activity.R;
import com.synetro.bean.NoticeBean;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.MyApplication;
import com.synetro.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyNoticeAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mLi;
	private List<NoticeBean> noticelist;//装载总的数据
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions =  MyApplication.getDisplayImageOptions();
	protected DisplayImageOptions displayImageOptionsNoites= MyApplication.getDisplayImageOptionsSquare();
	/**
	 * Ids of notices whose checkbox is ticked; it outlives row recycling, so getView restores each
	 * checkbox from this list rather than from the reused row.
	 */
	private List<String> deleteIdList=new ArrayList<String>();
	public MyNoticeAdapter(Context context,LayoutInflater mLi,List<NoticeBean> noticelist){
		this.context=context;
		this.mLi=mLi;
		this.noticelist=noticelist;
		this.mLi = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null or empty list yields 0 rows, so getView is never called with a position for it.
		if (noticelist == null || noticelist.size() == 0) {
			return 0;
		}
		return noticelist.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when no list has been set.
		if(noticelist!=null)
			return noticelist.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// The row is inflated with a null parent, so the padding of 10 pixels on each side is
			// set in code here, once per newly inflated row.
			convertView = mLi.inflate(R.layout.mynoticelist_item, null);
			convertView.setPadding(10, 10, 10, 10);
			vh = new ViewHolder();
			vh.ll_select=(RelativeLayout) convertView.findViewById(R.id.ll_select);
			vh.cb_select=(CheckBox) convertView.findViewById(R.id.cb_select);
			vh.tv_title=(TextView) convertView.findViewById(R.id.tv_title);//标题
			vh.tv_add_time=(TextView) convertView.findViewById(R.id.tv_add_time);//添加时间
			vh.iv_info=(ImageView) convertView.findViewById(R.id.iv_info);//图片
			vh.imv_noite_item=(ImageView) convertView.findViewById(R.id.imv_noite_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so the selector area and checkbox listener are reset, and the checkbox
		// shows whether this row's notice is picked for deletion.
		vh.ll_select.setVisibility(View.GONE);
		vh.cb_select.setOnCheckedChangeListener(null);
		final NoticeBean notice =noticelist.get(position) ;
		// The old listener was detached first because this setChecked would otherwise fire the
		// previous notice's listener and add or remove that notice's id.
		vh.cb_select.setChecked(deleteIdList.contains(notice.getId()));
		vh.tv_title.setText(notice.getTitle());
		if(!StringUtil.isBlank(notice.getAdd_time())){
			// add_time must hold a decimal long here; Long.parseLong throws NumberFormatException
			// on any other non-blank text.
			vh.tv_add_time.setText(StringUtil.getStringDate(Long.parseLong(notice.getAdd_time())));
		}
		if(!StringUtil.isBlank(notice.getRegion())){
			// The selection area is shown only when region is exactly "@"; every other row keeps
			// it hidden from the reset above.
			if(notice.getRegion().equals("@")){
				vh.ll_select.setVisibility(View.VISIBLE);
			}
		}
		// The thumbnail is hidden when photo is empty or null; otherwise it is shown and initData
		// may load it.
		if("".equals(notice.getPhoto())||notice.getPhoto()==null)
			vh.imv_noite_item.setVisibility(View.GONE);
		else {
			vh.imv_noite_item.setVisibility(View.VISIBLE);
		   initData(notice, vh.imv_noite_item);
		}
		
		// The listener captures the notice bound in this call, so ticking adds its id and
		// unticking removes it even after the row has been recycled for another position.
		vh.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {				
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					deleteIdList.add(notice.getId());
				}else if (deleteIdList.contains(notice.getId())) {
					deleteIdList.remove(notice.getId());
				}
			}
		});
		
		vh.iv_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//启动公告详情activity
				Intent intent=new Intent();
				intent.setClass(context, NoticeInfoActivity.class);
				// The whole bean is passed as an extra, which requires NoticeBean to be
				// Serializable or Parcelable; its id is also sent on its own as notice_id.
				intent.putExtra("NoticeBean", notice);
				intent.putExtra("notice_id",notice.getId());
				context.startActivity(intent);
		   	 }

	   });
	
		return convertView;
	}
	/**
	 * Replaces only the list reference; it does not call notifyDataSetChanged and leaves
	 * deleteIdList untouched.
	 */
	public void setData(List data){
		noticelist=data;
	}
	/**
	 * Returns the live list rather than a copy, so later ticks and any caller changes are seen on
	 * both sides.
	 */
	public List getdeleteIdList(){
		return deleteIdList;
	}
	/**
	 * Loads only when wapaddress is non-blank; the URL is GoodClientHelper.IMAGE_URL concatenated
	 * with the photo value, displayed with the square options from MyApplication.
	 */
	private void initData(NoticeBean notice, ImageView imv_noite_item) {
		if (notice != null) {
		if (!StringUtil.isBlank(notice.getWapaddress())) {
			String imgUrl = GoodClientHelper.IMAGE_URL + notice.getPhoto();
			imageLoader.displayImage(imgUrl, imv_noite_item,displayImageOptionsNoites);
			}
			
		}
	}
	/**
	 * Caches a row's child views in its tag so findViewById runs once per inflated row.
	 */
	public class ViewHolder{
		TextView tv_title;
		TextView tv_add_time;
		ImageView imv_noite_item;
		ImageView iv_info;
		RelativeLayout ll_select;
		CheckBox cb_select;
	}
}
