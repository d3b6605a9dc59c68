/*
 * Stand-in for the kindergarten's backend (not part of the app): class records (photos and
 * videos): today's class feed, the class album, a child's album (own uploads and collections)
 * by photo and by month, one record and the ids to swipe through, collect and uncollect (any
 * kind), delete, report (any kind), and joining an activity with a record or story.
 * Replies follow what the app's JsonParser reads (TodayPhotoList, BabyPhoto, BabyByMonth,
 * MonthPhotosList, RecordDetail, PictureIDS, AddMyBabyPhoto, ActTypeList, parseBaseResult);
 * RecordReport's reply is matched as raw text.
 */
package com.minerex.standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.minerex.standin.Store.Row;

final class RecordRoutes {

	/** Days that "today's photos" reach back: 1 = today only (-Dstandin.todaydays). */
	static final int TODAY_DAYS = Integer.getInteger("standin.todaydays", 1);

	private RecordRoutes() {
	}

	static void register(StandInServer server) {
		server.route("TodayPhotoList.aspx", RecordRoutes::todayPhotoList);
		server.route("BabyPhoto.aspx", RecordRoutes::babyPhoto);
		server.route("BabyByMonth.aspx", RecordRoutes::babyByMonth);
		server.route("MonthPhotosList.aspx", RecordRoutes::monthPhotosList);
		server.route("RecordDetail.aspx", RecordRoutes::recordDetail);
		server.route("PictureIDS.aspx", RecordRoutes::pictureIds);
		server.route("AddMyBabyPhoto.aspx", RecordRoutes::addMyBabyPhoto);
		server.route("DeleteMyBabyPhoto.aspx", RecordRoutes::deleteMyBabyPhoto);
		server.route("DeletePic.aspx", RecordRoutes::deletePic);
		server.route("RecordReport.aspx", RecordRoutes::recordReport);
		server.route("ActTypeList.aspx", RecordRoutes::actTypeList);
		server.route("Act_JoinAct.aspx", RecordRoutes::actJoinAct);
	}

	/** classid, pageindex, pagesize: the class's records of the last TODAY_DAYS days, newest first. */
	static Map<String, Object> todayPhotoList(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		String from = LocalDate.now().minusDays(TODAY_DAYS - 1).toString();
		List<Row> all = new ArrayList<>();
		for (Row r : classAlbum(req.store(), req.intField("classid", child.getInt("classid")), 0))
			if (r.get("createdate").compareTo(from) >= 0)
				all.add(r);
		List<Object> list = Json.arr();
		for (Row r : req.page(all))
			list.add(record(req.store(), r, child));
		return list.isEmpty() ? Json.obj("resultcode", 0) : Json.obj("resultcode", 1, "totalnum",
				all.size(), "recordlist", list);
	}

	/** childid 0: the album of classid; else that child's album. */
	static Map<String, Object> babyPhoto(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		int childid = req.intField("childid", 0);
		return photos(req, childid == 0 ? classAlbum(req.store(), req.intField("classid", child
				.getInt("classid")), 0) : records(album(req.store(), childid, null)));
	}

	/** childid: that child's album by month, newest month first, with the number of items in each. */
	static Map<String, Object> babyByMonth(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Map<String, Integer> months = new LinkedHashMap<>();
		for (Map.Entry<Row, String> e : album(req.store(), req.intField("childid", 0), null).entrySet())
			months.merge(e.getValue().substring(0, 7), 1, Integer::sum);
		List<Object> all = Json.arr();
		for (Map.Entry<String, Integer> m : months.entrySet())
			all.add(Json.obj("month", m.getKey(), "photonum", m.getValue()));
		List<Object> page = req.page(all);
		return page.isEmpty() ? Json.obj("resultcode", 0) : Json.obj("resultcode", 1, "totalnum",
				all.size(), "month", page);
	}

	/** month (yyyy-MM): the asker's album in that month. */
	static Map<String, Object> monthPhotosList(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		return photos(req, records(album(req.store(), child.getInt("childid"), req.field("month"))));
	}

	/** recordid: the record with its likes and comments; 0 when it is gone. */
	static Map<String, Object> recordDetail(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Row r = req.store().table("record").get(req.intField("recordid", 0));
		return r == null ? Json.obj("resultcode", 0) : Json.obj("resultcode", 1, "record", record(req
				.store(), r, child));
	}

	/**
	 * The ids, joined with |, of the list the detail was opened from: childid (and month) that
	 * child's album, teacherid the teacher's records of classid, else the album of classid (0: the
	 * nursery's); createdate keeps that day only.
	 */
	static Map<String, Object> pictureIds(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Store store = req.store();
		int childid = req.intField("childid", 0), teacherid = req.intField("teacherid", 0);
		List<Row> list = childid != 0 ? records(album(store, childid, req.field("month")))
				: teacherid != 0 ? teacherRecords(store, teacherid, req.intField("classid", 0), child)
				: classAlbum(store, req.intField("classid", 0), req.intField("nurseryid", 0));
		String day = req.field("createdate");
		StringBuilder ids = new StringBuilder();
		for (Row r : list)
			if (day == null || day.isEmpty() || r.get("createdate").startsWith(day.substring(0, Math
					.min(10, day.length()))))
				ids.append(ids.length() == 0 ? "" : "|").append(r.get("recordid"));
		return ids.length() == 0 ? Json.obj("resultcode", 0) : Json.obj("resultcode", 1, "picids",
				ids.toString());
	}

