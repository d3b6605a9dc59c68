/*
 * Builds request parameter maps for the app's server endpoints and hands each map to an inherited
 * post overload, along with the endpoint name, the caller's Handler and its what code. It also has
 * helpers that show user names in TextViews as styled, clickable spans. Most request methods read
 * the logged-in child from MainApp.appStatus and, only when one is present, add credentials
 * through setUser before adding their own keys. The span helpers attach ClickTextView spans, and a
 * tap on one opens a teacher or parent profile screen depending on the observer type stored in the
 * span. Callers get the single shared instance through getInstance.
 */
package com.minerex.jytparent.all.bll;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UpdateAppearance;
import android.view.View;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.model.AndroidNotice;
import com.minerex.jytparent.all.views.b_ParentProfiles;
import com.minerex.jytparent.all.views.b_TeacherProfiles;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.bll.BaseBLL;
import com.minerex.jytparent.common.model.Child;
import com.minerex.jytparent.common.model.Commend;
import com.minerex.jytparent.common.model.Comment;
import com.minerex.jytparent.common.model.MyMsg;
import com.minerex.utils.SPM;
import com.ppi.emoji.emojiParser;
import com.rockerhieu.emojicon.EmojiconHandler;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllBll extends BaseBLL {
	/**
	 * Holds the single instance. It stays null until the first getInstance call, and the private
	 * constructor keeps other code from creating more instances.
	 */
	private static AllBll bll;

	private AllBll() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * callers can call getInstance() each time instead of keeping a reference.
	 */
	public static AllBll getInstance() {
		if (bll == null) {
			bll = new AllBll();
		}
		return bll;
	}

	/**
	 * Joins the nicknames into one comma-separated string and turns each name into a ClickTextView
	 * span, so tapping a name opens that user's profile. A null list leaves the TextView
	 * untouched, and an empty list sets empty text. Each nickname must be non-null, because its
	 * length is read to place the spans.
	 */
	public void setCommendList(Context context, TextView textView,
			List<Commend> list) {
		String value = "";
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				value = value + list.get(i).getNickname() + ",";
			}

			// Removes the comma added after the last name. For the names "Ann" and "Bo" the loop
			// builds "Ann,Bo,", and this step leaves "Ann,Bo". The length check skips the cut when
			// nothing was appended.
			if (value.length() > 1) {
				value = value.substring(0, value.length() - 1);
			}
			SpannableString ss = new SpannableString(value);
			// start/end hold the first and last character index of each nickname
			int start = 0;
			int end = 0;
			// Walks the names in the same order they were joined, so the span positions line up
			// with the text. Tracing "Ann,Bo": at i=0, start=0 and end=2, so the span covers
			// [0,3). Then start becomes 4, skipping the comma, and end becomes 4+2-1=5, so at i=1
			// the span covers [4,6).
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					start = 0;
					end = list.get(i).getNickname().length() - 1;
				}
				System.out.println();
				ss.setSpan(
						new ClickTextView(list.get(i).getObserverid(), context,
								list.get(i).getNickname(), list.get(i)
										.getObservertype(), list.get(i)
										.getObserverpic()), start, end + 1,
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Adding 2 to end moves past the last character of the current name and the single
				// comma, onto the first character of the next name. The next end is computed only
				// while another entry exists, so the final pass reads no index beyond the list.
				start = end + 2;
				if (i + 1 < list.size()) {
					end = start + list.get(i + 1).getNickname().length() - 1;
				}
			}
			// LinkMovementMethod passes touches on the text to the ClickableSpan onClick. Without
			// it the spans would still be drawn, but taps on the names would do nothing.
			textView.setText(ss);
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * Fills two TextViews from one message: the sender name goes into textView and the receiver
	 * name into receivetext, each clickable, blue and bold over its full length. A null model
	 * leaves both views unchanged. Both names must be non-null, because their lengths set the span
	 * ends.
	 */
	public void setSenddt(Context context, TextView textView,
			TextView receivetext, MyMsg model) {
		if (model != null) {
			String value = model.getSendname();
			SpannableStringBuilder ss = new SpannableStringBuilder(value);
			String receivers = model.getReceivename();
			SpannableStringBuilder dd = new SpannableStringBuilder(receivers);
			// The sender and receiver spans each carry their own id, type and picture, so each
			// name opens its own profile. ClickTextView picks the teacher page when the type is 1
			// and the parent page otherwise.
			ss.setSpan(new ClickTextView(model.getSendid(), context, model
					.getSendname(), model.getSendtype(), model.getSendpic()), 0,
					model.getSendname().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dd.setSpan(new ClickTextView(model.getReceiveid(), context, model
					.getReceivename(), model.getReceivetype(), model
					.getReceiverpic()), 0, model.getReceivename().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The colour comes from a separate ForegroundColorSpan because ClickTextView's
			// updateDrawState only turns the underline off and does not call the default link
			// styling.
			ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(
					R.color.blue)), 0, model.getSendname().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dd.setSpan(new ForegroundColorSpan(context.getResources().getColor(
					R.color.blue)), 0, model.getReceivename().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new StyleSpan(Typeface.BOLD), 0,
					model.getSendname().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dd.setSpan(new StyleSpan(Typeface.BOLD), 0,
					model.getReceivename().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(ss);
			textView.setMovementMethod(LinkMovementMethod.getInstance());

			// Each TextView needs its own LinkMovementMethod setting before its spans receive
			// clicks. Setting it on textView alone would leave the receiver name inert.
			receivetext.setText(dd);
			receivetext.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * 设置
	 * 
	 * @param context
	 * @param textviewname
	 * @param textView
	 * @param model
	 */
	public void setTodayCommentItem(Context context, TextView textviewname,
			TextView textView, Comment model) {
		// Renders a comment row. The author's nickname goes into textviewname as a clickable,
		// bold, dark-coloured name, and the comment text goes into textView after emoji handling.
		// Nothing changes when model is null.
		if (model != null) {
			String blank = "  ";
			String editname = model.getNickname();
			// Two spaces follow the name. All three spans stop at editname.length(), so the
			// padding is not coloured, bold or clickable.
			String value = editname + blank;
			SpannableStringBuilder ss = new SpannableStringBuilder(value);
			ss.setSpan(
					new ClickTextView(model.getObserverid(), context, model
							.getNickname(), model.getObservertype(), model
							.getObserverpic()), 0, editname.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(
					R.color._0f3255)), 0, editname.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new StyleSpan(Typeface.BOLD), 0,
					editname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textviewname.setText(ss);
			// The raw content is first passed through emojiParser.demojizedText, and that result
			// then goes through EmojiconHandler.setEmoticon. The order matters, because the second
			// call works on the first call's output.
			textView.setText(EmojiconHandler.setEmoticon(context,
					emojiParser.demojizedText(model.getContent())));
			// Only the name view gets LinkMovementMethod. textView holds no ClickTextView span, so
			// it needs no click routing.
			textviewname.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * 登录
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param loginname
	 * @param password
	 */
	public void ParentLogin(Context context, Handler handler, int what,
			String loginname, String password) {
		// Builds the login request from the caller's credentials, the device token from
		// SPM.getMobileToken and a mobiletype fixed at 0, then sends it to ParentLoginNew.aspx.
		// Credentials come from the arguments rather than setUser, so this request does not depend
		// on MainApp.appStatus holding a child.
		Map<String, String> params = new HashMap<String, String>();

		// String.valueOf on a null String returns the text "null". A missing login name or
		// password is therefore sent as that word, not left out.
		params.put("loginname", String.valueOf(loginname));
		params.put("password", String.valueOf(password));
		params.put("mobilecode", SPM.getMobileToken(context));
		params.put("mobiletype", String.valueOf(0));
		post(context, "ParentLoginNew.aspx", params, handler, what);
	}

	/**
	 * 修改密码
	 * 
	 * @param context
	 * @param pwd
	 * @param newpwd
	 * @param handler
	 * @param what
	 */
	public void ParentUpdatePwd(Context context, String pwd, String newpwd,
			Handler handler, int what) {
		// userid is added only when a child is logged in. pwd and newpwd come straight from the
		// caller, and usertype is fixed at "0" rather than read from MainApp.appStatus.UserType.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			params.put("userid",
					String.valueOf(MainApp.appStatus.getChild().getChildid()));
		}
		params.put("pwd", pwd);
		params.put("newpwd", newpwd);
		params.put("usertype", "0");
		post(context, "ParentUpdatePwd.aspx", params, handler, what);
	}

	/**
	 * 设置孩子信息
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param child
	 */
	public void SetChildInfo(Context context, Handler handler, int what,
			Child child) {
		// Sends the child's id, birthday and sex to SetChildInfo.aspx, so child must be non-null.
		// setUser runs only when appStatus holds a child, and usertype is put afterwards so the
		// key is present even when setUser was skipped.
		Map<String, String> params = new HashMap<String, String>();
		params.put("childid", String.valueOf(child.getChildid()));
		params.put("birthday", String.valueOf(child.getBirthday()));
		params.put("sex", String.valueOf(child.getSex()));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		post(context, "SetChildInfo.aspx", params, handler, what);
	}

	/**
	 * 设置孩子头像
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param child
	 * @param uploadFile
	 */
	public void SetChildInfo(Context context, Handler handler, int what,
			Child child, byte[] uploadFile) {
		// Uses the same SetChildInfo.aspx endpoint as the text-only overload but sends no birthday
		// or sex. The picture bytes go to the post overload that also takes the field name
		// "childpic" and the label "Picture".
		Map<String, String> params = null;
		params = new HashMap<String, String>();
		params.put("childid", String.valueOf(child.getChildid()));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		post(context, "SetChildInfo.aspx", params, uploadFile, "childpic",
				"Picture", handler, what);
	}

	public void addRecord(Context context, Handler handler, int what,
			Map<String, String> params, Map<String, File> mapFile) {
		// Passes the caller-built parameters and files through unchanged. No credentials are added
		// here, so the caller's map must already hold what AddRecord.aspx needs.
		post(context, "AddRecord.aspx", params, mapFile, handler, what);
	}

	/**
	 * 今日相册列表
	 * 
	 * @param handler
	 * @param pageindex
	 * @param what
	 */
	public void TodayPhotoList(Context context, Handler handler, int pageindex,
			int pagesize, int what) {
		// classid comes from the logged-in child. With no child, the request carries only the
		// paging values and usertype.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			params.put("classid",
					String.valueOf(MainApp.appStatus.getChild().getClassid()));
		}
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		// usertype is put after setUser with the same value setUser writes. The repeat ensures the
		// key exists when no child is logged in and setUser was skipped, and the same pattern
		// recurs through this class.
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		post(context, "TodayPhotoList.aspx", params, handler, what);
	}

	/**
	 * 宝宝相册
	 * 
	 * @param context
	 * @param handler
	 * @param childid
	 * @param pageindex
	 * @param pagesize
	 * @param what
	 */
	public void BabyPhoto(Context context, Handler handler, int childid,
			int pageindex, int pagesize, int what) {
		// childid comes from the argument and may differ from the logged-in child. That child's
		// classid is sent alongside the credentials, and only when a child is present.
		Map<String, String> params = new HashMap<String, String>();
		params.put("childid", String.valueOf(childid));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
			params.put("classid", String.valueOf(MainApp.appStatus.getChild()
					.getClassid()));
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		post(context, "BabyPhoto.aspx", params, handler, what);
	}

	/**
	 * 宝宝相册月份列表
	 * 
	 * @param context
	 * @param handler
	 * @param childid
	 * @param pageindex
	 * @param pagesize
	 * @param what
	 */
	public void BabyByMonth(Context context, Handler handler, int childid,
			int pageindex, int pagesize, int what) {
		// Builds the same parameters as BabyPhoto, except that classid is not sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("childid", String.valueOf(childid));
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		post(context, "BabyByMonth.aspx", params, handler, what);
	}

	/**
	 * 月相册列表
	 * 
	 * @param context
	 * @param handler
	 * @param month
	 * @param pageindex
	 * @param pagesize
	 * @param what
	 */
	public void MonthPhotosList(Context context, Handler handler,
			String month, int pageindex, int pagesize, int what) {
		// month is sent as given. String.valueOf turns a null month into the text "null".
		Map<String, String> params = new HashMap<String, String>();
		params.put("month", String.valueOf(month));
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		post(context, "MonthPhotosList.aspx", params, handler, what);
	}

	/**
	 * 幼儿园相冊
	 * 
	 * @param context
	 * @param handler
	 * @param pageindex
	 * @param pagesize
	 * @param what
	 */
	public void NureryPhoto(Context context, Handler handler, int pageindex,
			int pagesize, int what) {
		// nurseryid is taken from the logged-in child together with the credentials. Without a
		// child, the server receives only usertype and the paging values.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
			params.put(
					"nurseryid",
					String.valueOf(MainApp.appStatus.getChild()
							.getNurseryid()));
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));

		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		post(context, "NureryPhoto.aspx", params, handler, what);
	}

	/**
	 * 图片详细
	 * 
	 * @param context
	 * @param handler
	 * @param recordid
	 * @param what
	 */
	public void RecordDetail(Context context, Handler handler, int recordid,
			int what) {
		// recordid selects the picture record. Credentials are attached only when a child is
		// logged in, and usertype is always sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("recordid", String.valueOf(recordid));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", MainApp.appStatus.UserType + "");
		post(context, "RecordDetail.aspx", params, handler, what);
	}

	/**
	 * 点赞人列表
	 * 
	 * @param context
	 * @param recordid
	 * @param handler
	 * @param what
	 * @param commenttype
	 */
	public void CommendList(Context context, int recordid, Handler handler,
			int what, int commenttype) {
		// Here usertype is put before setUser. setUser then writes the same key again with the
		// same value, so the request matches the other methods.
		Map<String, String> params = new HashMap<String, String>();
		params.put("recordid", String.valueOf(recordid));
		params.put("commenttype", String.valueOf(commenttype));
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		post(context, "CommendList.aspx", params, handler, what);
	}

	/**
	 * 评论
	 * 
	 * @param context
	 * @param recordid
	 * @param type
	 * @param content
	 * @param handler
	 * @param what
	 * @param position
	 * @param commenttype
	 */
	public void Comment(Context context, int recordid, int type,
			String content, Handler handler, int what, int position,
			int commenttype) {
		// content must be non-null, because equals is called on it. An empty string leaves the
		// content key out entirely instead of sending an empty value. position goes to the post
		// overload that accepts it, next to handler and what.
		Map<String, String> params = new HashMap<String, String>();
		params.put("recordid", String.valueOf(recordid));
		params.put("type", String.valueOf(type));
		params.put("commenttype", String.valueOf(commenttype));
		if (!content.equals("")) {
			params.put("content", String.valueOf(content));
		}
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", MainApp.appStatus.UserType + "");
		post(context, "Comment.aspx", params, handler, what, position);
	}

	/**
	 * 评论列表
	 * 
	 * @param context
	 * @param recordid
	 * @param handler
	 * @param what
	 * @param commenttype
	 */
	public void CommentList(Context context, int recordid, Handler handler,
			int what, int commenttype) {
		// Sends the record id and comment type with optional credentials. Only the endpoint
		// distinguishes this read from CommendList.
		Map<String, String> params = new HashMap<String, String>();
		params.put("recordid", String.valueOf(recordid));
		params.put("commenttype", String.valueOf(commenttype));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", MainApp.appStatus.UserType + "");
		post(context, "CommentList.aspx", params, handler, what);
	}

	/**
	 * 老师图片列表
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 */
	public void TeacherPhotosList(Context context, Handler handler,
			int teacherid, int classid, int pageindex, int pagesize, int what) {
		// teacherid and classid come from the arguments, not from the logged-in child. Their
		// values are therefore sent even when no child is present.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", MainApp.appStatus.UserType + "");
		params.put("teacherid", teacherid + "");
		params.put("classid", classid + "");
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		post(context, "TeacherPhotosList.aspx", params, handler, what);
	}

	/**
	 * 添加到宝宝相册
	 * 
	 * @param context
	 * @param handler
	 * @param recordid
	 * @param childid
	 * @param what
	 */
	public void AddMyBabyPhoto(Context context, int recordid, int childid,
			Handler handler, int what, int position, int isnursery, int type) {
		// classid comes from the logged-in child, while childid comes from the argument. isnursery
		// and type are forwarded as given, and position goes to the post overload that accepts it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("recordid", String.valueOf(recordid));
		params.put("childid", String.valueOf(childid));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
			params.put(
					"classid",
					String.valueOf(MainApp.appStatus.getChild().getClassid()));
		}
		params.put("isnursery", String.valueOf(isnursery));
		params.put("type", String.valueOf(type));
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		post(context, "AddMyBabyPhoto.aspx", params, handler, what, position);
	}

	/**
	 * 删除宝宝相册照片
	 * 
	 * @param context
	 * @param handler
	 * @param recordid
	 * @param myrecordid
	 * @param what
	 */
	public void DeleteMyBabyPhoto(Context context, Handler handler,
			int recordid, int myrecordid, int what, int position, int type) {
		// Sends both myrecordid and recordid, together with type. position goes to the post
		// overload that accepts it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("myrecordid", String.valueOf(myrecordid));
		params.put("recordid", String.valueOf(recordid));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("type", String.valueOf(type));
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		post(context, "DeleteMyBabyPhoto.aspx", params, handler, what, position);
	}

	/**
	 * 删除图片
	 * 
	 * @param context
	 * @param handler
	 * @param recordid
	 * @param what
	 */
	public void DeletePic(Context context, Handler handler, int recordid,
			int what, int position) {
		// Only the record id and, when a child is logged in, the credentials identify what to
		// delete. position is forwarded to post.
		Map<String, String> params = new HashMap<String, String>();
		params.put("recordid", String.valueOf(recordid));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		post(context, "DeletePic.aspx", params, handler, what, position);
	}

	/**
	 * 图片id集合
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param childid
	 * @param createdate
	 * @param month
	 * @param teacherid
	 * @param classid
	 */
	public void PictureIDS(Context context, Handler handler, int what,
			int childid, String createdate, String month, int teacherid,
			int classid) {
		// Every filter here is optional: childid and teacherid are left out when they are 0, and
		// createdate and month when they are null or empty. For example, childid 5, teacherid 0
		// and an empty createdate give a map holding childid "5" but neither teacherid nor
		// createdate. classid is always sent, even when it is 0.
		Map<String, String> params = new HashMap<String, String>();
		if (childid != 0) {
			params.put("childid", String.valueOf(childid));
		}
		if (createdate != null && !createdate.equals("")) {
			params.put("createdate", String.valueOf(createdate));
		}
		if (month != null && !month.equals("")) {
			params.put("month", String.valueOf(month));
		}
		if (teacherid != 0) {
			params.put("teacherid", String.valueOf(teacherid));
		}
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
			params.put("nurseryid", String.valueOf(MainApp.appStatus.getChild()
					.getNurseryid()));
		}
		params.put("classid", classid + "");
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		post(context, "PictureIDS.aspx", params, handler, what);
	}

	// --------通知

	/**
	 * 通知列表
	 * 
	 * @param context
	 * @param handler
	 * @param classid
	 */
	public void NoticeList(Context context, Handler handler, int classid,
			int what, int pageindex, int pagesize) {
		// classid comes from the argument, not from the logged-in child. NoticeList_More builds
		// the identical map for a different endpoint.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("pagesize", pagesize + "");
		params.put("pageindex", pageindex + "");
		params.put("usertype", MainApp.appStatus.UserType + "");
		params.put("classid", classid + "");

		post(context, "NoticeList.aspx", params, handler, what);
	}

	public void NoticeDetail(Context context, Handler handler, int noticeid,
			int what) {
		// noticeid is the only request-specific key. The rest comes from setUser and the
		// always-sent usertype.
		Map<String, String> params = new HashMap<String, String>();
		params.put("noticeid", String.valueOf(noticeid));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", MainApp.appStatus.UserType + "");
		post(context, "NoticeDetail.aspx", params, handler, what);
	}

	/**
	 * 设置通知已读
	 * 
	 * @param context
	 * @param noticeid
	 * @param handler
	 * @param what
	 */
	public void SetReadNotice(Context context, int noticeid, Handler handler,
			int what) {
		// usertype is put first, and setUser then writes the same key with the same value. Without
		// a child, the first put still guarantees the key.
		Map<String, String> params = new HashMap<String, String>();
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("noticeid", String.valueOf(noticeid));
		post(context, "SetReadNotice.aspx", params, handler, what);
	}

	// -------android版本

	/**
	 * 检查更新
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 */
	public void CheckUpdate(Context context, Handler handler, int what,
			int type) {
		// 获取packagemanager的实例
		PackageInfo pi = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			pi = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup threw, pi is still null and the request goes out without
		// currentversion. In that case the server sees only systype.
		Map<String, String> params = new HashMap<String, String>();
		if (pi != null) {
			params.put("currentversion", String.valueOf(pi.versionName));
		}
		// The caller's type argument is sent under the key systype.
		params.put("systype", String.valueOf(type));
		post(context, "CheckUpdate.aspx", params, handler, what);
	}

	/**
	 * 获取最新动态
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 */
	public void Notice(Context context, Handler handler, int what) {
		// Reads the stored user from SPM.getParentUser rather than MainApp.appStatus. When the
		// stored userid is 0, no request is sent at all, so the handler receives nothing from this
		// call. pretime is forwarded exactly as stored.
		Map<String, String> params = new HashMap<String, String>();
		AndroidNotice model = SPM.getParentUser(context);
		if (model.getUserid() != 0) {
			params.put("userid", String.valueOf(model.getUserid()));
			params.put("pretime", model.getPretime());
			post(context, "Notice.aspx", params, handler, what);
		}
	}

	/**
	 * 育儿向导列表
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 */
	public void GuideList(Context context, Handler handler, int what,
			int pagesize, int pageindex) {
		// nurseryid comes from the logged-in child. Note that pagesize comes before pageindex in
		// this method's parameters, the reverse of most methods in this class.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
			params.put("nurseryid",
					String.valueOf(MainApp.appStatus.getChild().getNurseryid()));
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		params.put("pagesize", String.valueOf(pagesize));
		params.put("pageindex", String.valueOf(pageindex));
		post(context, "GuideList.aspx", params, handler, what);
	}

	public void GuideDetail(Context context, Handler handler, int what,
			int guideid) {
		// Adds guideid to the credentials, nurseryid and usertype. CommentGuide builds the same
		// map and differs only in endpoint.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
			params.put("nurseryid",
					String.valueOf(MainApp.appStatus.getChild().getNurseryid()));
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		params.put("guideid", String.valueOf(guideid));
		post(context, "GuideDetail.aspx", params, handler, what);
	}

	/**
	 * 育儿向导详情
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param guideid
	 */
	public void CommentGuide(Context context, Handler handler, int what,
			int guideid) {
		// Builds exactly the same map as GuideDetail and sends it to CommentGuide.aspx instead.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
			params.put("nurseryid",
					String.valueOf(MainApp.appStatus.getChild().getNurseryid()));
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		params.put("guideid", String.valueOf(guideid));
		post(context, "CommentGuide.aspx", params, handler, what);
	}

	public void ClassList(Context context, Handler handler, int what,
			String nuerseryid, String className) {
		// Carries no credentials or usertype. The nursery id and the caller's className keyword go
		// through as strings, unchanged.
		Map<String, String> params = new HashMap<String, String>();
		params.put("nurseryid", nuerseryid);
		params.put("keyword", className);
		post(context, "ClassList.aspx", params, handler, what);
	}

	/**
	 * 宝宝转班
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param nurseryID
	 * @param classID
	 * @param classno
	 */

	public void ChildChangeClass(Context context, Handler handler, int what,
			String nurseryID, String classID, String classno) {
		// The nursery, class id and class number all come from the caller as strings. Credentials
		// are added only when a child is logged in.
		Map<String, String> params = new HashMap<String, String>();
		params.put("nurseryid", nurseryID);
		params.put("classid", classID);
		params.put("classno", classno);
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		// Putting usertype "0" after setUser replaces the UserType value setUser wrote. This
		// request therefore always sends 0, whatever appStatus.UserType holds.
		params.put("usertype", "0");
		post(context, "ChildChangeClass.aspx", params, handler, what);
	}

	/**
	 * 发布成长故事
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param params
	 * @param mapFile
	 */
	public void StoryUp(Context context, Handler handler, int what,
			Map<String, String> params, Map<String, File> mapFile) {
		// Passes the caller's parameters and files through unchanged. The caller's map must
		// already contain any credentials StoryUp.aspx expects.
		post(context, "StoryUp.aspx", params, mapFile, handler, what);
	}

	/**
	 * 成长故事列表
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param pagesize
	 * @param pageindex
	 * @param childid
	 * @param childtype
	 */
	public void StoryList(Context context, Handler handler, int what,
			int pagesize, int pageindex, int childid, int childtype) {
		// classid comes from the logged-in child, while childid and childtype come from the
		// arguments. The paging values are always sent.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
			params.put(
					"classid",
					String.valueOf(MainApp.appStatus.getChild().getClassid()));
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		params.put("childid", String.valueOf(childid));
		params.put("childtype", String.valueOf(childtype));
		params.put("pagesize", String.valueOf(pagesize));
		params.put("pageindex", String.valueOf(pageindex));
		post(context, "StoryList.aspx", params, handler, what);
	}

	/**
	 * 成长故事详情
	 * 
	 * @param context
	 * @param handler
	 * @param storyid
	 * @param what
	 */
	public void StoryDetail(Context context, Handler handler, int storyid,
			int what) {
		Map<String, String> params = new HashMap<String, String>();
		// The story id is the only request-specific key. The remaining keys come from setUser and
		// the always-sent usertype.
		params.put("storyid", String.valueOf(storyid));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", MainApp.appStatus.UserType + "");
		post(context, "StoryDetail.aspx", params, handler, what);
	}

	/**
	 * 删除成长故事
	 * 
	 * @param context
	 * @param handler
	 * @param recordid
	 * @param what
	 * @param position
	 */
	public void StoryDelete(Context context, Handler handler, int recordid,
			int what, int position) {
		Map<String, String> params = new HashMap<String, String>();
		// The recordid argument is sent under the key storyid. position goes to the post overload
		// that accepts it.
		params.put("storyid", String.valueOf(recordid));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		post(context, "StoryDelete.aspx", params, handler, what, position);
	}

	/**
	 * 班级生日数
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 */
	public void Birth_Class(Context context, Handler handler, int what) {
		// Sends the request to Board_Birthday.aspx. nurseryid is put before setUser, which does
		// not touch that key, so the order here is free.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			params.put("nurseryid", String.valueOf(MainApp.appStatus.getChild()
					.getNurseryid()));
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		post(context, "Board_Birthday.aspx", params, handler, what);
	}

	public void Birth_Detail(Context context, Handler handler, int birthid,
			int what) {
		Map<String, String> params = new HashMap<String, String>();
		// birthid selects the birthday entry. Credentials and usertype follow the class's usual
		// pattern.
		params.put("birthid", String.valueOf(birthid));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", MainApp.appStatus.UserType + "");
		post(context, "Birth_Detail.aspx", params, handler, what);
	}

	/**
	 * 上传
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param title
	 * @param birthid
	 * @param PicFile
	 * @param degree
	 * @param RecFile
	 */
	public void Birth_UpPic(Context context, Handler handler, int what,
			String title, int birthid, File PicFile, int degree, File RecFile) {
		// picrecord is always put, even when PicFile is null. audiorecord is added only for a
		// non-null RecFile. Both maps go to the post overload that takes files.
		Map<String, File> files = new HashMap<String, File>();
		files.put("picrecord", PicFile);
		if (RecFile != null) {
			files.put("audiorecord", RecFile);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		params.put("birthid", String.valueOf(birthid));
		// degree is forwarded as text alongside the title and birthid. nurseryid and classid below
		// are added only when a child is logged in.
		params.put("degree", degree + "");

		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
			params.put("nurseryid", String.valueOf(MainApp.appStatus.getChild()
					.getNurseryid()));
			params.put("classid", MainApp.appStatus.getChild().getClassid()
					+ "");
		}
		params.put("usertype", MainApp.appStatus.UserType + "");
		post(context, "Birth_UpPic.aspx", params, files, handler, what);
	}

	/**
	 * 发送生日祝福
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param wishcontent
	 *            内容
	 * @param RecFile
	 *            音频文件
	 * @param birthid
	 *            生日ID
	 * @param presentid
	 *            礼物ID
	 */
	public void Birth_SendWish(Context context, Handler handler, int what,
			String wishcontent, File RecFile, int birthid, int presentid) {
		// files stays empty when no recording is given. It is still passed to the file-taking post
		// overload.
		Map<String, File> files = new HashMap<String, File>();
		if (RecFile != null) {
			files.put("audiorecord", RecFile);
		}

		Map<String, String> params = new HashMap<String, String>();

		params.put("wishcontent", wishcontent);
		params.put("birthid", String.valueOf(birthid));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", MainApp.appStatus.UserType + "");
		params.put("presentid", String.valueOf(presentid));
		post(context, "Birth_SendWish.aspx", params, files, handler, what);
	}

	public void Birth_GetPresentList(Context context, Handler handler, int what) {
		// Only credentials and usertype are sent. Without a logged-in child, the request carries
		// usertype alone.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		post(context, "Birth_GetPresentList.aspx", params, handler, what);
	}

	/**
	 * 活动列表
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 */
	public void ActList(Context context, Handler handler, int what) {
		// Puts the child's id directly as userid instead of calling setUser, so no pwd key is
		// sent. usertype is always included.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			params.put("nurseryid", String.valueOf(MainApp.appStatus.getChild()
					.getNurseryid()));
			params.put("userid",
					String.valueOf(MainApp.appStatus.getChild().getChildid()));
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		post(context, "ActList.aspx", params, handler, what);
	}

	/**
	 * 点击参加活动
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param params
	 * @param mapFile
	 */
	public void ActJoin(Context context, Handler handler, int what,
			Map<String, String> params, Map<String, File> mapFile) {
		// Passes the caller's parameters and files through unchanged. Nothing is added here.
		post(context, "ActJoin.aspx", params, mapFile, handler, what);
	}

	// ---------------活动集合
	/**
	 * 活动照片
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param actid
	 * @param pageindex
	 * @param pagesize
	 * @param functiontype
	 */
	public void Act_RecordList(Context context, Handler handler, int what,
			int actid, int pageindex, int pagesize, int functiontype) {
		// actid, the paging values and functiontype are forwarded as given. functiontype is also
		// sent by Act_RecordDetail, ActRecordIDS and ActRecordDelete.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		params.put("actid", String.valueOf(actid));
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		params.put("functiontype", String.valueOf(functiontype));
		post(context, "Act_RecordList.aspx", params, handler, what);
	}

	/**
	 * 获取活动审核通过的移动端活动列表
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param pageindex
	 * @param pagesize
	 */
	public void ActRecordByAct(Context context, Handler handler, int what,
			int pageindex, int pagesize) {
		// Sends only paging, usertype and, when a child is logged in, the credentials.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		post(context, "ActRecordByAct.aspx", params, handler, what);
	}

	/**
	 * 宫育中心课程详情
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param actrecordid
	 * @param functiontype
	 */
	public void Act_RecordDetail(Context context, Handler handler, int what,
			int actrecordid, int functiontype) {
		// actrecordid and functiontype together select the record. Both are forwarded as given.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		params.put("actrecordid", String.valueOf(actrecordid));
		params.put("functiontype", String.valueOf(functiontype));
		post(context, "Act_RecordDetail.aspx", params, handler, what);
	}

	/**
	 * 咨询活动列表
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param pageindex
	 * @param pagesize
	 */
	public void Act_MessageList(Context context, Handler handler, int what,
			int pageindex, int pagesize) {
		// Builds the same shape as ActRecordByAct: optional credentials, usertype and paging.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		post(context, "Act_MessageList.aspx", params, handler, what);
	}

	/**
	 * 亲子活动/育儿讲座id
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param actid
	 *            activity表的ID
	 * @param functiontype
	 * @param childid
	 */
	public void ActRecordIDS(Context context, Handler handler, int what,
			int actid, int functiontype, int childid) {
		// childid comes from the argument, while nurseryid comes from the logged-in child.
		// nurseryid is therefore absent when no child is present.
		Map<String, String> params = new HashMap<String, String>();
		params.put("actid", String.valueOf(actid));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
			params.put("nurseryid", String.valueOf(MainApp.appStatus.getChild()
					.getNurseryid()));
		}
		params.put("childid", String.valueOf(childid));
		params.put("functiontype", String.valueOf(functiontype));
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		post(context, "ActRecordIDS.aspx", params, handler, what);
	}

	/**
	 * 删除照片（亲子照片和育儿讲座）
	 * 
	 * @param context
	 * @param handler
	 * @param recordid
	 * @param what
	 * @param position
	 * @param functiontype
	 */
	public void ActRecordDelete(Context context, Handler handler, int recordid,
			int what, int position, int functiontype) {
		// The recordid argument is sent under the key actrecordid. position goes to the post
		// overload that accepts it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("actrecordid", String.valueOf(recordid));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("functiontype", String.valueOf(functiontype));
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		post(context, "ActRecordDelete.aspx", params, handler, what, position);
	}

	/**
	 * 查看宝宝联系列表
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param pageindex
	 * @param pagesize
	 * @param childid
	 */
	public void Contact_MessageList(Context context, Handler handler, int what,
			int pageindex, int pagesize, int childid) {
		// childid comes from the argument. Credentials are added only when a child is logged in.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		params.put("childid", String.valueOf(childid));
		post(context, "Contact_MessageList.aspx", params, handler, what);
	}

	/**
	 * 联系宝宝详情
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param contactid
	 */
	public void Contact_MessageDetail(Context context, Handler handler,
			int what, int contactid) {
		// contactid is the only request-specific key.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		params.put("contactid", String.valueOf(contactid));

		post(context, "Contact_MessageDetail.aspx", params, handler, what);
	}

	/**
	 * 联系宝宝详情的回复
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param contactid
	 * @param content
	 */
	public void Contact_Reply(Context context, Handler handler, int what,
			int contactid, String content) {
		// content goes through String.valueOf, so a null reply is sent as the text "null".
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		params.put("contactid", String.valueOf(contactid));
		params.put("content", String.valueOf(content));
		post(context, "Contact_Reply.aspx", params, handler, what);
	}

	/**
	 * 设置宝宝联系消息已读
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param contactid
	 */
	public void SetContactRead(Context context, Handler handler, int what,
			int contactid) {
		// Builds the same map as Contact_MessageDetail and sends it to a different endpoint.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		params.put("contactid", String.valueOf(contactid));
		post(context, "SetContactRead.aspx", params, handler, what);
	}

	/**
	 * 我的留言
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param pageindex
	 * @param pagesize
	 */
	public void MyCommentList(Context context, Handler handler, int what,
			int pageindex, int pagesize) {
		// The request goes to MyMsgList.aspx.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		post(context, "MyMsgList.aspx", params, handler, what);
	}

	/**
	 * 我的活动列表
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param pageindex
	 * @param pagesize
	 * @param functiontype
	 */
	public void MyAct_RecordList(Context context, Handler handler, int what,
			int pageindex, int pagesize, int functiontype) {
		// functiontype is forwarded with the paging values.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		params.put("functiontype", String.valueOf(functiontype));
		post(context, "MyAct_RecordList.aspx", params, handler, what);
	}

	/**
	 * 活动报名
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param recordid
	 * @param actid
	 * @param type
	 */

	public void Act_JoinAct(Context context, Handler handler, int what,
			int recordid, int actid, int type) {
		// recordid, actid and type are forwarded as given.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		params.put("recordid", String.valueOf(recordid));
		params.put("actid", String.valueOf(actid));
		params.put("type", String.valueOf(type));
		post(context, "Act_JoinAct.aspx", params, handler, what);
	}

	public void ActTypeList(Context context, Handler handler, int what, int type) {
		// nurseryid is put before setUser. setUser leaves that key alone, so both the nursery id
		// and the credentials reach the server.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			params.put("nurseryid", String.valueOf(MainApp.appStatus.getChild()
					.getNurseryid()));
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		params.put("type", String.valueOf(type));
		post(context, "ActTypeList.aspx", params, handler, what);
	}

	/**
	 * 设置用户信息
	 * 
	 * @param params
	 */
	private void setUser(Map<String, String> params) {

		// Requires MainApp.appStatus.getChild() to be non-null, otherwise the first getChild()
		// call throws a NullPointerException; most callers check this first. It writes userid as
		// the child's id, pwd as getPwdMd5 and usertype. A map keeps one value per key, so any
		// later put of these keys by the caller replaces them.
		params.put("userid",
				String.valueOf(MainApp.appStatus.getChild().getChildid()));
		params.put("pwd",
				String.valueOf(MainApp.appStatus.getChild().getPwdMd5()));
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
	}

	/**
	 * 精华点评列表
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param pageindex
	 * @param pagesize
	 */
	public void BestCommentList(Context context, Handler handler, int what,
			int pageindex, int pagesize) {
		// Sends only paging, usertype and optional credentials.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		post(context, "BestCommentList.aspx", params, handler, what);
	}

	/**
	 * 用户的动态列表
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param pageindex
	 * @param pagesize
	 * @param upid
	 * @param uptype
	 * @param functiontype
	 * @param usertype
	 */
	public void UserAct_RecordList(Context context, Handler handler, int what,
			int pageindex, int pagesize, int upid, int uptype,
			int functiontype, int usertype) {
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("upid", String.valueOf(upid));
		params.put("uptype", String.valueOf(uptype));
		// The usertype argument is put after setUser, so it replaces appStatus.UserType in this
		// request.
		params.put("usertype", String.valueOf(usertype));
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		params.put("functiontype", String.valueOf(functiontype));
		post(context, "UserAct_RecordList.aspx", params, handler, what);

	}

	// 可点击的用户名，点击后打开对应老师或家长的资料页
	class ClickTextView extends ClickableSpan implements
			android.view.View.OnClickListener, UpdateAppearance {
		/**
		 * vipid is sent as teacherid or childid depending on observertype. context is used both to
		 * build the Intent and to start the profile screen.
		 */
		public int vipid;
		public Context context;
		public String username;

		/**
		 * Stores everything the click needs, and nothing is looked up later. The profile therefore
		 * opens with the values given when the span was created.
		 */
		public ClickTextView(int id, Context context, String UserName,
				int observertype, String pic) {
			this.vipid = id;
			this.context = context;
			username = UserName;
			this.observertype = observertype;
			this.pic = pic;
		}

		@Override
		public void onClick(View v) {
			// observertype 1 opens b_TeacherProfiles with teacherid, teacherpic and nickname.
			// Every other value, including 0, opens b_ParentProfiles with childid, childpic and
			// nickname. The View argument is not read.
			if (observertype == 1) {
				Intent intent = new Intent(context, b_TeacherProfiles.class);
				Bundle bundle = new Bundle();
				bundle.putInt("teacherid", vipid);
				bundle.putString("teacherpic", pic);
				bundle.putString("nickname", username);
				intent.putExtras(bundle);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context, b_ParentProfiles.class);
				Bundle bundle = new Bundle();
				bundle.putInt("childid", vipid);
				bundle.putString("childpic", pic);
				bundle.putString("nickname", username);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}

		/**
		 * These fields are declared after onClick but set in the constructor like the others.
		 * observertype chooses which profile screen opens, and pic is passed on to that screen.
		 */
		public int observertype;
		public String pic;

		/**
		 * Overrides ClickableSpan's default drawing, which would colour the text as a link and
		 * underline it. Skipping super leaves the colour to the ForegroundColorSpan added
		 * alongside and keeps the underline off.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false); // 去掉下划线
		}
	}

	/**
	 * 开通空间和服务
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param monthnum
	 * @param payno
	 */
	public void SetPayInfo(Context context, Handler handler, int what,
			int monthnum, String payno) {
		// setUser and getChild() are called without a null check, so a logged-in child is
		// required. payclient is fixed at "2", and usertype appears only through setUser.
		Map<String, String> params = new HashMap<String, String>();
		setUser(params);
		params.put(
				"nurseryid",
				String.valueOf(MainApp.appStatus.getChild().getNurseryid()
						+ ""));
		params.put("classid",
				String.valueOf(MainApp.appStatus.getChild().getClassid() + ""));
		params.put("childid",
				String.valueOf(MainApp.appStatus.getChild().getChildid() + ""));
		params.put("monthnum", String.valueOf(monthnum + ""));
		params.put("payclient", "2");
		params.put("payno", payno);
		post(context, "SetPayInfo.aspx", params, handler, what);
	}

	/**
	 * 首页活动报名
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param actid
	 * @param mobileno
	 * @param linkman
	 * @param remark
	 */
	public void ActBaoMing(Context context, Handler handler, int what,
			int actid, String mobileno, String linkman, String remark) {
		// The contact fields pass through String.valueOf, so a null mobileno, linkman or remark is
		// sent as "null". The phone number goes under linktel and the remark under remarks.
		// usertype is present only when setUser ran.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("actid", String.valueOf(actid));
		params.put("linktel", String.valueOf(mobileno));
		params.put("linkman", String.valueOf(linkman));
		params.put("remarks", String.valueOf(remark));
		post(context, "MineRexActPartake.aspx", params, handler, what);
	}

	/**
	 * 活动列表
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 */
	public void GetMineRexActList(Context context, Handler handler, int what) {
		// With no child logged in, the map is empty and the request carries no keys.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		post(context, "GetMineRexActList.aspx", params, handler, what);
	}

	/**
	 * 活动详情
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param actid
	 */
	public void GetMineRexActDetail(Context context, Handler handler, int what,
			int actid) {
		// actid is always sent. Credentials are added only when a child is logged in.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("actid", String.valueOf(actid));
		post(context, "GetMineRexActDetail.aspx", params, handler, what);
	}

	public void SetOrderInfo(Context context, Handler handler, int what,
			String payno, int businessid, int actid, String realname,
			String mobileno, String ordercount, double unitprice) {
		// Needs a logged-in child, because setUser runs unguarded. Numbers become text by
		// concatenation: a unitprice of 12.5 gives "12.5" and 10 gives "10.0", and a null realname
		// or mobileno becomes "null". paytype is fixed at "1" and payclient at "2".
		Map<String, String> params = new HashMap<String, String>();
		setUser(params);
		params.put("businessid", businessid + "");
		params.put("paytype", "1");
		params.put("payclient", "2");
		params.put("actid", actid + "");
		params.put("realname", realname + "");
		params.put("mobileno", mobileno + "");
		params.put("ordercount", ordercount + "");
		params.put("unitprice", unitprice + "");
		params.put("payno", payno);
		post(context, "SetOrderInfo.aspx", params, handler, what);
	}

	/**
	 * 通知列表
	 * 
	 * @param context
	 * @param handler
	 * @param classid
	 */
	public void NoticeList_More(Context context, Handler handler, int classid,
			int what, int pageindex, int pagesize) {
		// Builds the same map as NoticeList and differs only in endpoint.
		Map<String, String> params = new HashMap<String, String>();
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("pagesize", pagesize + "");
		params.put("pageindex", pageindex + "");
		params.put("usertype", MainApp.appStatus.UserType + "");
		params.put("classid", classid + "");

		post(context, "NoticeList_More.aspx", params, handler, what);
	}

	/**
	 * 通知详情
	 * 
	 * @param context
	 * @param handler
	 * @param noticeid
	 * @param what
	 */
	public void NoticeDetail_More(Context context, Handler handler,
			int noticeid, int what) {
		// Builds the same map as NoticeDetail and sends it to NoticeDetail_More.aspx.
		Map<String, String> params = new HashMap<String, String>();
		params.put("noticeid", String.valueOf(noticeid));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("usertype", MainApp.appStatus.UserType + "");
		post(context, "NoticeDetail_More.aspx", params, handler, what);
	}

	/**
	 * 设置通知已读
	 * 
	 * @param context
	 * @param noticeid
	 * @param handler
	 * @param what
	 */
	public void SetReadNotice_More(Context context, int noticeid,
			Handler handler, int what) {
		// usertype is put before setUser, which writes the same value again. Only the endpoint
		// differs from SetReadNotice.
		Map<String, String> params = new HashMap<String, String>();
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		if (MainApp.appStatus.getChild() != null) {
			setUser(params);
		}
		params.put("noticeid", String.valueOf(noticeid));
		post(context, "SetReadNotice_More.aspx", params, handler, what);
	}

	/**
	 * 班级消息列表
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 */
	public void ClassMsgList(Context context, Handler handler, int what,
			int pageindex, int pagesize) {
		Map<String, String> params = new HashMap<String, String>();
		// Like setUser itself, the classid lookup reads getChild() without a check, so a logged-in
		// child is required.
		setUser(params);
		params.put("classid",
				String.valueOf(MainApp.appStatus.getChild().getClassid()));
		params.put("pageindex", String.valueOf(pageindex));
		params.put("pagesize", String.valueOf(pagesize));
		post(context, "ClassMsgList.aspx", params, handler, what);
	}

	/**
	 * 举报接口
	 * 
	 * @param context
	 * @param handler
	 * @param userid
	 *            用户的id
	 * @param psw
	 *            用户密码
	 * @param recordid
	 * @param recordtype
	 * @param reporttype
	 * @param reportcontent
	 * @param what
	 * @param position
	 */
	public void jubao(Context context, Handler handler, int userid, String psw,
			int recordid, int recordtype, int reporttype,
			String reportcontent, int what, int position) {
		// Takes the user id and password from the arguments instead of setUser. classid is added
		// only when a child is logged in, and usertype always comes from appStatus.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(userid + ""));
		params.put("pwd", psw);
		params.put("usertype", String.valueOf(MainApp.appStatus.UserType));
		if (MainApp.appStatus.getChild() != null) {
			params.put(
					"classid",
					String.valueOf(MainApp.appStatus.getChild().getClassid()));
		}
		params.put("recordid", String.valueOf(recordid));
		params.put("recordtype", String.valueOf(recordtype + ""));
		params.put("reporttype", String.valueOf(reporttype + ""));
		params.put("reportcontent", reportcontent);
		post(context, "RecordReport.aspx", params, handler, what);
	}

	/**
	 * 公育课程表
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param classroomid
	 * @param pageSize
	 * @param pageIndex
	 */
	public void GongYu_ClassRoomList(Context context, Handler handler,
			int what, int classroomid, int pageSize, int pageIndex) {
		// Needs a logged-in child, because setUser runs unguarded. The classroomid argument is
		// sent under crtypeid to ClassRoom_GetDetail.aspx.
		Map<String, String> params = new HashMap<String, String>();
		setUser(params);
		params.put("crtypeid", String.valueOf(classroomid + ""));
		params.put("pagesize", String.valueOf(pageSize + ""));
		params.put("pageindex", String.valueOf(pageIndex + ""));
		post(context, "ClassRoom_GetDetail.aspx", params, handler, what);
	}

	/**
	 * 添加播放次数
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 * @param videoid
	 */
	public void ClassRoom_AddPlayNum(Context context, Handler handler,
			int what, int videoid) {
		// Needs a logged-in child. Only videoid is added to the credentials.
		Map<String, String> params = new HashMap<String, String>();
		setUser(params);
		params.put("videoid", String.valueOf(videoid + ""));
		post(context, "ClassRoom_AddPlayNum.aspx", params, handler, what);
	}

	/**
	 * 获取课程分类列表
	 * 
	 * @param context
	 * @param handler
	 * @param what
	 */
	public void ClassRoom_GetCRTypeList(Context context, Handler handler,
			int what) {
		// Needs a logged-in child. The request carries nothing but the credentials setUser writes.
		Map<String, String> params = new HashMap<String, String>();
		setUser(params);
		post(context, "ClassRoom_GetCRTypeList.aspx", params, handler, what);
	}
}
