/*
 * Stand-in for the kindergarten's backend (not part of the app): home-school contact
 * (Contact_MessageList, Contact_MessageDetail, SetContactRead, Contact_Reply), the message feeds
 * (ClassMsgList, MyMsgList: [message] rows written when someone comments, likes or collects),
 * the nursery's dynamics (Act_MessageList, computed from the uploads) and one uploader's
 * activity records (UserAct_RecordList).
 */
package com.minerex.standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.minerex.standin.Store.Row;

final class MessageRoutes {

	private MessageRoutes() {
	}

	static void register(StandInServer server) {
		server.route("Contact_MessageList.aspx", MessageRoutes::contactList);
		server.route("Contact_MessageDetail.aspx", MessageRoutes::contactDetail);
		server.route("SetContactRead.aspx", MessageRoutes::setContactRead);
		server.route("Contact_Reply.aspx", MessageRoutes::contactReply);
		server.route("ClassMsgList.aspx", req -> messages(req, false));
		server.route("MyMsgList.aspx", req -> messages(req, true));
		server.route("Act_MessageList.aspx", MessageRoutes::actMessageList);
		server.route("UserAct_RecordList.aspx", MessageRoutes::userActRecordList);
	}

	/** The teacher's notes to childid (a child of the logged-in parent), newest first. */
	static Map<String, Object> contactList(Request req) {
		Row child = req.child();
		Row of = req.store().table("child").get(req.intField("childid", -1));
		if (child == null || of == null || !of.get("parentid").equals(child.get("parentid")))
			return Json.obj("resultcode", -1);
		List<Row> all = new ArrayList<>(req.store().table("contact").where("childid", of.get(
				"childid")));
		all.sort(Feed.byDate("createdate", "contactid").reversed());
		List<Object> items = Json.arr();
		for (Row c : req.page(all))
			items.add(Json.obj(
					"contactid", c.getInt("contactid"),
					"createdate", c.get("createdate"),
					"content", c.get("content"),
					"isreply", c.getInt("isreply")));
		if (items.isEmpty())
			return Json.obj("resultcode", 0);
		return Json.obj("resultcode", 1, "totalnum", all.size(), "messagelist", items);
	}

	static Map<String, Object> contactDetail(Request req) {
		Row c = contact(req);
		if (c == null)
			return Json.obj("resultcode", 0);
		return Json.obj("resultcode", 1, "contact", Json.obj(
				"contactid", c.getInt("contactid"),
				"childid", c.getInt("childid"),
				"childname", req.store().userName(0, c.getInt("childid")),
				"content", c.get("content"),
				"createdate", c.get("createdate"),
				"fastertype", c.getInt("fastertype"),
				"fastercontent", c.get("fastercontent"),
				"picdescript", c.get("picdescript"),
				"picurl", c.get("picurl"),
				"replycontent", c.get("replycontent")));
	}

	static Map<String, Object> setContactRead(Request req) {
		Row c = contact(req);
		if (c == null)
			return Json.obj("resultcode", 0);
		c.set("isread", 1);
		return Json.obj("resultcode", 1);
	}

	/** The parent's one reply to a note: 1, or 2 when it was answered already; no text -1. */
	static Map<String, Object> contactReply(Request req) {
		Row c = contact(req);
		String content = req.field("content");
		if (c == null)
			return Json.obj("resultcode", 0);
		if (content == null || content.trim().isEmpty())
			return Json.obj("resultcode", -1);
		if (c.getInt("isreply") == 1)
			return Json.obj("resultcode", 2);
		c.set("replycontent", content.trim());
		c.set("isreply", 1);
		c.set("isread", 1);
		return Json.obj("resultcode", 1);
	}

	/** The note contactid when it is to a child of the logged-in parent, else null. */
	private static Row contact(Request req) {
		Row child = req.child();
		Row c = req.store().table("contact").get(req.intField("contactid", -1));
		if (child == null || c == null)
			return null;
		Row of = req.store().table("child").get(c.getInt("childid"));
		return of != null && of.get("parentid").equals(child.get("parentid")) ? c : null;
	}

