/*
 * Binds a list of Drivers beans to rows of the driverlvitem layout for a list view, and opens
 * DriverDetailsActivity when a row is tapped. getView inflates a row once, caches its child views
 * in a ViewHolder stored as the view's tag, and takes the holder back from the tag when the row is
 * reused, so each bind must reset every field it touches. Photos go through the shared ImageLoader
 * singleton with options from MyApplication. The tap listener casts the constructor's context to
 * Activity, so that context must be an Activity.
 */
package com.synetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synetro.activity.DriverDetailsActivity;
import com.synetro.activity.R;
import com.synetro.bean.Drivers;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.MyApplication;
import com.synetro.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DriverLvAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater driverLi;
	private List<Drivers> driver;


	public DriverLvAdapter(Context context, LayoutInflater driverLi,
			List<Drivers> driver) {
		super();
		this.context = context;
		this.driverLi = driverLi;
		this.driver = driver;
		// The inflater argument is replaced by one built from the context, so only the context
		// decides how rows are inflated.
		this.driverLi = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return driver != null && driver.size() != 0 ? this.driver.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return driver != null ? this.driver.get(position) : position;

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		if (convertView == null) {
			convertView = driverLi.inflate(R.layout.driverlvitem, null);
			convertView.setPadding(10, 10, 10, 10);
			vh = new ViewHolder();
			vh.driverItemLi=(LinearLayout)convertView.findViewById(R.id.driverItemLi);
			vh.iv_angel = (ImageView) convertView.findViewById(R.id.iv_angel);
		vh.image1 = (ImageView)convertView.findViewById(R.id.personsV);
			vh.driverid = (TextView) convertView
					.findViewById(R.id.DriveridsTv);
			vh.driverrname = (TextView) convertView
					.findViewById(R.id.DriversnameTv);
			vh.driverDistance = (TextView) convertView
					.findViewById(R.id.DriversDistanceTv);
			vh.driverdriving = (TextView) convertView
					.findViewById(R.id.DriversDrivingTv);
			vh.drivernumber = (TextView) convertView
					.findViewById(R.id.DriversnumberTv);
			vh.driveraddress = (TextView) convertView
					.findViewById(R.id.jiguanTv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		

		// Reads the list directly, so position must be below getCount(); the bean is final so the
		// click listener captures this row's driver.
		final Drivers da = driver.get(position);
		// The icon is hidden first and shown only when getHuangguantime() is neither blank nor
		// "0"; because rows are recycled, it must be set on every bind.
		vh.iv_angel.setVisibility(View.GONE);
		if (StringUtil.isBlank(da.getHuangguantime())||da.getHuangguantime().equals("0")) {
			
			vh.iv_angel.setVisibility(View.GONE);
		} else {
			vh.iv_angel.setVisibility(View.VISIBLE);
		}
		String imgUrl = "";
		// A photo path longer than 8 characters is joined to GoodClientHelper.IMAGE_URL with any
		// leading "upimage/" dropped, so "upimage/a.jpg" gives IMAGE_URL + "a.jpg"; shorter or
		// blank paths leave imgUrl empty.
		if (!StringUtil.isBlank(da.getPhoto()) && da.getPhoto().length() > 8) {
			if (!(da.getPhoto().substring(0, 8)).equals("upimage/"))
				imgUrl = GoodClientHelper.IMAGE_URL + da.getPhoto();
			else
				imgUrl = GoodClientHelper.IMAGE_URL + da.getPhoto().substring(8);
		}
		imageLoader.displayImage(imgUrl, (ImageView) vh.image1, displayImageOptions);
		// 距离公里数（需要将距离单位从米转为公里）
		if (!StringUtil.isBlank(da.getDistance())) {
			// Converts metres to kilometres, rounded down to one decimal: 2567 gives 2567/1000*10
			// = 25.67, floor 25, divided by 10 = 2.5, shown as "2.5"; a non-numeric distance
			// throws NumberFormatException.
			double d = Math.floor(Double.parseDouble(da.getDistance()) / 1000
					* 10) / 10;
			vh.driverDistance.setText(d + "");
		}
		// 代驾年限
		vh.driverdriving.setText(da.getDri_years());
		// 用户id
		vh.driverid.setText(da.getAccount());
		// 用户名
		vh.driverrname.setText(da.getName());
		// 代驾单数
		vh.drivernumber.setText(da.getDriver_times());
		// 用户籍
		vh.driveraddress.setText(da.getNative_place());
		// A new listener is set on each bind, replacing the one left by the recycled row's
		// previous driver.
		vh.driverItemLi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(context==null)
				{
					
					System.out.println("context == null");
				}
				else
				{
					Intent intent1  = new Intent();
					intent1.setClass(context, DriverDetailsActivity.class);
					intent1.putExtra("Driver", da);
					 ((Activity) context).startActivity(intent1);
				}
			
				
			}
		});
		return convertView;
	}

	class ViewHolder {

		LinearLayout driverItemLi;
		TextView driverid;
		TextView driverrname; // 用户姓名
		TextView driverDistance; // 距离
		TextView driverdriving;// 代驾年限
		ImageView iv_angel;
		View image1;
		TextView drivernumber;// 用户单数
		TextView driveraddress;// 籍贯
	}
	/**
	 * Both are set when the adapter is built and are used by every getView call.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions = MyApplication.getDisplayImageOptions();
	
}
