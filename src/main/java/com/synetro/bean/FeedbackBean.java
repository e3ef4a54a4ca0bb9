/*
 * Serializable, read-only record of one feedback entry, holding id, content and add time. There
 * are no setters, so new instances return null from every getter.
 */
package com.synetro.bean;

import java.io.Serializable;

// 意见反馈
public class FeedbackBean implements Serializable {

	private static final long serialVersionUID = -3000947736373893497L;

	private String id;
	private String content;
	private String add_time;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}
}
