/*
 * Stand-in for the kindergarten's backend (not part of the app): the stories of the "little
 * broadcast station" (voice and picture).
 * Replies follow what the app's JsonParser reads (StoryList, StoryDetail, parseBaseResult).
 */
package com.minerex.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.minerex.standin.Store.Row;

final class StoryRoutes {

	private StoryRoutes() {
	}

	static void register(StandInServer server) {
		server.route("StoryList.aspx", StoryRoutes::storyList);
		server.route("StoryDetail.aspx", StoryRoutes::storyDetail);
		server.route("StoryDelete.aspx", StoryRoutes::storyDelete);
	}

	/**
	 * classid, childid, childtype, pageindex, pagesize. childid 0: the stories of classid; else
	 * those the user (childid, childtype) uploaded and, for a child, those it collected. Newest
	 * first.
	 */
	static Map<String, Object> storyList(Request req) {
		if (req.child() == null)
			return Json.obj("resultcode", -1);
		Store store = req.store();
		Store.Table stories = store.table("story");
		int childid = req.intField("childid", 0), childtype = req.intField("childtype", 0);
		List<Row> all = new ArrayList<>();
		if (childid == 0) {
			all.addAll(stories.where("classid", req.intField("classid", -1)));
		} else {
			for (Row s : stories.where("upid", childid))
				if (s.getInt("uptype") == childtype)
					all.add(s);
			if (childtype == 0)
				for (Row c : store.table("collection").where("childid", childid))
					if (c.getInt("type") == 1 && stories.get(c.getInt("targetid")) != null
							&& !all.contains(stories.get(c.getInt("targetid"))))
						all.add(stories.get(c.getInt("targetid")));
		}
		all.sort(Feed.byDate("createdate", "storyid").reversed());
		List<Object> list = Json.arr();
		for (Row s : req.page(all)) {
			int uptype = s.getInt("uptype"), upid = s.getInt("upid");
			Row cls = store.table("class").get(s.getInt("classid"));
			list.add(Json.obj("storyid", s.getInt("storyid"), "picurl", s.get("picurl"), "title", s
					.get("title"), "createdate", s.get("createdate"), "upid", upid, "uptype", uptype,
					"classname", cls == null ? "" : cls.get("classname"), "upname", store.userName(
							uptype, upid)));
		}
		return list.isEmpty() ? Json.obj("resultcode", 0) : Json.obj("resultcode", 1, "totalnum",
				all.size(), "storylist", list);
	}

	/** storyid: the story with its likes and comments (the audio under "auidourl"); 0 when it is gone. */
	static Map<String, Object> storyDetail(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Store store = req.store();
		Row s = store.table("story").get(req.intField("storyid", 0));
		if (s == null)
			return Json.obj("resultcode", 0);
		int uptype = s.getInt("uptype"), upid = s.getInt("upid");
		Map<String, Object> o = Json.obj("storyid", s.getInt("storyid"), "picurl", s.get("picurl"),
				"auidourl", s.get("audiourl"), "title", s.get("title"), "content", s.get("content"),
				"createdate", s.get("createdate"), "upid", upid, "upname", store.userName(uptype, upid),
				"uptype", uptype);
		return Json.obj("resultcode", 1, "record", Feed.social(o, store, 2, s.getInt("storyid"),
				child, true));
	}

	/**
	 * storyid: the asker's own story deleted with its comments, likes, collections and messages;
	 * -1 when it is someone else's, 0 when it is gone.
	 */
	static Map<String, Object> storyDelete(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Row s = req.store().table("story").get(req.intField("storyid", 0));
		if (s == null)
			return Json.obj("resultcode", 0);
		if (s.getInt("uptype") != 0 || !s.get("upid").equals(child.get("childid")))
			return Json.obj("resultcode", -1);
		Feed.remove(req.store(), 2, s);
		return Json.obj("resultcode", 1);
	}
}
