/*
 * Stand-in for the kindergarten's backend (not part of the app): what the items of every kind
 * share, for any area's routes: the item a comment, like, collection or report points at, its
 * likers and latest comments (FEEDCOMMENT / FEEDLIKE for class records, DCOMMENT / DLIKE for
 * story and activity-record details), the counts, the asker's own like and collection, and the
 * messages that actions on it leave, and taking an item away with all of these.
 * kind = commenttype: 1 class record, 2 story, 3 and 4 activity record (functiontype 0 / 1);
 * a collection's type is kind - 1.
 */
package com.minerex.standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.minerex.standin.Store.Row;

final class Feed {

	private Feed() {
	}

	/** Oldest first: by the date column (yyyy-MM-dd HH:mm:ss), then by id. */
	static Comparator<Row> byDate(String column, String id) {
		return Comparator.comparing((Row r) -> r.get(column)).thenComparingInt(r -> r.getInt(id));
	}

	/** The item of that kind and id (a record, story or activity record), or null. */
	static Row target(Store store, int kind, int id) {
		String table = table(kind);
		return table == null ? null : store.table(table).get(id);
	}

	/** The table of the items of that kind, or null. */
	private static String table(int kind) {
		return kind == 1 ? "record" : kind == 2 ? "story" : kind == 3 || kind == 4 ? "actrecord"
				: null;
	}

	/** The message recordtype of a kind: 3 class record, 2 story, 1 activity record. */
	static int msgRecordType(int kind) {
		return kind == 1 ? 3 : kind == 2 ? 2 : 1;
	}

	/** All comments on the item, oldest first. */
	static List<Row> comments(Store store, int kind, int id) {
		List<Row> list = new ArrayList<>();
		for (Row c : store.table("comment").where("targetid", id))
			if (c.getInt("kind") == kind)
				list.add(c);
		list.sort(byDate("commentdate", "commentid"));
		return list;
	}

	/** All likes of the item, newest first. */
	static List<Row> likes(Store store, int kind, int id) {
		List<Row> list = new ArrayList<>();
		for (Row l : store.table("like").where("targetid", id))
			if (l.getInt("kind") == kind)
				list.add(l);
		list.sort(byDate("createdate", "likeid").reversed());
		return list;
	}

	/** FEEDCOMMENT: the latest 6 comments, oldest first. */
	static List<Object> feedComments(Store store, int kind, int id) {
		return commentList(store, kind, id, false);
	}

	/** FEEDLIKE: the likers, newest first. */
	static List<Object> feedLikes(Store store, int kind, int id) {
		return likeList(store, kind, id, false);
	}

	/** DCOMMENT: as FEEDCOMMENT with classname instead of observerpic. */
	static List<Object> detailComments(Store store, int kind, int id) {
		return commentList(store, kind, id, true);
	}

	/** DLIKE: as FEEDLIKE with classname instead of observerpic. */
	static List<Object> detailLikes(Store store, int kind, int id) {
		return likeList(store, kind, id, true);
	}

	private static List<Object> commentList(Store store, int kind, int id, boolean detail) {
		List<Row> all = comments(store, kind, id);
		List<Object> list = Json.arr();
		for (Row c : all.subList(Math.max(0, all.size() - 6), all.size())) {
			Map<String, Object> o = Json.obj("commentid", c.getInt("commentid"), "commentdate", c
					.get("commentdate"), "content", c.get("content"));
			list.add(observer(o, store, c, detail));
		}
		return list;
	}

	private static List<Object> likeList(Store store, int kind, int id, boolean detail) {
		List<Object> list = Json.arr();
		for (Row l : likes(store, kind, id))
			list.add(observer(Json.obj(), store, l, detail));
		return list;
	}

	static Map<String, Object> observer(Map<String, Object> o, Store store, Row r,
			boolean detail) {
		int type = r.getInt("observertype"), id = r.getInt("observerid");
		o.put("observertype", type);
		o.put("nickname", store.userName(type, id));
		o.put("observerid", id);
		if (detail)
			o.put("classname", store.userClassName(type, id));
		else
			o.put("observerpic", store.userPic(type, id));
		return o;
	}

	/** 1 when the child (as a parent, type 0) liked the item, else 0. */
	static int myCommendStatus(Store store, int kind, int id, Row child) {
		if (child != null)
			for (Row l : likes(store, kind, id))
				if (l.getInt("observertype") == 0 && l.get("observerid").equals(child.get("childid")))
					return 1;
		return 0;
	}

	/** The child's collection of the item (myrecordid), else null. */
	static Row collection(Store store, int kind, int id, Row child) {
		if (child != null)
			for (Row c : store.table("collection").where("childid", child.get("childid")))
				if (c.getInt("type") == kind - 1 && c.getInt("targetid") == id)
					return c;
		return null;
	}

	/**
	 * Adds to item what every feed item and detail carries: commend, commentnum,
	 * mycommendstatus, myrecordid, commentlist and commendlist (FEED or, for details of stories
	 * and activity records, D variants).
	 */
	static Map<String, Object> social(Map<String, Object> item, Store store, int kind, int id,
			Row child, boolean detail) {
		Row mine = collection(store, kind, id, child);
		item.put("commend", likes(store, kind, id).size());
		item.put("commentnum", comments(store, kind, id).size());
		item.put("mycommendstatus", myCommendStatus(store, kind, id, child));
		item.put("myrecordid", mine == null ? 0 : mine.getInt("myrecordid"));
		item.put("commentlist", commentList(store, kind, id, detail));
		item.put("commendlist", likeList(store, kind, id, detail));
		return item;
	}

	/**
	 * Takes out what points at a deleted item: its comments, likes, collections and the messages
	 * about it.
	 */
	static void forget(Store store, int kind, int id) {
		for (Row c : comments(store, kind, id))
			store.table("comment").remove(c);
		for (Row l : likes(store, kind, id))
			store.table("like").remove(l);
		for (Row c : store.table("collection").where("targetid", id))
			if (c.getInt("type") == kind - 1)
				store.table("collection").remove(c);
		for (Row m : store.table("message").where("recordid", id))
			if (m.getInt("recordtype") == msgRecordType(kind))
				store.table("message").remove(m);
	}

	/**
	 * Leaves a message (msgtype 1 comment, 2 like, 3 collect) from the sender to the item's
	 * uploader, in the item's class.
	 */
	static Row message(Store store, int msgtype, int kind, Row target, int sendtype, int sendid,
			String content) {
		return store.table("message").insert("classid", target.get("classid"), "nurseryid", target
				.get("nurseryid"), "msgtype", msgtype, "recordtype", msgRecordType(kind), "recordid",
				target.get(kind == 1 ? "recordid" : kind == 2 ? "storyid" : "actrecordid"), "sendtype", sendtype, "sendid", sendid,
				"receivetype", target.get("uptype"), "receiveid", target.get("upid"), "content",
				content, "createtime", Store.now());
	}

	/** Deletes the item of that kind with its comments, likes, collections and messages. */
	static void remove(Store store, int kind, Row item) {
		int id = item.getInt(kind == 1 ? "recordid" : kind == 2 ? "storyid" : "actrecordid");
		store.table(table(kind)).remove(item);
		forget(store, kind, id);
	}
}
