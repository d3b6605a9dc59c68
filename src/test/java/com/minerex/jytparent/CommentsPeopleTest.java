/*
 * Tests liking, commenting (emoji included), the likers list, other people's profile screens and
 * the child's own profile tabs, under Robolectric against the Store behind Backend.server. setUp
 * records the highest first-column id in each table the app writes through the server. The @After
 * cleanUp removes any row above those ids as well as the rows listed in `made`, so rows the app
 * creates are removed without the test tracking them one by one. Tests reach screens from the home
 * screen through Backend helpers, tap views, wait on adapter counts, toasts or view text, and then
 * check what reached the store.
 */
package com.minerex.jytparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.minerex.jytparent.all.adapter.CommentAdapter;
import com.minerex.jytparent.all.adapter.TodayCommentAdapter;
import com.minerex.jytparent.all.tabhome.MyProfilesTab;
import com.minerex.jytparent.all.tabhome.ParentPhotos;
import com.minerex.jytparent.all.views.MainActivity;
import com.minerex.jytparent.all.views.b_CommendList;
import com.minerex.jytparent.all.views.b_CommentList;
import com.minerex.jytparent.all.views.b_MyProfilesAct;
import com.minerex.jytparent.all.views.b_MyProfilesAudio;
import com.minerex.jytparent.all.views.b_MyProfilesDevelop;
import com.minerex.jytparent.all.views.b_MyProfilesPic;
import com.minerex.jytparent.all.views.b_ParentProfiles;
import com.minerex.jytparent.all.views.b_RecordDetail;
import com.minerex.jytparent.all.views.b_TeacherProfiles;
import com.minerex.jytparent.all.views.b_Today;
import com.minerex.jytparent.all.views.h_ActRecordDetail;
import com.minerex.jytparent.all.views.k_StoryDetail;
import com.minerex.jytparent.common.model.ActRecordShort;
import com.minerex.jytparent.common.model.Commend;
import com.minerex.jytparent.common.model.Comment;
import com.minerex.jytparent.common.model.Story;
import com.minerex.standin.Store;
import com.minerex.standin.Store.Row;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Likes, comments with emoji, who liked, other people's photos, my profile. */
@RunWith(RobolectricTestRunner.class)
public class CommentsPeopleTest {

