/*
 * Serializable profile of the signed-in user. It holds identity, contact, account, group, visit
 * and service agreement details. Every field is a String, including numeric-looking ones such as
 * age, money, points, serviced_count and visit_count, so no parsing happens here. Callers must
 * convert these values and handle null or malformed text themselves. Each field has a plain setter
 * that stores exactly what it is given, and the class never derives one field from another.
 */
package com.synetro.bean;

import java.io.Serializable;

// 用户
public class User implements Serializable {

	/**
	 * Fixed version id. Serialized users stay readable across edits to the class only while this
	 * value is left unchanged, and replacing it makes earlier stored forms fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -5061870962383719011L;

	private String accept_wait;
	/**
	 * age and birthday are independent strings, and nothing here computes one from the other.
	 */
	private String age;
	private String agreement;
	private String areaid;
	private String birthday;
	/**
	 * blacklist is stored as text, so any check on it compares strings rather than booleans.
	 */
	private String blacklist;
	private String carno;
	private String cartype;
	private String common_place;
	private String contact;
	private String customer_source;
	private String customer_type;
	private String customername;
	private String email;
	private String gender;
	private String headphoto;
	private String id;
	private String last_driving;
	private String last_time;
	private String mobile;
	/**
	 * money is text and must be parsed before any arithmetic. A null or non-numeric value would
	 * fail at that parse, not here.
	 */
	private String money;
	private String nickname;
	private String openid;
	/**
	 * password and token are ordinary non-transient fields, so Java serialization writes them out
	 * along with every other field.
	 */
	private String password;
	/**
	 * points is a String like money and needs the same parsing before it can be compared or
	 * summed.
	 */
	private String points;
	private String profession;
	private String realname;
	private String reg_time;
	private String region;
	private String remarks;
	/**
	 * serviced_count and visit_count are counts held as text, so ordering them as strings would
	 * put "10" before "9".
	 */
	private String serviced_count;
	private String serviced_status;
	private String status;
	private String visit;
	private String visit_count;
	/**
	 * groupid and isgroup are set independently, and the class does not require one to match the
	 * other.
	 */
	private String groupid;
	private String isgroup;
	/**
	 * token is replaced whole by its setter, and nothing here checks its format or length.
	 */
	private String token;
	/**
	 * The four service agreement fields are set one by one, and the class never checks that they
	 * describe the same agreement.
	 */
	private String serviceagreement_status;
	private String serviceagreement_id;
	private String serviceagreement_version;
	private String serviceagreement_time;

	public String getAccept_wait() {
		return accept_wait;
	}

	public void setAccept_wait(String accept_wait) {
		this.accept_wait = accept_wait;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAgreement() {
		return agreement;
	}

	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBlacklist() {
		return blacklist;
	}

	public void setBlacklist(String blacklist) {
		this.blacklist = blacklist;
	}

	public String getCarno() {
		return carno;
	}

	public void setCarno(String carno) {
		this.carno = carno;
	}

	public String getCartype() {
		return cartype;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

	public String getCommon_place() {
		return common_place;
	}

	public void setCommon_place(String common_place) {
		this.common_place = common_place;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getCustomer_source() {
		return customer_source;
	}

	public void setCustomer_source(String customer_source) {
		this.customer_source = customer_source;
	}

	public String getCustomer_type() {
		return customer_type;
	}

	public void setCustomer_type(String customer_type) {
		this.customer_type = customer_type;
	}

	public String getCustomername() {
		return customername;
	}

	public void setCustomername(String customername) {
		this.customername = customername;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHeadphoto() {
		return headphoto;
	}

	public void setHeadphoto(String headphoto) {
		this.headphoto = headphoto;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLast_driving() {
		return last_driving;
	}

	public void setLast_driving(String last_driving) {
		this.last_driving = last_driving;
	}

	public String getLast_time() {
		return last_time;
	}

	public void setLast_time(String last_time) {
		this.last_time = last_time;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMoney() {
		return money;
	}

	/**
	 * Stores the text unparsed, and an empty or null string is accepted without complaint.
	 */
	public void setMoney(String money) {
		this.money = money;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Whatever text is passed is kept as is, with no hashing or transformation in this class.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getReg_time() {
		return reg_time;
	}

	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getServiced_count() {
		return serviced_count;
	}

	public void setServiced_count(String serviced_count) {
		this.serviced_count = serviced_count;
	}

	public String getServiced_status() {
		return serviced_status;
	}

	public void setServiced_status(String serviced_status) {
		this.serviced_status = serviced_status;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * status is text, so callers comparing it must match the exact string, including case and
	 * spacing.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getVisit() {
		return visit;
	}

	public void setVisit(String visit) {
		this.visit = visit;
	}

	public String getVisit_count() {
		return visit_count;
	}

	public void setVisit_count(String visit_count) {
		this.visit_count = visit_count;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getIsgroup() {
		return isgroup;
	}

	public void setIsgroup(String isgroup) {
		this.isgroup = isgroup;
	}

	public String getToken() {
		return token;
	}

	/**
	 * A new token simply overwrites the old one in memory. The class keeps no history and does not
	 * persist the value.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public String getServiceagreement_status() {
		return serviceagreement_status;
	}

	public void setServiceagreement_status(String serviceagreement_status) {
		this.serviceagreement_status = serviceagreement_status;
	}

	public String getServiceagreement_id() {
		return serviceagreement_id;
	}

	public void setServiceagreement_id(String serviceagreement_id) {
		this.serviceagreement_id = serviceagreement_id;
	}

	public String getServiceagreement_version() {
		return serviceagreement_version;
	}

	public void setServiceagreement_version(String serviceagreement_version) {
		this.serviceagreement_version = serviceagreement_version;
	}

	/**
	 * Stores the agreement time as text. No getter exists in this class, so nothing shown here
	 * reads the value back.
	 */
	public void setServiceagreement_time(String serviceagreement_time) {
		this.serviceagreement_time = serviceagreement_time;
	}
}
