/*
 * Stand-in for the kindergarten's backend (not part of the app): account and app endpoints
 * (login, update check, password, the child's details and picture, payment reports). Replies
 * follow what the app's JsonParser reads (ParentLoginNew, GetCheckUpdate, SetChildInfo,
 * parseBaseResult).
 */
package com.minerex.standin;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.minerex.standin.Store.Row;

final class AccountRoutes {

	private AccountRoutes() {
	}

	static void register(StandInServer server) {
		server.route("ParentLoginNew.aspx", AccountRoutes::parentLogin);
		server.route("CheckUpdate.aspx", AccountRoutes::checkUpdate);
		server.route("SetChildInfo.aspx", AccountRoutes::setChildInfo);
		server.route("ParentUpdatePwd.aspx", AccountRoutes::parentUpdatePwd);
		server.route("SetPayInfo.aspx", AccountRoutes::setPayInfo);
	}

	/**
	 * childid, auth; then either the file childpic (the new picture) or birthday and sex. The
	 * child must be one of the logged-in parent's (else -1); the reply's headurl is the child's
	 * picture URL, in both forms.
	 */
	static Map<String, Object> setChildInfo(Request req) throws Exception {
		Row me = req.child();
		Row child = req.store().table("child").get(req.intField("childid", -1));
		if (me == null || child == null || !child.get("parentid").equals(me.get("parentid")))
			return Json.obj("resultcode", -1);
		if (req.file("childpic") != null) {
			child.set("childpic", req.server.saveUpload(req.file("childpic")));
		} else {
			child.set("birthday", req.field("birthday"));
			child.set("sex", req.intField("sex", child.getInt("sex")));
		}
		return Json.obj("resultcode", 1, "headurl", child.get("childpic"));
	}

	/**
	 * userid (a child of the parent), pwd (MD5 of the old password), newpwd (MD5 of the new one).
	 * 1 when pwd is the parent's current hash: newpwd becomes it and the old one joins oldpwdmd5s
	 * (still accepted as auth until the app logs in again); 0 for a wrong old password, -1 for
	 * an unknown child.
	 */
	static Map<String, Object> parentUpdatePwd(Request req) {
		Row child = req.store().table("child").get(req.intField("userid", -1));
		String newpwd = req.field("newpwd");
		if (child == null || newpwd == null || newpwd.isEmpty())
			return Json.obj("resultcode", -1);
		Row parent = req.store().table("parent").get(child.getInt("parentid"));
		String old = parent.get("pwdmd5");
		if (!old.equalsIgnoreCase(String.valueOf(req.field("pwd"))))
			return Json.obj("resultcode", 0);
		List<String> olds = new ArrayList<>(parent.getList("oldpwdmd5s"));
		olds.add(old.toLowerCase());
		parent.set("oldpwdmd5s", String.join(",", olds));
		parent.set("pwdmd5", newpwd.toLowerCase());
		return Json.obj("resultcode", 1);
	}

	/**
	 * auth, nurseryid, classid, childid, monthnum, payclient, payno: the app's report of a
	 * payment. It is kept as a [payment] row in state 0 (unconfirmed): the billing stand-in
	 * confirms no payment, so paiduntil stays and the reply is 0; -1 without a valid login.
	 */
	static Map<String, Object> setPayInfo(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		req.store().table("payment").insert("childid", child.get("childid"),
				"nurseryid", req.field("nurseryid"), "classid", req.field("classid"),
				"monthnum", req.intField("monthnum", 0), "payno", req.field("payno"),
				"payclient", req.field("payclient"), "state", 0, "createtime", Store.now());
		return Json.obj("resultcode", 0);
	}

