/*
 * Holds one order as a flat set of mostly string fields, filled from an org.json JSONObject whose
 * keys match the field names, and read or changed through plain getters and setters. The JSON
 * constructor copies each key that is present into its field. A key that is absent leaves its
 * field at the initializer, which is an empty string, "0", null or 0.0 depending on the field.
 * constractList runs that constructor over every element of a JSONArray and returns either one
 * bean per element or null. The class is Serializable, so a parsed order can be handed on as a
 * single object.
 */
package com.synetro.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Amounts are split across types: price, distance, dis_price, stay_price and total_time are
 * doubles read with getDouble. money, pay_fee, pay, tip, startprice, company_income, other_money,
 * actualpay, compensationfee and taxifare stay as text, so "10.00" remains the string "10.00" and
 * must be parsed before any arithmetic.
 */
public class OrderCenterBean implements Serializable{
	/**
	 * Fixed stream identifier for Java serialization; changing it makes instances serialized under
	 * the old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -1598062447911279683L;
	/**
	 * Defaults to an empty string and is filled only from the "customer_id" key, which the JSON
	 * constructor reads near its end rather than first.
	 */
	private String customer_id="";//乘客ID
	//service
	private String id;// "id":2,
	private String order_sn="";// "order_sn":"330001478941543073443833677",
	private String status;// "status":"match",
	private String consignee="";// "consignee":"",
	private String mobile="";// 手机号
	private String subcribe_time;// "subcribe_time":"2016-11-10 11:12:22",
	private String departure_place="";// 出发地点
	private String start_time;// "start_time":"2016-07-25 23:17:55",
	private String used_time;// "used_time":"",
	/**
	 * Kept as text such as "0.00", unlike distance, which is a double; nothing in this class
	 * converts it to a number.
	 */
	private String mileage;// "mileage":"0.00",
	private String stay_time;// "stay_time":"0",
	private String stay_count;// "stay_count":"0", ??
	private String terminal;// "terminal":"2",
	private String pay_fee;// "pay_fee":"0.00",
	private String pay_type;// "pay_type":"",
	private String order_from;// "order_from":""
	
	//cost
	 private double price;//"price":10,（费用）
	 private double distance;// "distance":300,（公里数）
	 private double dis_price;// "dis_price":10,（超距费用）
	 private double stay_price;//"stay_price":0, （等候费用）
	 private String end_time;// "end_time":"2016-11-15 15:33:31"
	 /**
	  * Filled only from "total_time"; the class does no summing of waiting and driving time itself
	  * and copies whatever number the key holds.
	  */
	 private double total_time; //等待、行车时间总和
	 
	//car
	 private String departure_x;//"departure_x":0.012345,
	 private String departure_y;//"departure_y":0.012345,
	 private String member_id;// "member_id":"1"
	 private String record_message;// "record_message":""
	 
	private String car_type;// "car_type":"桑塔纳",
	private String money;// "money":10.00,
	private String msg; // "msg":"商务代驾"
	/**
	 * Starts at "0", so a missing key reads as no discount rather than null, and a caller can
	 * parse it without a null check.
	 */
	private String pay="0";  //当前既有优惠券，也有代金券，最终的优惠金额 确认单的时候使用
	private String perprice;// "perprice": "",    //蓄电池车辆每30秒跳字
	private String perkm;// "perkm": "",     //蓄电池车辆每公里超距费用
	/**
	 * Also starts at "0" and is replaced only when the JSON carries member_account.
	 */
	private String member_account="0";// "member_account":"1",     //付款人ID
	
	private String driver_num="";// "driver_num":"2016091115170847769593",
	private String customer_late_time; // "customer_late_time": 0,   迟到，因乘客所产生的时间费用
	private String startprice;// "startprice":"30",
	private String company_income;// "company_income":"11.40",
	private String other_money;// "other_money": "20",   //其他费用
	
