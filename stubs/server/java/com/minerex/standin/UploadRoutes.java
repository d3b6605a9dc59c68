/*
 * Stand-in for the kindergarten's backend (not part of the app): the upload endpoints that the
 * app's upload queue (UpFileService) posts to, one queued item at a time, as multipart: class
 * photos and videos (AddRecord), stories (StoryUp) and activity entries (ActJoin). Each keeps
 * the files it gets and makes the row of [record], [story] or [actrecord]. Replies follow
 * parseBaseResult: 1 stored, -1 not logged in or bad item (the app drops it), 0 nothing
 * received (the app sends it again).
 */
package com.minerex.standin;

import java.io.IOException;
import java.util.Map;

import com.minerex.standin.Store.Row;

final class UploadRoutes {

	private UploadRoutes() {
	}

	static void register(StandInServer server) {
		server.route("AddRecord.aspx", UploadRoutes::addRecord);
		server.route("StoryUp.aspx", UploadRoutes::storyUp);
		server.route("ActJoin.aspx", UploadRoutes::actJoin);
	}

	/**
	 * A class photo (recordtype 0: record = the JPEG) or video (1: record = the video, coverpage
	 * = its cover): a [record] row of the poster (uptype usertype, upid userid) in the posted
	 * class.
	 */
	static Map<String, Object> addRecord(Request req) throws IOException {
		Row child = req.child();
		int type = req.intField("recordtype", -1);
		if (child == null || type != 0 && type != 1)
			return Json.obj("resultcode", -1);
		if (empty(req.file("record")))
			return Json.obj("resultcode", 0);
		String url = req.server.saveUpload(req.file("record"));
		String cover = type == 1 ? cover(req, url, "coverpage") : "";
		req.store().table("record").insert(
				"nurseryid", req.intField("nurseryid", 0),
				"classid", req.intField("classid", 0),
				"uptype", req.intField("usertype", 0),
				"upid", child.get("childid"),
				"recordtype", type,
				"title", text(req, "title"),
				"url", url,
				"coverurl", cover,
				"videolength", type == 1 ? text(req, "videolength") : "",
				"angle", req.intField("angle", 0),
				"createdate", Store.now());
		return Json.obj("resultcode", 1);
	}

	/** A story: audiorecord (mp3) and an optional picrecord (JPEG); length = storylength. */
	static Map<String, Object> storyUp(Request req) throws IOException {
		Row child = req.child();
		if (child == null)
			return Json.obj("resultcode", -1);
		if (empty(req.file("audiorecord")))
			return Json.obj("resultcode", 0);
		String audio = req.server.saveUpload(req.file("audiorecord"));
		req.store().table("story").insert(
				"nurseryid", req.intField("nurseryid", 0),
				"classid", req.intField("classid", 0),
				"uptype", req.intField("usertype", 0),
				"upid", child.get("childid"),
				"title", text(req, "title"),
				"content", "",
				"picurl", cover(req, audio, "picrecord"),
				"audiourl", audio,
				"length", text(req, "storylength"),
				"createdate", Store.now());
		return Json.obj("resultcode", 1);
	}

	/**
	 * An entry to an activity (actid must exist): a photo (recordtype 0: record), a video (1:
	 * videorecord, record = its cover) or a voice (2: audiorecord, record = an optional picture),
	 * as acttype 1, 3 or 2. A video's URL goes into picurl, as the app plays picurl; its suffixed
	 * URL gives the cover.
	 */
	static Map<String, Object> actJoin(Request req) throws IOException {
		Row child = req.child();
		int type = req.intField("recordtype", -1);
		Row act = req.store().table("activity").get(req.intField("actid", -1));
		if (child == null || act == null || type < 0 || type > 2)
			return Json.obj("resultcode", -1);
		String field = type == 0 ? "record" : type == 1 ? "videorecord" : "audiorecord";
		if (empty(req.file(field)))
			return Json.obj("resultcode", 0);
		String url = req.server.saveUpload(req.file(field));
		String cover = type == 0 ? "" : cover(req, url, "record");
		req.store().table("actrecord").insert(
				"actid", act.get("actid"),
				"functiontype", req.intField("functiontype", 0),
				"nurseryid", req.intField("nurseryid", 0),
				"classid", req.intField("classid", 0),
				"uptype", req.intField("usertype", 0),
				"upid", child.get("childid"),
				"acttype", type == 0 ? 1 : type == 1 ? 3 : 2,
				"picurl", type == 2 ? cover : url,
				"audiourl", type == 2 ? url : "",
				"title", text(req, "title"),
				"content", "",
				"videolength", type == 0 ? "" : text(req, "avlength"),
				"createdate", Store.now());
		return Json.obj("resultcode", 1);
	}

	/** Keeps the picture sent under field (if any) as the cover of url; its URL, or "". */
	private static String cover(Request req, String url, String field) throws IOException {
		if (empty(req.file(field)))
			return "";
		String cover = req.server.saveUpload(req.file(field));
		req.server.setCover(url, cover);
		return cover;
	}

	private static boolean empty(Request.Upload upload) {
		return upload == null || upload.bytes.length == 0;
	}

	/** The field's text; "" when it was not sent or was sent as "null". */
	private static String text(Request req, String name) {
		String v = req.field(name);
		return v == null || v.equals("null") ? "" : v;
	}
}
