/*
 * Plain mutable holder of user fields (name, uuid, photo, info), the ints is_team, relanum and
 * videonum, and the isFollow flag. Values are stored and returned with no checks, so unset strings
 * are null and unset ints are 0.
 */
package com.dradavan.show.bean;

public class FollowBean {
	private String name;
	private String uuid;
	private String photo;
	/**
	 * is_team is kept as an int, not a boolean, so callers compare its value themselves.
	 */
	private int is_team;
	private int relanum;
	private int videonum;
	private String info;
	private boolean isFollow;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getIs_team() {
		return is_team;
	}

	public void setIs_team(int is_team) {
		this.is_team = is_team;
	}

	public int getRelanum() {
		return relanum;
	}

	public void setRelanum(int relanum) {
		this.relanum = relanum;
	}

	public int getVideonum() {
		return videonum;
	}

	public void setVideonum(int videonum) {
		this.videonum = videonum;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public boolean isFollow() {
		return isFollow;
	}

	public void setFollow(boolean follow) {
		isFollow = follow;
	}
}
