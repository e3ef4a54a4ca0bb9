/*
 * Serializable holder for one activity entry: ids, titles, two link strings and two photo strings,
 * each read and written through plain getters and setters. No field is validated or derived from
 * another.
 */
package com.synetro.bean;

import java.io.Serializable;

// 活动
public class AllActivity implements Serializable {

	/**
	 * Fixed version id, so stored serialized forms stay readable across edits to this class as
	 * long as the value is left unchanged.
	 */
	private static final long serialVersionUID = 8145263330201843961L;

	private int id;
	private String activity_name;
	/**
	 * activity_id is a String that is separate from the int id, and the class keeps the two
	 * independent of each other.
	 */
	private String activity_id;
	private String title;
	private String subtitle;
	/**
	 * Two separate link strings are kept, and nothing in this class chooses between them.
	 */
	private String link_app;
	private String link_wx;
	/**
	 * photo and subphoto are stored as plain strings with no format check.
	 */
	private String photo;
	private String subphoto;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getLink_app() {
		return link_app;
	}

	public void setLink_app(String link_app) {
		this.link_app = link_app;
	}

	public String getLink_wx() {
		return link_wx;
	}

	public void setLink_wx(String link_wx) {
		this.link_wx = link_wx;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSubphoto() {
		return subphoto;
	}

	public void setSubphoto(String subphoto) {
		this.subphoto = subphoto;
	}
}
