/*
 * Stand-in for the kindergarten's backend (not part of the app): comments and likes on every
 * kind of item (commenttype 1 class record, 2 story, 3 and 4 activity record). Each one is
 * stored against its item and leaves a message to the item's uploader.
 * Replies follow what the app's JsonParser reads (parseBaseResult).
 */
package com.minerex.standin;

import java.util.Map;

import com.minerex.standin.Store.Row;

final class CommentRoutes {

	private CommentRoutes() {
	}

	static void register(StandInServer server) {
		server.route("Comment.aspx", CommentRoutes::comment);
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
}
