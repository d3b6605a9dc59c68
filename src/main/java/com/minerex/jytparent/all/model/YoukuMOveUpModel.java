/*
 * Serializable holder of a moveurl string and three int ids, each with a plain getter and setter.
 */
package com.minerex.jytparent.all.model;

import java.io.Serializable;

public class YoukuMOveUpModel implements Serializable {
	/**
	 * A fixed serialVersionUID lets stored copies deserialize while the field layout stays
	 * compatible; changing fields without revisiting it can break reading them back.
	 */
	private static final long serialVersionUID = 1L;
	private String moveurl;
	private int id;
	private int crtypeid;
	private int youkuid;

	public String getMoveurl() {
		return moveurl;
	}

	public void setMoveurl(String moveurl) {
		this.moveurl = moveurl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCrtypeid() {
		return crtypeid;
	}

	public void setCrtypeid(int crtypeid) {
		this.crtypeid = crtypeid;
	}

	public int getYoukuid() {
		return youkuid;
	}

	public void setYoukuid(int youkuid) {
		this.youkuid = youkuid;
	}

}
