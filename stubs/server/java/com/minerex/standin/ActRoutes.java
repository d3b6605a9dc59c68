/*
 * Stand-in for the kindergarten's backend (not part of the app): the nursery's activities
 * (functiontype 0 parent-child activities, 1 growth-record topics) and the activity records
 * parents and teachers add to them: the running activities, one activity's records, the photo
 * sets by activity, one record with its likes and comments, the ids to swipe through, and
 * deleting one's own record.
 * Replies follow what the app's JsonParser reads (ActList, Act_RecordList, ActRecordByAct,
 * Act_RecordDetail, PictureIDS, parseBaseResult).
 */
package com.minerex.standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.minerex.standin.Store.Row;

final class ActRoutes {

	private ActRoutes() {
	}

	static void register(StandInServer server) {
		server.route("ActList.aspx", ActRoutes::actList);
		server.route("Act_RecordList.aspx", ActRoutes::actRecordList);
		server.route("ActRecordByAct.aspx", ActRoutes::actRecordByAct);
		server.route("Act_RecordDetail.aspx", ActRoutes::actRecordDetail);
		server.route("ActRecordIDS.aspx", ActRoutes::actRecordIds);
		server.route("ActRecordDelete.aspx", ActRoutes::actRecordDelete);
	}

	/**
	 * nurseryid (userid without pwd): the nursery's parent-child activities that have not ended,
	 * latest start first; -1 for an unknown nursery.
	 */
	static Map<String, Object> actList(Request req) {
		Store store = req.store();
		int nursery = req.intField("nurseryid", -1);
		if (store.table("nursery").get(nursery) == null)
			return Json.obj("resultcode", -1);
		String today = LocalDate.now().toString();
		List<Row> all = new ArrayList<>();
		for (Row a : activities(store, nursery, 0))
			if (a.get("enddate").compareTo(today) >= 0)
				all.add(a);
		List<Object> list = Json.arr();
		for (Row a : all)
			list.add(Json.obj("actid", a.getInt("actid"), "actname", a.get("actname"), "mobilepic", a
					.get("mobilepic"), "startdate", a.get("startdate"), "enddate", a.get("enddate"),
					"isparentjoin", a.getInt("isparentjoin"), "acttype", a.getInt("acttype"),
					"actcontent", a.get("actcontent")));
		return list.isEmpty() ? Json.obj("resultcode", 0) : Json.obj("resultcode", 1, "totalnum",
				list.size(), "actlist", list);
	}

	/** actid, functiontype, pageindex, pagesize: the activity's records, newest first. */
	static Map<String, Object> actRecordList(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		List<Row> all = records(req.store(), req.intField("actid", 0), req.intField("functiontype",
				0), nursery(req.store(), child), 0);
		return recordPage(req, all);
	}

	/**
	 * pageindex, pagesize: the photo sets, a page of the nursery's parent-child activities that
	 * have records (latest start first), each with its record count and its 8 newest records.
	 */
	static Map<String, Object> actRecordByAct(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Store store = req.store();
		List<Row> all = new ArrayList<>();
		for (Row a : activities(store, nursery(store, child), 0))
			if (!records(store, a.getInt("actid"), 0, 0, 0).isEmpty())
				all.add(a);
		List<Object> list = Json.arr();
		for (Row a : req.page(all)) {
			List<Row> recs = records(store, a.getInt("actid"), 0, 0, 0);
			List<Object> firsts = Json.arr();
			for (Row r : recs.subList(0, Math.min(8, recs.size())))
				firsts.add(Json.obj("actrecordid", r.getInt("actrecordid"), "videolength", r.get(
						"videolength"), "recordtype", r.getInt("acttype"), "recordurl", r.get("picurl")));
			list.add(Json.obj("actid", a.getInt("actid"), "actname", a.get("actname"), "photonum", recs
					.size(), "actrecordlist", firsts));
		}
		return list.isEmpty() ? Json.obj("resultcode", 0) : Json.obj("resultcode", 1, "totalnum",
				all.size(), "actlist", list);
	}

