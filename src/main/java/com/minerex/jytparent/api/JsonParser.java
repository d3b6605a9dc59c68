/*
 * Turns JSON response strings from the server into the app's result models, with one method per
 * response kind, all reached through the single parser returned by getInstance. Each method parses
 * the text, copies resultcode into a new result model, and fills lists or a detail object only
 * when that code is 1, or another code the method names. On any JSONException it stores -8 and
 * returns the partly filled model instead of throwing. Display names go through MyDate.getName,
 * and some dates through MyDate.getDate1 or MyDate.getTime. Several methods read the current child
 * from MainApp.appStatus, so it must be set before they run, and Birth_Class also writes values
 * back into it.
 */
package com.minerex.jytparent.api;

import com.minerex.jytparent.all.model.AddMyBabyPhotoResult;
import com.minerex.jytparent.all.model.BabyByMonthResult;
import com.minerex.jytparent.all.model.Birth;
import com.minerex.jytparent.all.model.BirthPhoto;
import com.minerex.jytparent.all.model.BirthWish;
import com.minerex.jytparent.all.model.CheckUpdateModel;
import com.minerex.jytparent.all.model.CommendListResult;
import com.minerex.jytparent.all.model.CommentListResult;
import com.minerex.jytparent.all.model.Contact_MessageDetailResult;
import com.minerex.jytparent.all.model.Contact_MessageListResult;
import com.minerex.jytparent.all.model.GetTeacherListResult;
import com.minerex.jytparent.all.model.Key_Value;
import com.minerex.jytparent.all.model.Key_ValueResult;
import com.minerex.jytparent.all.model.Month;
import com.minerex.jytparent.all.model.MsgDetailResult;
import com.minerex.jytparent.all.model.MsgDetailResult_new;
import com.minerex.jytparent.all.model.MsgListResult;
import com.minerex.jytparent.all.model.MyCommentResult;
import com.minerex.jytparent.all.model.MyMsgListResult;
import com.minerex.jytparent.all.model.NewMessageResult;
import com.minerex.jytparent.all.model.NoticeDetailResult;
import com.minerex.jytparent.all.model.NoticeListResult;
import com.minerex.jytparent.all.model.NurseryContentResult;
import com.minerex.jytparent.all.model.ParentRegisterResult;
import com.minerex.jytparent.all.model.PhotoResult;
import com.minerex.jytparent.all.model.PictureIDSResult;
import com.minerex.jytparent.all.model.RecordDetailResult;
import com.minerex.jytparent.all.model.SetParentPicResult;
import com.minerex.jytparent.all.model.TodayPhotoListResult;
import com.minerex.jytparent.all.model.h_ActDetailResult;
import com.minerex.jytparent.all.model.h_ActListResult;
import com.minerex.jytparent.all.model.h_Act_MessageListResult;
import com.minerex.jytparent.all.model.h_Act_RecordDetailResult;
import com.minerex.jytparent.all.model.h_Act_RecordListResult;
import com.minerex.jytparent.all.model.h_GetMineRexActDetail;
import com.minerex.jytparent.all.model.j_GuideDetailResult;
import com.minerex.jytparent.all.model.j_GuideListResult;
import com.minerex.jytparent.all.model.k_StoryDetailResult;
import com.minerex.jytparent.all.model.k_StoryListResult;
import com.minerex.jytparent.all.model.l_Birth_ClassResult;
import com.minerex.jytparent.all.model.l_Birth_DetailResult;
import com.minerex.jytparent.all.model.l_Birth_GetPresentResult;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.ActMessage;
import com.minerex.jytparent.common.model.ActModel;
import com.minerex.jytparent.common.model.ActRecord;
import com.minerex.jytparent.common.model.ActRecordShort;
import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.Child;
import com.minerex.jytparent.common.model.Commend;
import com.minerex.jytparent.common.model.Comment;
import com.minerex.jytparent.common.model.ContactMessage;
import com.minerex.jytparent.common.model.ContentInfo;
import com.minerex.jytparent.common.model.GongYu_ClassRoomModel;
import com.minerex.jytparent.common.model.GongYu_ClassRoomResult;
import com.minerex.jytparent.common.model.GongYu_VideoListResult;
import com.minerex.jytparent.common.model.GongYu_VideoModel;
import com.minerex.jytparent.common.model.GuideModel;
import com.minerex.jytparent.common.model.MessageModel;
import com.minerex.jytparent.common.model.MineRexActModel;
import com.minerex.jytparent.common.model.MyComment;
import com.minerex.jytparent.common.model.MyMsg;
import com.minerex.jytparent.common.model.Notice;
import com.minerex.jytparent.common.model.ParentLoginResult;
import com.minerex.jytparent.common.model.PersonalLetterModel;
import com.minerex.jytparent.common.model.Photo;
import com.minerex.jytparent.common.model.Present;
import com.minerex.jytparent.common.model.Record;
import com.minerex.jytparent.common.model.Story;
import com.minerex.jytparent.common.model.Teacher;
import com.minerex.utils.MyDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * The one shared parser, created on first use by getInstance. The class has no other fields,
	 * so every method works only from its argument and from MainApp.appStatus.
	 */
	private static JsonParser parser;

	/**
	 * Creates the parser on the first call and returns that same object on every later call.
	 * Callers do not construct JsonParser themselves.
	 */
	public static JsonParser getInstance() {
		if (parser == null)
			parser = new JsonParser();
		return parser;
	}

	/**
	 * For responses where only the status matters. A body that is not JSON, or that has no numeric
	 * resultcode, ends in the catch. Like the other getInt calls here, org.json's getInt also
	 * accepts a numeric string such as "1".
	 */
	public BaseResult parseBaseResult(String result) {
		BaseResult jsonModel = new BaseResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));

		} catch (JSONException e) {
			// -8 is the value every method in this class stores on a JSONException. The printed
			// stack trace is the only record of which key or value failed.
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}

		return jsonModel;
	}

	public ParentLoginResult ParentLoginNew(String result) {
		// Reads children only for code 1 or 3. The childlist, limitlist and unreadcount arrays are
		// all fetched before the loop, so if any one is missing the whole login result becomes -8,
		// even when childlist itself is well formed.
		ParentLoginResult jsonModel = new ParentLoginResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			// 1.登陆成功 2登陆失败3强制应用升级
			if (jsonModel.getResultcode() == 1
					|| jsonModel.getResultcode() == 3) {
				List<Child> list = new ArrayList<Child>();
				JSONArray jsonList = o.getJSONArray("childlist");
				JSONArray jsonlimitlist = o.getJSONArray("limitlist");
				JSONArray jsonureadlist = o.getJSONArray("unreadcount");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					// Every child key read below is required. One child without, say, cover stops
					// the loop, and the list is never attached.
					JSONObject oo = jsonList.getJSONObject(i);
					Child model = new Child();
					model.setChildid(oo.getInt("childid"));
					// Each child's fee status is the login result code itself, so every child in
					// one response gets the same value, 1 or 3.
					model.setFeeStatus(jsonModel.getResultcode());
					model.setChildpic(oo.getString("childpic"));
					model.setChildname(oo.getString("childname"));
					model.setBirthday(oo.getString("birthday"));
					model.setClassid(oo.getInt("classid"));
					model.setClassname(oo.getString("classname"));
					model.setNurseryid(oo.getInt("nurseryid"));
					model.setSex(oo.getInt("sex"));
					model.setNurseryname(oo.getString("nurseryname"));
					model.setAge(oo.getString("age"));
					model.setCover(oo.getString("cover"));
					
					// limitlist is not tied to a child, so the same flags are applied to every
					// child. Only functionid 1 and 3 set anything. A flag that is set stays 1
					// however many times its id repeats, and a flag that is never matched keeps
					// Child's initial value.
					for (int f = 0; f < jsonlimitlist.length(); f++) {
						JSONObject ff = jsonlimitlist.getJSONObject(f);
						// FunctionID:1.班级动态2.班级通知书3.视频上传
						if (ff.getInt("functionid") == 1) {
							model.setIsSchoolDynamic(1);
						}
						if (ff.getInt("functionid") == 3) {
							model.setIsUploadVideo(1);
						}
					}
					// Unread notice counts are matched to a child by childid. With no matching
					// entry the two counts keep Child's initial values. With several matching
					// entries the last one wins. The whole array is scanned once per child.
					for (int u = 0; u < jsonureadlist.length(); u++) {
						JSONObject uu = jsonureadlist.getJSONObject(u);
						if (uu.getInt("childid") == model.getChildid()) {
							model.setUnReadClassNoticeNum(uu.getInt("cnotice"));
							model.setUnReadPersonalNoticeNum(uu
									.getInt("pnotice"));
						}
					}
					list.add(model);
				}
				// The list is attached only after every child has parsed. A failure part way
				// leaves the result with -8 and no list set at all.
				jsonModel.setList(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}

		return jsonModel;
	}

	/**
	 * 设置头像
	 * 
	 * @param result
	 * @return
	 */
	public SetParentPicResult SetChildInfo(String result) {
		// On code 1 the new head picture URL is taken from headurl. Any other code returns with
		// pictureurl unset and no further keys read.
		SetParentPicResult model = new SetParentPicResult();
		try {
			JSONObject o = new JSONObject(result);
			model.setResultcode(o.getInt("resultcode"));// 1成功0失败
			if (model.getResultcode() == 1) {
				model.setPictureurl(o.getString("headurl"));
			}
		} catch (JSONException e) {
			model.setResultcode(-8);
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * 今日照片
	 * 
	 * @param result
	 * @return
	 */
	public TodayPhotoListResult TodayPhotoList(String result) {
		// Parses a page of records in which every record carries its own comment and like arrays.
		// A missing commentlist or commendlist in any single record therefore turns the whole
		// result into -8.
		TodayPhotoListResult jsonModel = new TodayPhotoListResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				// totalnum is stored as sent and is not compared with the number of entries in
				// recordlist.
				jsonModel.setTotalcount(o.getInt("totalnum"));
				List<Record> list = new ArrayList<Record>();
				JSONArray jsonList = o.getJSONArray("recordlist");
				int l = jsonList.length();
				for (int i = 0; i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					Record model = new Record();
					model.setRecordid(oo.getInt("recordid"));
					model.setRecordurl(oo.getString("recordurl"));
					model.setRecodetype(oo.getInt("recordtype"));// 照片类型，1图片，2视频
					model.setTitle(oo.getString("title"));
					model.setThemeid(oo.getInt("upid"));
					model.setThemepic(oo.getString("uppic"));
					model.setUptype(oo.getInt("uptype"));
					// The uploader's display name comes from MyDate.getName, given the raw upname,
					// the uptype already stored on the model and an empty class name. So uptype
					// must be set before this call.
					String themename = MyDate.getName(oo.getString("upname"),
							model.getUptype(), "");
					model.setThemename(themename);
					String createdate = oo.getString("createdate");
					// indexOf gives -1 when there is no colon and 0 when the colon is the first
					// character. Only a colon after position 0, as in a value with a time part,
					// sends the string through MyDate.getDate1. Anything else is stored verbatim.
					if (createdate.indexOf(":") > 0) {
						model.setCreatedate(MyDate.getDate1(createdate));
					} else {
						model.setCreatedate(createdate);
					}

					model.setCommend(oo.getInt("commend"));
					model.setCommentnum(oo.getInt("commentnum"));
					model.setMycommendstatus(oo.getInt("mycommendstatus"));
					model.setMyrecordid(oo.getInt("myrecordid"));
					// A record can be deleted only when uptype is 0 and upid equals the id of the
					// child in MainApp.appStatus; every other record gets false. If appStatus has
					// no current child, the resulting NullPointerException is not caught by the
					// JSONException handler and reaches the caller.
					if (model.getUptype() == 0) {
						if (model.getThemeid() == MainApp.appStatus.getChild()
								.getChildid()) {
							model.setIsdelete(true);
						} else {
							model.setIsdelete(false);
						}
					} else {
						model.setIsdelete(false);
					}
					// Comments are kept in server order here, while CommentList reverses its
					// entries.
					List<Comment> comment = new ArrayList<Comment>();
					JSONArray jsonComment = oo.getJSONArray("commentlist");
					int templength = jsonComment.length();
					for (int zi = 0; zi < templength; zi++) {
						JSONObject ooo = jsonComment.getJSONObject(zi);
						Comment commentModel = new Comment();
						commentModel.setCommentid(ooo.getInt("commentid"));
						commentModel.setBrowsetime(ooo.getString("commentdate"));
						commentModel.setContent(ooo.getString("content"));
						commentModel.setObservertype(ooo.getInt("observertype"));
						// observertype is stored on the model first because getName reads it back
						// from there. Swapping these two lines would pass the model's initial type
						// instead.
						String nickname = MyDate.getName(
								ooo.getString("nickname"),
								commentModel.getObservertype(), "");
						commentModel.setNickname(nickname);
						commentModel.setObserverid(ooo.getInt("observerid"));
						commentModel.setObserverpic(ooo.getString("observerpic"));
						comment.add(commentModel);
					}
					model.setCommentlist(comment);

					// Like entries carry only who liked: type, name, id and picture, with no date
					// or text. Each of these four keys is required.
					List<Commend> commend = new ArrayList<Commend>();
					JSONArray jsonCommend = oo.getJSONArray("commendlist");
					int zl = jsonCommend.length();
					for (int zi = 0; zi < zl; zi++) {
						JSONObject ooo = jsonCommend.getJSONObject(zi);
						Commend commendModel = new Commend();
						commendModel.setObservertype(ooo.getInt("observertype"));
						String nickname = MyDate.getName(
								ooo.getString("nickname"),
								commendModel.getObservertype(), "");
						commendModel.setNickname(nickname);
						commendModel.setObserverid(ooo.getInt("observerid"));
						commendModel.setObserverpic(ooo.getString("observerpic"));
						commend.add(commendModel);
					}
					model.setCommendlist(commend);
					list.add(model);
				}
				// Attached only after every record, with both nested lists, has parsed.
				jsonModel.setRecordlist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 宝宝照片
	 * 
	 * @param result
	 * @return
	 */
	public PhotoResult BabyPhoto(String result) {
		// Maps each photolist entry to a Photo with id, type, URL and video length.
		// MonthPhotosList and TeacherPhotosList repeat exactly this mapping, so a key change must
		// be made in all three.
		PhotoResult jsonModel = new PhotoResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<Photo> list = new ArrayList<Photo>();
				JSONArray jsonList = o.getJSONArray("photolist");
				int l = jsonList.length();
				for (int i = 0; i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					Photo model = new Photo();
					model.setRecordid(oo.getInt("recordid"));// 照片id
					// videolength is read as a string and is required for every entry, pictures
					// included. One entry without it fails the whole list.
					model.setVideolength(oo.getString("videolength"));
					model.setRecodetype(oo.getInt("recordtype"));// 照片类型，1图片，2视频
					model.setRecordurl(oo.getString("recordurl"));// 照片地址
					list.add(model);
				}
				jsonModel.setPhotolist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 宝宝成长相册——月列表
	 * 
	 * @param result
	 * @return
	 */
	public BabyByMonthResult BabyByMonth(String result) {
		// Each month entry keeps its label exactly as sent, along with its photo count. The labels
		// are neither parsed nor sorted, so the list keeps the server's order.
		BabyByMonthResult jsonModel = new BabyByMonthResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				// totalnum is stored as sent and is not derived from the photonum values below.
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<Month> list = new ArrayList<Month>();
				JSONArray jsonList = o.getJSONArray("month");
				int l = jsonList.length();
				for (int i = 0; i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					Month model = new Month();
					model.setMonth(oo.getString("month"));
					model.setPhotonum(oo.getInt("photonum"));
					list.add(model);
				}
				jsonModel.setMonth(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 月照片列表
	 * 
	 * @param result
	 * @return
	 */
	public PhotoResult MonthPhotosList(String result) {
		// Same parsing as BabyPhoto, producing the same PhotoResult shape from photolist and
		// totalnum.
		PhotoResult jsonModel = new PhotoResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<Photo> list = new ArrayList<Photo>();
				JSONArray jsonList = o.getJSONArray("photolist");
				int l = jsonList.length();
				for (int i = 0; i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					Photo model = new Photo();
					model.setRecordid(oo.getInt("recordid"));// 照片id
					model.setVideolength(oo.getString("videolength"));
					model.setRecodetype(oo.getInt("recordtype"));// 照片类型，1图片，2视频
					model.setRecordurl(oo.getString("recordurl"));// 照片地址
					list.add(model);
				}
				jsonModel.setPhotolist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	public RecordDetailResult RecordDetail(String result) {
		// Parses one record object. It has the fields of a TodayPhotoList item plus classid, and
		// the same nested comment and like lists.
		RecordDetailResult jsonModel = new RecordDetailResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {

				// The record object must be present when the code is 1; without it the result
				// becomes -8 and recordModel stays unset.
				JSONObject oo = o.getJSONObject("record");
				Record model = new Record();
				model.setRecordid(oo.getInt("recordid"));
				model.setRecordurl(oo.getString("recordurl"));
				model.setTitle(oo.getString("title"));
				model.setThemeid(oo.getInt("upid"));
				model.setThemepic(oo.getString("uppic"));
				model.setUptype(oo.getInt("uptype"));
				String themename = MyDate.getName(oo.getString("upname"),
						model.getUptype(), "");
				model.setThemename(themename);
				String createdate = oo.getString("createdate");
				if (createdate.indexOf(":") > 0) {
					model.setCreatedate(MyDate.getDate1(createdate));
				} else {
					model.setCreatedate(createdate);
				}
				model.setCommend(oo.getInt("commend"));
				model.setCommentnum(oo.getInt("commentnum"));
				model.setRecodetype(oo.getInt("recordtype"));
				model.setMycommendstatus(oo.getInt("mycommendstatus"));
				model.setMyrecordid(oo.getInt("myrecordid"));
				model.setClassid(oo.getInt("classid"));
				// Unlike TodayPhotoList, isdelete is assigned only when uptype is 0. For any other
				// uptype it keeps Record's initial value instead of being set to false.
				if (model.getUptype() == 0) {
					if (model.getThemeid() == MainApp.appStatus.getChild()
							.getChildid()) {
						model.setIsdelete(true);
					} else {
						model.setIsdelete(false);
					}
				}
				List<Comment> comment = new ArrayList<Comment>();
				JSONArray jsonComment = oo.getJSONArray("commentlist");
				int templength = jsonComment.length();
				for (int zi = 0; zi < templength; zi++) {
					JSONObject ooo = jsonComment.getJSONObject(zi);
					Comment commentModel = new Comment();
					// observertype is set first because getName below reads it back from the
					// model.
					commentModel.setObservertype(ooo.getInt("observertype"));
					commentModel.setCommentid(ooo.getInt("commentid"));
					commentModel.setBrowsetime(ooo.getString("commentdate"));
					commentModel.setContent(ooo.getString("content"));
					String nickname = MyDate.getName(ooo.getString("nickname"),
							commentModel.getObservertype(), "");
					commentModel.setNickname(nickname);
					commentModel.setObserverid(ooo.getInt("observerid"));
					commentModel.setObserverpic(ooo.getString("observerpic"));
					comment.add(commentModel);
				}
				model.setCommentlist(comment);

				List<Commend> commend = new ArrayList<Commend>();
				JSONArray jsonCommend = oo.getJSONArray("commendlist");
				int zl = jsonCommend.length();
				for (int zi = 0; zi < zl; zi++) {
					JSONObject ooo = jsonCommend.getJSONObject(zi);
					Commend commendModel = new Commend();
					commendModel.setObservertype(ooo.getInt("observertype"));
					String nickname = MyDate.getName(
							ooo.getString("nickname"),
							commendModel.getObservertype(), "");
					commendModel.setNickname(nickname);
					commendModel.setObserverid(ooo.getInt("observerid"));
					commendModel.setObserverpic(ooo.getString("observerpic"));
					commend.add(commendModel);
				}
				model.setCommendlist(commend);
				// The record is attached only after both nested lists are complete.
				jsonModel.setRecordModel(model);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	public CommendListResult RecordCommend(String result) {
		// Like entries for one record. Names are built with the classname sent with each liker, so
		// getName receives a real class name here rather than the empty string used for nested
		// like lists.
		CommendListResult jsonModel = new CommendListResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				List<Commend> list = new ArrayList<Commend>();
				JSONArray jsonList = o.getJSONArray("commendlist");
				int l = jsonList.length();
				for (int i = 0; i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					Commend model = new Commend();
					model.setObserverid(oo.getInt("observerid"));
					model.setObservertype(oo.getInt("observertype"));
					model.setObserverpic(oo.getString("observerpic"));
					String nickname = MyDate.getName(
							oo.getString("nickname"),
							model.getObservertype(), oo.getString("classname"));
					model.setNickname(nickname);
					list.add(model);
				}
				jsonModel.setCommendlist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	public CommentListResult CommentList(String result) {
		// Builds the comment list in reverse of the server's order.
		CommentListResult jsonModel = new CommentListResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				List<Comment> list = new ArrayList<Comment>();
				JSONArray jsonList = o.getJSONArray("commentlist");
				int l = jsonList.length();
				for (int i = 0; i < l; i++) {
					// The read index runs from the last element down. With three entries, indices
					// 2, 1 and 0 are added in that order, so the first stored comment is the
					// server's last. An empty array gives an empty list.
					JSONObject oo = jsonList.getJSONObject(l - 1 - i);
					Comment model = new Comment();
					model.setObserverid(oo.getInt("observerid"));
					model.setObservertype(oo.getInt("observertype"));
					model.setObserverpic(oo.getString("observerpic"));
					String nickname = MyDate.getName(
							oo.getString("nickname"),
							model.getObservertype(), oo.getString("classname"));
					model.setNickname(nickname);
					model.setContent(oo.getString("content"));
					// The comment date goes into browsetime as sent, with no getDate1 conversion.
					model.setBrowsetime(oo.getString("commentdate"));
					list.add(model);
				}
				jsonModel.setCommentlist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 该老师相册列表
	 * 
	 * @param result
	 * @return
	 */
	public PhotoResult TeacherPhotosList(String result) {
		// Identical mapping to BabyPhoto and MonthPhotosList.
		PhotoResult jsonModel = new PhotoResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<Photo> list = new ArrayList<Photo>();
				JSONArray jsonList = o.getJSONArray("photolist");
				int l = jsonList.length();
				for (int i = 0; i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					Photo model = new Photo();
					model.setRecordid(oo.getInt("recordid"));// 照片id
					model.setVideolength(oo.getString("videolength"));
					model.setRecodetype(oo.getInt("recordtype"));// 照片类型，1图片，2视频
					model.setRecordurl(oo.getString("recordurl"));// 照片地址
					list.add(model);
				}
				jsonModel.setPhotolist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 上传成长相册成功后返回myrecordid
	 * 
	 * @param result
	 * @return
	 */
	public AddMyBabyPhotoResult AddMyBabyPhoto(String result) {
		// Only the new myrecordid is taken, and only on code 1. Any other code leaves it at the
		// model's initial value.
		AddMyBabyPhotoResult jsonModel = new AddMyBabyPhotoResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setMyrecordid(o.getInt("myrecordid"));
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 返回以逗号分隔的图片ID
	 * 
	 * @param result
	 * @return
	 */
	public PictureIDSResult PictureIDS(String result) {
		// picids stays one string exactly as sent. Splitting it into separate ids is left to
		// whoever uses the result.
		PictureIDSResult jsonModel = new PictureIDSResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setPicids(o.getString("picids"));
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	public NoticeListResult NoticeList(String result) {
		// Builds notice summaries without body or media. NoticeDetail fills those for a single
		// notice.
		NoticeListResult jsonModel = new NoticeListResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<Notice> list = new ArrayList<Notice>();
				JSONArray jsonList = o.getJSONArray("noticelist");
				int l = jsonList.length();
				for (int i = 0; i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					Notice model = new Notice();
					model.setId(oo.getInt("noticeid"));
					model.setTitle(oo.getString("title"));
					model.setNoticedate(oo.getString("noticedate"));
					model.setNoticetype(oo.getInt("noticetype"));
					// The type given to getName is fixed at 1 for every notice rather than read
					// from the entry, so all teacher names are built the same way.
					String teachername = MyDate.getName(
							oo.getString("teachername"), 1, "");

					model.setTeachername(teachername);
					// isread stays the raw int from the response. No change in read state happens
					// here.
					model.setIsread(oo.getInt("isread"));
					list.add(model);
				}
				jsonModel.setNoticelist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	public NoticeDetailResult NoticeDetail(String result) {
		// Fills the full notice, including picture URL, voice URL and sound length, the last as a
		// string. Every key, classid included, must be present or the result becomes -8.
		NoticeDetailResult jsonModel = new NoticeDetailResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				JSONObject oo = o.getJSONObject("notice");
				Notice model = new Notice();
				model.setId(oo.getInt("noticeid"));
				model.setTitle(oo.getString("title"));
				model.setContent(oo.getString("content"));
				model.setPicurl(oo.getString("picurl"));
				model.setNoticedate(oo.getString("noticedate"));
				model.setNoticetype(oo.getInt("noticetype"));
				model.setSoundlength(oo.getString("soundlength"));
				model.setVoiceurl(oo.getString("voiceurl"));
				model.setClassid(oo.getInt("classid"));
				jsonModel.setNotice(model);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * newversion, isinstall and downloadaddr are required on code 1; all three are strings,
	 * isinstall included.
	 */
	public CheckUpdateModel GetCheckUpdate(String result) {
		CheckUpdateModel jsonModel = new CheckUpdateModel();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setNewversion(o.getString("newversion"));
				jsonModel.setIsinstall(o.getString("isinstall"));
				jsonModel.setDownloadaddr(o.getString("downloadaddr"));
				// description has its own try so that an update response without it still returns
				// code 1 with the other three fields set. The inner catch takes any Exception and
				// only prints it.
				try {
					jsonModel.setDescription(o.getString("description"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	public NoticeListResult Notice(String result) {
		// Reads the short notice feed. Each entry's noticecontent is stored in the title field,
		// and currenttime is kept once for the whole list.
		NoticeListResult jsonModel = new NoticeListResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setCurrenttime(o.getString("currenttime"));
				List<Notice> list = new ArrayList<Notice>();
				JSONArray jsonList = o.getJSONArray("noticelist");
				int l = jsonList.length();
				for (int i = 0; i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					Notice model = new Notice();
					model.setNoticetype(oo.getInt("noticetype"));
					model.setTitle(oo.getString("noticecontent"));
					list.add(model);
				}
				jsonModel.setNoticelist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	public NewMessageResult NewMessage(String result) {
		// Three unread counters, for personal letters, photos and notices, copied as sent; nothing
		// is summed or checked.
		NewMessageResult jsonModel = new NewMessageResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setPersonalletter(o.getInt("personalletter"));
				jsonModel.setPhotos(o.getInt("photos"));
				jsonModel.setNotice(o.getInt("notice"));
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * One PersonalLetterModel per contact conversation. lasttime and content are stored as sent,
	 * with no date conversion.
	 */
	public MsgListResult MsgList(String result) {
		MsgListResult jsonModel = new MsgListResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<PersonalLetterModel> list = new ArrayList<PersonalLetterModel>();
				JSONArray jsonList = o.getJSONArray("linkmsglist");
				int l = jsonList.length();
				for (int i = 0; i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					PersonalLetterModel model = new PersonalLetterModel();
					model.setLinkmanid(oo.getInt("linkmanid"));
					model.setHeadUrl(oo.getString("headurl"));
					model.setLinkname(oo.getString("linkman"));
					model.setMsgtype(oo.getInt("msgtype"));
					model.setUnreadnum(oo.getInt("unreadnum"));
					model.setLastTime(oo.getString("lasttime"));
					model.setContent(oo.getString("content"));// 内容
					list.add(model);
				}
				jsonModel.setLinkmsglist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * Teachers the parent can contact, with totalnum kept beside the list.
	 */
	public GetTeacherListResult GetTeacherList(String result) {
		GetTeacherListResult jsonModel = new GetTeacherListResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<Teacher> list = new ArrayList<Teacher>();
				JSONArray jsonList = o.getJSONArray("teacherlist");
				int l = jsonList.length();
				for (int i = 0; i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					Teacher model = new Teacher();
					model.setTeacherid(oo.getInt("teacherid"));
					model.setTeacherpic(oo.getString("teacherpic"));
					String name = oo.getString("teachername");
					// The stored name joins teachername and duty in brackets: name "X" with duty
					// "Y" becomes "X(Y)". An empty duty still adds "()".
					name = name + "(" + oo.getString("duty") + ")";
					model.setTeachername(name);
					list.add(model);
				}
				jsonModel.setTeacherlist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * Parses a message thread. The two head picture URLs belong to the whole thread, while each
	 * message has its own istsend value for its direction.
	 */
	public MsgDetailResult MsgDetail(String result) {
		MsgDetailResult jsonModel = new MsgDetailResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				// totalnum is stored as sent and is not compared with msglist's length.
				jsonModel.setTotalnum(o.getInt("totalnum"));
				jsonModel.setFromHeadUrl(o.getString("fromheadurl"));
				jsonModel.setToHeadUrl(o.getString("toheadurl"));
				List<MessageModel> list = new ArrayList<MessageModel>();
				JSONArray jsonList = o.getJSONArray("msglist");
				int l = jsonList.length();
				for (int i = 0; i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					MessageModel model = new MessageModel();
					model.setMessageid(oo.getInt("messageid"));// 信息id
					model.setIsTSend(oo.getInt("istsend"));// 消息来源
					model.setMsgtype(oo.getInt("msgtype"));
					model.setContent(oo.getString("content"));// 内容
					model.setFileurl(oo.getString("fileurl"));// URL
					model.setCreateTime(oo.getString("createtime"));// 创建时间
					model.setPlaytime(oo.getString("playtime"));// 时间差
					list.add(model);
				}
				jsonModel.setMsglist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	public MsgDetailResult_new MsgDetail_new(String result) {
		// Reads the same message fields as MsgDetail, but for a single msginfo object rather than
		// a list, with no head URLs or total.
		MsgDetailResult_new jsonModel = new MsgDetailResult_new();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {

				MessageModel model = new MessageModel();
				JSONObject oo = o.getJSONObject("msginfo");
				model.setMessageid(oo.getInt("messageid"));// 信息id
				model.setIsTSend(oo.getInt("istsend"));// 消息来源
				model.setMsgtype(oo.getInt("msgtype"));
				model.setContent(oo.getString("content"));// 内容
				model.setFileurl(oo.getString("fileurl"));// URL
				model.setCreateTime(oo.getString("createtime"));// 创建时间
				model.setPlaytime(oo.getString("playtime"));// 时间差

				jsonModel.setMsg(model);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	public NurseryContentResult NurseryContent(String result) {
		// Pairs of name and picture URL from contentlist, kept in server order.
		NurseryContentResult jsonModel = new NurseryContentResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				List<ContentInfo> list = new ArrayList<ContentInfo>();
				JSONArray jsonList = o.getJSONArray("contentlist");
				int l = jsonList.length();
				for (int i = 0; i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					ContentInfo model = new ContentInfo();
					model.setName(oo.getString("name"));// 名称
					model.setPicurl(oo.getString("picurl"));// 图片地址
					list.add(model);
				}
				jsonModel.setContentlist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 育儿指导列表
	 * 
	 * @param result
	 * @return
	 */
	public j_GuideListResult GuideList(String result) {
		// Guide list plus the server's todaydate, which is used to flag entries below.
		j_GuideListResult jsonModel = new j_GuideListResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				jsonModel.setTodaydate(o.getString("todaydate"));
				List<GuideModel> list = new ArrayList<GuideModel>();
				JSONArray jsonList = o.getJSONArray("guidelist");
				int l = jsonList.length();
				for (int i = 0; i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					GuideModel model = new GuideModel();
					model.setGuideid(oo.getInt("guideid"));// 育儿指导ID
					model.setTitle(oo.getString("title"));// 标题
					model.setNurseryid(oo.getInt("nurseryid"));// 幼儿园ID
					model.setContent(oo.getString("content"));// 内容
					model.setNoticetime(oo.getString("noticetime"));// 日期
					model.setType(oo.getString("type"));// 0字符串，1图文
					// istoday is a plain string comparison between noticetime and todaydate. Both
					// must use the same text format: equal dates written differently count as not
					// today.
					if (model.getNoticetime().equals(jsonModel.getTodaydate())) {
						model.setIstoday(true);
					} else {
						model.setIstoday(false);
					}
					list.add(model);
				}
				jsonModel.setGuidelist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 育儿指导详情
	 * 
	 * @param result
	 * @return
	 */
	public j_GuideDetailResult GuideDetail(String result) {
		// Fills one guide including its like count. piclist is kept as a single string and is not
		// split into URLs here.
		j_GuideDetailResult jsonModel = new j_GuideDetailResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				JSONObject oo = o.getJSONObject("guide");
				GuideModel model = new GuideModel();
				model.setGuideid(oo.getInt("guideid"));// 育儿指导ID
				model.setTitle(oo.getString("title"));// 标题
				model.setContent(oo.getString("content"));// 内容
				model.setNoticetime(oo.getString("noticetime"));// 日期
				model.setType(oo.getString("type"));// 0字符串，1图文
				model.setCommendnum(oo.getInt("commendnum"));// 点赞数
				model.setPiclist(oo.getString("piclist"));// 图片列表
				jsonModel.setGuide(model);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * Ids are read with getString, which org.json also accepts for numeric values, so every
	 * Key_Value id here is a string. CityList alone sets no totalnum.
	 */
	public Key_ValueResult CityList(String result) {
		Key_ValueResult jsonModel = new Key_ValueResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				List<Key_Value> list = new ArrayList<Key_Value>();
				JSONArray jsonList = o.getJSONArray("citylist");
				int l = jsonList.length();
				for (int i = 0; i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					Key_Value model = new Key_Value();
					model.setId(oo.getString("cityid"));
					model.setName(oo.getString("cityname"));
					list.add(model);
				}
				jsonModel.setList(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * Same Key_Value shape as CityList, from nurserylist, plus totalnum.
	 */
	public Key_ValueResult NurseryList(String result) {
		Key_ValueResult jsonModel = new Key_ValueResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<Key_Value> list = new ArrayList<Key_Value>();
				JSONArray jsonList = o.getJSONArray("nurserylist");
				int l = jsonList.length();
				for (int i = 0; i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					Key_Value model = new Key_Value();
					model.setId(oo.getString("nurseryid"));
					model.setName(oo.getString("nurseryname"));
					list.add(model);
				}
				jsonModel.setList(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * Same Key_Value shape as CityList, from classlist, plus totalnum.
	 */
	public Key_ValueResult ClassList(String result) {
		Key_ValueResult jsonModel = new Key_ValueResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<Key_Value> list = new ArrayList<Key_Value>();
				JSONArray jsonList = o.getJSONArray("classlist");
				int l = jsonList.length();
				for (int i = 0; i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					Key_Value model = new Key_Value();
					model.setId(oo.getString("classid"));
					model.setName(oo.getString("classname"));
					list.add(model);
				}
				jsonModel.setList(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	public ParentRegisterResult ParentRegister(String result) {
		// Nothing but resultcode is read unless the code is 2.
		ParentRegisterResult jsonModel = new ParentRegisterResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			// -1参数错误2 登录名有值，但是输入不正确
			if (jsonModel.getResultcode() == 2) {
				// These three validation values are read only for code 2. For code 1 or any other
				// code they keep the model's initial values.
				jsonModel.setValidloginname(o.getInt("validloginname"));
				jsonModel.setValidclasscode(o.getInt("validclasscode"));
				jsonModel.setValidchildname(o.getInt("validchildname"));
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	public k_StoryListResult StoryList(String result) {
		// Story summaries with their uploader name already processed by getName.
		k_StoryListResult jsonModel = new k_StoryListResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<Story> list = new ArrayList<Story>();
				JSONArray jsonList = o.getJSONArray("storylist");
				int l = jsonList.length();
				for (int i = 0; i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					Story model = new Story();
					model.setStoryid(oo.getInt("storyid"));// 绘本id
					model.setPicurl(oo.getString("picurl"));// 绘本封面
					model.setTitle(oo.getString("title"));// 绘本标题
					model.setCreatedate(oo.getString("createdate"));// 创建日期
					model.setUpid(oo.getInt("upid"));// 老师、家长id
					model.setUptype(oo.getInt("uptype"));// 创建人类型：1老师，2家长
					// classname is optional. When it is missing, the empty catch leaves Story's
					// initial classname, and the entry still parses instead of failing the list.
					try {
						model.setClassname(oo.getString("classname"));// 班级名称
					} catch (JSONException e) {
					}

					// getName runs after uptype and classname are stored because it reads both
					// back from the model.
					String nickname = MyDate.getName(oo.getString("upname"),
							model.getUptype(), model.getClassname());
					model.setUpname(nickname);
					list.add(model);
				}
				jsonModel.setStorylist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	public k_StoryDetailResult StoryDetail(String result) {
		// Parses one story with its comment and like lists. The names in both lists use the
		// classname sent with each entry.
		k_StoryDetailResult jsonModel = new k_StoryDetailResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				JSONObject oo = o.getJSONObject("record");
				Story model = new Story();
				model.setStoryid(oo.getInt("storyid"));// 绘本id
				model.setPicurl(oo.getString("picurl"));// 绘本封面
				// Keys are looked up by exact spelling, so auidourl must match the response as
				// written.
				model.setAuidourl(oo.getString("auidourl"));// 音频地址
				model.setTitle(oo.getString("title"));// 绘本标题
				model.setContent(oo.getString("content"));// 绘本内容
				model.setCreatedate(oo.getString("createdate"));// 创建日期
				model.setCommend(oo.getInt("commend"));// 点赞数
				model.setCommentnum(oo.getInt("commentnum"));// 评论数
				model.setMycommendstatus(oo.getInt("mycommendstatus"));// 我是否点赞。1、是；0：否
				model.setMystoryid(oo.getInt("myrecordid"));// 我绘本id

				model.setUpid(oo.getInt("upid"));// 创建人ID
				String nickname = MyDate.getName(oo.getString("upname"),
						oo.getInt("uptype"), model.getClassname());
				model.setUpname(nickname);// 创建人名称
				model.setUptype(oo.getInt("uptype"));// 创建人类型：1、老师；2、家长

				// The same delete rule as TodayPhotoList: only uptype 0 with upid equal to the
				// current child's id gives true.
				if (model.getUptype() == 0) {
					if (model.getUpid() == MainApp.appStatus.getChild()
							.getChildid()) {
						model.setIsdelete(true);
					} else {
						model.setIsdelete(false);
					}
				} else {
					model.setIsdelete(false);
				}
				List<Comment> comment = new ArrayList<Comment>();
				JSONArray jsonComment = oo.getJSONArray("commentlist");
				int templength = jsonComment.length();
				for (int zi = 0; zi < templength; zi++) {
					JSONObject ooo = jsonComment.getJSONObject(zi);
					Comment commentModel = new Comment();
					commentModel.setCommentid(ooo.getInt("commentid"));
					commentModel.setBrowsetime(ooo.getString("commentdate"));
					commentModel.setContent(ooo.getString("content"));
					commentModel.setObservertype(ooo.getInt("observertype"));
					// The nickname variable is reused for each comment and like, so each model
					// stores only the value computed for its own entry.
					nickname = MyDate.getName(ooo.getString("nickname"),
							ooo.getInt("observertype"),
							ooo.getString("classname"));
					commentModel.setNickname(nickname);
					commentModel.setObserverid(ooo.getInt("observerid"));
					comment.add(commentModel);
				}
				model.setCommentlist(comment);

				List<Commend> commend = new ArrayList<Commend>();
				JSONArray jsonCommend = oo.getJSONArray("commendlist");
				int zl = jsonCommend.length();
				for (int zi = 0; zi < zl; zi++) {
					JSONObject ooo = jsonCommend.getJSONObject(zi);
					Commend commendModel = new Commend();
					nickname = MyDate.getName(ooo.getString("nickname"),
							ooo.getInt("observertype"),
							ooo.getString("classname"));
					commendModel.setNickname(nickname);
					commendModel.setObserverid(ooo.getInt("observerid"));
					commendModel.setObservertype(ooo.getInt("observertype"));
					commend.add(commendModel);
				}
				model.setCommendlist(commend);
				jsonModel.setStoryModel(model);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 班级生日列表
	 * 
	 * @param result
	 * @return
	 */
	public l_Birth_ClassResult Birth_Class(String result) {
		// Birthday list for a class. It also records the current child's birthday id and wish
		// count in MainApp.appStatus as a side effect.
		l_Birth_ClassResult jsonModel = new l_Birth_ClassResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				List<Birth> list = new ArrayList<Birth>();
				JSONArray jsonList = o.getJSONArray("childlist");
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					Birth model = new Birth();
					model.setBirthid(oo.getInt("birthid"));
					model.setChildid(oo.getInt("childid"));
					model.setClassname(oo.getString("classname"));
					model.setChildname(oo.getString("childname"));
					model.setAge(oo.getString("age"));
					model.setBirthday(oo.getString("birthday"));
					model.setBirthdaytype(oo.getInt("birthdaytype"));// 生日类型：1公历2农历3领取祝福4上传照片

					// Each entry's wishlist is required, even when it is empty.
					JSONArray jsonwishlist = oo.getJSONArray("wishlist");
					List<BirthWish> listWish = new ArrayList<BirthWish>();
					for (int j = 0, m = jsonwishlist.length(); j < m; j++) {
						JSONObject ooo = jsonwishlist.getJSONObject(j);
						BirthWish modelWish = new BirthWish();
						modelWish.setUsertype(ooo.getInt("usertype"));// 身份类型，1老师2家长
						modelWish.setWishName(ooo.getString("presentname"));
						listWish.add(modelWish);
					}
					model.setWishlist(listWish);
					// wishnum is the number of wishes parsed, not a value sent by the server.
					model.setWishnum(model.getWishlist().size());
					// For an entry of the current child whose birthdaytype is not 4, birthid and
					// wish count are written into appStatus. With several such entries the last
					// one wins, and an entry of type 4 leaves earlier values untouched. These
					// writes happen inside the loop, so a later entry that fails leaves them
					// changed even though the result reports -8.
					if (model.getChildid() == MainApp.appStatus.getChild()
							.getChildid()) {
						if (model.getBirthdaytype() != 4) {
							MainApp.appStatus.setBirthid(model.getBirthid());
							MainApp.appStatus.setPresentnum(model.getWishnum());
						}
					}
					list.add(model);
				}
				// Attached only after every entry has parsed.
				jsonModel.setBirthlist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 生日详情
	 * 
	 * @param result
	 * @return
	 */
	public l_Birth_DetailResult Birth_Detail(String result) {
		// Parses one birthday, with wishes that carry text, audio and pictures, and a separate
		// photo list.
		l_Birth_DetailResult jsonModel = new l_Birth_DetailResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				JSONObject oo = o.getJSONObject("birth");
				Birth model = new Birth();
				model.setBirthid(oo.getInt("birthid"));
				model.setChildid(oo.getInt("childid"));
				model.setChildname(oo.getString("childname"));
				model.setAge(oo.getString("age"));
				model.setBirthday(oo.getString("birthday"));
				// 生日类型：1公历2农历3领取祝福4上传照片
				model.setBirthdaytype(oo.getInt("birthdaytype"));

				List<BirthWish> wishlist = new ArrayList<BirthWish>();
				JSONArray jsonWishList = oo.getJSONArray("wishlist");
				for (int j = 0; j < jsonWishList.length(); j++) {
					JSONObject ooo = jsonWishList.getJSONObject(j);
					BirthWish wishModel = new BirthWish();
					wishModel.setUsertype(ooo.getInt("usertype"));
					// Each wisher's name is built from name, usertype and classname. usertype is
					// stored first because getName reads it back from the model.
					String nickname = MyDate.getName(ooo.getString("name"),
							wishModel.getUsertype(), ooo.getString("classname"));
					wishModel.setUsername(nickname);
					// The wish text is a fixed prefix, then the present name, a comma and the
					// wish. For example presentname "cake" and wishcontent "enjoy" give the prefix
					// followed by "cake,enjoy".
					wishModel.setWishcontent("送给你" + ooo.getString("presentname")
							+ "," + ooo.getString("wishcontent"));

					wishModel.setAudiourl(ooo.getString("audiourl"));

					wishModel.setWishName(ooo.getString("presentname"));
					wishModel.setPicurl(ooo.getString("picurl"));
					// haspic is true for any non-empty picurl and false only for an empty one.
					if (!wishModel.getPicurl().equals("")) {
						wishModel.setHaspic(true);
					} else {
						wishModel.setHaspic(false);
					}

					wishlist.add(wishModel);
				}
				model.setWishlist(wishlist);
				// wishnum counts the parsed wishes, as in Birth_Class.
				model.setWishnum(wishlist.size());

				List<BirthPhoto> birthphotolist = new ArrayList<BirthPhoto>();
				// photolist is required just as wishlist is. A missing one fails the detail even
				// after every wish has parsed.
				JSONArray jsonPhotoList = oo.getJSONArray("photolist");
				for (int j = 0; j < jsonPhotoList.length(); j++) {
					JSONObject ooo = jsonPhotoList.getJSONObject(j);
					BirthPhoto photoModel = new BirthPhoto();
					photoModel.setPicurl(ooo.getString("picurl"));
					photoModel.setAudiourl(ooo.getString("audiourl"));
					photoModel.setTitle(ooo.getString("title"));
					birthphotolist.add(photoModel);
				}

				model.setBirthPhoto(birthphotolist);
				jsonModel.setBirth(model);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 可领取的礼物
	 * 
	 * @param result
	 * @return
	 */
	public l_Birth_GetPresentResult Birth_GetPresent(String result) {
		// Presents that can be chosen, with id, name, description and picture; picurl is stored
		// through setPic.
		l_Birth_GetPresentResult jsonModel = new l_Birth_GetPresentResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {

				List<Present> list = new ArrayList<Present>();
				JSONArray jsonList = o.getJSONArray("presentlist");
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					Present model = new Present();
					model.setPresentid(oo.getInt("presentid"));
					model.setName(oo.getString("name"));
					model.setDescription(oo.getString("description"));
					model.setPic(oo.getString("picurl"));
					list.add(model);
				}
				jsonModel.setPresentlist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 活动列表
	 * 
	 * @param result
	 * @return
	 */
	public h_ActListResult ActList(String result) {
		// Activity list that drops expired activities, and acttype 3 ones when the child may
		// upload video, and moves acttype 5 into a separate list.
		h_ActListResult jsonModel = new h_ActListResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<ActModel> list = new ArrayList<ActModel>();
				List<ActModel> listtype5 = new ArrayList<ActModel>();
				JSONArray jsonList = o.getJSONArray("actlist");
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					ActModel model = new ActModel();
					model.setActid(oo.getInt("actid"));
					model.setActname(oo.getString("actname"));
					model.setMobilepic(oo.getString("mobilepic"));
					model.setStartdate(oo.getString("startdate"));
					model.setEnddate(oo.getString("enddate"));
					model.setIsParentJoin(oo.getInt("isparentjoin"));
					model.setActtype(oo.getInt("acttype"));
					model.setActcontent(oo.getString("actcontent"));

					// Now is taken with its time of day, while the end date below is parsed to
					// midnight, so the comparison is against the exact current moment.
					Date curDate = new Date(System.currentTimeMillis());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						// 只保留结束日期加一天后仍未过期的活动
						Date endDate = sdf.parse(model.getEnddate());
						// The day after enddate is formatted and parsed again with the same
						// pattern, which leaves midnight at the start of that day in the default
						// time zone.
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(endDate);
						calendar.add(Calendar.DAY_OF_MONTH, 1);
						sdf.parse(model.getEnddate());
						String newday = sdf.format(calendar.getTime());
						// compareTo is 0 or more while that midnight is not earlier than now. An
						// activity ending on day D therefore stays listed through all of D,
						// including the exact midnight that starts D+1, and is dropped from the
						// next millisecond on.
						int re = sdf.parse(newday).compareTo(curDate);
						if (re >= 0) {
							if (re >= 0) {
								// When the current child has isUploadVideo 1, acttype 3 activities
								// are left out entirely. Otherwise they go into actlist like any
								// other type except 5.
								if ((model.getActtype() == 3 && MainApp.appStatus
										.getChild().getIsUploadVideo() == 1)) {
								} else {
									if (model.getActtype() == 5) {
										listtype5.add(model);
									} else {
										list.add(model);
									}
								}
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// actlist and listType5 are both set on code 1, even when one or both are empty.
				jsonModel.setActlist(list);
				jsonModel.setListType5(listtype5);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 活动详情
	 * 
	 * @param result
	 * @return
	 */
	public h_ActDetailResult ActDetail(String result) {
		// Parses one activity. Unlike ActList, it applies no date or type filter.
		h_ActDetailResult jsonModel = new h_ActDetailResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				JSONObject oo = o.getJSONObject("actmodel");
				ActModel model = new ActModel();
				model.setActid(oo.getInt("actid"));
				model.setActname(oo.getString("actname"));
				model.setMobilepic(oo.getString("mobilepic"));
				model.setStartdate(oo.getString("startdate"));
				model.setEnddate(oo.getString("enddate"));
				// This method reads the key isParentJoin, while ActList reads isparentjoin.
				// org.json keys are case-sensitive, so each must match its own response exactly.
				model.setIsParentJoin(oo.getInt("isParentJoin"));
				model.setActtype(oo.getInt("acttype"));
				model.setActcontent(oo.getString("actcontent"));
				jsonModel.setActmodel(model);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 全部活动记录列表
	 * 
	 * @param result
	 * @return
	 */
	public h_Act_RecordListResult Act_RecordList(String result) {
		// Flat list of activity records. createdate is passed through MyDate.getTime before
		// storing, and the display name through getName with uptype and classname.
		h_Act_RecordListResult jsonModel = new h_Act_RecordListResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<ActRecordShort> list = new ArrayList<ActRecordShort>();
				JSONArray jsonList = o.getJSONArray("actrecordlist");
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					ActRecordShort model = new ActRecordShort();
					model.setActrecordid(oo.getInt("actrecordid"));
					model.setActtype(oo.getInt("acttype"));
					model.setPicurl(oo.getString("picurl"));
					model.setTitle(oo.getString("title"));
					model.setCreatedate(MyDate.getTime(oo
							.getString("createdate")));

					model.setUpid(oo.getInt("upid"));
					model.setVideolength(oo.getString("videolength"));
					// 名称处理
					String upname = MyDate.getName(oo.getString("upname"),
							oo.getInt("uptype"), oo.getString("classname"));

					model.setUpname(upname);
					// uptype and classname are also stored raw, next to the processed upname.
					model.setUptype(oo.getInt("uptype"));
					model.setClassname(oo.getString("classname"));

					list.add(model);
				}
				jsonModel.setActrecordlist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 按照活动分类，每个活动最多取8条照片或视频记录
	 * 
	 * @param result
	 * @return
	 */
	public h_ActListResult ActRecordByAct(String result) {
		// Groups records by activity, keeping photonum and up to 8 records for each activity.
		h_ActListResult jsonModel = new h_ActListResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<ActModel> list = new ArrayList<ActModel>();
				JSONArray jsonList = o.getJSONArray("actlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					ActModel model = new ActModel();
					model.setActid(oo.getInt("actid"));
					model.setActname(oo.getString("actname"));
					model.setPhotonum(oo.getInt("photonum"));

					List<ActRecordShort> photolist = new ArrayList<ActRecordShort>();
					JSONArray jsonPhotoList = oo.getJSONArray("actrecordlist");
					for (int mi = 0, ml = jsonPhotoList.length(); mi < ml; mi++) {
						JSONObject ooo = jsonPhotoList.getJSONObject(mi);
						ActRecordShort photoModel = new ActRecordShort();
						photoModel.setActrecordid(ooo.getInt("actrecordid"));
						photoModel.setVideolength(ooo.getString("videolength"));
						// Each record's recordtype and recordurl are stored in ActRecordShort's
						// acttype and picurl fields.
						photoModel.setActtype(ooo.getInt("recordtype"));
						photoModel.setPicurl(ooo.getString("recordurl"));
						photolist.add(photoModel);
						// The check runs after the add. With 12 records, the eighth add triggers
						// the break, so records 9 to 12 are never read, and missing keys in them
						// cannot fail the parse. An activity with fewer records keeps them all.
						if (photolist.size() >= 8) {
							break;
						}
					}
					model.setActrecordlist(photolist);
					list.add(model);
				}
				jsonModel.setActlist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 活动记录详情
	 * 
	 * @param result
	 * @return
	 */
	public h_Act_RecordDetailResult Act_RecordDetail(String result) {
		// Parses one activity record with its comments and likes. It sets the delete flag from the
		// current child and processes the uploader's name.
		h_Act_RecordDetailResult jsonModel = new h_Act_RecordDetailResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				JSONObject oo = o.getJSONObject("actrecord");
				ActRecord model = new ActRecord();
				model.setActrecordid(oo.getInt("actrecordid"));
				model.setActname(oo.getString("actname"));
				model.setActtype(oo.getInt("acttype"));
				model.setPicurl(oo.getString("picurl"));
				// auidourl must match the response's spelling exactly, as in StoryDetail.
				model.setAuidourl(oo.getString("auidourl"));
				model.setTitle(oo.getString("title"));
				model.setContent(oo.getString("content"));
				model.setCreatedate(MyDate.getTime(oo.getString("createdate")));
				model.setCommend(oo.getInt("commend"));
				model.setCommentnum(oo.getInt("commentnum"));
				model.setMycommendstatus(oo.getInt("mycommendstatus"));
				model.setMyrecordid(oo.getInt("myrecordid"));
				model.setUpid(oo.getInt("upid"));
				model.setUptype(oo.getInt("uptype"));
				model.setUppic(oo.getString("uppic"));
				String upname = MyDate.getName(oo.getString("upname"),
						oo.getInt("uptype"), oo.getString("classname"));
				// When the name built by getName contains the character meaning class, the raw
				// upname is stored instead. Otherwise the built name is kept.
				if (upname.indexOf("班") == -1) {
					model.setUpname(upname);
				} else {
					model.setUpname(oo.getString("upname"));
				}

				model.setUpclassname(oo.getString("classname"));

				// isdelete is assigned only for uptype 0. Other uptypes keep ActRecord's initial
				// value, as in RecordDetail.
				if (model.getUptype() == 0) {
					if (model.getUpid() == MainApp.appStatus.getChild()
							.getChildid()) {
						model.setIsdelete(true);
					} else {
						model.setIsdelete(false);
					}
				}
				List<Comment> comment = new ArrayList<Comment>();
				JSONArray jsonComment = oo.getJSONArray("commentlist");
				int templength = jsonComment.length();
				for (int zi = 0; zi < templength; zi++) {
					JSONObject ooo = jsonComment.getJSONObject(zi);
					Comment commentModel = new Comment();
					commentModel.setCommentid(ooo.getInt("commentid"));
					commentModel.setBrowsetime(ooo.getString("commentdate"));
					commentModel.setContent(ooo.getString("content"));
					commentModel.setObservertype(ooo.getInt("observertype"));
					// 名称处理
					String nickname = MyDate.getName(ooo.getString("nickname"),
							ooo.getInt("observertype"),
							ooo.getString("classname"));
					commentModel.setNickname(nickname);
					commentModel.setObserverid(ooo.getInt("observerid"));
					comment.add(commentModel);
				}
				model.setCommentlist(comment);

				List<Commend> commend = new ArrayList<Commend>();
				JSONArray jsonCommend = oo.getJSONArray("commendlist");
				int zl = jsonCommend.length();
				for (int zi = 0; zi < zl; zi++) {
					JSONObject ooo = jsonCommend.getJSONObject(zi);
					Commend commendModel = new Commend();
					// 名称处理

					String nickname = MyDate.getName(ooo.getString("nickname"),
							ooo.getInt("observertype"),
							ooo.getString("classname"));
					commendModel.setNickname(nickname);
					commendModel.setObserverid(ooo.getInt("observerid"));
					commendModel.setObservertype(ooo.getInt("observertype"));
					commend.add(commendModel);
				}
				model.setCommendlist(commend);
				// Attached only after both nested lists are complete.
				jsonModel.setActRecord(model);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 活动留言列表
	 * 
	 * @param result
	 * @return
	 */
	public h_Act_MessageListResult Act_MessageList(String result) {
		// Messages about activity records, with names processed by getName using usertype and
		// classname.
		h_Act_MessageListResult jsonModel = new h_Act_MessageListResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<ActMessage> list = new ArrayList<ActMessage>();
				JSONArray jsonList = o.getJSONArray("actmessagelist");
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					ActMessage model = new ActMessage();
					model.setMessageid(oo.getInt("messageid"));
					model.setRecordid(oo.getInt("recordid"));
					model.setUserpic(oo.getString("userpic"));
					// 名称处理
					String upname = MyDate.getName(oo.getString("username"),
							oo.getInt("usertype"), oo.getString("classname"));
					model.setUsername(upname);
					model.setClassname(oo.getString("classname"));
					model.setUsertype(oo.getInt("usertype"));
					model.setMessagetype(oo.getInt("messagetype"));
					model.setActname(oo.getString("actname"));
					model.setNum(oo.getInt("num"));
					model.setCreatetime(oo.getString("createtime"));
					// upid is optional. A missing or non-numeric upid only prints a stack trace
					// and leaves ActMessage's initial value, while every other key is still
					// required.
					try {
						model.setUpid(oo.getInt("upid"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					list.add(model);
				}
				jsonModel.setActmessagelist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 园长信箱列表
	 * 
	 * @param result
	 * @return
	 */
	public Contact_MessageListResult Contact_MessageList(String result) {
		// Message summaries for the principal's mailbox, each with its reply flag.
		Contact_MessageListResult jsonModel = new Contact_MessageListResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<ContactMessage> list = new ArrayList<ContactMessage>();
				JSONArray jsonList = o.getJSONArray("messagelist");
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					ContactMessage model = new ContactMessage();
					model.setContactid(oo.getInt("contactid"));
					model.setCreatedate(oo.getString("createdate"));
					model.setContent(oo.getString("content"));
					model.setIsreply(oo.getInt("isreply"));
					// Every listed message is marked as read (isread 1). The response has no
					// isread key here.
					model.setIsread(1);
					list.add(model);
				}
				jsonModel.setMessagelist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 园长信箱详情
	 * 
	 * @param result
	 * @return
	 */
	public Contact_MessageDetailResult Contact_MessageDetail(String result) {
		// All ten fields of the message detail are required, including replycontent, picdescript
		// and picurl.
		Contact_MessageDetailResult jsonModel = new Contact_MessageDetailResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				JSONObject oo = o.getJSONObject("contact");
				ContactMessage model = new ContactMessage();
				model.setContactid(oo.getInt("contactid"));
				model.setChildid(oo.getInt("childid"));
				model.setChildname(oo.getString("childname"));
				model.setContent(oo.getString("content"));
				model.setCreatedate(oo.getString("createdate"));
				model.setFastertype(oo.getInt("fastertype"));
				model.setFastercontent(oo.getString("fastercontent"));
				model.setPicdescript(oo.getString("picdescript"));
				model.setPicurl(oo.getString("picurl"));
				model.setReplycontent(oo.getString("replycontent"));
				jsonModel.setContact(model);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 我的评论列表
	 * 
	 * @param result
	 * @return
	 */
	public MyCommentResult MyCommentList(String result) {
		// The user's own comments, with names built from username, usertype and classname.
		MyCommentResult jsonModel = new MyCommentResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<MyComment> list = new ArrayList<MyComment>();
				JSONArray jsonList = o.getJSONArray("commentlist");
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					MyComment model = new MyComment();
					model.setRecordurl(oo.getString("recordurl"));
					model.setRecordid(oo.getInt("recordid"));
					// 名称处理
					String upname = MyDate.getName(oo.getString("username"),
							oo.getInt("usertype"), oo.getString("classname"));

					model.setUsername(upname);
					model.setClassname(oo.getString("classname"));
					model.setUsertype(oo.getInt("usertype"));
					model.setCommenttype(oo.getInt("commenttype"));
					model.setMessage(oo.getString("message"));
					model.setCreatetime(oo.getString("createtime"));
					list.add(model);
				}
				jsonModel.setMycommentlist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 我的活动记录
	 * 
	 * @param result
	 * @return
	 */
	public h_Act_RecordListResult MyAct_RecordList(String result) {
		// Same mapping as Act_RecordList, from the same actrecordlist key, plus actid.
		h_Act_RecordListResult jsonModel = new h_Act_RecordListResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<ActRecordShort> list = new ArrayList<ActRecordShort>();
				JSONArray jsonList = o.getJSONArray("actrecordlist");
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					ActRecordShort model = new ActRecordShort();
					model.setActrecordid(oo.getInt("actrecordid"));
					model.setActid(oo.getInt("actid"));

					model.setActtype(oo.getInt("acttype"));
					model.setPicurl(oo.getString("picurl"));
					model.setTitle(oo.getString("title"));
					model.setCreatedate(MyDate.getTime(oo
							.getString("createdate")));
					model.setUpid(oo.getInt("upid"));
					model.setVideolength(oo.getString("videolength"));
					String upname = MyDate.getName(oo.getString("upname"),
							oo.getInt("uptype"), oo.getString("classname"));
					model.setUpname(upname);
					model.setUptype(oo.getInt("uptype"));
					model.setClassname(oo.getString("classname"));

					list.add(model);
				}
				jsonModel.setActrecordlist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 活动类型列表
	 * 
	 * @param result
	 * @return
	 */
	public h_ActListResult ActTypeList(String result) {
		// The id and name of each activity are kept, and its acttype when sent (m_Develop's
		// growth topics).
		h_ActListResult jsonModel = new h_ActListResult();
		// Parses the activity types for a picker; only id, name and type are kept.
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				List<ActModel> list = new ArrayList<ActModel>();
				JSONArray jsonList = o.getJSONArray("actlist");
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					ActModel model = new ActModel();
					model.setActid(oo.getInt("actid"));
					model.setActname(oo.getString("actname"));
					// optInt returns 0 when acttype is absent or not numeric, so such entries
					// still parse, whereas actid and actname remain required.
					model.setActtype(oo.optInt("acttype"));
					list.add(model);
				}
				jsonModel.setActlist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 我的信息列表
	 * 
	 * @param result
	 * @return
	 */
	public MyMsgListResult MyMsgList(String result) {
		// Sender and receiver ids, types and head URLs are all required. receivename is stored
		// exactly as sent.
		MyMsgListResult jsonModel = new MyMsgListResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<MyMsg> list = new ArrayList<MyMsg>();
				JSONArray jsonList = o.getJSONArray("msglist");
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					MyMsg model = new MyMsg();
					model.setSendid(oo.getInt("sendid"));
					model.setSendtype(oo.getInt("sendtype"));
					model.setSendname(oo.getString("sendname"));
					model.setReceiveid(oo.getInt("receiveid"));
					model.setReceivetype(oo.getInt("receivetype"));
					model.setRecordid(oo.getInt("recordid"));
					model.setRecordtype(oo.getInt("recordtype"));
					model.setMsgtype(oo.getInt("msgtype"));
					model.setContent(oo.getString("content"));
					model.setRecordurl(oo.getString("recordurl"));
					model.setCreatetime(oo.getString("createtime"));
					model.setSendpic(oo.getString("sendheadurl"));
					model.setReceiverpic(oo.getString("receiveheadurl"));
					MyDate.getName(
							oo.getString("receivename"),
							oo.getInt("receivetype"),
							oo.getString("reclassname"));
					model.setReceivename(oo.getString("receivename"));

					list.add(model);
				}
				jsonModel.setMyMsglist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 最佳点赞评论
	 * 
	 * @param result
	 * @return
	 */
	public MyCommentResult BestCommentList(String result) {
		// Best liked comments, read from bestlist.
		MyCommentResult jsonModel = new MyCommentResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<MyComment> list = new ArrayList<MyComment>();
				JSONArray jsonList = o.getJSONArray("bestlist");
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					MyComment model = new MyComment();
					model.setRecordurl(oo.getString("recordurl"));
					model.setRecordid(oo.getInt("recordid"));
					model.setRecordtype(oo.getInt("recordtype"));
					// 名称处理
					String upname = MyDate.getName(oo.getString("name"),
							oo.getInt("type"), oo.getString("classname"));
					model.setUsername(upname);

					model.setClassname(oo.getString("classname"));
					model.setUsertype(oo.getInt("type"));
					model.setCreatetime(oo.getString("time"));

					list.add(model);
				}
				jsonModel.setMycommentlist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 班级信息列表
	 * 
	 * @param result
	 * @return
	 */
	public MyMsgListResult ClassMsgList(String result) {
		// Same fields as MyMsgList, from classmsglist. receivename is stored as sent, and there is
		// no name processing.
		MyMsgListResult jsonModel = new MyMsgListResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalnum(o.getInt("totalnum"));
				List<MyMsg> list = new ArrayList<MyMsg>();
				JSONArray jsonList = o.getJSONArray("classmsglist");
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					MyMsg model = new MyMsg();
					model.setSendid(oo.getInt("sendid"));
					model.setSendtype(oo.getInt("sendtype"));
					model.setSendname(oo.getString("sendname"));
					model.setReceiveid(oo.getInt("receiveid"));
					model.setReceivetype(oo.getInt("receivetype"));
					model.setReceivename(oo.getString("receivename"));
					model.setRecordid(oo.getInt("recordid"));
					model.setRecordtype(oo.getInt("recordtype"));
					model.setMsgtype(oo.getInt("msgtype"));
					model.setContent(oo.getString("content"));
					model.setRecordurl(oo.getString("recordurl"));
					model.setCreatetime(oo.getString("createtime"));
					model.setSendpic(oo.getString("sendheadurl"));
					model.setReceiverpic(oo.getString("receiveheadurl"));
					list.add(model);
				}
				jsonModel.setMyMsglist(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * Classroom videos, nested two levels.
	 */
	public GongYu_ClassRoomResult GongYu_ClassRoom(String result) {
		GongYu_ClassRoomResult jsonModel = new GongYu_ClassRoomResult();
		try {
			// Each classroom entry holds its own videolist, and every video key is required.
			JSONObject jJSONObject = new JSONObject(result);
			jsonModel.setResultcode(jJSONObject.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				List<GongYu_ClassRoomModel> cList = new ArrayList<GongYu_ClassRoomModel>();
				JSONArray cJSONArray = jJSONObject
						.getJSONArray("classroomlist");
				int j = cJSONArray.length();
				for (int i = 0; i < j; i++) {
					JSONObject cJSONObject = cJSONArray.getJSONObject(i);
					GongYu_ClassRoomModel cModel = new GongYu_ClassRoomModel();
					cModel.setClassRoomID(cJSONObject.getInt("crtypeid"));
					cModel.setClassRoomTitle(cJSONObject.getString("crname"));
					// ClassRoomNum is the classroom's own totalnum as sent, independent of how
					// many videos its videolist contains.
					cModel.setClassRoomNum(cJSONObject.getInt("totalnum"));
					List<GongYu_VideoModel> vList = new ArrayList<GongYu_VideoModel>();
					JSONArray vJSONArray = cJSONObject
							.getJSONArray("videolist");
					int g = vJSONArray.length();
					for (int k = 0; k < g; k++) {
						JSONObject vJSONObject = vJSONArray.getJSONObject(k);
						GongYu_VideoModel vModel = new GongYu_VideoModel();
						vModel.setVideoID(vJSONObject.getInt("videoid"));
						vModel.setVideoTitle(vJSONObject.getString("title"));
						vModel.setVideoPic(vJSONObject.getString("videopic"));
						vModel.setVideoUrl(vJSONObject.getString("videourl"));
						vModel.setVideoPlayCount(vJSONObject.getInt("playnum"));
						// uptime is kept raw here. GongYu_ClassRoomList is the method that
						// converts it.
						vModel.setVideoDate(vJSONObject.getString("uptime"));
						vModel.setIsNursery(vJSONObject.getInt("isnurseryup"));
						vModel.setIsYouKu(vJSONObject.getInt("youku"));

						vList.add(vModel);
					}
					cModel.setPhotoList(vList);
					cList.add(cModel);
				}
				jsonModel.setPhotoList(cList);
			}
		} catch (JSONException e) {
			// A JSONException here sets -8 without printing a stack trace, so failures of this
			// method leave no trace in the log.
			jsonModel.setResultcode(-8);
		}
		return jsonModel;
	}

	/**
	 * Flat video list for one classroom type, with totalnum.
	 */
	public GongYu_VideoListResult GongYu_ClassRoomList(String result) {
		GongYu_VideoListResult jsonModel = new GongYu_VideoListResult();
		try {
			JSONObject jJSONObject = new JSONObject(result);
			jsonModel.setResultcode(jJSONObject.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				jsonModel.setTotalNum(jJSONObject.getInt("totalnum"));
				List<GongYu_VideoModel> vList = new ArrayList<GongYu_VideoModel>();
				JSONArray vJSONArray = jJSONObject.getJSONArray("videolist");
				int g = vJSONArray.length();
				for (int k = 0; k < g; k++) {
					JSONObject vJSONObject = vJSONArray.getJSONObject(k);
					GongYu_VideoModel vModel = new GongYu_VideoModel();
					vModel.setVideoID(vJSONObject.getInt("videoid"));
					vModel.setVideoTitle(vJSONObject.getString("title"));
					vModel.setVideoPic(vJSONObject.getString("videopic"));
					vModel.setVideoUrl(vJSONObject.getString("videourl"));
					vModel.setVideoPlayCount(vJSONObject.getInt("playnum"));
					vModel.setVideoDate(vJSONObject.getString("uptime"));
					vModel.setIsNursery(vJSONObject.getInt("isnurseryup"));
					vModel.setIsYouKu(vJSONObject.getInt("youku"));
					vList.add(vModel);
					// The date is converted after the model has been added to the list. This still
					// takes effect because the list holds the same object, so vList sees the
					// converted value.
					vModel.setVideoDate(MyDate.getTime(vModel.getVideoDate()));
				}
				jsonModel.setPhotoList(vList);
			}
		} catch (JSONException e) {
			// Like GongYu_ClassRoom, this catch sets -8 without printing anything.
			jsonModel.setResultcode(-8);
		}
		return jsonModel;
	}

	/**
	 * Classroom types as Key_Value pairs.
	 */
	public Key_ValueResult ClassRoom_GetCRTypeList(String result) {
		Key_ValueResult jsonModel = new Key_ValueResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				List<Key_Value> list = new ArrayList<Key_Value>();
				// The type list comes under the videolist key, and each entry is read as crtypeid
				// and crname.
				JSONArray jsonList = o.getJSONArray("videolist");
				int l = jsonList.length();
				for (int i = 0; i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					Key_Value model = new Key_Value();
					model.setId(oo.getString("crtypeid"));
					model.setName(oo.getString("crname"));
					list.add(model);
				}
				jsonModel.setList(list);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * 最新优惠活动列表
	 * 
	 * @param result
	 * @return
	 */
	public h_ActListResult GetMineRexActList(String result) {
		// Offers from mbactlist. Every entry goes into listType5 and actlist is left unset, so
		// callers read only listType5.
		h_ActListResult jsonModel = new h_ActListResult();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				List<ActModel> listtype5 = new ArrayList<ActModel>();
				JSONArray jsonList = o.getJSONArray("mbactlist");
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					ActModel model = new ActModel();
					model.setActid(oo.getInt("actid"));
					model.setActname(oo.getString("actname"));
					// actpic is stored in mobilepic, and isbm in acttype.
					model.setMobilepic(oo.getString("actpic"));
					model.setActtype(oo.getInt("isbm"));
					model.setActcontent(oo.getString("actcontent"));
					listtype5.add(model);
				}
				jsonModel.setListType5(listtype5);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * Parses one offer: three picture and text pairs, the isbm flag, two prices and two ids.
	 */
	public h_GetMineRexActDetail GetMineRexActDetail(String result) {
		h_GetMineRexActDetail jsonModel = new h_GetMineRexActDetail();
		try {
			JSONObject o = new JSONObject(result);
			jsonModel.setResultcode(o.getInt("resultcode"));
			if (jsonModel.getResultcode() == 1) {
				JSONObject oo = o.getJSONObject("mbact");
				MineRexActModel notice = new MineRexActModel();
				notice.setId(oo.getInt("id"));
				notice.setActid(oo.getInt("actid"));
				notice.setActname(oo.getString("actname"));
				notice.setToppic(oo.getString("toppic"));
				notice.setTopcontent(oo.getString("topcontent"));
				notice.setMiddlepic(oo.getString("middlepic"));
				notice.setMiddlecontent(oo.getString("middlecontent"));
				notice.setBottonpic(oo.getString("bottonpic"));
				notice.setBottoncontent(oo.getString("bottoncontent"));
				notice.setIsbm(oo.getInt("isbm"));
				// Prices are read as doubles; getDouble also accepts a numeric string.
				notice.setOprice(oo.getDouble("oprice"));
				notice.setNprice(oo.getDouble("nprice"));
				notice.setBusinessid(oo.getInt("businessid"));
				notice.setActtypeid(oo.getInt("acttypeid"));
				jsonModel.setModel(notice);
			}
		} catch (JSONException e) {
			jsonModel.setResultcode(-8);
			e.printStackTrace();
		}
		return jsonModel;
	}

	/**
	 * Reuses SetParentPicResult for an order response.
	 */
	public SetParentPicResult SetOrderInfo(String result) {
		SetParentPicResult model = new SetParentPicResult();
		try {
			JSONObject o = new JSONObject(result);
			model.setResultcode(o.getInt("resultcode"));// 1成功0失败
			if (model.getResultcode() == 1) {
				// On code 1 the verify string is stored in pictureurl. Other codes leave it unset.
				model.setPictureurl(o.getString("verify"));
			}
		} catch (JSONException e) {
			model.setResultcode(-8);
			e.printStackTrace();
		}
		return model;
	}
}
