/*
 * Plain mutable holder for one comment record. It has two parallel groups of name, avatar and
 * comment text (the i-prefixed and the t-prefixed fields, the latter with tUuid as well), plus
 * video_id, commentID and description. Values are stored and returned unchanged with no checks, so
 * unset strings are null and unset ints are 0.
 */
package com.dradavan.show.bean;

public class CommentBean {
	private String iName;
	private String iAvatar;
	private String iComment;
	private String tName;
	private String tAvatar;
	private String tComment;
	private String tUuid;
	private int video_id;
	private int commentID;
	private String description;

	/**
	 * Accessor names raise the first letter of the field, so iName is reached through getIName and
	 * setIName.
	 */
	public String getIName() {
		return iName;
	}

	public void setIName(String iName) {
		this.iName = iName;
	}

	public String getIAvatar() {
		return iAvatar;
	}

	public void setIAvatar(String iAvatar) {
		this.iAvatar = iAvatar;
	}

	public String getIComment() {
		return iComment;
	}

	public void setIComment(String iComment) {
		this.iComment = iComment;
	}

	public String getTName() {
		return tName;
	}

	public void setTName(String tName) {
		this.tName = tName;
	}

	public String getTAvatar() {
		return tAvatar;
	}

	public void setTAvatar(String tAvatar) {
		this.tAvatar = tAvatar;
	}

	public String getTComment() {
		return tComment;
	}

	public void setTComment(String tComment) {
		this.tComment = tComment;
	}

	public String getTUuid() {
		return tUuid;
	}

	public void setTUuid(String tUuid) {
		this.tUuid = tUuid;
	}

	public int getVideo_id() {
		return video_id;
	}

	public void setVideo_id(int video_id) {
		this.video_id = video_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getCommentID() {
		return commentID;
	}

	public void setCommentID(int commentID) {
		this.commentID = commentID;
	}
}