	/**
	 * recordid, type (0 record, 1 story, 2/3 activity record), isnursery: the asker collects the
	 * item (once; again gives the same myrecordid) and its uploader gets a message. 0 when the
	 * item is gone.
	 */
	static Map<String, Object> addMyBabyPhoto(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Store store = req.store();
		int kind = req.intField("type", 0) + 1, id = req.intField("recordid", 0);
		Row target = Feed.target(store, kind, id);
		if (target == null)
			return Json.obj("resultcode", 0);
		Row mine = Feed.collection(store, kind, id, child);
		if (mine == null) {
			mine = store.table("collection").insert("childid", child.get("childid"), "type", kind - 1,
					"targetid", id, "isnursery", req.intField("isnursery", 0), "classid", target.get(
							"classid"), "createdate", Store.now());
			Feed.message(store, 3, kind, target, 0, child.getInt("childid"), "");
		}
		return Json.obj("resultcode", 1, "myrecordid", mine.getInt("myrecordid"));
	}

	/** myrecordid: the asker's collection taken out; 0 when it has none of that id. */
	static Map<String, Object> deleteMyBabyPhoto(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Row mine = req.store().table("collection").get(req.intField("myrecordid", 0));
		if (mine == null || !mine.get("childid").equals(child.get("childid")))
			return Json.obj("resultcode", 0);
		req.store().table("collection").remove(mine);
		return Json.obj("resultcode", 1);
	}

	/**
	 * recordid: the asker's own upload deleted with its comments, likes, collections and
	 * messages; -1 when it is someone else's, 0 when it is gone.
	 */
	static Map<String, Object> deletePic(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Store store = req.store();
		int id = req.intField("recordid", 0);
		Row r = store.table("record").get(id);
		if (r == null)
			return Json.obj("resultcode", 0);
		if (r.getInt("uptype") != 0 || !r.get("upid").equals(child.get("childid")))
			return Json.obj("resultcode", -1);
		Feed.remove(store, 1, r);
		return Json.obj("resultcode", 1);
	}

	/**
	 * userid (pwd not checked: the app sends the hash of the remembered password), recordid,
	 * recordtype, reporttype (0 record, 1 story, 2 activity record), reportcontent: one report
	 * per user and item; a second one answers repeatreport 1.
	 */
	static Map<String, Object> recordReport(Request req) {
		Store store = req.store();
		Row child = store.table("child").get(req.intField("userid", -1));
		int reporttype = req.intField("reporttype", -1), id = req.intField("recordid", 0);
		String content = req.field("reportcontent");
		if (child == null || content == null || content.isEmpty())
			return Json.obj("resultcode", -1);
		if (Feed.target(store, reporttype + 1, id) == null)
			return Json.obj("resultcode", 0, "repeatreport", 0);
		for (Row r : store.table("report").where("recordid", id))
			if (r.getInt("reporttype") == reporttype && r.get("userid").equals(child.get("childid")))
				return Json.obj("resultcode", 0, "repeatreport", 1);
		store.table("report").insert("userid", child.get("childid"), "reporttype", reporttype,
				"recordtype", req.intField("recordtype", 0), "recordid", id, "content", content,
				"createtime", Store.now());
		return Json.obj("resultcode", 1, "repeatreport", 0);
	}

	/**
	 * nurseryid, type (1 record, 2 story, 4 growth record): the nursery's running parent-child
	 * activities that parents join whose kind fits: photo and video activities for records, voice
	 * ones for stories; for 4 its growth-record topics (functiontype 1). Each with its acttype.
	 */
	static Map<String, Object> actTypeList(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		int type = req.intField("type", 0);
		List<Object> list = Json.arr();
		for (Row a : req.store().table("activity").where("nurseryid", req.intField("nurseryid", 0)))
			if (type == 4 ? a.getInt("functiontype") == 1 : running(a) && (type == 1 ? a.getInt(
					"acttype") == 1 || a.getInt("acttype") == 3 : type == 2 && a.getInt("acttype") == 2))
				list.add(Json.obj("actid", a.getInt("actid"), "actname", a.get("actname"), "acttype", a
						.getInt("acttype")));
		return list.isEmpty() ? Json.obj("resultcode", 0) : Json.obj("resultcode", 1, "actlist", list);
	}

