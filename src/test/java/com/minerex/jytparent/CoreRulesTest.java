/*
 * Checks, under Robolectric, the logic beneath the screens. It covers how the login reply is
 * parsed into a ParentLoginResult and its Child rows, the MD5 digest of a password, and saving and
 * reading the login object in the app folder. It also covers how the upload table hands on queued
 * records. The tests share only the LOGIN reply; each one builds the rest of its own data.
 */
package com.minerex.jytparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.minerex.jytparent.all.bll.AddRecordBll;
import com.minerex.jytparent.all.bll.TeacherBll;
import com.minerex.jytparent.all.model.AddRecordModel;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.Child;
import com.minerex.jytparent.common.model.ParentLoginResult;
import com.minerex.utils.MD5;
import com.minerex.utils.MyDate;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules below the screens: the login reply through the models, MD5, the saved login and the upload queue. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	/**
	 * Reply with code 3, two children, function ids 1 and 3 in limitlist and unread counts for
	 * child 12 only; it is written with single quotes, which the parser is expected to accept.
	 */
	private static final String LOGIN = "{'resultcode':3,'childlist':["
			+ "{'childid':11,'childpic':'a.jpg','childname':'小明','birthday':'2020-01-02','classid':5,'classname':'小一班','nurseryid':1,'sex':0,'nurseryname':'阳光幼儿园','age':'4_0_0','cover':''},"
			+ "{'childid':12,'childpic':'b.jpg','childname':'小红','birthday':'2021-03-04','classid':6,'classname':'中二班','nurseryid':1,'sex':1,'nurseryname':'阳光幼儿园','age':'3_0_0','cover':''}],"
			+ "'limitlist':[{'functionid':1},{'functionid':3}],'unreadcount':[{'childid':12,'cnotice':2,'pnotice':1}]}";

	@Test
	public void loginReplyFillsEveryChildWithFeeStatusLimitsAndItsOwnUnreadCounts() {
		ParentLoginResult result = JsonParser.getInstance().ParentLoginNew(LOGIN);
		assertEquals(3, result.getResultcode());
		Child first = result.getList().get(0), second = result.getList().get(1);
		assertEquals("小明", first.getChildname());
		// Each child's fee status is expected to be the reply's result code, 3 here.
		assertEquals(3, first.getFeeStatus());
		// Function id 1 in limitlist turns on school dynamics and id 3 turns on video upload; the
		// test expects these flags on each child, not only on one.
		assertEquals(1, first.getIsSchoolDynamic());
		assertEquals(1, second.getIsUploadVideo());
		// Child 11 has no entry in unreadcount, so its counts stay 0, while child 12 gets cnotice
		// 2 and pnotice 1.
		assertEquals(0, first.getUnReadClassNoticeNum());
		assertEquals(2, second.getUnReadClassNoticeNum());
		assertEquals(1, second.getUnReadPersonalNoticeNum());
		// A reply of code 1 or 3 without unreadcount is broken as a whole; code 0 carries no list.
		assertEquals(-8, JsonParser.getInstance().ParentLoginNew(LOGIN.replaceAll(",'unreadcount'.*]", "")).getResultcode());
		assertNull(JsonParser.getInstance().ParentLoginNew("{'resultcode':0}").getList());
	}

	@Test
	public void md5IsTheHexDigestAndAnEmptyPasswordStaysEmpty() {
		// The digest of "123456" is compared in lower case, so the test passes whichever hex case
		// the class returns.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getInstance().getMD5ofStr("123456").toLowerCase());
		// An empty password gives an empty string rather than the digest of no bytes.
		assertEquals("", MD5.getInstance().getMD5ofStr(""));
	}

	@Test
	public void theSavedLoginComesBackFromTheAppFolder() {
		ParentLoginResult saved = JsonParser.getInstance().ParentLoginNew(LOGIN);
		// The object is written under MainApp.MiBaby_File by name, which the next line checks on
		// disk.
		MyDate.saveData(saved, "ParentUser.obj");
		assertTrue(new File(MainApp.MiBaby_File + "/ParentUser.obj").exists());
		ParentLoginResult read = (ParentLoginResult) MyDate.getData("ParentUser.obj");
		assertEquals("中二班", read.getList().get(1).getClassname());
		// Reading a name that was never saved gives null rather than throwing.
		assertNull(MyDate.getData("missing.obj"));
	}

	@Test
	public void theUploadQueueHandsOnRowsOneAtATimeAndDropsThoseWhoseFileIsGone() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Three rows are queued in order; the first one's file is never created, so only the last
		// two point at real files.
		for (String title : new String[] { "已删除", "第一张", "第二张" }) {
			File file = new File(context.getCacheDir(), title + ".jpg");
			if (!title.equals("已删除"))
				assertTrue(file.createNewFile());
			AddRecordModel model = new AddRecordModel();
			model.setTitle(title);
			model.setRecordurl(file.getPath());
			AddRecordBll.getInstance().addRecordDataBase(context, model);
		}
		// The camera screen's confirm copies the pending rows into the upload table.
		TeacherBll.getInstance().addRecordDataBase(context);
		// The head row's file is gone: that read drops the row and hands on nothing.
		assertEquals(0, TeacherBll.getInstance().getListDataBase(context, " 1=1 limit 0,1").size());
		// The earlier read removed the dead head row, so the same query now returns the first row
		// with a file.
		List<AddRecordModel> head = TeacherBll.getInstance().getListDataBase(context, " 1=1 limit 0,1");
		assertEquals("第一张", head.get(0).getTitle());
		// The sent row is deleted by its ID, which moves the second row to the head of the queue.
		TeacherBll.getInstance().delRecordDataBase(context, "ID=" + head.get(0).getId());
		assertEquals("第二张", TeacherBll.getInstance().getListDataBase(context, " 1=1 limit 0,1").get(0).getTitle());
	}
}
