/*
 * Stand-in for the kindergarten's backend (not part of the app): the "happy birthday house":
 * the nursery's birthdays near today (from the children's birth dates, one [birthday] row per
 * child and year, made when the board first shows it), the wishes with a present that others
 * send ([birthwish]), the present catalogue and the birthday photos with a voice note that the
 * child's own parent uploads ([birthphoto]).
 * Replies follow what the app's JsonParser reads (Birth_Class, Birth_Detail, Birth_GetPresent,
 * parseBaseResult).
 */
package com.minerex.standin;

import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.minerex.standin.Store.Row;

final class BirthRoutes {

	/** Days before and after today that the board shows birthdays of (-Dstandin.birthdaydays). */
	static final int DAYS = Integer.getInteger("standin.birthdaydays", 7);

	private BirthRoutes() {
	}

	static void register(StandInServer server) {
		server.route("Board_Birthday.aspx", BirthRoutes::board);
		server.route("Birth_Detail.aspx", BirthRoutes::detail);
		server.route("Birth_GetPresentList.aspx", BirthRoutes::presents);
		server.route("Birth_SendWish.aspx", BirthRoutes::sendWish);
		server.route("Birth_UpPic.aspx", BirthRoutes::upPic);
	}

	/** nurseryid: the children of the nursery whose birthday lies within DAYS of today, by date. */
	static Map<String, Object> board(Request req) {
		if (req.child() == null)
			return Json.obj("resultcode", -1);
		Store store = req.store();
		int nurseryid = req.intField("nurseryid", 0);
		List<Row> births = new ArrayList<>();
		for (Row c : store.table("child").rows()) {
			Row cls = store.table("class").get(c.getInt("classid"));
			LocalDate day = near(c.get("birthday"));
			if (cls != null && cls.getInt("nurseryid") == nurseryid && day != null)
				births.add(birthday(store, c, day.getYear()));
		}
		births.sort(Comparator.comparing(b -> day(store, b)));
		List<Object> list = Json.arr();
		for (Row b : births) {
			Row c = store.table("child").get(b.getInt("childid"));
			List<Object> wishes = Json.arr();
			for (Row w : store.table("birthwish").where("birthid", b.get("birthid")))
				wishes.add(Json.obj("usertype", w.getInt("usertype"), "presentname", present(store, w)
						.get("name")));
			Map<String, Object> o = birth(store, b, c);
			o.put("classname", store.userClassName(0, c.getInt("childid")));
			o.put("wishlist", wishes);
			list.add(o);
		}
		return list.isEmpty() ? Json.obj("resultcode", 0) : Json.obj("resultcode", 1, "childlist", list);
	}

	/**
	 * birthid: the birthday with its wishes (oldest first) and photos; 0 when there is none. A
	 * wish's picurl is a picture of the wish itself, which Birth_SendWish never carries (the list
	 * shows a picture before a voice), so it stays empty.
	 */
	static Map<String, Object> detail(Request req) {
		if (req.child() == null)
			return Json.obj("resultcode", -1);
		Store store = req.store();
		Row b = store.table("birthday").get(req.intField("birthid", 0));
		if (b == null)
			return Json.obj("resultcode", 0);
		List<Object> wishes = Json.arr();
		for (Row w : store.table("birthwish").where("birthid", b.get("birthid"))) {
			int type = w.getInt("usertype"), id = w.getInt("userid");
			Row p = present(store, w);
			wishes.add(Json.obj("usertype", type, "name", store.userName(type, id), "classname", store
					.userClassName(type, id), "presentname", p.get("name"), "wishcontent", w.get(
							"wishcontent"), "audiourl", w.get("audiourl"), "picurl", ""));
		}
		List<Object> photos = Json.arr();
		for (Row p : store.table("birthphoto").where("birthid", b.get("birthid")))
			photos.add(Json.obj("picurl", p.get("picurl"), "audiourl", p.get("audiourl"), "title", p
					.get("title")));
		Map<String, Object> o = birth(store, b, store.table("child").get(b.getInt("childid")));
		o.put("wishlist", wishes);
		o.put("photolist", photos);
		return Json.obj("resultcode", 1, "birth", o);
	}

