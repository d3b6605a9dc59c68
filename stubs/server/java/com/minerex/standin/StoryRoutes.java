/*
 * Stand-in for the kindergarten's backend (not part of the app): the stories of the "little
 * broadcast station" (voice and picture).
 * Replies follow what the app's JsonParser reads (StoryList).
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
}