	/**
	 * MyMsgList: the messages the current child sent or received; ClassMsgList: those of the
	 * class classid. Newest first, a page at a time.
	 */
	static Map<String, Object> messages(Request req, boolean mine) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Store store = req.store();
		int classid = req.intField("classid", child.getInt("classid"));
		List<Row> all = new ArrayList<>();
		for (Row m : store.table("message").rows()) {
			boolean sent = m.getInt("sendtype") == 0 && m.getInt("sendid") == child.getInt("childid");
			boolean got = m.getInt("receivetype") == 0 && m.getInt("receiveid") == child.getInt(
					"childid");
			if (mine ? sent || got : m.getInt("classid") == classid)
				all.add(m);
		}
		all.sort(Feed.byDate("createtime", "msgid").reversed());
		List<Object> items = Json.arr();
		for (Row m : req.page(all)) {
			int st = m.getInt("sendtype"), sid = m.getInt("sendid");
			int rt = m.getInt("receivetype"), rid = m.getInt("receiveid");
			items.add(Json.obj(
					"sendid", sid,
					"sendtype", st,
					"sendname", store.userName(st, sid),
					"receiveid", rid,
					"receivetype", rt,
					"receivename", store.userName(rt, rid),
					"reclassname", store.userClassName(rt, rid),
					"recordid", m.getInt("recordid"),
					"recordtype", m.getInt("recordtype"),
					"msgtype", m.getInt("msgtype"),
					"content", m.get("content"),
					"recordurl", recordUrl(store, m),
					"createtime", m.get("createtime"),
					"sendheadurl", store.userPic(st, sid),
					"receiveheadurl", store.userPic(rt, rid)));
		}
		if (items.isEmpty())
			return Json.obj("resultcode", 0);
		return Json.obj("resultcode", 1, "totalnum", all.size(), mine ? "msglist" : "classmsglist",
				items);
	}

	/** The picture of the item a message is about ("" when it is gone). */
	private static String recordUrl(Store store, Row m) {
		int type = m.getInt("recordtype");
		Row r = store.table(type == 1 ? "actrecord" : type == 2 ? "story" : "record").get(m.getInt(
				"recordid"));
		return r == null ? "" : r.get(type == 3 ? "url" : "picurl");
	}

	/**
	 * The nursery's dynamics: its uploads grouped by uploader, kind (1 class records, 2 stories,
	 * 3 activity records of parent-child activities), activity and day; newest group first.
	 */
	static Map<String, Object> actMessageList(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Store store = req.store();
		String nursery = store.table("class").get(child.getInt("classid")).get("nurseryid");
		Map<String, int[]> groups = new LinkedHashMap<>(); // kind, uptype, upid, actid, num, id
		Map<String, String> times = new LinkedHashMap<>();
		for (Row r : store.table("record").where("nurseryid", nursery))
			group(groups, times, 1, r, 0, r.getInt("recordid"));
		for (Row s : store.table("story").where("nurseryid", nursery))
			group(groups, times, 2, s, 0, s.getInt("storyid"));
		for (Row a : store.table("actrecord").where("nurseryid", nursery))
			if (a.getInt("functiontype") == 0)
				group(groups, times, 3, a, a.getInt("actid"), a.getInt("actrecordid"));
		List<String> all = new ArrayList<>(groups.keySet());
		all.sort(Comparator.comparing(times::get).reversed());
		List<Object> items = Json.arr();
		for (String key : req.page(all)) {
			int[] g = groups.get(key);
			Row act = store.table("activity").get(g[3]);
			items.add(Json.obj(
					"messageid", all.indexOf(key) + 1,
					"recordid", g[5],
					"userpic", store.userPic(g[1], g[2]),
					"username", store.userName(g[1], g[2]),
					"usertype", g[1],
					"classname", store.userClassName(g[1], g[2]),
					"messagetype", g[0],
					"actname", act == null ? "" : act.get("actname"),
					"num", g[4],
					"createtime", times.get(key),
					"upid", g[2]));
		}
		if (items.isEmpty())
			return Json.obj("resultcode", 0);
		return Json.obj("resultcode", 1, "totalnum", all.size(), "actmessagelist", items);
	}

	private static void group(Map<String, int[]> groups, Map<String, String> times, int kind,
			Row r, int actid, int id) {
		String time = r.get("createdate");
		String key = kind + "|" + r.get("uptype") + "|" + r.get("upid") + "|" + actid + "|"
				+ time.substring(0, Math.min(10, time.length()));
		int[] g = groups.computeIfAbsent(key, k -> new int[] { kind, r.getInt("uptype"), r.getInt(
				"upid"), actid, 0, id });
		g[4]++;
		if (times.get(key) == null || time.compareTo(times.get(key)) >= 0) {
			g[5] = id;
			times.put(key, time);
		}
	}

	/** The activity records one user (upid, uptype) uploaded for functiontype, newest first. */
	static Map<String, Object> userActRecordList(Request req) {
		if (req.child() == null)
			return Json.obj("resultcode", -1);
		Store store = req.store();
		int upid = req.intField("upid", -1), uptype = req.intField("uptype", -1);
		List<Row> all = new ArrayList<>();
		for (Row a : store.table("actrecord").where("upid", upid))
			if (a.getInt("uptype") == uptype && a.getInt("functiontype") == req.intField(
					"functiontype", 0))
				all.add(a);
		all.sort(Feed.byDate("createdate", "actrecordid").reversed());
		return ActRoutes.recordPage(req, all);
	}
}