	/**
	 * One supplementary code point, so two chars in Java. The server stores it as the numeric
	 * character reference &#x1f605;.
	 */
	private static final String EMOJI = new String(Character.toChars(0x1f605));
	/**
	 * Tables the app writes to through the server; their new rows are removed by id in cleanUp
	 * rather than through `made`.
	 */
	private static final String[] APP_MADE = { "comment", "like", "message", "collection" };
	private Store store;
	private final List<Row> made = new ArrayList<>();
	/**
	 * Parallel to APP_MADE: entry i is the highest id in APP_MADE[i] when the test started.
	 */
	private final List<Integer> lastIds = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		Backend.start();
		store = Backend.server.store();
		// The first column is taken as the id column; an empty table gives 0, so every row added
		// later counts as new.
		for (String table : APP_MADE)
			lastIds.add(store.table(table).rows().stream().mapToInt(r -> r.getInt(store.table(table).columns().get(0))).max().orElse(0));
	}

	/** Takes out the rows the test made and the comments, likes, messages and collections that came after. */
	@After
	public void cleanUp() {
		// Rows the test inserted itself go from record, story and actrecord, the tables outside
		// APP_MADE.
		for (Row row : made)
			for (String table : new String[] { "record", "story", "actrecord" })
				store.table(table).remove(row);
		for (int i = 0; i < APP_MADE.length; i++) {
			Store.Table table = store.table(APP_MADE[i]);
			// Iterates a copy, because rows are removed from the table during the loop.
			for (Row row : new ArrayList<>(table.rows()))
				if (row.getInt(table.columns().get(0)) > lastIds.get(i))
					table.remove(row);
		}
	}

	private Row teacherPhoto(String title, int classid, int teacherid) {
		// uptype 1 with upid teacherid and today's date makes it a teacher's photo on that class's
		// today list.
		Row r = store.table("record").insert("nurseryid", 1, "classid", classid, "uptype", 1, "upid", teacherid, "recordtype", 0,
				"title", title, "url", Backend.server.base() + "media/photo1.jpg", "createdate", Store.now());
		made.add(r);
		return r;
	}

	/**
	 * Rows of one table that point at an id, filtered by kind: tests pass kind 1 for records and
	 * kind 3 for activity records.
	 */
	private List<Row> stored(String table, int kind, int id) {
		List<Row> rows = new ArrayList<>();
		for (Row r : store.table(table).where("targetid", id))
			if (r.getInt("kind") == kind)
				rows.add(r);
		return rows;
	}

	private static b_Today openToday(int recordid) throws Exception {
		b_Today today = Backend.tab(Backend.icon(Backend.home(), 0, ParentPhotos.class), "One", b_Today.class);
		// Waits for both the list row and the album grid entry, since tests use both right after.
		Backend.waitFor(() -> position(today, recordid) >= 0 && Backend.ids(Backend.grid(today, R.id.gridList)).contains(recordid));
		return today;
	}

	private static int position(b_Today today, int recordid) {
		for (int i = 0; i < today.adapter.getCount(); i++)
			if (today.adapter.getItem(i).getRecordid() == recordid)
				return i;
		// -1 instead of an exception, so waitFor conditions can poll for a record that has not
		// loaded yet; row() must not be called before it is found.
		return -1;
	}

	private static View row(b_Today today, int recordid) {
		// A null convertView means a view built from the item's current state; callers get a new
		// row after each change.
		return today.adapter.getView(position(today, recordid), null, (ListView) today.findViewById(R.id.listBaby));
	}

	/** Taps the grid's photo of that record and builds the b_RecordDetail it opens, once shown. */
	private static b_RecordDetail openDetail(Activity from, int gridId, int recordid) throws Exception {
		AdapterView<?> grid = Backend.grid(from, gridId);
		// Unlike the ClassPhotosTest copy, this waits for the record to reach the grid first,
		// since record ids here are made per test.
		Backend.waitFor(() -> Backend.ids(grid).contains(recordid));
		int pos = Backend.ids(grid).indexOf(recordid);
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		b_RecordDetail detail = Backend.follow(from, b_RecordDetail.class);
		Backend.waitFor(() -> text(detail, R.id.tvCurrent).startsWith("第") && !text(detail, R.id.tvThemeName).isEmpty());
		return detail;
	}

	private static String text(Activity a, int id) {
		return text((TextView) a.findViewById(id));
	}

	private static String text(View row, int id) {
		return text((TextView) row.findViewById(id));
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	/** Taps the name in a line of clickable names (AllBll's spans). */
	private static void tapName(TextView line, String name) {
		// Matches a span only when its covered text equals the whole name, then runs that span's
		// click as a tap would.
		Spanned text = (Spanned) line.getText();
		for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class))
			if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(name)) {
				span.onClick(line);
				return;
			}
		throw new AssertionError("no name " + name + " in " + text);
	}

	private static CommentAdapter comments(b_CommentList screen) {
		ListView list = (ListView) screen.findViewById(R.id.listComment);
		// The list's adapter is a HeaderViewListAdapter wrapper, so the CommentAdapter behind it
		// is unwrapped; counts then exclude header and footer rows.
		return (CommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View commentRow(b_CommentList screen, int position) {
		return comments(screen).getView(position, null, (ListView) screen.findViewById(R.id.listComment));
	}

	/** Types the text, sends it and waits until the screen shows it. */
	private static void send(b_CommentList screen, String text) {
		// Counted before sending, so the wait ends on exactly one new comment.
		int before = comments(screen).getCount();
		((EditText) screen.findViewById(R.id.editEmojicon)).setText(text);
		screen.findViewById(R.id.btnComment).performClick();
		Backend.waitFor(() -> comments(screen).getCount() == before + 1);
	}

	/** Goes back from the comment screen and hands its result to the screen that opened it. */
	private static void back(b_CommentList screen, Activity opener) {
		// The back key goes through onKeyDown, the path that sets the screen's result.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		// Robolectric does not hand a finished activity's result to the activity that opened it,
		// so it is delivered here and the opener's result handling runs.
		shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void likingARecordShowsMeAmongItsLikersAndTheServerCountsItOnce() throws Exception {
		int id = teacherPhoto("点赞的照片", 1, 2).getInt("recordid");
		b_Today today = openToday(id);
		b_RecordDetail detail = openDetail(today, R.id.gridList, id);
		detail.findViewById(R.id.btnCommend).performClick();
		// The likers line changes to the child's name only after the server accepts the like.
		Backend.waitFor(() -> text(detail, R.id.tvCommendList).equals("王小明"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tvCommendList).getVisibility());
		assertEquals(1, stored("like", 1, id).size());

		// Today's row was loaded before the like: its button sends it again, and the server
		// answers that it is counted already, which changes nothing.
		int pos = position(today, id);
		assertEquals(0, today.adapter.getItem(pos).getMycommendstatus());
		// Hidden first, so its return to VISIBLE below marks that the row's like request has
		// finished.
		today.btnFresh.setVisibility(View.GONE);
		row(today, id).findViewById(R.id.btnCommend).performClick();
		Backend.waitFor(() -> today.btnFresh.getVisibility() == View.VISIBLE);
		// The duplicate like leaves the row's count at 0 and adds no second like row.
		assertEquals(0, today.adapter.getItem(pos).getCommend());
		assertEquals(1, stored("like", 1, id).size());

		// Only a reload brings in the like state made from the detail.
		today.findViewById(R.id.btnFresh).performClick();
		Backend.waitFor(() -> today.adapter.getItem(position(today, id)).getMycommendstatus() == 1);
		assertEquals(1, today.adapter.getItem(position(today, id)).getCommend());
		assertEquals("王小明", text(row(today, id), R.id.tvCommendList));

		// A like from today's list.
		int other = teacherPhoto("另一张", 1, 1).getInt("recordid");
		today.findViewById(R.id.btnFresh).performClick();
		Backend.waitFor(() -> position(today, other) >= 0);
		row(today, other).findViewById(R.id.btnCommend).performClick();
		Backend.waitFor(() -> today.adapter.getItem(position(today, other)).getMycommendstatus() == 1);
		assertEquals(1, today.adapter.getItem(position(today, other)).getCommend());
		assertEquals("王小明", text(row(today, other), R.id.tvCommendList));
		Row like = stored("like", 1, other).get(0);
		// A like sent from the list is stored against the parent: observertype 0, observerid 1.
		assertEquals("0", like.get("observertype"));
		assertEquals("1", like.get("observerid"));
	}

	@Test
	public void aCommentWithAnEmojiGoesOutEncodedComesBackShownAndIsHandedBackToTheOpeningScreen() throws Exception {
		int id = teacherPhoto("评论的照片", 1, 2).getInt("recordid");
		// A seeded comment by observer 3, whom the comment list shows as 李乐乐.
		store.table("comment").insert("kind", 1, "targetid", id, "observertype", 0, "observerid", 3, "content", "拍得真好", "commentdate",
				Store.now());
		b_Today today = openToday(id);
		row(today, id).findViewById(R.id.btnComment).performClick();
		b_CommentList screen = Backend.follow(today, b_CommentList.class);
		Backend.waitFor(() -> comments(screen).getCount() == 1);
		assertEquals("李乐乐", text(commentRow(screen, 0), R.id.tvContentname).trim());

		EditText edit = (EditText) screen.findViewById(R.id.editEmojicon);
		// Blank-only text is refused with a toast and nothing is sent.
		edit.setText("   ");
		assertEquals("请输入评论内容", Backend.toastAfter(() -> screen.findViewById(R.id.btnComment).performClick()));

		edit.setText("真棒");
		// Cursor after the two characters, so the emoji is inserted at the end.
		edit.setSelection(2);
		screen.findViewById(R.id.btnFace).performClick();
		View panel = screen.findViewById(R.id.faceiamges);
		assertEquals(View.VISIBLE, panel.getVisibility());
		GridView emojis = find(panel, GridView.class);
		// The panel's first emoji is the one in EMOJI.
		emojis.performItemClick(emojis.getAdapter().getView(0, null, emojis), 0, 0);
		assertEquals("真棒" + EMOJI, text(edit));
		screen.findViewById(R.id.btnComment).performClick();
		Backend.waitFor(() -> comments(screen).getCount() == 2);
		// Sending a comment also hides the emoji panel.
		assertEquals(View.GONE, panel.getVisibility());
		List<Row> rows = stored("comment", 1, id);
		assertEquals(2, rows.size());
		// The second stored comment holds the emoji as a character reference; the screen shows it
		// decoded again.
		assertEquals("真棒&#x1f605;", rows.get(1).get("content"));
		assertEquals("1", rows.get(1).get("observerid"));
		assertEquals("真棒" + EMOJI, text(commentRow(screen, 1), R.id.tvContent));

		// The result updates today's row without a reload: two comments, the newest from the
		// child.
		back(screen, today);
		assertEquals(2, today.adapter.getItem(position(today, id)).getCommentnum());
		ListView shown = (ListView) row(today, id).findViewById(R.id.listComment);
		assertEquals(2, shown.getAdapter().getCount());
		View mine = shown.getAdapter().getView(1, null, shown);
		assertEquals("王小明", text(mine, R.id.tvContentname).trim());
		assertEquals("真棒" + EMOJI, text(mine, R.id.tvContent));

		// The record's detail: the list comes back from the server, oldest first, and a comment
		// written there is handed back to the detail.
		b_RecordDetail detail = openDetail(today, R.id.gridList, id);
		detail.findViewById(R.id.btnComment).performClick();
		b_CommentList again = Backend.follow(detail, b_CommentList.class);
		Backend.waitFor(() -> comments(again).getCount() == 2);
		assertEquals("真棒" + EMOJI, text(commentRow(again, 1), R.id.tvContent));
		// A comment written from the detail's comment screen is handed back to the detail, which
		// then lists three.
		send(again, "第三条");
		back(again, detail);
		ListView inDetail = (ListView) detail.findViewById(R.id.listComment);
		assertEquals(3, inDetail.getAdapter().getCount());
		assertEquals("第三条", ((Comment) inDetail.getAdapter().getItem(2)).getContent());
	}

	/**
	 * Depth-first, the view itself included; returns the first match, or null when the tree holds
	 * none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void anActivityRecordsCommentIsStoredAndHandedBackToItsDetail() throws Exception {
		// Run first as in the other tests, though the activity below is built straight from an
		// intent.
		Backend.home();
		// Activity record 4 (家庭运动会, by 李乐乐) and its seeded comment; the story's detail is StoriesBirthdaysTest's.
		Intent open = new Intent().putExtra("actrecordid", 4).putExtra("actid", 3).putExtra("functiontype", 0);
		h_ActRecordDetail detail = Robolectric.buildActivity(h_ActRecordDetail.class, open).setup().get();
		// listComment gets its adapter only once the record has loaded.
		Backend.waitFor(() -> detail.listComment.getAdapter() != null);
		TodayCommentAdapter inline = (TodayCommentAdapter) detail.listComment.getAdapter();
		detail.findViewById(R.id.btnComment).performClick();
		b_CommentList screen = Backend.follow(detail, b_CommentList.class);
		Backend.waitFor(() -> comments(screen).getCount() > 0);
		assertEquals("跑得真快！", comments(screen).getItem(0).getContent());
		// Counts taken before sending: stored comments on activity record 4 and the comments shown
		// inline.
		int before = stored("comment", 3, 4).size(), shown = inline.list.size();
		send(screen, "说得好");
		List<Row> rows = stored("comment", 3, 4);
		assertEquals(before + 1, rows.size());
		assertEquals("说得好", rows.get(rows.size() - 1).get("content"));
		// The comment also sends a message, tagged recordtype 1 with the activity record's id.
		Row message = store.table("message").rows().get(store.table("message").rows().size() - 1);
		assertEquals("1", message.get("recordtype"));
		assertEquals("4", message.get("recordid"));
		back(screen, detail);
		// The inline list keeps at most six: 2 shown become 3, while 6 shown stay 6, with the new
		// comment last.
		assertEquals(Math.min(6, shown + 1), inline.list.size());
		assertEquals("说得好", inline.list.get(inline.list.size() - 1).getContent());
	}

	@Test
	public void whoLikedListsTheLikersAndTheirNamesOpenTheirPhotos() throws Exception {
		// A class 2 photo by the same teacher, which that teacher's profile in class 1 must not
		// show.
		int elsewhere = teacherPhoto("中二班的照片", 2, 2).getInt("recordid");
		b_Today today = openToday(4);
		b_RecordDetail detail = openDetail(today, R.id.gridList, 1);
		assertTrue(text(detail, R.id.tvCommendList).contains("李乐乐"));

		detail.findViewById(R.id.imgCommend).performClick();
		b_CommendList likers = Backend.follow(detail, b_CommendList.class);
		ListView list = (ListView) likers.findViewById(R.id.listCommend);
		Backend.waitFor(() -> list.getAdapter().getCount() >= 2);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((Commend) list.getAdapter().getItem(i)).getNickname());
		// 刘芳老师 must be listed, and ahead of 李乐乐.
		assertTrue(names.indexOf("刘芳老师") >= 0 && names.indexOf("刘芳老师") < names.indexOf("李乐乐"));
		int at = names.indexOf("刘芳老师");
		assertEquals("刘芳老师", text(list.getAdapter().getView(at, null, list), R.id.tvNickName));
		// Tapping a liker's picture opens that teacher's profile.
		list.getAdapter().getView(at, null, list).findViewById(R.id.imgPic).performClick();

		b_TeacherProfiles teacher = Backend.follow(likers, b_TeacherProfiles.class);
		AdapterView<?> photos = Backend.grid(teacher, R.id.gridPhotos);
		Backend.waitFor(() -> photos.getAdapter().getCount() > 0);
		assertEquals("刘芳老师", text(teacher, R.id.tvTeacherName));
		assertTrue(Backend.ids(photos).contains(4));
		assertFalse("another class's photo", Backend.ids(photos).contains(elsewhere));
		// The photo count label matches the number of photos in the grid.
		assertEquals(photos.getAdapter().getCount() + "", text(teacher, R.id.tvPhotosNum));
		b_RecordDetail teachers = openDetail(teacher, R.id.gridPhotos, 4);
		assertEquals("第" + (Backend.ids(photos).indexOf(4) + 1) + "张/共" + Backend.ids(photos).size() + "张", text(teachers, R.id.tvCurrent));

		// A name in the detail's likers line is a span; tapping it opens that parent's profile.
		tapName((TextView) detail.findViewById(R.id.tvCommendList), "李乐乐");
		b_ParentProfiles parent = Backend.follow(detail, b_ParentProfiles.class);
		AdapterView<?> hers = Backend.grid(parent, R.id.gridPhotos);
		Backend.waitFor(() -> hers.getAdapter().getCount() > 0);
		assertEquals("李乐乐", text(parent, R.id.tvParentName));
		assertTrue(Backend.ids(hers).contains(3));
		assertEquals(hers.getAdapter().getCount() + "", text(parent, R.id.tvPhotosNum));
		b_RecordDetail herPhoto = openDetail(parent, R.id.gridPhotos, 3);
		assertEquals("李乐乐", text(herPhoto, R.id.tvThemeName));
	}

	@Test
	public void myProfileShowsMyPhotosActivitiesStoriesAndGrowthRecordsAndOpensThem() throws Exception {
		Row act = store.table("actrecord").insert("actid", 1, "functiontype", 0, "nurseryid", 1, "classid", 1, "uptype", 0, "upid", 1,
				"acttype", 1, "picurl", Backend.server.base() + "media/photo1.jpg", "title", "小明的手工", "createdate", Store.now());
		Row story = store.table("story").insert("nurseryid", 1, "classid", 1, "uptype", 0, "upid", 1, "title", "小明讲故事", "picurl", Backend.server.base() + "media/story1.jpg", "audiourl", Backend.server.base() + "media/story1.mp3", "length", 1,
				"createdate", Store.now());
		// Collection type 2 pointing at activity record 1, so it appears among the child's
		// activities.
		store.table("collection").insert("childid", 1, "type", 2, "targetid", 1, "isnursery", 0, "classid", 1, "createdate", Store.now());
		made.addAll(List.of(act, story));
		// More than a page of my photos (28), of my activity records (10) and of my growth records (10), the extra ones oldest.
		List<Row> old = new ArrayList<>();
		// Each pass adds an old photo and an old activity record, and for the first 10 passes an
		// old growth record (functiontype 1). Their old date sorts them after everything else.
		for (int i = 0; i < 28; i++) {
			old.add(store.table("record").insert("nurseryid", 1, "classid", 1, "uptype", 0, "upid", 1, "recordtype", 0, "title", "旧" + i,
					"url", Backend.server.base() + "media/photo3.jpg", "createdate", "2000-01-01 00:00:00"));
			old.add(store.table("actrecord").insert("actid", 1, "functiontype", 0, "nurseryid", 1, "classid", 1, "uptype", 0, "upid", 1,
					"acttype", 1, "picurl", Backend.server.base() + "media/photo1.jpg", "title", "旧" + i, "createdate", "2000-01-01 00:00:00"));
			if (i < 10)
				old.add(store.table("actrecord").insert("actid", 7, "functiontype", 1, "nurseryid", 1, "classid", 1, "uptype", 0, "upid", 1,
						"acttype", 1, "picurl", Backend.server.base() + "media/photo1.jpg", "title", "旧" + i, "createdate", "2000-01-01 00:00:00"));
		}
		made.addAll(old);
		MainActivity main = Backend.home();
		// imgPhoto on the main screen opens the child's profile tabs.
		main.findViewById(R.id.imgPhoto).performClick();
		MyProfilesTab tabs = Backend.follow(main, MyProfilesTab.class);

		b_MyProfilesPic pics = Backend.tab(tabs, "One", b_MyProfilesPic.class);
		b_RecordDetail photo = openDetail(pics, R.id.gridList, 1);
		assertEquals("户外活动", text(photo, R.id.tvTitle));

		b_MyProfilesAct acts = Backend.tab(tabs, "Three", b_MyProfilesAct.class);
		ListView actList = (ListView) acts.findViewById(R.id.listAttach);
		Backend.waitFor(() -> actList.getAdapter().getCount() > 1);
		List<Integer> actIds = new ArrayList<>();
		// Stops before the last row, which holds More.
		for (int i = 0; i < actList.getAdapter().getCount() - 1; i++)
			actIds.add(((ActRecordShort) actList.getAdapter().getItem(i)).getActrecordid());
		assertEquals("mine, newest first", act.getInt("actrecordid"), (int) actIds.get(0));
		assertTrue("the one I collected", actIds.contains(1));
		// Growth record 5 belongs to the growth tab, not to activities.
		assertFalse("a growth record", actIds.contains(5));
		actList.getAdapter().getView(0, null, actList).findViewById(R.id.imgRecordUrl).performClick();
		Intent opened = shadowOf(acts).getNextStartedActivity();
		assertEquals(h_ActRecordDetail.class.getName(), opened.getComponent().getClassName());
		assertEquals(act.getInt("actrecordid"), opened.getIntExtra("actrecordid", 0));
		// Activity records open with functiontype 0 and growth records with 1, as checked for the
		// growth tab below.
		assertEquals(0, opened.getIntExtra("functiontype", -1));

		b_MyProfilesAudio audio = Backend.tab(tabs, "Two", b_MyProfilesAudio.class);
		ListView stories = (ListView) audio.findViewById(R.id.listLetter);
		Backend.waitFor(() -> stories.getAdapter().getCount() > 2);
		assertEquals("小明讲故事", ((Story) stories.getAdapter().getItem(1)).getTitle());
		stories.performItemClick(stories.getAdapter().getView(1, null, stories), 1, 1);
		opened = shadowOf(audio).getNextStartedActivity();
		assertEquals(k_StoryDetail.class.getName(), opened.getComponent().getClassName());
		assertEquals(story.getInt("storyid"), opened.getIntExtra("storyid", 0));

		b_MyProfilesDevelop growth = Backend.tab(tabs, "Four", b_MyProfilesDevelop.class);
		ListView growthList = (ListView) growth.findViewById(R.id.listAttach);
		Backend.waitFor(() -> growthList.getAdapter().getCount() > 1);
		// Growth record 5 is listed first.
		assertEquals(5, ((ActRecordShort) growthList.getAdapter().getItem(0)).getActrecordid());
		growthList.getAdapter().getView(0, null, growthList).findViewById(R.id.imgRecordUrl).performClick();
		opened = shadowOf(growth).getNextStartedActivity();
		assertEquals(5, opened.getIntExtra("actrecordid", 0));
		assertEquals(1, opened.getIntExtra("functiontype", -1));

		// Taken back meanwhile, the next pages answer 0: the first ones stay.
		old.forEach(r -> r.set("upid", 2));
		pics.findViewById(R.id.btnListMore).performClick();
		Backend.waitFor(() -> !pics.isLoader);
		assertEquals(28, Backend.grid(pics, R.id.gridList).getAdapter().getCount());
		View actMore = actList.getAdapter().getView(actList.getAdapter().getCount() - 1, null, actList).findViewById(R.id.btnMore);
		actMore.performClick();
		// More showing again marks the end of the load. 11 rows are ten records plus the More row,
		// so the first page stayed.
		Backend.waitFor(() -> actMore.getVisibility() == View.VISIBLE);
		assertEquals(11, actList.getAdapter().getCount());
		View growthMore = growthList.getAdapter().getView(growthList.getAdapter().getCount() - 1, null, growthList).findViewById(R.id.btnMore);
		growthMore.performClick();
		Backend.waitFor(() -> growthMore.getVisibility() == View.VISIBLE);
		assertEquals(11, growthList.getAdapter().getCount());
	}

	@Test
	public void theCommentScreenSaysWhenThereAreNoneReturnsNothingUnchangedAndAGoneItemClosesItAndTheDetail() throws Exception {
		// A fresh photo with no comments, so the comment screen toasts that there are none.
		Row rec = teacherPhoto("没有评论的照片", 1, 2);
		int id = rec.getInt("recordid");
		b_Today today = openToday(id);
		b_RecordDetail detail = openDetail(today, R.id.gridList, id);
		ShadowToast.reset();
		detail.findViewById(R.id.btnComment).performClick();
		b_CommentList screen = Backend.follow(detail, b_CommentList.class);
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("暂无评论", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.btnBack).performClick();
		assertTrue(screen.isFinishing());
		// Leaving by btnBack after no change returns RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

		detail.findViewById(R.id.btnComment).performClick();
		b_CommentList again = Backend.follow(detail, b_CommentList.class);
		// Removed after the screen opened, so the comment is sent for a record that no longer
		// exists.
		store.table("record").remove(rec);
		((EditText) again.findViewById(R.id.editEmojicon)).setText("还在吗");
		again.findViewById(R.id.btnComment).performClick();
		// The screen closes itself and stores nothing.
		Backend.waitFor(again::isFinishing);
		assertTrue(stored("comment", 1, id).isEmpty());

		detail.findViewById(R.id.btnCommend).performClick();
		// Liking the removed record from the detail closes the detail too, and no like is stored.
		Backend.waitFor(detail::isFinishing);
		assertTrue(stored("like", 1, id).isEmpty());
	}
}
