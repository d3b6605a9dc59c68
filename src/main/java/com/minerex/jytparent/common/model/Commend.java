/*
 * Holds one like on a record: the liker's type, nickname, id and picture address.
 */
package com.minerex.jytparent.common.model;

/**
 * 赞
 */
public class Commend
{
	/**
	 * 点赞人类型
	 */
	private int observertype;

	/**
	 * 点赞人名称
	 */
	private String nickname;

	/**
	 * 点赞人id
	 */
	private int observerid;

	/**
	 * 点赞人头像
	 */
	private String observerpic;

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
	 * Returns 0 until set; the liker's identity comes from this id together with observertype.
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
