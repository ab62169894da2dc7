/*
 * Holds a user's profile, counters and session details, and is Serializable so instances can go
 * through Java serialization. Nearly every field has a plain getter and setter pair. The head
 * picture is the exception: getHeadpic returns it raw, while getUser_head prefixes a host onto a
 * stored path. ActivityDetail and XiMiActivity embed this type as their userinfo.
 */
package com.lantaren.ximi.model;

import com.lantaren.ximi.base.Constant;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * fields changes it and breaks reading older serialized forms. Being Serializable also lets
 * XiMiActivity, which holds a UserModel field, serialize without failing.
 */
public class UserModel implements Serializable, Constant {
	private String user_academy;
	/**
	 * An int here, while ActivityDetail keeps user_id as a String.
	 */
	private int user_id;
	private String timestamp;
	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	private int emotion_type;
	private String photo_list;
	private String mobile;
	/**
	 * Two separate counters; neither setter touches the other.
	 */
	private int follwer_num;
	private int school_id;
	/**
	 * Not transient, so the stored value is written along with every other field when an instance
	 * is serialized.
	 */
	private String password;
	private String user_head;
	private int is_push;
	private int follow_num;
	private String user_sign;
	private String real_name;
	private String create_time;
	private int is_complete;
	/**
	 * The class does not interpret this code; it is stored and returned as given.
	 */
	private int relation_type; // 和我的关系
	private String clientid;
		private int sex; // 性别
		private int del_flag;
		private String user_profess;
		private String school_name;
		/**
		 * The session id, platform and device info are also not transient and go into the
		 * serialized form.
		 */
		private String sessionid;
		private String platform;
		private String deviceInfo;
		
	
	public String getPlatform() {
			return platform;
		}

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getClientid() {
		return clientid;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public int getRelation_type() {
		return relation_type;
	}

	public void setRelation_type(int relation_type) {
		this.relation_type = relation_type;
	}

	public int getFollwer_num() {
		return follwer_num;
	}

	public void setFollwer_num(int follwer_num) {
		this.follwer_num = follwer_num;
	}

	public int getFollow_num() {
		return follow_num;
	}

	public void setFollow_num(int follow_num) {
		this.follow_num = follow_num;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public int getEmotion_type() {
		return emotion_type;
	}

	public void setEmotion_type(int emotion_type) {
		this.emotion_type = emotion_type;
	}

	public int getIs_complete() {
		return is_complete;
	}

	public void setIs_complete(int is_complete) {
		this.is_complete = is_complete;
	}

	public int getIs_push() {
		return is_push;
	}

	public void setIs_push(int is_push) {
		this.is_push = is_push;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public int getSchool_id() {
		return school_id;
	}

	public void setSchool_id(int school_id) {
		this.school_id = school_id;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getUser_academy() {
		return user_academy;
	}

	public void setUser_academy(String user_academy) {
		this.user_academy = user_academy;
	}

	public String getUser_head() {
		// Only values that already contain the host prefix are returned unchanged, unlike
		// ConfirmModel's photo getter, which tests for a leading "http". For example "/u/1.png"
		// reads back as the prefix plus "/u/1.png", and null stays null.
		if (user_head != null
				&& !user_head.contains("http://cdn.example")) {
			return "http://cdn.example" + user_head;
		} else {
			return user_head;
		}
	}
	
	/**
	 * Returns exactly what setUser_head stored, with no prefix added, for callers that need the
	 * raw path.
	 */
	public String getHeadpic() {
			return user_head;
	}
	
	
	
	/**
	 * Stores the raw value; any prefix is added only when read through getUser_head.
	 */
	public void setUser_head(String user_head) {
		this.user_head = user_head;
	}

	public String getUser_profess() {
		return user_profess;
	}

	public void setUser_profess(String user_profess) {
		this.user_profess = user_profess;
	}

	public String getUser_sign() {
		return user_sign;
	}

	public void setUser_sign(String user_sign) {
		this.user_sign = user_sign;
	}


	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getDel_flag() {
		return del_flag;
	}

	public void setDel_flag(int del_flag) {
		this.del_flag = del_flag;
	}


	public int getUser_id() {
		return user_id;
	}

	/**
	 * Takes an int, so an id held as text elsewhere must be parsed before it is set here.
	 */
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getPhoto_list() {
		return photo_list;
	}

	public void setPhoto_list(String photo_list) {
		this.photo_list = photo_list;
	}
}
