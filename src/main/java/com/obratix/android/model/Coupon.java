/*
 * Plain data holder for one coupon: number, title, item name and description, status code, and
 * usage start and end times. All fields are set through the constructor and exposed through
 * getters and setters with no validation. The constructor takes coupon_no before title, the
 * reverse of the field order, so positional callers must follow the parameter list. Times are kept
 * as strings exactly as given; nothing here parses or compares them.
 */
package com.obratix.android.model;

public class Coupon {
	private String title;
	private String coupon_no;
	private String item_name;
	private String item_desc;
	/**
	 * Int status with no range check; its meaning is fixed by the code that builds or reads
	 * coupons.
	 */
	private int coupon_status;
	private String used_begin_time;
	private String used_end_time;
	public Coupon(String coupon_no,String title ,String item_name,String item_desc,int coupon_status,String used_begin_time ,String used_end_time ){
		this.coupon_no = coupon_no;
		this.title = title;
		this.item_name =item_name;
		this.item_desc = item_desc;
		this.coupon_status = coupon_status;
		this.used_begin_time = used_begin_time;
		this.used_end_time = used_end_time;
	}
	public int getCoupon_status() {
		return coupon_status;
	}
	public void setCoupon_status(int coupon_status) {
		this.coupon_status = coupon_status;
	}
	public String getUsed_begin_time() {
		return used_begin_time;
	}
	public void setUsed_begin_time(String used_begin_time) {
		this.used_begin_time = used_begin_time;
	}
	public String getUsed_end_time() {
		return used_end_time;
	}
	public void setUsed_end_time(String used_end_time) {
		this.used_end_time = used_end_time;
	}
	public String getCoupon_no() {
		return coupon_no;
	}
	public void setCoupon_no(String coupon_no) {
		this.coupon_no = coupon_no;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getItem_name() {
		return item_name;
	}
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}
	public String getItem_desc() {
		return item_desc;
	}
	public void setItem_desc(String item_desc) {
		this.item_desc = item_desc;
	}
}