	//parentorder
	 private String parentorder_id;// "parentorder_id":"1", ??
	 private String parent_id;// "parent_id":"", ??
	 private String parent_mobile;// "parent_mobile":"", ??
	 private String parent_name; //"parent_name":""
	 private String order_errortype=""; //order_errortype":""    //客户申诉待分配查看代驾类型
	 /**
	  * Empty by default, which matches neither 1 nor 2, so code that branches on those two values
	  * must treat an absent audit as a third case.
	  */
	 private String audit="";				//audit  安检，待对帐时查看需要支付给分配人员的代驾费，若有值，则正常显示  是否允许上报加价 ，平台自动判定 1允许，2不允许
	 private String actualpay="";			//actualpay  综合考虑保险，补助等因素后，实际乘客支付的车费 乘客实际支付
	 private String compensationfee="";		//compensationfee  从公司账户支出的补偿费用 =车费-实际支付
	 
	//location
	 private String province=""; //"province":"宁德",
	 private String city="";//"city":"蕉城区",
	 private String district="";//"district":"东侨开发区",
	 private String arrive_time=""; //"arrive_time":"2016-08-04 18:13:19",
	 private String arr_departure_time="";// "arr_departure_time":"",
	 private String arr_departure_x="";// "arr_departure_x":"0.012345",
	 private String arr_departure_y="";// "arr_departure_y":"0.012345",
	 
	//operationremarks
	 private String remarks="";// "remarks":"remarks"
	 private String auditremarks="";// "auditremarks": "退款成功"  申诉结果
	 
