/*
 * Stand-in for the kindergarten's backend (not part of the app): comments and likes on every
 * kind of item (commenttype 1 class record, 2 story, 3 and 4 activity record), each stored
 * against its item and leaving a message to the item's uploader; the lists of an item's
 * comments and likers; and the people behind the names: a teacher's records and the asker's own
 * activity records.
 * Replies follow what the app's JsonParser reads (parseBaseResult, CommentList, RecordCommend,
 * TeacherPhotosList, MyAct_RecordList).
 */
package com.minerex.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.minerex.standin.Store.Row;

final class CommentRoutes {

	private CommentRoutes() {
	}

	static void register(StandInServer server) {
		server.route("Comment.aspx", CommentRoutes::comment);
		server.route("CommentList.aspx", CommentRoutes::commentList);
		server.route("CommendList.aspx", CommentRoutes::commendList);
		server.route("TeacherPhotosList.aspx", CommentRoutes::teacherPhotosList);
		server.route("MyAct_RecordList.aspx", CommentRoutes::myActRecordList);
	}

	/**
	 * recordid, type (1 comment, 2 like), commenttype, content. 0 when the item is gone; a
	 * second like of the same child answers 2 and is not counted.
	 */
	static Map<String, Object> comment(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Store store = req.store();
		int kind = req.intField("commenttype", 0), id = req.intField("recordid", -1);
		Row target = Feed.target(store, kind, id);
		if (target == null)
			return Json.obj("resultcode", 0);
		int childid = child.getInt("childid");
		if (req.intField("type", 1) == 2) {
			if (Feed.myCommendStatus(store, kind, id, child) == 1)
				return Json.obj("resultcode", 2);
			store.table("like").insert("kind", kind, "targetid", id, "observertype", 0, "observerid",
					childid, "createdate", Store.now());
			Feed.message(store, 2, kind, target, 0, childid, "");
		} else {
			String content = req.field("content");
			store.table("comment").insert("kind", kind, "targetid", id, "observertype", 0,
					"observerid", childid, "content", content, "commentdate", Store.now());
			Feed.message(store, 1, kind, target, 0, childid, content);
		}
		return Json.obj("resultcode", 1);
	}

	/** recordid, commenttype: all comments on the item, newest first (the app reverses them). */
	static Map<String, Object> commentList(Request req) {
		if (req.child() == null)
			return Json.obj("resultcode", -1);
		Store store = req.store();
		List<Row> all = Feed.comments(store, req.intField("commenttype", 0), req.intField(
				"recordid", -1));
		Collections.reverse(all);
		List<Object> list = Json.arr();
		for (Row c : all)
			list.add(person(Json.obj("content", c.get("content"), "commentdate", c.get(
					"commentdate")), store, c));
		return list.isEmpty() ? Json.obj("resultcode", 0) : Json.obj("resultcode", 1,
				"commentlist", list);
	}

	/** recordid, commenttype: all likers of the item, newest first. */
	static Map<String, Object> commendList(Request req) {
		if (req.child() == null)
			return Json.obj("resultcode", -1);
		Store store = req.store();
		List<Object> list = Json.arr();
		for (Row l : Feed.likes(store, req.intField("commenttype", 0), req.intField("recordid", -1)))
			list.add(person(Json.obj(), store, l));
		return list.isEmpty() ? Json.obj("resultcode", 0) : Json.obj("resultcode", 1,
				"commendlist", list);
	}

	/** The one who commented or liked: id, type, name, picture and class. */
	private static Map<String, Object> person(Map<String, Object> o, Store store, Row r) {
		Feed.observer(o, store, r, false);
		o.put("classname", store.userClassName(r.getInt("observertype"), r.getInt("observerid")));
		return o;
	}

	/** teacherid, classid (0: none given), pageindex, pagesize: the teacher's records. */
	static Map<String, Object> teacherPhotosList(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		return RecordRoutes.photos(req, RecordRoutes.teacherRecords(req.store(), req.intField(
				"teacherid", 0), req.intField("classid", 0), child));
	}

	/**
	 * functiontype, pageindex, pagesize: the activity records of that functiontype the asker
	 * uploaded or collected, newest first.
	 */
	static Map<String, Object> myActRecordList(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Store store = req.store();
		int functiontype = req.intField("functiontype", 0);
		List<Row> all = new ArrayList<>();
		for (Row a : store.table("actrecord").where("upid", child.get("childid")))
			if (a.getInt("uptype") == 0 && a.getInt("functiontype") == functiontype)
				all.add(a);
		for (Row c : store.table("collection").where("childid", child.get("childid"))) {
			Row a = c.getInt("type") == functiontype + 2 ? Feed.target(store, c.getInt("type") + 1, c
					.getInt("targetid")) : null;
			if (a != null && !all.contains(a))
				all.add(a);
		}
		all.sort(Feed.byDate("createdate", "actrecordid").reversed());
		return ActRoutes.recordPage(req, all);
	}
}
