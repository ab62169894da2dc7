/*
 * Holds one item for the square feed, used both as an activity and as a post, as the class comment
 * says. It carries title, info, category, times, counters, flags for the viewer and the author's
 * UserModel. Fields sit behind plain getter and setter pairs with no checks; the isActivity flag,
 * true by default, lets a caller tell the two uses apart. The class is Serializable, which works
 * because its UserModel field is Serializable too.
 */
package com.lantaren.ximi.model;

import com.lantaren.ximi.base.Constant;

import java.io.Serializable;

/**
 * 以下有字段是活动模型，但是在广场显示的是动态。为了方便，我把它当做活动，动态来使用。
 *
 */
public class XiMiActivity implements Serializable,Constant {

	/**
	 * This count is independent of is_upvote: changing the flag does not adjust the count.
	 */
	private int heart_num;//点赞数量
	private int is_joinverify;//是否要验证
	private int is_recommend;//是否推荐。由后台添加。

	private String address;
	private String create_time;
	private UserModel userinfo;
	private String ac_info;
	private String ac_title;
	/**
	 * An int here, while ActivityDetail keeps ac_cate as a String.
	 */
	private int ac_cate;
	private String ac_cate_name;
	private String start_time;

	/**
	 * join_count (int) and current_join_num (String) are separate fields; setting one never
	 * updates the other.
	 */
	private int join_count;
	private String pic_list;
	private String current_join_num;
	/**
	 * Not enforced here: nothing compares join_count or current_join_num against it.
	 */
	private int max_num;//最多参与人数
	
	
	private int is_join;//是否加入
	private int is_upvote;//是否点赞

	private int started;//是否开始活动
	/**
	 * An int that reads 0 until set; ActivityDetail keeps the same id as a String.
	 */
	private int activity_id;

	public int getStarted() {
		return started;
	}

	public void setStarted(int started) {
		this.started = started;
	}
	
	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public int getAc_cate() {
		return ac_cate;
	}

	public void setAc_cate(int ac_cate) {
		this.ac_cate = ac_cate;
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

	public int getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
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

	public String getCurrent_join_num() {
		return current_join_num;
	}

	public void setCurrent_join_num(String current_join_num) {
		this.current_join_num = current_join_num;
	}

	public UserModel getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserModel userinfo) {
		this.userinfo = userinfo;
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

	public int getJoin_count() {
		return join_count;
	}

	public void setJoin_count(int join_count) {
		this.join_count = join_count;
	}

	/**
	 * Starts true for every newly constructed instance, so an item is treated as an activity until
	 * setIsActivity(false) marks it otherwise. The getter is isActivity() while the setter is
	 * setIsActivity(), so bean-style tools derive different property names from the two.
	 */
	private boolean isActivity = true;
	public boolean isActivity() {
		return isActivity;
	}

	public void setIsActivity(boolean isActivity) {
		this.isActivity = isActivity;
	}
}