	/** The present catalogue. */
	static Map<String, Object> presents(Request req) {
		if (req.child() == null)
			return Json.obj("resultcode", -1);
		List<Object> list = Json.arr();
		for (Row p : req.store().table("present").rows())
			list.add(Json.obj("presentid", p.getInt("presentid"), "name", p.get("name"), "description",
					p.get("description"), "picurl", p.get("picurl")));
		return list.isEmpty() ? Json.obj("resultcode", 0) : Json.obj("resultcode", 1, "presentlist",
				list);
	}

	/**
	 * birthid, presentid, wishcontent, an optional audiorecord: the asker's wish (one per sender
	 * and birthday: 2 for another); -1 for an unknown birthday or present.
	 */
	static Map<String, Object> sendWish(Request req) throws IOException {
		Row child = req.child();
		Store store = req.store();
		Row b = store.table("birthday").get(req.intField("birthid", 0));
		Row p = store.table("present").get(req.intField("presentid", 0));
		if (child == null || b == null || p == null)
			return Json.obj("resultcode", -1);
		int usertype = req.intField("usertype", 0);
		for (Row w : store.table("birthwish").where("birthid", b.get("birthid")))
			if (w.getInt("usertype") == usertype && w.get("userid").equals(child.get("childid")))
				return Json.obj("resultcode", 2);
		Request.Upload audio = req.file("audiorecord");
		store.table("birthwish").insert("birthid", b.get("birthid"), "usertype", usertype, "userid",
				child.get("childid"), "presentid", p.get("presentid"), "wishcontent", String.valueOf(req
						.field("wishcontent")), "audiourl", audio == null ? "" : req.server.saveUpload(
								audio), "createtime", Store.now());
		return Json.obj("resultcode", 1);
	}

	/**
	 * birthid (the asker's own birthday), title, degree, picrecord and an optional audiorecord: a
	 * birthday photo; the birthday's type becomes 4 (photo uploaded).
	 */
	static Map<String, Object> upPic(Request req) throws IOException {
		Row child = req.child();
		Store store = req.store();
		Row b = store.table("birthday").get(req.intField("birthid", 0));
		Request.Upload pic = req.file("picrecord"), audio = req.file("audiorecord");
		if (child == null || b == null || !b.get("childid").equals(child.get("childid"))
				|| pic == null || pic.bytes.length == 0)
			return Json.obj("resultcode", -1);
		store.table("birthphoto").insert("birthid", b.get("birthid"), "title", String.valueOf(req
				.field("title")), "picurl", req.server.saveUpload(pic), "audiourl", audio == null
						|| audio.bytes.length == 0 ? "" : req.server.saveUpload(audio), "degree", req
								.intField("degree", 0));
		b.set("birthdaytype", 4);
		return Json.obj("resultcode", 1);
	}

	/** This birthday of a child born on that date (yyyy-MM-dd) if it lies within DAYS of today. */
	private static LocalDate near(String born) {
		if (born == null || born.isEmpty())
			return null;
		LocalDate today = LocalDate.now(), birth = LocalDate.parse(born);
		for (int y = -1; y <= 1; y++) {
			LocalDate day = birth.withYear(today.getYear() + y);
			if (!day.isBefore(today.minusDays(DAYS)) && !day.isAfter(today.plusDays(DAYS)))
				return day;
		}
		return null;
	}

	/** The child's birthday row of that year, made on first sight (type 1). */
	private static Row birthday(Store store, Row child, int year) {
		for (Row b : store.table("birthday").where("childid", child.get("childid")))
			if (b.getInt("year") == year)
				return b;
		return store.table("birthday").insert("childid", child.get("childid"), "year", year,
				"birthdaytype", 1);
	}

	/** The date of the birthday a row stands for. */
	private static LocalDate day(Store store, Row b) {
		return LocalDate.parse(store.table("child").get(b.getInt("childid")).get("birthday"))
				.withYear(b.getInt("year"));
	}

	/** What the board and the detail show of a birthday: the age reached that day as "Y_0_0". */
	private static Map<String, Object> birth(Store store, Row b, Row child) {
		LocalDate day = day(store, b);
		int age = Period.between(LocalDate.parse(child.get("birthday")), day).getYears();
		return Json.obj("birthid", b.getInt("birthid"), "childid", child.getInt("childid"),
				"childname", child.get("childname"), "age", age + "_0_0", "birthday", day.toString(),
				"birthdaytype", b.getInt("birthdaytype"));
	}

	private static Row present(Store store, Row wish) {
		return store.table("present").get(wish.getInt("presentid"));
	}
}
