/*
 * Stand-in for the kindergarten's backend (not part of the app): class and personal notices
 * (NoticeList, NoticeDetail, SetReadNotice and their _More forms). Read flags are kept per child
 * in [noticeread]; the login's unread counts come from AccountRoutes.unreadNotices.
 */
package com.minerex.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.minerex.standin.Store.Row;

final class NoticeRoutes {

	private NoticeRoutes() {
	}

	static void register(StandInServer server) {
		server.route("NoticeList.aspx", req -> list(req, false));
		server.route("NoticeDetail.aspx", req -> detail(req, false));
		server.route("SetReadNotice.aspx", req -> setRead(req, false));
		server.route("NoticeList_More.aspx", req -> list(req, true));
		server.route("NoticeDetail_More.aspx", req -> detail(req, true));
		server.route("SetReadNotice_More.aspx", req -> setRead(req, true));
	}

	/**
	 * The child's class notices (with the nursery-wide ones) or its personal notices, newest
	 * first, a page at a time, with the child's read flag. The _More form sends classid too:
	 * the logged-in child decides.
	 */
	static Map<String, Object> list(Request req, boolean personal) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Store store = req.store();
		Row cls = store.table("class").get(child.getInt("classid"));
		List<Row> all = new ArrayList<>();
		for (Row n : store.table("notice").rows())
			if (AccountRoutes.visible(n, child, cls, personal))
				all.add(n);
		all.sort(Feed.byDate("noticedate", "noticeid").reversed());
		List<Object> items = Json.arr();
		for (Row n : req.page(all))
			items.add(Json.obj(
					"noticeid", n.getInt("noticeid"),
					"title", n.get("title"),
					"noticedate", n.get("noticedate"),
					"noticetype", n.getInt("noticetype"),
					"teachername", store.userName(1, n.getInt("teacherid")),
					"isread", AccountRoutes.isRead(store, n, child) ? 1 : 0));
		if (items.isEmpty())
			return Json.obj("resultcode", 0);
		return Json.obj("resultcode", 1, "totalnum", all.size(), "noticelist", items);
	}

	/** One notice the child may see (0 otherwise); reading it does not mark it read. */
	static Map<String, Object> detail(Request req, boolean personal) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Row n = visibleNotice(req, child, personal);
		if (n == null)
			return Json.obj("resultcode", 0);
		return Json.obj("resultcode", 1, "notice", Json.obj(
				"noticeid", n.getInt("noticeid"),
				"title", n.get("title"),
				"content", n.get("content"),
				"picurl", n.get("picurl"),
				"noticedate", n.get("noticedate"),
				"noticetype", n.getInt("noticetype"),
				"soundlength", n.get("soundlength"),
				"voiceurl", n.get("voiceurl"),
				"classid", n.getInt("classid")));
	}

	/** Marks the notice read for the child: 1 when newly read, 0 when it was read already. */
	static Map<String, Object> setRead(Request req, boolean personal) {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		Row n = visibleNotice(req, child, personal);
		if (n == null)
			return Json.obj("resultcode", -1);
		if (AccountRoutes.isRead(req.store(), n, child))
			return Json.obj("resultcode", 0);
		req.store().table("noticeread").insert("noticeid", n.get("noticeid"), "childid", child.get(
				"childid"));
		return Json.obj("resultcode", 1);
	}

	private static Row visibleNotice(Request req, Row child, boolean personal) {
		Row n = req.store().table("notice").get(req.intField("noticeid", -1));
		Row cls = req.store().table("class").get(child.getInt("classid"));
		return n != null && AccountRoutes.visible(n, child, cls, personal) ? n : null;
	}
}
