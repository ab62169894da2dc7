/*
 * Carries one join-verification record for an activity: verify, activity and user ids, a status
 * code, creation time, the joining user's nickname and photo, and the activity title. Every
 * accessor returns the stored value unchanged except the photo getter, which builds a full address
 * from a stored path.
 */
package com.lantaren.ximi.model;

import com.lantaren.ximi.base.Constant;

/**
 * 参加活动
 *
 */
public class ConfirmModel implements Constant {
	private String verify_id;
	private String activity_id;
	private String join_user_id;
	private String to_user_id;
	/**
	 * Reads 0 until set; this class gives the status codes no meaning.
	 */
	private int status;
	private String create_time;
	private String join_user_nick;
	private String join_user_photo;
	private String act_title;
	
	public String getVerify_id() {
		return verify_id;
	}

	public void setVerify_id(String verify_id) {
		this.verify_id = verify_id;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getJoin_user_id() {
		return join_user_id;
	}

	public void setJoin_user_id(String join_user_id) {
		this.join_user_id = join_user_id;
	}

	public String getTo_user_id() {
		return to_user_id;
	}

	public void setTo_user_id(String to_user_id) {
		this.to_user_id = to_user_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getJoin_user_nick() {
		return join_user_nick;
	}

	public void setJoin_user_nick(String join_user_nick) {
		this.join_user_nick = join_user_nick;
	}

	/**
	 * Prefixes the host to a stored path. No photo stays null, and a full URL is kept as it is.
	 */
	public String getJoin_user_photo() {
		// The startsWith("http") check also matches "https" values. For example "/a.jpg" comes
		// back as the host prefix followed by "/a.jpg", and an empty string comes back as the
		// prefix alone.
		if (join_user_photo == null || join_user_photo.startsWith("http"))
			return join_user_photo;
		return "http://cdn.example" + join_user_photo;
	}

	/**
	 * Stores the raw value, so a set and then a get do not round-trip: setting "/a.jpg" later
	 * reads back with the prefix in front.
	 */
	public void setJoin_user_photo(String join_user_photo) {
		this.join_user_photo = join_user_photo;
	}

	public String getAct_title() {
		return act_title;
	}

	public void setAct_title(String act_title) {
		this.act_title = act_title;
	}
}
