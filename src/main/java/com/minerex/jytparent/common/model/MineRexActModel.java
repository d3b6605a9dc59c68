/*
 * Plain data holder for one promotional activity: its name and ids, three page sections (top,
 * middle, bottom) that each pair a picture address with a text description, a sign-up flag, an
 * original and a current price, the merchant and the activity type. The class holds no logic;
 * every field has only a getter and setter that store and return the value unchanged. Most String
 * fields start as null, but verify and createtime start as the empty string.
 */
package com.minerex.jytparent.common.model;

/**
 * 
 * 类说明：活动实体model
 */
public class MineRexActModel 
{

	/**
	 * Record id kept apart from actid; nothing in the class ties the two values together.
	 */
	private int id;
	/**
	 * 活动id
	 */
	private int actid;
	/**
	 * 活动名称
	 */
	private String actname;
	/**
	 * 顶部图片地址
	 */
	private String toppic;
	/**
	 * 顶部文字描述
	 */
	private String topcontent;
	/**
	 * 中部图片地址
	 */
	private String middlepic;
	/**
	 * 中部文字描述
	 */
	private String middlecontent;
	/**
	 * 底部图片地址
	 */
	private String bottonpic;
	/**
	 * 底部文字描述
	 */
	private String bottoncontent;
	/**
	 * 是否报名
	 */
	private int isbm;
	/**
	 * 原价
	 */
	private double oprice;
	/**
	 * 现价
	 */
	private double nprice;
	/**
	 * 商家id
	 */
	private int businessid;
	/**
	 * 活动类型id
	 */
	private int acttypeid;
	/**
	 * 验证码
	 */
	private String verify = "";
	/**
	 * 活动创建时间
	 */
	private String createtime = "";
	
	
	
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public int getActid()
	{
		return actid;
	}
	public void setActid(int actid)
	{
		this.actid = actid;
	}
	public String getActname() 
	{
		return this.actname;
	}
	public void setActname(String actname)
	{
		this.actname = actname;
	}
	public String getToppic() 
	{
		return this.toppic;
	}
	public void setToppic(String toppic)
	{
		this.toppic = toppic;
	}
	public String getTopcontent() 
	{
		return this.topcontent;
	}
	public void setTopcontent(String topcontent) 
	{
		this.topcontent = topcontent;
	}
	public String getMiddlepic() 
	{
		return this.middlepic;
	}
	public void setMiddlepic(String middlepic)
	{
		this.middlepic = middlepic;
	}
	public String getMiddlecontent() 
	{
		return this.middlecontent;
	}
	public void setMiddlecontent(String middlecontent)
	{
		this.middlecontent = middlecontent;
	}
	public String getBottonpic() 
	{
		return this.bottonpic;
	}
	public void setBottonpic(String bottonpic)
	{
		this.bottonpic = bottonpic;
	}
	public String getBottoncontent() 
	{
		return this.bottoncontent;
	}
	public void setBottoncontent(String bottoncontent)
	{
		this.bottoncontent = bottoncontent;
	}
	/**
	 * The sign-up flag is an int that starts at 0, and the setter accepts any value without
	 * checking it.
	 */
	public int getIsbm() 
	{
		return this.isbm;
	}
	public void setIsbm(int isbm) 
	{
		this.isbm = isbm;
	}
	/**
	 * Both prices are doubles, so a value such as 0.1 is stored as a binary approximation; round
	 * before comparing or displaying.
	 */
	public double getOprice()
	{
		return this.oprice;
	}
	public void setOprice(double oprice) 
	{
		this.oprice = oprice;
	}
	public double getNprice() 
	{
		return this.nprice;
	}
	public void setNprice(double nprice)
	{
		this.nprice = nprice;
	}
	public int getBusinessid() 
	{
		return this.businessid;
	}
	public void setBusinessid(int businessid) 
	{
		this.businessid = businessid;
	}
	public int getActtypeid() 
	{
		return this.acttypeid;
	}
	public void setActtypeid(int acttypeid)
	{
		this.acttypeid = acttypeid;
	}
	/**
	 * Returns "" rather than null until the setter runs, because the field is initialised to the
	 * empty string; setVerify(null) still stores null.
	 */
	public String getVerify()
	{
		return this.verify;
	}
	public void setVerify(String verify) 
	{
		this.verify = verify;
	}
	/**
	 * Like verify, this starts as "" and is kept as an unparsed string, not a date type.
	 */
	public String getCreatetime() 
	{
		return this.createtime;
	}
	public void setCreatetime(String createtime) 
	{
		this.createtime = createtime;
	}
	
	
}