	/**
	 * actrecordid (whatever functiontype is sent): the record with its activity's name, its
	 * uploader, its likes and latest comments, the asker's like and collection; 0 when it is gone.
	 */
	static Map<String, Object> actRecordDetail(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Store store = req.store();
		Row r = store.table("actrecord").get(req.intField("actrecordid", 0));
		if (r == null)
			return Json.obj("resultcode", 0);
		Row act = store.table("activity").get(r.getInt("actid"));
		int uptype = r.getInt("uptype"), upid = r.getInt("upid"), id = r.getInt("actrecordid");
		Map<String, Object> o = Json.obj("actrecordid", id, "actname", act == null ? "" : act.get(
				"actname"), "acttype", r.getInt("acttype"), "picurl", r.get("picurl"), "auidourl", r
				.get("audiourl"), "title", r.get("title"), "content", r.get("content"), "createdate", r
				.get("createdate"), "upid", upid, "uptype", uptype, "uppic", store.userPic(uptype,
				upid), "upname", store.userName(uptype, upid), "classname", store.userClassName(
				uptype, upid));
		return Json.obj("resultcode", 1, "actrecord", Feed.social(o, store, kind(r), id, child, true));
	}

	/**
	 * actid, functiontype, childid, nurseryid: the ids of Act_RecordList's list, joined with |;
	 * actid <= 0 all records of the nursery, childid != 0 only that child's.
	 */
	static Map<String, Object> actRecordIds(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		StringBuilder ids = new StringBuilder();
		for (Row r : records(req.store(), req.intField("actid", 0), req.intField("functiontype", 0),
				nursery(req.store(), child), req.intField("childid", 0)))
			ids.append(ids.length() == 0 ? "" : "|").append(r.get("actrecordid"));
		return ids.length() == 0 ? Json.obj("resultcode", 0) : Json.obj("resultcode", 1, "picids",
				ids.toString());
	}

	/**
	 * actrecordid: the asker's own record deleted with its comments, likes, collections and
	 * messages; -1 when it is someone else's, 0 when it is gone.
	 */
	static Map<String, Object> actRecordDelete(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Store store = req.store();
		Row r = store.table("actrecord").get(req.intField("actrecordid", 0));
		if (r == null)
			return Json.obj("resultcode", 0);
		if (r.getInt("uptype") != 0 || !r.get("upid").equals(child.get("childid")))
			return Json.obj("resultcode", -1);
		Feed.remove(store, 3, r);
		Feed.forget(store, 4, r.getInt("actrecordid"));
		return Json.obj("resultcode", 1);
	}

	/**
	 * An activity record as the lists show it (Act_RecordList, UserAct_RecordList,
	 * MyAct_RecordList: these read actid too).
	 */
	static Map<String, Object> row(Store store, Row a) {
		int uptype = a.getInt("uptype"), upid = a.getInt("upid");
		return Json.obj("actrecordid", a.getInt("actrecordid"), "actid", a.getInt("actid"),
				"acttype", a.getInt("acttype"), "picurl", a.get("picurl"), "title", a.get("title"),
				"createdate", a.get("createdate"), "upid", upid, "videolength", a.get("videolength"),
				"upname", store.userName(uptype, upid), "uptype", uptype, "classname", store
						.userClassName(uptype, upid));
	}

	/** A page of activity records as the lists show them; resultcode 0 for an empty page. */
	static Map<String, Object> recordPage(Request req, List<Row> all) {
		List<Object> list = Json.arr();
		for (Row a : req.page(all))
			list.add(row(req.store(), a));
		return list.isEmpty() ? Json.obj("resultcode", 0) : Json.obj("resultcode", 1, "totalnum",
				all.size(), "actrecordlist", list);
	}

	/** The commenttype of an activity record: 3 parent-child activity, 4 growth record. */
	static int kind(Row actrecord) {
		return actrecord.getInt("functiontype") == 1 ? 4 : 3;
	}

	/** The nursery of the child's class. */
	static int nursery(Store store, Row child) {
		return store.table("class").get(child.getInt("classid")).getInt("nurseryid");
	}

	/** The nursery's activities of functiontype, latest start first. */
	private static List<Row> activities(Store store, int nursery, int functiontype) {
		List<Row> list = new ArrayList<>();
		for (Row a : store.table("activity").where("nurseryid", nursery))
			if (a.getInt("functiontype") == functiontype)
				list.add(a);
		list.sort(Feed.byDate("startdate", "actid").reversed());
		return list;
	}

	/**
	 * The records of actid (actid <= 0: of the nursery) and functiontype, of the child childid
	 * only when it is not 0; newest first.
	 */
	private static List<Row> records(Store store, int actid, int functiontype, int nursery,
			int childid) {
		List<Row> list = new ArrayList<>();
		for (Row r : actid > 0 ? store.table("actrecord").where("actid", actid) : store.table(
				"actrecord").where("nurseryid", nursery))
			if (r.getInt("functiontype") == functiontype && (childid == 0 || r.getInt("uptype") == 0
					&& r.getInt("upid") == childid))
				list.add(r);
		list.sort(Feed.byDate("createdate", "actrecordid").reversed());
		return list;
	}
}
