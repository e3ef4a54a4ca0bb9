/*
 * Holds one evaluation option's display name, with a plain getter and setter.
 */
package com.synetro.bean;

// 评价选项
public class EvaluationBean {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
