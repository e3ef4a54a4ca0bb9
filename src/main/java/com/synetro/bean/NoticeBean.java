/*
 * Serializable notice holding id, title, link, wap address, content, photo, region and add time.
 * Only region has a setter, so it is the one field callers can change after the object exists.
 */
package com.synetro.bean;

import java.io.Serializable;

// 公告
public class NoticeBean implements Serializable {

	/**
	 * Fixed version id, which keeps serialized notices compatible across edits to the class.
	 */
	private static final long serialVersionUID = 5298214862102235527L;

	private String id;
	private String title;
	private String link;
	private String wapaddress;
	private String content;
	private String photo;
	private String region;
	private String add_time;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getWapaddress() {
		return wapaddress;
	}

	public String getContent() {
		return content;
	}

	public String getPhoto() {
		return photo;
	}

	public String getRegion() {
		return region;
	}

	/**
	 * The only setter in this class, so region can be assigned after construction and no other
	 * field can.
	 */
	public void setRegion(String region) {
		this.region = region;
	}

	public String getAdd_time() {
		return add_time;
	}
}