	/**
	 * recordid, actid, type (1 record, 2 story): the asker's own item copied into the activity as
	 * an activity record; 2 when it is there already, -1 when the item is not the asker's or the
	 * activity can't be joined.
	 */
	static Map<String, Object> actJoinAct(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Store store = req.store();
		int type = req.intField("type", 0), id = req.intField("recordid", 0);
		Row item = Feed.target(store, type, id);
		Row act = store.table("activity").get(req.intField("actid", 0));
		if (item == null || (type != 1 && type != 2) || item.getInt("uptype") != 0 || !item.get(
				"upid").equals(child.get("childid")) || act == null || !running(act))
			return Json.obj("resultcode", -1);
		for (Row ar : store.table("actrecord").where("actid", act.get("actid")))
			if (ar.getInt("sourcekind") == type && ar.getInt("sourceid") == id)
				return Json.obj("resultcode", 2);
		boolean record = type == 1;
		store.table("actrecord").insert("actid", act.get("actid"), "functiontype", act.get(
				"functiontype"), "nurseryid", act.get("nurseryid"), "classid", child.get("classid"),
				"uptype", 0, "upid", child.get("childid"), "acttype", record ? (item.getInt(
						"recordtype") == 1 ? 3 : 1) : 2, "picurl", item.get(record ? "url" : "picurl"),
				"audiourl", record ? "" : item.get("audiourl"), "title", item.get("title"), "content",
				record ? "" : item.get("content"), "videolength", item.get(record ? "videolength"
						: "length"), "sourcekind", type, "sourceid", id, "createdate", Store.now());
		return Json.obj("resultcode", 1);
	}

	/** A record as the feed and the detail show it (classid 0: nursery-wide). */
	static Map<String, Object> record(Store store, Row r, Row child) {
		int uptype = r.getInt("uptype"), upid = r.getInt("upid");
		Map<String, Object> o = Json.obj("recordid", r.getInt("recordid"), "recordurl", r.get("url"),
				"recordtype", r.getInt("recordtype"), "title", r.get("title"), "upid", upid, "uppic",
				store.userPic(uptype, upid), "uptype", uptype, "upname", store.userName(uptype, upid),
				"createdate", r.get("createdate"), "classid", r.getInt("classid"));
		return Feed.social(o, store, 1, r.getInt("recordid"), child, false);
	}

	/** PHOTO items of one page of the records; resultcode 0 for an empty page. */
	static Map<String, Object> photos(Request req, List<Row> all) {
		List<Object> list = Json.arr();
		for (Row r : req.page(all))
			list.add(Json.obj("recordid", r.getInt("recordid"), "videolength", r.get("videolength"),
					"recordtype", r.getInt("recordtype"), "recordurl", r.get("url")));
		return list.isEmpty() ? Json.obj("resultcode", 0) : Json.obj("resultcode", 1, "totalnum",
				all.size(), "photolist", list);
	}

	/** The records of a class (classid 0: the nursery-wide ones of nurseryid), newest first. */
	static List<Row> classAlbum(Store store, int classid, int nurseryid) {
		List<Row> list = new ArrayList<>();
		for (Row r : store.table("record").where("classid", classid))
			if (classid != 0 || r.getInt("nurseryid") == nurseryid)
				list.add(r);
		list.sort(Feed.byDate("createdate", "recordid").reversed());
		return list;
	}

	/**
	 * A teacher's records: of classid and the nursery-wide ones of the child's nursery, or
	 * (classid 0, no class given) all of them; newest first.
	 */
	static List<Row> teacherRecords(Store store, int teacherid, int classid, Row child) {
		Row cls = store.table("class").get(child.getInt("classid"));
		List<Row> list = new ArrayList<>();
		for (Row r : store.table("record").where("upid", teacherid))
			if (r.getInt("uptype") == 1 && (classid == 0 || r.getInt("classid") == classid || r
					.getInt("classid") == 0 && r.get("nurseryid").equals(cls.get("nurseryid"))))
				list.add(r);
		list.sort(Feed.byDate("createdate", "recordid").reversed());
		return list;
	}

	/**
	 * A child's album, newest first: its own uploads and the records it collected, each once,
	 * with the time it came into the album (upload or collection); month (yyyy-MM) keeps that
	 * month only.
	 */
	static Map<Row, String> album(Store store, int childid, String month) {
		List<Object[]> items = new ArrayList<>();
		for (Row r : store.table("record").where("upid", childid))
			if (r.getInt("uptype") == 0)
				items.add(new Object[] { r, r.get("createdate") });
		for (Row c : store.table("collection").where("childid", childid)) {
			Row r = c.getInt("type") == 0 ? store.table("record").get(c.getInt("targetid")) : null;
			if (r != null)
				items.add(new Object[] { r, c.get("createdate") });
		}
		items.sort((a, b) -> ((String) b[1]).compareTo((String) a[1]));
		Map<Row, String> album = new LinkedHashMap<>();
		for (Object[] i : items)
			if (month == null || ((String) i[1]).startsWith(month))
				album.putIfAbsent((Row) i[0], (String) i[1]);
		return album;
	}

	private static List<Row> records(Map<Row, String> album) {
		return new ArrayList<>(album.keySet());
	}

	/** Running today, parents take part, a parent-child activity (functiontype 0). */
	private static boolean running(Row act) {
		String today = LocalDate.now().toString();
		return act.getInt("functiontype") == 0 && act.getInt("isparentjoin") == 1 && act.get(
				"startdate").compareTo(today) <= 0 && act.get("enddate").compareTo(today) >= 0;
	}
}
