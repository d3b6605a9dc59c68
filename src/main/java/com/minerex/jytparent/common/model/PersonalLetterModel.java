/*
 * Data holder for one row of the private-message list: the contact's id, avatar address, name,
 * message type, the time and text of the last message, and the unread count. It has only getters
 * and setters.
 */
package com.minerex.jytparent.common.model;

/**
 * 我的私信model
 */
public class PersonalLetterModel 
{

	private int linkmanid;
	
	/**
	 * 头像url
	 */
	private String HeadUrl;
	
	/**
	 * 姓名
	 */
	private String linkname;
	
	/**
	 * 消息类型
	 */
	private int msgtype;
	
	/**
	 * 最后消息时间
	 */
	private String LastTime;
	
	/**
	 * 内容
	 */
	private String Content;
	
	/**
	 * 未读数量
	 */
	private int unreadnum;
	
	
	
	
	public int getLinkmanid() 
	{
		return linkmanid;
	}
	public void setLinkmanid(int linkmanid) 
	{
		this.linkmanid = linkmanid;
	}
	public String getHeadUrl()
	{
		return HeadUrl;
	}
	/**
	 * The field is HeadUrl and the parameter is headUrl, which differ only in case, so no this.
	 * prefix is needed. setLastTime and setContent work the same way.
	 */
	public void setHeadUrl(String headUrl)
	{
		HeadUrl = headUrl;
	}
	public String getLinkname() 
	{
		return linkname;
	}
	public void setLinkname(String linkname) 
	{
		this.linkname = linkname;
	}
	public int getMsgtype()
	{
		return msgtype;
	}
	public void setMsgtype(int msgtype) 
	{
		this.msgtype = msgtype;
	}
	public String getLastTime() 
	{
		return LastTime;
	}
	public void setLastTime(String lastTime) 
	{
		LastTime = lastTime;
	}
	public String getContent() 
	{
		return Content;
	}
	public void setContent(String content)
	{
		Content = content;
	}
	/**
	 * Starts at 0, and the setter accepts any int, including negative values.
	 */
	public int getUnreadnum()
	{
		return unreadnum;
	}
	public void setUnreadnum(int unreadnum) 
	{
		this.unreadnum = unreadnum;
	}
	
	
	
	
	
	
	
}
