/*
 * Holds one comment on a record: its id, time, text and the commenter's type, nickname, id and
 * picture. It is Serializable with a fixed version id, so comments can be put in an Intent or
 * Bundle.
 */
package com.minerex.jytparent.common.model;

import java.io.Serializable;

/**
 * 评论
 */
public class Comment implements Serializable
{
	/**
	 * Fixed at 1, so a serialized Comment is accepted when read back by this same class without
	 * relying on a computed id.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 评论id
	 */
	private int commentid;

	/**
	 * 评论时间
	 */
	private String browsetime;

	/**
	 * 评论内容
	 */
	private String content;

	/**
	 * 评论人类型
	 */
	private int observertype;

	/**
	 * 评论人名称
	 */
	private String nickname;

	/**
	 * 评论人id
	 */
	private int observerid;

	/**
	 * 评论人头像
	 */
	private String observerpic;

	public int getCommentid() {
		return commentid;
	}

	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}

	/**
	 * Holds the comment time as the text it was given; no date parsing happens here.
	 */
	public String getBrowsetime() {
		return browsetime;
	}

	public void setBrowsetime(String browsetime) {
		this.browsetime = browsetime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getObservertype() {
		return observertype;
	}

	public void setObservertype(int observertype) {
		this.observertype = observertype;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Returns 0 until set, so an unset comment cannot be told apart by id from one whose commenter
	 * id is 0.
	 */
	public int getObserverid() {
		return observerid;
	}

	public void setObserverid(int observerid) {
		this.observerid = observerid;
	}

	public String getObserverpic() {
		return observerpic;
	}

	public void setObserverpic(String observerpic) {
		this.observerpic = observerpic;
	}

}
