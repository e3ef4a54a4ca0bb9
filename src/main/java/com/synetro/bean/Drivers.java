/*
 * Serializable, read-only view of one driver: location, grade, photo, counts, distance and
 * background details, all as Strings. There are only getters. A newly constructed instance
 * therefore returns null from every getter, while Java deserialization can still restore the
 * fields.
 */
package com.synetro.bean;

import java.io.Serializable;

// 司机
public class Drivers implements Serializable {

	/**
	 * Fixed version id, so serialized driver data stays readable as long as the value is kept.
	 */
	private static final long serialVersionUID = 3310479453208312311L;

	private String driver_id;
	/**
	 * loc_x and loc_y are text and must be parsed before any map or distance use.
	 */
	private String loc_x;
	private String loc_y;
	private String name;
	private String grade;
	private String photo;
	private String huangguantime;
	private String driver_number;
	private String account;
	/**
	 * distance is text as well, so sorting drivers by it needs parsing first. Sorting the raw
	 * strings orders them as text, not as numbers.
	 */
	private String distance;
	private String driver_times;
	private String dri_years;
	private String census_reg;
	private String native_place;

	public String getDriver_id() {
		return driver_id;
	}

	public String getLoc_x() {
		return loc_x;
	}

	public String getLoc_y() {
		return loc_y;
	}

	public String getName() {
		return name;
	}

	public String getGrade() {
		return grade;
	}

	public String getPhoto() {
		return photo;
	}

	public String getHuangguantime() {
		return huangguantime;
	}

	public String getDriver_number() {
		return driver_number;
	}

	public String getAccount() {
		return account;
	}

	public String getDistance() {
		return distance;
	}

	public String getDriver_times() {
		return driver_times;
	}

	public String getDri_years() {
		return dri_years;
	}

	public String getCensus_reg() {
		return census_reg;
	}

	public String getNative_place() {
		return native_place;
	}
}
