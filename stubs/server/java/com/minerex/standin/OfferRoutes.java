/*
 * Stand-in for the kindergarten's backend (not part of the app): the partner offers of the home
 * page strip, their sign-ups and their orders. Replies follow what the app's JsonParser reads
 * (GetMineRexActList, GetMineRexActDetail, parseBaseResult, SetOrderInfo).
 */
package com.minerex.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.minerex.standin.Store.Row;

final class OfferRoutes {

	private OfferRoutes() {
	}

	static void register(StandInServer server) {
		server.route("GetMineRexActList.aspx", OfferRoutes::list);
		server.route("GetMineRexActDetail.aspx", OfferRoutes::detail);
		server.route("MineRexActPartake.aspx", OfferRoutes::partake);
		server.route("SetOrderInfo.aspx", OfferRoutes::setOrder);
	}

	/** Auth only. The active offers, newest (highest id) first; 0 when there are none. */
	static Map<String, Object> list(Request req) {
		if (req.child() == null)
			return Json.obj("resultcode", -1);
		List<Row> offers = new ArrayList<>(req.store().table("partneract").where("active", 1));
		Collections.reverse(offers);
		List<Object> mbactlist = Json.arr();
		for (Row o : offers)
			mbactlist.add(Json.obj(
					"actid", o.getInt("actid"),
					"actname", o.get("actname"),
					"actpic", o.get("actpic"),
					"isbm", o.getInt("isbm"),
					"actcontent", o.get("actcontent")));
		if (mbactlist.isEmpty())
			return Json.obj("resultcode", 0);
		return Json.obj("resultcode", 1, "mbactlist", mbactlist);
	}

	/** Auth, actid. The active offer with its pictures, texts and prices; 0 when there is none. */
	static Map<String, Object> detail(Request req) {
		if (req.child() == null)
			return Json.obj("resultcode", -1);
		Row o = offer(req);
		if (o == null)
			return Json.obj("resultcode", 0);
		return Json.obj("resultcode", 1, "mbact", Json.obj(
				"id", o.getInt("id"),
				"actid", o.getInt("actid"),
				"actname", o.get("actname"),
				"toppic", o.get("toppic"),
				"topcontent", o.get("topcontent"),
				"middlepic", o.get("middlepic"),
				"middlecontent", o.get("middlecontent"),
				"bottonpic", o.get("bottonpic"),
				"bottoncontent", o.get("bottoncontent"),
				"isbm", o.getInt("isbm"),
				"oprice", Double.parseDouble(o.get("oprice")),
				"nprice", Double.parseDouble(o.get("nprice")),
				"businessid", o.getInt("businessid"),
				"acttypeid", o.getInt("acttypeid")));
	}

	/**
	 * Auth, actid, linkman, linktel (mobile 1[3-8] and 9 digits), remarks. Keeps the sign-up of an
	 * offer that takes them (isbm 1): 1; no such offer 0; no name or a bad number -1.
	 */
	static Map<String, Object> partake(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Row o = offer(req);
		if (o == null || o.getInt("isbm") != 1)
			return Json.obj("resultcode", 0);
		String linkman = String.valueOf(req.field("linkman")).trim();
		String linktel = String.valueOf(req.field("linktel"));
		if (linkman.isEmpty() || !linktel.matches("1[3-8]\\d{9}"))
			return Json.obj("resultcode", -1);
		req.store().table("signup").insert("actid", o.get("actid"), "childid", child.get("childid"),
				"linkman", linkman, "linktel", linktel, "remarks", req.field("remarks"),
				"createtime", Store.now());
		return Json.obj("resultcode", 1);
	}

	/**
	 * Auth, businessid, paytype, payclient, actid, realname, mobileno, ordercount, unitprice,
	 * payno. The app sends it once its payment step said paid; the order of an offer on sale
	 * (isbm 2) at its price is kept with a voucher code, which the reply carries: 1. No such offer
	 * 0; another business or price, no name, payno or count -1.
	 */
	static Map<String, Object> setOrder(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Row o = offer(req);
		if (o == null || o.getInt("isbm") != 2)
			return Json.obj("resultcode", 0);
		double unitprice;
		try {
			unitprice = Double.parseDouble(String.valueOf(req.field("unitprice")));
		} catch (NumberFormatException e) {
			return Json.obj("resultcode", -1);
		}
		String realname = String.valueOf(req.field("realname")).trim();
		String payno = String.valueOf(req.field("payno"));
		int count = req.intField("ordercount", 0);
		if (req.intField("businessid", -1) != o.getInt("businessid") || unitprice != Double
				.parseDouble(o.get("nprice")) || realname.isEmpty() || req.field("payno") == null
				|| payno.isEmpty() || count <= 0)
			return Json.obj("resultcode", -1);
		Row order = req.store().table("order").insert("childid", child.get("childid"),
				"actid", o.get("actid"), "businessid", o.get("businessid"),
				"paytype", req.field("paytype"), "payclient", req.field("payclient"),
				"realname", realname, "mobileno", req.field("mobileno"), "ordercount", count,
				"unitprice", unitprice, "payno", payno, "state", 1, "createtime", Store.now());
		order.set("verify", String.format("%d%06d", o.getInt("actid"), order.getInt("orderid")));
		return Json.obj("resultcode", 1, "verify", order.get("verify"));
	}

	/** The active offer whose actid was sent, or null. */
	private static Row offer(Request req) {
		Row o = req.store().table("partneract").first("actid", req.intField("actid", -1));
		return o == null || o.getInt("active") != 1 ? null : o;
	}
}
