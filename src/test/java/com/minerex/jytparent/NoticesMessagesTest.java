/*
 * Drives the parent app's notice, home-school contact and message screens under Robolectric
 * against the store behind Backend.server, and checks both what the screens show and what they
 * write back to the store's tables. Each test opens a screen from the home activity and reaches a
 * row through tapRow, which pages through the More footer until a predicate matches, keeps the
 * built row view in the static field shown and clicks the item. Tests that change store rows (read
 * flags in noticeread, contact replies, extra message and actrecord rows, nursery limits) undo
 * them in finally blocks so later tests see the same data. Several tests also check that a second
 * page which comes back empty leaves the first page on screen.
 */
package com.minerex.jytparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.minerex.jytparent.all.adapter.Contact_MessageAdapter;
import com.minerex.jytparent.all.adapter.NoticeListAdapter;
import com.minerex.jytparent.all.tabhome.MessageTab;
import com.minerex.jytparent.all.tabhome.NoticeListTab;
import com.minerex.jytparent.all.views.ClassCommentList;
import com.minerex.jytparent.all.views.Contact_MessageDetail;
import com.minerex.jytparent.all.views.Contact_MessageList;
import com.minerex.jytparent.all.views.MainActivity;
import com.minerex.jytparent.all.views.MyCommentList;
import com.minerex.jytparent.all.views.PlayAudio;
import com.minerex.jytparent.all.views.b_MyProfilesAudio;
import com.minerex.jytparent.all.views.b_ParentProfiles;
import com.minerex.jytparent.all.views.b_Picture;
import com.minerex.jytparent.all.views.b_RecordDetail;
import com.minerex.jytparent.all.views.b_UperActList;
import com.minerex.jytparent.all.views.c_NoticeDetail;
import com.minerex.jytparent.all.views.c_NoticeDetail_More;
import com.minerex.jytparent.all.views.c_NoticeList;
import com.minerex.jytparent.all.views.c_NoticeList_More;
import com.minerex.jytparent.all.views.h_ActMessageList;
import com.minerex.jytparent.all.views.h_ActRecordDetail;
import com.minerex.jytparent.all.views.k_StoryDetail;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.ActMessage;
import com.minerex.jytparent.common.model.ContactMessage;
import com.minerex.jytparent.common.model.MyMsg;
import com.minerex.jytparent.common.model.Notice;
import com.minerex.standin.Store;
import com.minerex.utils.MyDate;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Class and personal notices, home-school contact, class feed, my messages, school news. */
@RunWith(RobolectricTestRunner.class)
public class NoticesMessagesTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test; the helpers and tests below read Backend.server and
		// MainApp.appStatus only after this.
		Backend.start();
	}

	/** The list's own adapter (behind the pull-to-refresh header and the More footer). */
	@SuppressWarnings("unchecked")
	private static <T> T adapter(ListView list) {
		// The list carries a header and a footer, so getAdapter returns a HeaderViewListAdapter;
		// unwrapping it gives the app's own adapter, whose item indexes start at 0 without the
		// header. The unchecked cast to T lets callers assign straight to NoticeListAdapter,
		// Contact_MessageAdapter or BaseAdapter; a wrong type fails at that assignment with a
		// ClassCastException.
		return (T) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The row view that tapRow showed last. */
	private static View shown;

	/** Shows and taps the first row that fits (loading more pages while the footer offers them) and returns its index. */
	private static <T> int tapRow(ListView list, Button more, Predicate<T> fits) {
		BaseAdapter rows = adapter(list);
		// Waits for the first page before scanning; otherwise getCount is still 0 and the loop
		// would press More at once.
		Backend.waitFor(() -> rows.getCount() > 0);
		// The loop has no bound: it ends by returning a match or by the assertion below failing
		// once the footer is hidden, meaning no page is left.
		for (int i = 0;; i++) {
			// Reaching i == getCount means every loaded row failed the predicate; for example,
			// with 10 rows loaded and no match, i reaches 10 and the next page is requested before
			// row 10 is read.
			if (i == rows.getCount()) {
				assertEquals("no such row", View.VISIBLE, more.getVisibility());
				// The new page must add rows, because index i is read right after the wait.
				int had = rows.getCount();
				more.performClick();
				Backend.waitFor(() -> rows.getCount() > had);
			}
			@SuppressWarnings("unchecked")
			T row = (T) rows.getItem(i);
			if (fits.test(row)) {
				// A null convertView makes the adapter build a fresh row, so checks on shown see
				// this item's own binding rather than a recycled view.
				shown = rows.getView(i, null, list);
				// performItemClick takes the position in the whole list, header included, so the
				// header count is added; with one header, row 0 is clicked at position 1. The id
				// argument is passed as the row index.
				list.performItemClick(null, i + list.getHeaderViewsCount(), i);
				return i;
			}
		}
	}

	/**
	 * Counts only rows already paged in whose isread flag is 0.
	 */
	private static int unreadRows(NoticeListAdapter rows) {
		int n = 0;
		for (int i = 0; i < rows.getCount(); i++)
			n += rows.getItem(i).getIsread() == 0 ? 1 : 0;
		return n;
	}

	/** Takes the child's read flags given since this many [noticeread] rows back. */
	private static void unread(int rowsBefore) {
		// Marks made by a test are detached rather than deleted: each noticeread row from index
		// rowsBefore onward gets childid 0, so it no longer counts for child 1, which the
		// mark-read checks look for. With rowsBefore at or past the row count nothing changes.
		Store.Table reads = Backend.server.store().table("noticeread");
		for (int i = rowsBefore; i < reads.rows().size(); i++)
			reads.rows().get(i).set("childid", 0);
	}

	@Test
	public void classNoticeOpensIsMarkedReadDropsTheBadgeAndShowsItsPicture() throws Exception {
		// The noticeread row count before anything runs lets the finally block undo exactly the
		// marks this test adds.
		int reads = Backend.server.store().table("noticeread").rows().size();
		try {
			MainActivity main = Backend.home();
			// The unread number held for the current child; the badge must show it before any tap.
			int unread = MainApp.appStatus.getChild().getUnReadClassNoticeNum();
			NoticeListTab tabs = Backend.icon(main, 3, NoticeListTab.class);
			TextView badge = tabs.findViewById(R.id.nread);
			assertEquals(String.valueOf(unread), badge.getText().toString());
			c_NoticeList list = Backend.tab(tabs, "One", c_NoticeList.class);
			ListView listView = list.findViewById(R.id.listNotice);
			NoticeListAdapter rows = adapter(listView);
			Button more = list.findViewById(R.id.btnMore);
			// The predicate asks for an unread notice so that opening it must lower the count.
			int at = tapRow(listView, more, (Notice n) -> n.getTitle().equals("天气转凉") && n.getIsread() == 0);
			// Holds when every unread notice is loaded and the tap has already set the tapped
			// row's isread in the adapter.
			assertEquals(unread, unreadRows(rows) + 1);

			c_NoticeDetail detail = Backend.follow(list, c_NoticeDetail.class);
			TextView content = detail.findViewById(R.id.tvNoticeContent);
			Backend.waitFor(() -> content.getText().length() > 0);
			assertEquals("天气转凉，请给孩子多带一件外套。", content.getText().toString());
			// The count drops by one once the read is recorded; the badge is then hidden only when
			// it reaches zero, so with unread 1 it is GONE while its text still reads 0.
			Backend.waitFor(() -> MainApp.appStatus.getChild().getUnReadClassNoticeNum() == unread - 1);
			assertEquals(unread == 1 ? View.GONE : View.VISIBLE, badge.getVisibility());
			assertEquals(String.valueOf(unread - 1), badge.getText().toString());
			assertEquals(1, rows.getItem(at).getIsread());
			// The read is stored as a noticeread row for this notice's id with childid 1, the
			// child logged in here.
			assertTrue(Backend.server.store().table("noticeread").where("noticeid", rows.getItem(at).getId()).stream()
					.anyMatch(r -> r.getInt("childid") == 1));

			detail.findViewById(R.id.imgNoticePic).performClick();
			Intent picture = shadowOf(detail).getNextStartedActivity();
			assertEquals(b_Picture.class.getName(), picture.getComponent().getClassName());
			// The picture screen gets the notice's media URL on Backend.server.base() with "?s=pb"
			// appended.
			assertEquals(Backend.server.base() + "media/notice1.jpg?s=pb", picture.getStringExtra("recordurl"));
		} finally {
			unread(reads);
		}
	}

	@Test
	public void personalNoticeIsMarkedReadAndItsVoiceIsFetchedAndPlayed() throws Exception {
		int reads = Backend.server.store().table("noticeread").rows().size();
		// Every data source reports a 1000 ms duration, so the length label reads 1'' (1000 ms
		// shown in whole seconds).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		try {
			MainActivity main = Backend.home();
			int unread = MainApp.appStatus.getChild().getUnReadPersonalNoticeNum();
			NoticeListTab tabs = Backend.icon(main, 3, NoticeListTab.class);
			TextView badge = tabs.findViewById(R.id.mynread);
			assertEquals(String.valueOf(unread), badge.getText().toString());
			c_NoticeList_More list = Backend.tab(tabs, "Two", c_NoticeList_More.class);
			ListView listView = list.findViewById(R.id.listNotice);
			tapRow(listView, list.findViewById(R.id.btnMore), (Notice n) -> n.getTitle().equals("给小明的语音") && n.getIsread() == 0);

			c_NoticeDetail_More detail = Backend.follow(list, c_NoticeDetail_More.class);
			TextView voice = detail.findViewById(R.id.tvNoticeLength);
			Backend.waitFor(() -> voice.getVisibility() == View.VISIBLE);
			assertEquals("1''", voice.getText().toString());
			assertEquals(View.GONE, detail.findViewById(R.id.imgNoticePic).getVisibility());
			Backend.waitFor(() -> MainApp.appStatus.getChild().getUnReadPersonalNoticeNum() == unread - 1);
			assertEquals(String.valueOf(unread - 1), badge.getText().toString());

			voice.performClick();
			// The voice label is disabled while PlayAudio is open and enabled again only when a
			// result comes back.
			assertFalse(voice.isEnabled());
			// Peeking leaves the intent queued for Backend.follow, while open is kept to hand back
			// later as the result's intent.
			Intent open = shadowOf(detail).peekNextStartedActivity();
			PlayAudio play = Backend.follow(detail, PlayAudio.class);
			String url = Backend.server.base() + "media/notice1.mp3";
			assertEquals(url, open.getStringExtra("recordurl"));
			// mediaPlayer is a private field of PlayAudio, read by reflection.
			MediaPlayer player = ReflectionHelpers.getField(play, "mediaPlayer");
			ShadowMediaPlayer shadow = Shadow.extract(player);
			Backend.waitFor(() -> shadow.getState() == ShadowMediaPlayer.State.STARTED);
			// The audio is downloaded into MainApp.MiBaby_File under the name MyDate.UrlToFileName
			// gives the URL, and the player is fed that local file, not the URL; the length check
			// compares it with the server's copy under stubs/server/media.
			File file = new File(MainApp.MiBaby_File, MyDate.UrlToFileName(url));
			assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadow.getDataSource());
			assertEquals(new File("stubs/server/media/notice1.mp3").length(), file.length());
			assertEquals(View.VISIBLE, play.findViewById(R.id.layoutPlay).getVisibility());

			play.findViewById(R.id.btnStart).performClick();
			// btnStart toggles: pressed while playing, it pauses.
			assertEquals(ShadowMediaPlayer.State.PAUSED, shadow.getState());
			play.finish();
			// Finishing PlayAudio does not deliver a result here, so the cancel is handed to the
			// detail screen by hand, which runs its result handling and enables the label again.
			shadowOf(detail).receiveResult(open, Activity.RESULT_CANCELED, null);
			assertTrue(voice.isEnabled());

			// A file the player can't read shows a notice, not the controls.
			String bad = Backend.server.base() + "media/photo1.jpg";
			// The exception is keyed by the local file path, since the player is given the
			// downloaded file rather than the URL.
			ShadowMediaPlayer.addException(DataSource.toDataSource(new File(MainApp.MiBaby_File, MyDate.UrlToFileName(bad)).getAbsolutePath()), new IOException("Prepare failed"));
			PlayAudio broken = Robolectric.buildActivity(PlayAudio.class, new Intent().putExtra("recordurl", bad)).setup().get();
			TextView loading = broken.findViewById(R.id.tvloaderAudio);
			// Waits until the label leaves its loading text (or is hidden); then the error text
			// must be shown and the controls stay hidden.
			Backend.waitFor(() -> loading.getVisibility() == View.GONE || !loading.getText().toString().startsWith("正在加载"));
			assertEquals("音频无法播放", loading.getText().toString());
			assertEquals(View.GONE, broken.findViewById(R.id.layoutPlay).getVisibility());
		} finally {
			unread(reads);
		}
	}

	@Test
	public void contactThreadOpensAndAReplyShowsAndMarksTheRowButAnEmptyOneIsRefused() throws Exception {
		// Contact row 1 is the thread under test; the finally block clears its reply fields and
		// flags.
		Store.Row thread = Backend.server.store().table("contact").get(1);
		List<Store.Row> old = new ArrayList<>();
		try {
			MainActivity main = Backend.home();
			Contact_MessageList list = Backend.icon(main, 6, Contact_MessageList.class);
			ListView listView = list.findViewById(R.id.listLetter);
			Contact_MessageAdapter rows = adapter(listView);
			// at is the row's adapter index; it must come back as the "position" extra so the list
			// can update that row when the detail returns.
			int at = tapRow(listView, list.findViewById(R.id.btnMore), (ContactMessage c) -> c.getContactid() == 1);
			Intent open = shadowOf(list).peekNextStartedActivity();
			assertEquals(0, open.getIntExtra("isreply", -1));
			assertEquals(at, open.getIntExtra("position", -1));
			Contact_MessageDetail detail = Backend.follow(list, Contact_MessageDetail.class);
			TextView child = detail.findViewById(R.id.tvChildName);
			Backend.waitFor(() -> child.getText().length() > 0);
			assertEquals("王小明", child.getText().toString());
			assertEquals(thread.get("content"), ((TextView) detail.findViewById(R.id.tvContent)).getText().toString());
			assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutBottom).getVisibility());

			EditText reply = detail.findViewById(R.id.txtReplyContent);
			// Spaces alone count as empty: the click is refused with a toast and no reply is
			// stored.
			reply.setText("   ");
			detail.findViewById(R.id.btnReply).performClick();
			assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
			reply.setText("谢谢老师！");
			// A note answered meanwhile: the server refuses, and the reply box stays.
			thread.set("isreply", 1);
			// Backend.toastAfter returns the toast raised by the click; the thread was set as
			// answered just before, so the server refuses.
			assertEquals("回复失败", Backend.toastAfter(() -> detail.findViewById(R.id.btnReply).performClick()));
			assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutBottom).getVisibility());
			assertEquals(View.GONE, detail.findViewById(R.id.layoutReply).getVisibility());
			// Cleared again so the next send is accepted.
			thread.set("isreply", 0);
			detail.findViewById(R.id.btnReply).performClick();
			Backend.waitFor(() -> detail.findViewById(R.id.layoutBottom).getVisibility() == View.GONE);
			assertEquals("谢谢老师！", thread.get("replycontent"));
			assertEquals(1, thread.getInt("isreply"));
			assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutReply).getVisibility());
			assertEquals("谢谢老师！", ((TextView) detail.findViewById(R.id.tvReply)).getText().toString());

			// A successful reply sets RESULT_OK; finishing does not deliver it, so it is handed
			// back to the list along with the detail's result intent.
			assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
			detail.finish();
			shadowOf(list).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
			// The list flips isreply on row at, and a freshly built view for it hides the
			// not-replied marker.
			assertEquals(1, rows.getItem(at).getIsreply());
			assertEquals(View.GONE, rows.getView(at, null, listView).findViewById(R.id.tvIsReply).getVisibility());

			// More than a page of notes; the older ones taken back meanwhile, page 2 answers 0 and page 1 stays.
			for (int i = 0; i < 10; i++)
				old.add(Backend.server.store().table("contact").insert("childid", 1, "teacherid", 1, "content", "旧" + i, "fastertype", 0,
						"createdate", "2000-01-01 17:00:00", "isreply", 0, "isread", 0));
			// Refresh reloads page one; the ten extra rows dated 2000 sort after the others, so
			// the page of 10 is full and More has a page two to ask for.
			list.findViewById(R.id.btnFresh).performClick();
			// isLoader is the list's public flag for a load in progress.
			Backend.waitFor(() -> !list.isLoader);
			assertEquals(10, rows.getCount());
			old.forEach(c -> c.set("childid", 2));
			list.findViewById(R.id.btnMore).performClick();
			Backend.waitFor(() -> !list.isLoader);
			assertEquals(10, rows.getCount());
		} finally {
			// Removes the inserted rows first, then puts thread back to unreplied and unread.
			old.forEach(Backend.server.store().table("contact")::remove);
			thread.set("replycontent", "");
			thread.set("isreply", 0);
			thread.set("isread", 0);
		}
	}

	/** Taps the first row of the message list that fits and returns the intent it starts. */
	private static Intent open(Activity list, Predicate<MyMsg> fits) {
		// tapRow does the paging and clicking; getNextStartedActivity then consumes the started
		// intent, so each call sees only what its own tap started.
		tapRow(list.findViewById(R.id.listLetter), list.findViewById(R.id.btnMore), fits);
		return shadowOf(list).getNextStartedActivity();
	}

	/** Page 2 of a feed that is gone by the time More asks for it leaves page 1 shown. */
	private static void pageTwoGone(Activity feed) {
		// kept is a copy taken before inserting, so only rows that were already there are detached
		// and later restored.
		Store.Table messages = Backend.server.store().table("message");
		List<Store.Row> kept = new ArrayList<>(messages.rows()), added = new ArrayList<>();
		List<String[]> was = new ArrayList<>();
		BaseAdapter rows = adapter(feed.findViewById(R.id.listLetter));
		View fresh = feed.findViewById(R.id.btnFresh), more = feed.findViewById(R.id.btnMore);
		try {
			// Twenty extra class messages make sure the refreshed first page is full and More is
			// offered.
			for (int i = 0; i < 20; i++)
				added.add(messages.insert("classid", 1, "nurseryid", 1, "msgtype", 3, "recordtype", 3, "recordid", 3,
						"sendtype", 0, "sendid", 1, "receivetype", 0, "receiveid", 3, "createtime", "2000-01-01 00:00:00"));
			fresh.performClick();
			// The refresh button shows again when loading ends.
			Backend.waitFor(() -> fresh.getVisibility() == View.VISIBLE);
			int had = rows.getCount();
			assertEquals(View.VISIBLE, more.getVisibility());
			// With the inserted rows removed and every kept row detached below, page two has
			// nothing for this class or child.
			added.forEach(messages::remove);
			// Meanwhile every other message leaves the class and the child too.
			for (Store.Row m : kept) {
				// Old values are saved as strings in the same order as kept, so the finally block
				// restores them by index.
				was.add(new String[] { m.get("classid"), m.get("sendid"), m.get("receiveid") });
				m.set("classid", 0);
				m.set("sendid", 0);
				m.set("receiveid", 0);
			}
			more.performClick();
			Backend.waitFor(() -> fresh.getVisibility() == View.VISIBLE);
			// An empty page two must leave the row count and the More button as they were.
			assertEquals(had, rows.getCount());
			assertEquals(View.VISIBLE, more.getVisibility());
		} finally {
			added.forEach(messages::remove);
			// Loops over was rather than kept, so after a failure partway only the rows actually
			// changed are restored.
			for (int i = 0; i < was.size(); i++) {
				kept.get(i).set("classid", was.get(i)[0]);
				kept.get(i).set("sendid", was.get(i)[1]);
				kept.get(i).set("receiveid", was.get(i)[2]);
			}
		}
	}

	@Test
	public void classFeedItemsOpenTheirRecordsByType() throws Exception {
		MessageTab tabs = Backend.icon(Backend.home(), 2, MessageTab.class);
		ClassCommentList feed = Backend.tab(tabs, "Two", ClassCommentList.class);
		// recordtype picks the screen: 1 opens h_ActRecordDetail with actid -1 and actrecordid
		// from recordid, 2 opens k_StoryDetail with storyid and the uploader's name, 3 opens
		// b_RecordDetail with recordid and isnursery 0.
		Intent act = open(feed, m -> m.getRecordtype() == 1 && m.getRecordid() == 4);
		assertEquals(h_ActRecordDetail.class.getName(), act.getComponent().getClassName());
		assertEquals(-1, act.getIntExtra("actid", 0));
		assertEquals(4, act.getIntExtra("actrecordid", 0));
		Intent story = open(feed, m -> m.getRecordtype() == 2 && m.getRecordid() == 1);
		assertEquals(k_StoryDetail.class.getName(), story.getComponent().getClassName());
		assertEquals(1, story.getIntExtra("storyid", 0));
		assertEquals("陈静", story.getStringExtra("upname"));
		Intent record = open(feed, m -> m.getRecordtype() == 3 && m.getRecordid() == 3);
		assertEquals(b_RecordDetail.class.getName(), record.getComponent().getClassName());
		assertEquals(3, record.getIntExtra("recordid", 0));
		assertEquals(0, record.getIntExtra("isnursery", -1));
		pageTwoGone(feed);
	}

	@Test
	public void myMessagesNameMeAndOpenTheRecordAndItsPicture() throws Exception {
		MessageTab tabs = Backend.icon(Backend.home(), 2, MessageTab.class);
		MyCommentList mine = Backend.tab(tabs, "Three", MyCommentList.class);
		ListView listView = mine.findViewById(R.id.listLetter);
		Button more = mine.findViewById(R.id.btnMore);
		// 王小明 (child 1) commented on the story of teacher 陈静 (teacher 1): only the child is "me".
		tapRow(listView, more, (MyMsg m) -> m.getRecordtype() == 2 && m.getContent().equals("好听的故事"));
		// shown holds the row view tapRow built for the matched message, so its labels can be read
		// after the tap.
		View row = shown;
		assertEquals("我", ((TextView) row.findViewById(R.id.sends)).getText().toString());
		assertEquals("评论了", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
		assertEquals("陈静老师", ((TextView) row.findViewById(R.id.recevies)).getText().toString());
		assertEquals("的语音", ((TextView) row.findViewById(R.id.contentype)).getText().toString());
		assertEquals(k_StoryDetail.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

		Intent record = open(mine, m -> m.getRecordtype() == 3 && m.getContent().equals("乐乐真棒"));
		assertEquals(b_RecordDetail.class.getName(), record.getComponent().getClassName());
		assertEquals(3, record.getIntExtra("recordid", 0));
		// open ran tapRow again, so shown is now the row of the second message; its photo opens
		// the picture screen.
		shown.findViewById(R.id.imgPhoto).performClick();
		Intent picture = shadowOf(mine).getNextStartedActivity();
		assertEquals(b_Picture.class.getName(), picture.getComponent().getClassName());
		assertEquals(Backend.server.base() + "media/photo2.jpg?s=pb", picture.getStringExtra("recordurl"));
		pageTwoGone(mine);
	}

	@Test
	public void schoolNewsOpensTheUploadersActivitiesVoicesAndProfile() throws Exception {
		MessageTab tabs = Backend.icon(Backend.home(), 2, MessageTab.class);
		h_ActMessageList news = Backend.tab(tabs, "One", h_ActMessageList.class);
		ListView listView = news.findViewById(R.id.listLetter);
		Button more = news.findViewById(R.id.btnMore);
		// messagetype 3 from a user opens that uploader's activity list.
		tapRow(listView, more, (ActMessage m) -> m.getMessagetype() == 3 && m.getUsername().equals("李乐乐"));
		b_UperActList acts = Backend.follow(news, b_UperActList.class);
		assertEquals("李乐乐", acts.tvProjectTitle.getText().toString());
		// The expected grid size is the number of actrecord rows with upid 3 whose uptype and
		// functiontype are both 0.
		int records = 0;
		for (Store.Row r : Backend.server.store().table("actrecord").where("upid", 3))
			records += r.getInt("uptype") == 0 && r.getInt("functiontype") == 0 ? 1 : 0;
		GridView grid = acts.findViewById(R.id.gridList);
		// Copied into a local that is not reassigned so the lambda may capture it.
		int expected = records;
		Backend.waitFor(() -> grid.getAdapter().getCount() == expected);
		assertEquals(View.GONE, acts.findViewById(R.id.layout2).getVisibility());
		// With more than a page (30) of them, taken back meanwhile, page 2 answers 0 and page 1 stays.
		Store.Table table = Backend.server.store().table("actrecord");
		List<Store.Row> old = new ArrayList<>();
		for (int i = 0; i < 30; i++)
			old.add(table.insert("actid", 1, "functiontype", 0, "nurseryid", 1, "classid", 1, "uptype", 0, "upid", 3, "acttype", 1,
					"picurl", Backend.server.base() + "media/photo1.jpg", "title", "旧" + i, "createdate", "2000-01-01 00:00:00"));
		try {
			// A new b_UperActList is opened so its first load sees the 30 extra rows.
			tapRow(listView, more, (ActMessage m) -> m.getMessagetype() == 3 && m.getUsername().equals("李乐乐"));
			b_UperActList full = Backend.follow(news, b_UperActList.class);
			GridView page = full.findViewById(R.id.gridList);
			// Exactly 30 shows although older records exist too, since one page holds 30.
			Backend.waitFor(() -> page.getAdapter().getCount() == 30);
			// Removed before More is pressed, so page two comes back empty.
			old.forEach(table::remove);
			full.findViewById(R.id.btnListMore).performClick();
			// btnListMore shows again when loading ends.
			Backend.waitFor(() -> full.findViewById(R.id.btnListMore).getVisibility() == View.VISIBLE);
			assertEquals(30, page.getAdapter().getCount());
		} finally {
			// Removes again in case the test failed before the first removal.
			old.forEach(table::remove);
		}

		// messagetype 2 from a teacher (usertype 1) opens the voice list, with the name given a
		// teacher suffix.
		tapRow(listView, more, (ActMessage m) -> m.getMessagetype() == 2 && m.getUsertype() == 1);
		Intent voices = shadowOf(news).getNextStartedActivity();
		assertEquals(b_MyProfilesAudio.class.getName(), voices.getComponent().getClassName());
		assertEquals(1, voices.getIntExtra("userid", 0));
		assertEquals(1, voices.getIntExtra("usertype", 0));
		assertEquals("陈静老师", voices.getStringExtra("username"));
		// messagetype 1 opens the parent profile with the child's id and picture URL.
		tapRow(listView, more, (ActMessage m) -> m.getMessagetype() == 1 && m.getUsername().equals("李乐乐"));
		Intent parent = shadowOf(news).getNextStartedActivity();
		assertEquals(b_ParentProfiles.class.getName(), parent.getComponent().getClassName());
		assertEquals(3, parent.getIntExtra("childid", 0));
		assertEquals(Backend.server.base() + "media/child3.jpg", parent.getStringExtra("childpic"));
	}

	@Test
	public void schoolNewsTabIsLeftOutWhenTheNurseryRestrictsIt() throws Exception {
		Store.Row nursery = Backend.server.store().table("nursery").get(1);
		// With limitfunctions "1" the message tabs leave out tab "One", open on "Two" and never
		// add a spec for "One".
		nursery.set("limitfunctions", "1");
		try {
			MessageTab tabs = Backend.icon(Backend.home(), 2, MessageTab.class);
			assertEquals(View.GONE, tabs.layoutOne.getVisibility());
			assertEquals("Two", tabs.getTabHost().getCurrentTabTag());
			assertNull(shadowOf(tabs.getTabHost()).getSpecByTag("One"));
		} finally {
			// Restores the empty limits for later tests.
			nursery.set("limitfunctions", "");
		}
	}

	@Test
	public void aNoticeAlreadyReadIsNotMarkedAgainSoTheBadgeDropsOnlyForAnUnreadOne() throws Exception {
		int reads = Backend.server.store().table("noticeread").rows().size();
		try {
			MainActivity main = Backend.home();
			int unread = MainApp.appStatus.getChild().getUnReadClassNoticeNum();
			c_NoticeList list = Backend.tab(Backend.icon(main, 3, NoticeListTab.class), "One", c_NoticeList.class);
			ListView listView = list.findViewById(R.id.listNotice);
			Button more = list.findViewById(R.id.btnMore);
			// Opening a notice already read must send no mark.
			tapRow(listView, more, (Notice n) -> n.getTitle().equals("家长会通知") && n.getIsread() == 1);
			c_NoticeDetail read = Backend.follow(list, c_NoticeDetail.class);
			// Waits for the detail to load, so any mark it would send has been sent before the
			// next tap.
			Backend.waitFor(() -> ((TextView) read.findViewById(R.id.tvNoticeTitle)).getText().length() > 0);
			tapRow(listView, more, (Notice n) -> n.getTitle().equals("放假通知") && n.getIsread() == 0);
			Backend.follow(list, c_NoticeDetail.class);
			// Only the unread notice adds a noticeread row.
			Backend.waitFor(() -> Backend.server.store().table("noticeread").rows().size() == reads + 1);
			Backend.waitFor(() -> MainApp.appStatus.getChild().getUnReadClassNoticeNum() == unread - 1);
			// An extra second of main-looper time lets any late second drop show; the count must
			// still be one less.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(unread - 1, MainApp.appStatus.getChild().getUnReadClassNoticeNum());
		} finally {
			unread(reads);
		}
	}

	@Test
	public void contactDetailShowsRatingsDayTextsPictureAndAnEarlierReply() throws Exception {
		Contact_MessageList list = Backend.icon(Backend.home(), 6, Contact_MessageList.class);
		ListView listView = list.findViewById(R.id.listLetter);
		Button more = list.findViewById(R.id.btnMore);
		tapRow(listView, more, (ContactMessage c) -> c.getContent().equals("本周在园表现评价"));
		Contact_MessageDetail ratings = Backend.follow(list, Contact_MessageDetail.class);
		Backend.waitFor(() -> ((TextView) ratings.findViewById(R.id.tvChildName)).getText().length() > 0);
		// The rating bars are compared with delta 0; rbStar1 shows 4, layout3 is hidden and
		// rbStar4 shows 3.
		assertEquals(4, ratings.rbStar1.getRating(), 0);
		assertEquals(View.GONE, ratings.layout3.getVisibility());
		assertEquals(3, ratings.rbStar4.getRating(), 0);

		tapRow(listView, more, (ContactMessage c) -> c.getContent().equals("今日在园情况"));
		Contact_MessageDetail day = Backend.follow(list, Contact_MessageDetail.class);
		TextView reading = day.findViewById(R.id.tvItem5Content);
		Backend.waitFor(() -> reading.getText().length() > 0);
		assertEquals("看了两本书", reading.getText().toString());
		// A day report shows its texts and hides the rating bars.
		assertEquals(View.GONE, day.rbStar1.getVisibility());

		tapRow(listView, more, (ContactMessage c) -> c.getContent().equals("看看小明画的画"));
		Contact_MessageDetail picture = Backend.follow(list, Contact_MessageDetail.class);
		// The picture and its description show once the detail loads; tapping it opens the picture
		// URL with "?s=pb".
		Backend.waitFor(() -> picture.imgPic.getVisibility() == View.VISIBLE);
		assertEquals("小明的画", ((TextView) picture.findViewById(R.id.tvPicDescript)).getText().toString());
		picture.imgPic.performClick();
		assertEquals(Backend.server.base() + "media/contact1.jpg?s=pb",
				shadowOf(picture).getNextStartedActivity().getStringExtra("recordurl"));

		// A thread answered earlier shows the stored reply and hides the reply box.
		tapRow(listView, more, (ContactMessage c) -> c.getIsreply() == 1 && c.getContent().startsWith("小明最近有点咳嗽"));
		Contact_MessageDetail replied = Backend.follow(list, Contact_MessageDetail.class);
		TextView reply = replied.findViewById(R.id.tvReply);
		Backend.waitFor(() -> reply.getText().length() > 0);
		assertEquals("谢谢老师，已经带去看医生了。", reply.getText().toString());
		assertEquals(View.GONE, replied.layoutBottom.getVisibility());
	}
}
