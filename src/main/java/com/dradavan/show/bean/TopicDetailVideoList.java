/*
 * Plain mutable holder for one video entry: its id, url, pre_image and choice_status, plus the
 * name, uuid and avatar of its user. Setters store values as given with no checks, so unset
 * strings stay null and id stays 0.
 */
package com.dradavan.show.bean;

public class TopicDetailVideoList {

	private int id;
	private String url;
	private String pre_image;
	/**
	 * choice_status is held as a String, not a number or flag, so any comparison on it is by text.
	 */
	private String choice_status;
	private String user_name;
	private String user_uuid;
	private String user_avatar;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPre_image() {
		return pre_image;
	}

	public void setPre_image(String pre_image) {
		this.pre_image = pre_image;
	}

	public String getChoice_status() {
		return choice_status;
	}

	public void setChoice_status(String choice_status) {
		this.choice_status = choice_status;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_uuid() {
		return user_uuid;
	}

	public void setUser_uuid(String user_uuid) {
		this.user_uuid = user_uuid;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}
}