	/**
	 * loginname (mobile), password (lowercase hex MD5), mobilecode, mobiletype. 0 unknown phone
	 * or wrong password, 2 disabled, 3 when the first child's paid period has lapsed, else 1;
	 * 1 and 3 carry the children, the nursery's restricted functions and the unread counts.
	 */
	static Map<String, Object> parentLogin(Request req) {
		Store store = req.store();
		Row parent = store.table("parent").first("loginname", req.field("loginname"));
		if (parent == null || !parent.get("pwdmd5").equalsIgnoreCase(String.valueOf(req.field(
				"password"))))
			return Json.obj("resultcode", 0);
		if (parent.getInt("disabled") == 1)
			return Json.obj("resultcode", 2);
		parent.set("mobilecode", req.field("mobilecode"));
		parent.set("mobiletype", req.field("mobiletype"));

		List<Row> children = new ArrayList<>(store.table("child").where("parentid", parent.get(
				"parentid")));
		children.sort(Comparator.comparingInt(c -> c.getInt("childid")));
		LocalDate today = LocalDate.now();
		List<Object> childlist = Json.arr();
		List<Object> unread = Json.arr();
		Set<String> limits = new LinkedHashSet<>();
		for (Row child : children) {
			Row cls = store.table("class").get(child.getInt("classid"));
			Row nursery = store.table("nursery").get(cls.getInt("nurseryid"));
			childlist.add(Json.obj(
					"childid", child.getInt("childid"),
					"childpic", child.get("childpic"),
					"childname", child.get("childname"),
					"birthday", child.get("birthday"),
					"classid", cls.getInt("classid"),
					"classname", cls.get("classname"),
					"nurseryid", nursery.getInt("nurseryid"),
					"sex", child.getInt("sex"),
					"nurseryname", nursery.get("nurseryname"),
					"age", age(child.get("birthday"), today),
					"cover", child.get("cover")));
			limits.addAll(nursery.getList("limitfunctions"));
			unread.add(Json.obj(
					"childid", child.getInt("childid"),
					"cnotice", unreadNotices(store, child, cls, false),
					"pnotice", unreadNotices(store, child, cls, true)));
		}
		List<Object> limitlist = Json.arr();
		for (String f : limits)
			limitlist.add(Json.obj("functionid", Integer.parseInt(f.trim())));

		int code = 1;
		if (!children.isEmpty() && lapsed(children.get(0).get("paiduntil"), today))
			code = 3;
		return Json.obj("resultcode", code, "childlist", childlist, "limitlist", limitlist,
				"unreadcount", unread);
	}

	/**
	 * currentversion (optional), systype. The [appversion] row of the systype with 1, else 0;
	 * the app itself compares the versions.
	 */
	static Map<String, Object> checkUpdate(Request req) {
		Row v = req.store().table("appversion").get(req.intField("systype", -1));
		if (v == null)
			return Json.obj("resultcode", 0);
		return Json.obj("resultcode", 1,
				"newversion", v.get("newversion"),
				"isinstall", v.get("isinstall"),
				"downloadaddr", v.get("downloadaddr"),
				"description", v.get("description"));
	}

	/** Age on the given day as "years_months_days"; "" without a valid past birthday. */
	static String age(String birthday, LocalDate today) {
		try {
			LocalDate b = LocalDate.parse(birthday);
			if (b.isAfter(today))
				return "";
			Period p = Period.between(b, today);
			return p.getYears() + "_" + p.getMonths() + "_" + p.getDays();
		} catch (DateTimeParseException e) {
			return "";
		}
	}

	/** Paid period over (or never paid): paiduntil before today or empty. */
	private static boolean lapsed(String paiduntil, LocalDate today) {
		try {
			return LocalDate.parse(paiduntil).isBefore(today);
		} catch (DateTimeParseException e) {
			return true;
		}
	}

	/**
	 * Notices the child has not read: personal ones (notice.childid = child), or class ones
	 * (childid 0) of the child's class or nursery-wide (classid 0) in its nursery.
	 */
	static int unreadNotices(Store store, Row child, Row cls, boolean personal) {
		int n = 0;
		for (Row notice : store.table("notice").rows())
			if (visible(notice, child, cls, personal) && !isRead(store, notice, child))
				n++;
		return n;
	}

	/** Whether the child sees the notice among its personal or its class notices. */
	static boolean visible(Row notice, Row child, Row cls, boolean personal) {
		if (personal)
			return notice.getInt("childid") == child.getInt("childid");
		return notice.getInt("childid") == 0 && (notice.getInt("classid") == cls.getInt("classid")
				|| notice.getInt("classid") == 0 && notice.getInt("nurseryid") == cls.getInt(
						"nurseryid"));
	}

	static boolean isRead(Store store, Row notice, Row child) {
		for (Row r : store.table("noticeread").where("noticeid", notice.get("noticeid")))
			if (r.getInt("childid") == child.getInt("childid"))
				return true;
		return false;
	}
}
