/*
 * Stand-in for the kindergarten's backend (not part of the app): the parenting guides (the
 * nursery's and the ones for every nursery, with their likes) and the classroom videos.
 * Replies follow what the app's JsonParser reads (GuideList, GuideDetail, GongYu_ClassRoomList,
 * parseBaseResult).
 */
package com.minerex.standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.minerex.standin.Store.Row;

final class GuideRoutes {

	private GuideRoutes() {
	}

	static void register(StandInServer server) {
		server.route("GuideList.aspx", GuideRoutes::guideList);
		server.route("GuideDetail.aspx", GuideRoutes::guideDetail);
		server.route("CommentGuide.aspx", GuideRoutes::commentGuide);
		server.route("ClassRoom_GetDetail.aspx", GuideRoutes::classRoomList);
		server.route("ClassRoom_AddPlayNum.aspx", GuideRoutes::addPlayNum);
	}

	/**
	 * pageindex, pagesize: the guides of the child's nursery and those for every nursery
	 * (nurseryid 0) published by today, newest first, with today's date to mark today's.
	 */
	static Map<String, Object> guideList(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		String today = LocalDate.now().toString();
		List<Row> all = new ArrayList<>();
		for (Row g : req.store().table("guide").rows())
			if (visible(req.store(), g, child))
				all.add(g);
		all.sort(Feed.byDate("noticetime", "guideid").reversed());
		List<Object> list = Json.arr();
		for (Row g : req.page(all))
			list.add(Json.obj("guideid", g.getInt("guideid"), "title", g.get("title"), "nurseryid", g
					.getInt("nurseryid"), "content", g.get("content"), "noticetime", g.get("noticetime"),
					"type", g.get("type")));
		return list.isEmpty() ? Json.obj("resultcode", 0) : Json.obj("resultcode", 1, "totalnum",
				all.size(), "todaydate", today, "guidelist", list);
	}

	/** guideid: the guide with its pictures and its number of likes; 0 when the child can't see it. */
	static Map<String, Object> guideDetail(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Row g = guide(req, child);
		if (g == null)
			return Json.obj("resultcode", 0);
		return Json.obj("resultcode", 1, "guide", Json.obj("guideid", g.getInt("guideid"), "title", g
				.get("title"), "content", g.get("content"), "noticetime", g.get("noticetime"), "type", g
				.get("type"), "commendnum", req.store().table("guidelike").where("guideid", g.get(
				"guideid")).size(), "piclist", g.get("piclist")));
	}

	/** guideid: the child likes the guide once; again answers 2; 0 when it can't see it. */
	static Map<String, Object> commentGuide(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Row g = guide(req, child);
		if (g == null)
			return Json.obj("resultcode", 0);
		Store.Table likes = req.store().table("guidelike");
		for (Row l : likes.where("guideid", g.get("guideid")))
			if (l.get("childid").equals(child.get("childid")))
				return Json.obj("resultcode", 2);
		likes.insert("guideid", g.get("guideid"), "childid", child.get("childid"));
		return Json.obj("resultcode", 1);
	}

	/**
	 * crtypeid, pageindex, pagesize: the classroom videos of that type for every nursery and for
	 * the child's (isnurseryup 1), newest first.
	 */
	static Map<String, Object> classRoomList(Request req) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		int nursery = ActRoutes.nursery(req.store(), child);
		List<Row> all = new ArrayList<>();
		for (Row v : req.store().table("classroomvideo").where("crtypeid", req.intField("crtypeid",
				-1)))
			if (v.getInt("nurseryid") == 0 || v.getInt("nurseryid") == nursery)
				all.add(v);
		all.sort(Feed.byDate("uptime", "videoid").reversed());
		List<Object> list = Json.arr();
		for (Row v : req.page(all))
			list.add(Json.obj("videoid", v.getInt("videoid"), "title", v.get("title"), "videopic", v
					.get("videopic"), "videourl", v.get("videourl"), "playnum", v.getInt("playnum"),
					"uptime", v.get("uptime"), "isnurseryup", v.getInt("nurseryid") == 0 ? 0 : 1,
					"youku", v.getInt("youku")));
		return list.isEmpty() ? Json.obj("resultcode", 0) : Json.obj("resultcode", 1, "totalnum",
				all.size(), "videolist", list);
	}

	/** videoid: one more play; 0 when there is no such video. */
	static Map<String, Object> addPlayNum(Request req) {
		if (req.child() == null)
			return Json.obj("resultcode", -1);
		Row v = req.store().table("classroomvideo").get(req.intField("videoid", -1));
		if (v == null)
			return Json.obj("resultcode", 0);
		synchronized (v) {
			v.set("playnum", v.getInt("playnum") + 1);
		}
		return Json.obj("resultcode", 1);
	}

	/** The guide guideid when the child sees it, else null. */
	private static Row guide(Request req, Row child) {
		Row g = req.store().table("guide").get(req.intField("guideid", -1));
		return g != null && visible(req.store(), g, child) ? g : null;
	}

	/** A guide of the child's nursery or for every nursery, published by today. */
	private static boolean visible(Store store, Row g, Row child) {
		return (g.getInt("nurseryid") == 0 || g.getInt("nurseryid") == ActRoutes.nursery(store, child))
				&& g.get("noticetime").compareTo(LocalDate.now().toString()) <= 0;
	}
}