	 //拼单
	 private String servicetype="0";// 服务类型,普通代驾:0,拼单代驾:1 -----
	 private String servicecontent=""; // 备注	 
	 //拼单  乘客有关
	 private String customerphone="";	 //乘客电话
	 private String customername="";	 //乘客姓名
	 private String customeradd="";		 //出发地
	 //拼单  被乘车人有关
	 private String consigneephone="";	 //目的地是否有收货人（如果有就是别人叫的代驾，这个就是乘车人的电话即被乘车人，没有就是乘客自己，这个值就是空
	 private String consigneename="";	 //目的地是否有收货人（同上逻辑）
	 /**
	  * Destination coordinates default to empty strings, while departure_x and departure_y have no
	  * default and are null when absent, so the two pairs need different emptiness checks.
	  */
	 private String arrive_x="";// "arrive_x":"0.012345",
	 private String arrive_y="";// "arrive_y":"0.012345",
	 private String arrive_place=""; //目的地
	 /**
	  * Declared without a default, unlike the neighbouring location strings, so it is null when
	  * the key is absent.
	  */
	 private String taxifare; //"taxifare":10.00,
	 private String cancel_time=""; //取消时间
	 //私单版 司机有关
	 private String ks_count="";	 //该司机的账户	
	 //service
	 private String driver_id="";// "driver_id":"0", ??
	 /**
	  * Empty by default rather than "0", so an order without the key matches neither flag value.
	  */
	 private String issettlement="";	//是否已结算的标志	0 = 否， 1 = 是
	 private String tip="0";					//tip    小费
	 /**
	  * Defaults to "0", which by the coding beside it reads as cash when the JSON gives no
	  * pay_mode.
	  */
	 private String pay_mode="0";							// 0 = 现金， 1 = 微信， 2 = 支付宝， 3 = 银联， 4 = 线下
	 private String issendorbuy="0";							//司机界面代驾显示，对帐界面不进行数据处理
	private String expected_time="";
	private String plate_no="";//车牌号
	/**
	 * Both fields start empty. serviceitem is filled from JSON, but serviceitem_text is set only
	 * through its setter because the JSON constructor reads no key for it.
	 */
	private String serviceitem="",serviceitem_text="";// 0---服务项目  1---小车代驾  2---低速代驾  3---蓄电池    4---货车代驾
	/**
	 * Same empty default as issettlement, so an absent key means neither 0 nor 1.
	 */
	private String iscommission="";//0---普通订单     1---委托订单
	/**
	 * No initializer, so it is null when the key is missing, not "0".
	 */
	private String isimmediately;//0---立即调度     1---派单调度
	public String getServiceitem_text() {
		return serviceitem_text;
	}
	public void setServiceitem_text(String serviceitem_text) {
		this.serviceitem_text = serviceitem_text;
	}
	public String getServiceitem() {
		return serviceitem;
	}
	public void setServiceitem(String serviceitem) {
		this.serviceitem = serviceitem;
	}
	public String getPlate_no() {
		return plate_no;
	}
	public void setPlate_no(String plate_no) {
		this.plate_no = plate_no;
	}
	public String getExpected_time() {
		return expected_time;
	}
	public void setExpected_time(String expected_time) {
		this.expected_time = expected_time;
	}
	public String getIscommission() {
		return iscommission;
	}
	public void setIscommission(String iscommission) {
		this.iscommission = iscommission;
	}
	// 任一元素解析失败时返回 null
	public static List<OrderCenterBean> constractList(JSONArray jsonArray) {
		// Starts as null so the catch branch can fall back to it; a caller can tell a parse
		// failure (null) apart from no orders (empty list).
		List<OrderCenterBean> list = null;
		try {
			list = new ArrayList<OrderCenterBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// getJSONObject throws JSONException if the element is not an object, for example
				// a bare string or number.
				JSONObject shopJson = jsonArray.getJSONObject(i);
				// A JSONException raised inside the constructor, such as a price that is not
				// numeric, also ends up in the catch below.
				OrderCenterBean array_shopInfo = new OrderCenterBean(shopJson);
				list.add(array_shopInfo);
			}
		} catch (JSONException e) {
			// Discards whatever was built so far: with three elements where the second fails, the
			// result is null, not a one-item list.
			list = null;
		}
		return list;
	}
	 public String getIsimmediately() {
		return isimmediately;
	}
	public void setIsimmediately(String isimmediately) {
		this.isimmediately = isimmediately;
	}
	public String getPay() {
		return pay;
	}
	/**
	 * Setters store the argument as given, including null; nothing restores the field's initial
	 * default afterwards.
	 */
	public void setPay(String pay) {
		this.pay = pay;
	}
	public String getPerprice() {
		return perprice;
	}
	public void setPerprice(String perprice) {
		this.perprice = perprice;
	}
	public String getPerkm() {
		return perkm;
	}
	public void setPerkm(String perkm) {
		this.perkm = perkm;
	}
	 public String getMsg() {
			return msg;
		}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMember_account() {
		return member_account;
	}
	public void setMember_account(String member_account) {
		this.member_account = member_account;
	}
	public String getStart_time() {
		return start_time;
	}
	public String getDeparture_x() {
		return departure_x;
	}
	public void setDeparture_x(String departure_x) {
		this.departure_x = departure_x;
	}
	public String getDeparture_y() {
		return departure_y;
	}
	public void setDeparture_y(String departure_y) {
		this.departure_y = departure_y;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getUsed_time() {
		return used_time;
	}
	public void setUsed_time(String used_time) {
		this.used_time = used_time;
	}
	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	public String getStay_time() {
		return stay_time;
	}
	public void setStay_time(String stay_time) {
		this.stay_time = stay_time;
	}
	public String getStay_count() {
		return stay_count;
	}
	public void setStay_count(String stay_count) {
		this.stay_count = stay_count;
	}
	public String getTerminal() {
		return terminal;
	}
	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}
	public String getPay_fee() {
		return pay_fee;
	}
	public void setPay_fee(String pay_fee) {
		this.pay_fee = pay_fee;
	}
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getSubcribe_time() {
		return subcribe_time;
	}
	public void setSubcribe_time(String subcribe_time) {
		this.subcribe_time = subcribe_time;
	}
	public String getDeparture_place() {
		return departure_place;
	}
	public void setDeparture_place(String departure_place) {
		this.departure_place = departure_place;
	}

	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getRecord_message() {
		return record_message;
	}
	public void setRecord_message(String record_message) {
		this.record_message = record_message;
	}
	public String getCar_type() {
		return car_type;
	}
	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public double getDis_price() {
		return dis_price;
	}
	public void setDis_price(double dis_price) {
		this.dis_price = dis_price;
	}
	public double getStay_price() {
		return stay_price;
	}
	public void setStay_price(double stay_price) {
		this.stay_price = stay_price;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public double getTotal_time() {
		return total_time;
	}

	
	public String getDriver_num() {
		return driver_num;
	}
	public void setDriver_num(String driver_num) {
		this.driver_num = driver_num;
	}
	public String getCustomer_late_time() {
		return customer_late_time;
	}
	public void setCustomer_late_time(String customer_late_time) {
		this.customer_late_time = customer_late_time;
	}
	public String getStartprice() {
		return startprice;
	}
	public void setStartprice(String startprice) {
		this.startprice = startprice;
	}
	public String getCompany_income() {
		return company_income;
	}
	public void setCompany_income(String company_income) {
		this.company_income = company_income;
	}
	public String getOther_money() {
		return other_money;
	}
	public void setOther_money(String other_money) {
		this.other_money = other_money;
	}
	public void setTotal_time(double total_time) {
		this.total_time = total_time;
	}
	public String getParentorder_id() {
		return parentorder_id;
	}
	public void setParentorder_id(String parentorder_id) {
		this.parentorder_id = parentorder_id;
	}
	public String getParent_id() {
		return parent_id;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	public String getParent_mobile() {
		return parent_mobile;
	}
	public void setParent_mobile(String parent_mobile) {
		this.parent_mobile = parent_mobile;
	}
	public String getParent_name() {
		return parent_name;
	}
	public void setParent_name(String parent_name) {
		this.parent_name = parent_name;
	}
	
	public String getOrder_errortype() {
		return order_errortype;
	}
	public void setOrder_errortype(String order_errortype) {
		this.order_errortype = order_errortype;
	}
	
	
	
		public String getAudit() {
				return audit;
			}
			public void setAudit(String audit) {
				this.audit = audit;
			}
	public String getActualpay() {
				return actualpay;
			}
			public void setActualpay(String actualpay) {
				this.actualpay = actualpay;
			}
			public String getCompensationfee() {
				return compensationfee;
			}
			public void setCompensationfee(String compensationfee) {
				this.compensationfee = compensationfee;
			}
	public String getProvince() {
			return province;
		}
		public void setProvince(String province) {
			this.province = province;
		}
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getDistrict() {
			return district;
		}
		public void setDistrict(String district) {
			this.district = district;
		}
		public String getArrive_time() {
			return arrive_time;
		}
		public void setArrive_time(String arrive_time) {
			this.arrive_time = arrive_time;
		}
		public String getArr_departure_time() {
			return arr_departure_time;
		}				
		public void setArr_departure_time(String arr_departure_time) {
			this.arr_departure_time = arr_departure_time;
		}
		public String getArr_departure_x() {
			return arr_departure_x;
		}
		public void setArr_departure_x(String arr_departure_x) {
			this.arr_departure_x = arr_departure_x;
		}
		public String getArr_departure_y() {
			return arr_departure_y;
		}
		public void setArr_departure_y(String arr_departure_y) {
			this.arr_departure_y = arr_departure_y;
		}
	
		
	public String getRemarks() {
			return remarks;
		}
		public void setRemarks(String remarks) {
			this.remarks = remarks;
		}
		
	public String getAuditremarks() {
				return auditremarks;
			}
			public void setAuditremarks(String auditremarks) {
				this.auditremarks = auditremarks;
			}
	public String getOrder_from() {
		return order_from;
	}
	public void setOrder_from(String order_from) {
		this.order_from = order_from;
	}
		
	public String getServicetype() {
			return servicetype;
		}
		public void setServicetype(String servicetype) {
			this.servicetype = servicetype;
		}
		
	public String getServicecontent() {
			return servicecontent;
		}
		public void setServicecontent(String servicecontent) {
			this.servicecontent = servicecontent;
		}
	
	public String getCustomerphone() {
			return customerphone;
		}
		public void setCustomerphone(String customerphone) {
			this.customerphone = customerphone;
		}
	public String getCustomername() {
				return customername;
			}
			public void setCustomername(String customername) {
				this.customername = customername;
			}
	public String getCustomeradd() {
				return customeradd;
			}
			public void setCustomeradd(String customeradd) {
				this.customeradd = customeradd;
			}
	
	public String getConsigneephone() {
		return consigneephone;
	}
	public void setConsigneephone(String consigneephone) {
		this.consigneephone = consigneephone;
	}
	public String getConsigneename() {
				return consigneename;
			}
			public void setConsigneename(String consigneename) {
				this.consigneename = consigneename;
			}
	
	public String getArrive_x() {
			return arrive_x;
		}
		public void setArrive_x(String arrive_x) {
			this.arrive_x = arrive_x;
		}
	
	public String getArrive_y() {
				return arrive_y;
			}
			public void setArrive_y(String arrive_y) {
				this.arrive_y = arrive_y;
			}
	
	public String getArrive_place() {
			return arrive_place;
		}
		public void setArrive_place(String arrive_place) {
			this.arrive_place = arrive_place;
		}
		
	
	
			public String getTaxifare() {
					return taxifare;
				}
				public void setTaxifare(String taxifare) {
					this.taxifare = taxifare;
				}
				
		public String getCancel_time() {
			return cancel_time;
		}
		public void setCancel_time(String cancel_time) {
			this.cancel_time = cancel_time;
		}
		public String getKs_count() {
			return ks_count;
		}
		public void setKs_count(String ks_count) {
			this.ks_count = ks_count;
		}
		
		
				public String getCustomer_id() {
					return customer_id;
				}
				public void setCustomer_id(String customer_id) {
					this.customer_id = customer_id;
				}
		public String getDriver_id() {
			return driver_id;
		}
		public void setDriver_id(String driver_id) {
			this.driver_id = driver_id;
		}
		
		public String getIssettlement() {
					return issettlement;
				}
				public void setIssettlement(String issettlement) {
					this.issettlement = issettlement;
				}
		
		public String getTip() {
			return tip;
		}
		public void setTip(String tip) {
			this.tip = tip;
		}
		public String getPay_mode() {
			return pay_mode;
		}
		public void setPay_mode(String pay_mode) {
			this.pay_mode = pay_mode;
		}
		
		
		public String getIssendorbuy() {
					return issendorbuy;
				}
				public void setIssendorbuy(String issendorbuy) {
					this.issendorbuy = issendorbuy;
				}
		
	/**
	 * Reads a field declared further down; Java allows this in methods, and the field's "0"
	 * initializer has already run by the time any instance exists.
	 */
	public String getWhethertopay() {
			return whethertopay;
		}
		public void setWhethertopay(String whethertopay) {
			this.whethertopay = whethertopay;
		}
		
	public String getOut_trade_no() {
			return out_trade_no;
		}
		public void setOut_trade_no(String out_trade_no) {
			this.out_trade_no = out_trade_no;
		}
	 /**
	  * Field initializers run in declaration order before the constructor body, wherever they
	  * appear among the methods, so these "0" defaults are in place before the JSON constructor
	  * may overwrite them.
	  */
	 private String whethertopay="0";  //是否去支付费用
	 private String out_trade_no="0";  //订单支付成功返回结果，交个后台调度，该订单
	 
	//service
		public OrderCenterBean() {
		}

		/**
		 * Each key is guarded by has(), so a missing key never throws and its field keeps its
		 * initializer. Keys are string literals equal to the field names: renaming a field does
		 * not change which key is read, only editing the literal does. With no try inside, the
		 * first value that getString or getDouble rejects stops construction. Example:
		 * {"order_sn":"A1","price":12} gives order_sn "A1", price 12.0, id null, mobile "" and pay
		 * "0".
		 */
		public OrderCenterBean(JSONObject orderJson) throws JSONException {

			// has() is checked first because getString throws JSONException for a key that is
			// absent.
			if (orderJson.has("id")) {
				this.id = orderJson.getString("id");// "id":2,
			}					
			if (orderJson.has("order_sn")) {
				this.order_sn = orderJson.getString("order_sn");// "order_sn":"330001478941543073443833677",
			}			
			if (orderJson.has("status")) {
				this.status = orderJson.getString("status");// "status":"match",
			}
			if (orderJson.has("consignee")) {
				this.consignee = orderJson.getString("consignee");// "consignee":"",
			}			
			if (orderJson.has("mobile")) {
				this.mobile = orderJson.getString("mobile");// 手机号
			}			
			if (orderJson.has("order_from")) {
				this.order_from = orderJson.getString("order_from");// "order_from":""
			}
			if (orderJson.has("subcribe_time")) {
				this.subcribe_time = orderJson.getString("subcribe_time");// "subcribe_time":"2016-11-10 11:12:22",
			}		
			if (orderJson.has("departure_place")) {
				this.departure_place = orderJson.getString("departure_place");// 出发地点
			}
			
			if (orderJson.has("start_time")) {
				this.start_time = orderJson.getString("start_time");// "start_time":"2016-07-25 23:17:55",
			}			
			if (orderJson.has("used_time")) {
				this.used_time = orderJson.getString("used_time");// "used_time":"",
			}		
			if (orderJson.has("mileage")) {
				this.mileage = orderJson.getString("mileage");// "mileage":"0.00",
			}					
			if (orderJson.has("stay_time")) {
				this.stay_time = orderJson.getString("stay_time");// "stay_time":"0",
			}				
			if (orderJson.has("stay_count")) {
				this.stay_count = orderJson.getString("stay_count");// "stay_count":"0", ??
			}					
			if (orderJson.has("terminal")) {
				this.terminal = orderJson.getString("terminal");// "terminal":"2",
			}			
			if (orderJson.has("pay_fee")) {
				this.pay_fee = orderJson.getString("pay_fee");// "pay_fee":"0.00",
			}				
			if (orderJson.has("pay_type")) {
				this.pay_type = orderJson.getString("pay_type");// "pay_type":"",
			}
		
			
				//cost
				if (orderJson.has("price")) {
					// getDouble is used only for the five numeric cost fields; every other key in
					// the constructor is read with getString.
					this.price = orderJson.getDouble("price");// "price":10,
				}			
				if (orderJson.has("distance")) {
					this.distance = orderJson.getDouble("distance");// "distance":300,
				}
				if (orderJson.has("dis_price")) {					
					this.dis_price = orderJson.getDouble("dis_price");//"dis_price":10,
				}
				if (orderJson.has("stay_price")) {										
					this.stay_price = orderJson.getDouble("stay_price");//"stay_price":0,
				}				
				if (orderJson.has("end_time")) {										
					// end_time sits in the cost group but is read as text, like the other time
					// stamps.
					this.end_time = orderJson.getString("end_time");//"end_time":"2016-11-15 15:33:31"
				}
				if (orderJson.has("total_time")) {										
					// Overwrites the 0.0 default only when the key is present; no sum of stay and
					// driving time is computed here.
					this.total_time = orderJson.getDouble("total_time");
				}
					
			//car
			if (orderJson.has("departure_x")) {										
					this.departure_x = orderJson.getString("departure_x");//"departure_x":0.012345,
				}
				
				if (orderJson.has("departure_y")) {										
					this.departure_y = orderJson.getString("departure_y");//"departure_y":0.012345,
				}
				
				if (orderJson.has("member_id")) {										
					this.member_id = orderJson.getString("member_id");//"member_id":1
				}
				if (orderJson.has("record_message")) {										
					this.record_message = orderJson.getString("record_message");//"record_message":""
				}
				if (orderJson.has("car_type")) {										
					this.car_type = orderJson.getString("car_type");//"car_type":"",
				}
				if (orderJson.has("money")) {										
					this.money = orderJson.getString("money");// "money":10.00,
				}
				if (orderJson.has("msg")) {										
					this.msg = orderJson.getString("msg");//"msg":"商务代驾"
				}
				// Replaces the "0" default only when the key exists, so JSON that omits it still
				// leaves a parseable zero.
				if (orderJson.has("pay")) {
					this.pay = orderJson.getString("pay"); //  当前既有优惠券，也有代金券，最终的优惠金额
				}
					if (orderJson.has("perprice")) {
						this.perprice = orderJson.getString("perprice"); //蓄电池车辆每30秒跳字
					}					
						if (orderJson.has("perkm")) {
							this.perkm = orderJson.getString("perkm");  // 蓄电池车辆每公里超距费用
						}
						if (orderJson.has("member_account")) {
							this.member_account = orderJson.getString("member_account");  					
						}
						if (orderJson.has("driver_num")) {  						
							this.driver_num = orderJson.getString("driver_num");// "driver_num":"2016091115170847769593",
						}
						if (orderJson.has("customer_late_time")) {  				
							this.customer_late_time = orderJson.getString("customer_late_time");// "customer_late_time": 0,   迟到，因乘客所产生的时间费用
						}												
						if (orderJson.has("startprice")) {  				
							this.startprice = orderJson.getString("startprice");// "startprice":"30",
						}
						if (orderJson.has("company_income")) {  					
							this.company_income = orderJson.getString("company_income");// "company_income":"11.40",
						}
						if (orderJson.has("other_money")) {  				
							this.other_money = orderJson.getString("other_money");// "other_money": "20",   //其他费用
						}
						
				//parentorder
			 if (orderJson.has("parentorder_id")) {
				 this.parentorder_id = orderJson.getString("parentorder_id");// "parentorder_id":"1", ??
			 }
			 if (orderJson.has("parent_id")) {
				 this.parent_id = orderJson.getString("parent_id");// "parent_id":"", ??
			 }
			 if (orderJson.has("parent_mobile")) {
				 this.parent_mobile = orderJson.getString("parent_mobile");// "parent_mobile":"", ??
			 }
			 if (orderJson.has("parent_name")) {
				 this.parent_name = orderJson.getString("parent_name"); //"parent_name":""
			 }
			 if (orderJson.has("order_errortype")) {
				 this.order_errortype = orderJson.getString("order_errortype"); //order_errortype":""
			 }
			 if (orderJson.has("audit")) {
				 this.audit = orderJson.getString("audit"); //audit  安检，待对帐时查看需要支付给分配人员的代驾费，若有值，则正常显示              是否允许上报加价 ，平台自动判定    1允许，2不允许
			 }
			 if (orderJson.has("actualpay")) {
				 this.actualpay = orderJson.getString("actualpay"); //actualpay  综合考虑保险，补助等因素后，实际乘客支付的车费 乘客实际支付
			 }
			 if (orderJson.has("compensationfee")) {
				 this.compensationfee = orderJson.getString("compensationfee"); //compensationfee  从公司账户支出的补偿费用 =车费-实际支付
			 }
					
			//location
		 if (orderJson.has("province")) {
			 this.province = orderJson.getString("province");//"province":"宁德",
		 }
		 if (orderJson.has("city")) {
			 this.city = orderJson.getString("city");//"city":"蕉城区",
		 }
		 if (orderJson.has("district")) {
			 this.district = orderJson.getString("district");//"district":"东侨开发区",
		 }
		 if (orderJson.has("arrive_time")) {
			 this.arrive_time = orderJson.getString("arrive_time");  //"arrive_time":"2016-08-04 18:13:19",
		 }		 
		 if (orderJson.has("arr_departure_time")) {
			 this.arr_departure_time = orderJson.getString("arr_departure_time");  // "arr_departure_time":"",
		 }
		 if (orderJson.has("arr_departure_x")) {
			 this.arr_departure_x = orderJson.getString("arr_departure_x");  // "arr_departure_x":"0.012345",
		 }
		 if (orderJson.has("arr_departure_y")) {
			 this.arr_departure_y = orderJson.getString("arr_departure_y");  // "arr_departure_y":"0.012345",
		 }
		 if (orderJson.has("remarks")) {
			 this.remarks = orderJson.getString("remarks");  // "remarks":"remarks"
		 }
		if (orderJson.has("auditremarks")) {
			 this.auditremarks = orderJson.getString("auditremarks");  // "auditremarks": "退款成功"  申诉结果
		 }
			 
			 //拼单
			 if (orderJson.has("servicetype")) {
				 // When the key is present its value replaces the "0" default even if it is an
				 // empty string, so callers cannot count on "0" once the key has been sent.
				 this.servicetype = orderJson.getString("servicetype");  // 服务类型,普通代驾:0,拼单代驾:1
			 }
			 if (orderJson.has("servicecontent")) {
				 this.servicecontent = orderJson.getString("servicecontent");  //备注 
			 }
					//乘客有关
					 if (orderJson.has("customerphone")) {
						 this.customerphone = orderJson.getString("customerphone");  //乘客电话
					 }
					 if (orderJson.has("customername")) {
						 this.customername = orderJson.getString("customername");  //乘客姓名 
					 }
					if (orderJson.has("customeradd")) {
						 this.customeradd = orderJson.getString("customeradd");  //出发地
					 }
					
					//被乘车人有关
					 if (orderJson.has("consigneephone")) {
						 this.consigneephone = orderJson.getString("consigneephone");  //目的地是否有收货人（如果有就是别人叫的代驾，这个就是乘车人的电话即被乘车人，没有就是乘客自己，这个值就是空
					 }
					 if (orderJson.has("consigneename")) {
						 this.consigneename = orderJson.getString("consigneename");  //目的地是否有收货人（同上逻辑）
					 }
						//distance
					if (orderJson.has("arrive_x")) {
						 this.arrive_x = orderJson.getString("arrive_x");  // "arrive_x":"0.012345"
					 }
					if (orderJson.has("arrive_y")) {
						 this.arrive_y = orderJson.getString("arrive_y");  // "arrive_y":"0.012345"
					 }
					if (orderJson.has("arrive_place")) {
						 this.arrive_place = orderJson.getString("arrive_place");  // 目的地
					 }
					
			//取消时间
					if (orderJson.has("cancel_time")) {
						 this.cancel_time = orderJson.getString("cancel_time");  //取消时间
					 }
					
			//司机有关
					if (orderJson.has("customer_id")) {
						 // The order of reads does not matter: each key writes only its own field,
						 // so moving a block does not change the result.
						 this.customer_id = orderJson.getString("customer_id");  //客户ID	
					 }
					if (orderJson.has("driver_id")) {
						 this.driver_id = orderJson.getString("driver_id");  //司机ID	
					 }
					if (orderJson.has("issettlement")) {
						 this.issettlement = orderJson.getString("issettlement");  //是否已结算的标志	0 = 否， 1 = 是
					 }
					
					if (orderJson.has("tip")) {
						 this.tip = orderJson.getString("tip");  //tip    小费
					 }
					if (orderJson.has("taxifare")) {  
						 // Stays null when absent, since the field has no default.
						 this.taxifare =orderJson.getString("taxifare");
					 }
					// Overrides the "0" default, which otherwise reads as cash.
					if (orderJson.has("pay_mode")) {  
						 this.pay_mode =orderJson.getString("pay_mode");
					 }
					if (orderJson.has("issendorbuy")) {  
						 this.issendorbuy =orderJson.getString("issendorbuy");
					 }
					if (orderJson.has("ks_count")) {
						 this.ks_count = orderJson.getString("ks_count");  //该司机的账户	
					 }
					
					// These two keys write fields whose "0" defaults were already set by their
					// initializers before this body started.
					if (orderJson.has("whethertopay")) {
						 this.whethertopay = orderJson.getString("whethertopay");  //是否去支付费用
					 }
					if (orderJson.has("out_trade_no")) {
						 this.out_trade_no = orderJson.getString("out_trade_no");  //订单支付成功返回结果，交个后台调度，该订单
					 }
					if (orderJson.has("isimmediately")) {
						 this.isimmediately = orderJson.getString("isimmediately");  //0---立即调度     1---派单调度
					 }
					if (orderJson.has("expected_time")) {
						 this.expected_time = orderJson.getString("expected_time");
					 }
					if (orderJson.has("plate_no")) {
						 this.plate_no = orderJson.getString("plate_no");  //车牌号
					 }
					if (orderJson.has("serviceitem")) {
						 // Only serviceitem is filled here; serviceitem_text keeps its empty
						 // default until a setter call.
						 this.serviceitem = orderJson.getString("serviceitem");  // 0---服务项目  1---小车代驾  2---低速代驾  3---蓄电池    4---货车代驾
					 }
					if (orderJson.has("iscommission")) {
						 // Last key read; iscommission keeps its empty default if the key is
						 // missing, matching neither order kind.
						 this.iscommission = orderJson.getString("iscommission");  //0---普通订单     1---委托订单
					 }
		}
	
}
