/*
 * Holds the detailed record of one activity as plain mutable state: text for title, info,
 * category, address, times and pictures, int flags and counters, the organiser's id and profile,
 * and the list of users attached. Each of its 21 fields has a getter and setter that pass the
 * value through with no checks or conversion. Unset ints therefore read 0 and unset references
 * read null.
 */
package com.lantaren.ximi.model;

import java.util.List;

/**
 * 活动详细，相对简单
 */
public class ActivityDetail {
	/**
	 * Kept as a String here, while XiMiActivity holds activity_id as an int, so moving an id
	 * between the two classes needs parsing or formatting.
	 */
	private String activity_id;
	/**
	 * A String here but an int in XiMiActivity, so the two category fields do not copy across
	 * directly.
	 */
	private String ac_cate;
	private String ac_cate_name;
	private String ac_info;
	private String ac_title;
	private String address;
	private String create_time;
	private int del_flag;
	private int heart_num;//当前心跳数
	private int is_joinverify;//是否要验证
	private int is_recommend;//是否推荐。由后台添加。
	private int max_num;//最多参与人数
	private String start_time;//开始时间
	/**
	 * Stored as one String; this class does no splitting into separate pictures.
	 */
	private String pic_list;
	
	/**
	 * This flag and the two after it are plain ints that the class does not limit to 0 or 1.
	 */
	private int is_join;

	private int started;
	private int is_upvote;
	private int join_count;

	/**
	 * user_id and userinfo are independent: setting one does not update the other. UserModel keeps
	 * its own user_id as an int, not a String.
	 */
	private String user_id;
	private UserModel userinfo;
	/**
	 * The setter stores the given list reference, so later changes to the caller's list show
	 * through getUserlist; it stays null until set.
	 */
	private List<UserModel> userlist;

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getAc_cate() {
		return ac_cate;
	}

	public void setAc_cate(String ac_cate) {
		this.ac_cate = ac_cate;
	}

	/**
	 * The matching getter sits further down, next to the other user fields.
	 */
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getAc_cate_name() {
		return ac_cate_name;
	}

	public void setAc_cate_name(String ac_cate_name) {
		this.ac_cate_name = ac_cate_name;
	}

	public String getAc_info() {
		return ac_info;
	}

	public void setAc_info(String ac_info) {
		this.ac_info = ac_info;
	}

	public String getAc_title() {
		return ac_title;
	}

	public void setAc_title(String ac_title) {
		this.ac_title = ac_title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getDel_flag() {
		return del_flag;
	}

	public void setDel_flag(int del_flag) {
		this.del_flag = del_flag;
	}

	public int getHeart_num() {
		return heart_num;
	}

	public void setHeart_num(int heart_num) {
		this.heart_num = heart_num;
	}

	public int getIs_joinverify() {
		return is_joinverify;
	}

	public void setIs_joinverify(int is_joinverify) {
		this.is_joinverify = is_joinverify;
	}

	public int getIs_recommend() {
		return is_recommend;
	}

	public void setIs_recommend(int is_recommend) {
		this.is_recommend = is_recommend;
	}

	public int getMax_num() {
		return max_num;
	}

	public void setMax_num(int max_num) {
		this.max_num = max_num;
	}

	public String getPic_list() {
		return pic_list;
	}

	public void setPic_list(String pic_list) {
		this.pic_list = pic_list;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public UserModel getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserModel userinfo) {
		this.userinfo = userinfo;
	}

	public List<UserModel> getUserlist() {
		return userlist;
	}

	public void setUserlist(List<UserModel> userlist) {
		this.userlist = userlist;
	}

	public String getUser_id() {
		return user_id;
	}

	public int getStarted() {
		return started;
	}

	public void setStarted(int started) {
		this.started = started;
	}

	public int getIs_join() {
		return is_join;
	}

	public void setIs_join(int is_join) {
		this.is_join = is_join;
	}

	public int getIs_upvote() {
		return is_upvote;
	}

	public void setIs_upvote(int is_upvote) {
		this.is_upvote = is_upvote;
	}

	public int getJoin_count() {
		return join_count;
	}

	public void setJoin_count(int join_count) {
		this.join_count = join_count;
	}
}
