package com.minerex.jytparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.minerex.jytparent.all.adapter.h_ActMoreAdapter;
import com.minerex.jytparent.all.bll.TeacherBll;
import com.minerex.jytparent.all.tabhome.ActTab;
import com.minerex.jytparent.all.tabhome.GuideTab;
import com.minerex.jytparent.all.views.GongYu_ClassRoomList;
import com.minerex.jytparent.all.views.GongYu_VideoDetail;
import com.minerex.jytparent.all.views.StoryAdd;
import com.minerex.jytparent.all.views.a_ImageSelect;
import com.minerex.jytparent.all.views.a_PicDialog;
import com.minerex.jytparent.all.views.a_SelectOnePicture;
import com.minerex.jytparent.all.views.b_CommentList;
import com.minerex.jytparent.all.views.b_Picture;
import com.minerex.jytparent.all.views.h_ActDetail;
import com.minerex.jytparent.all.views.h_ActList;
import com.minerex.jytparent.all.views.h_ActMoreList;
import com.minerex.jytparent.all.views.h_ActRecordDetail;
import com.minerex.jytparent.all.views.h_MoreRecordByAct;
import com.minerex.jytparent.all.views.j_GuideDetail;
import com.minerex.jytparent.all.views.j_GuideList;
import com.minerex.jytparent.all.views.m_ActDetail;
import com.minerex.jytparent.all.views.m_Develop;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.ActModel;
import com.minerex.jytparent.common.model.ActRecordShort;
import com.minerex.jytparent.common.model.GongYu_VideoModel;
import com.minerex.jytparent.common.model.GuideModel;
import com.minerex.jytparent.service.UpFileService;
import com.minerex.standin.Store;
import com.minerex.utils.MyDate;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Activities, their photo sets and records, growth topics, parenting guides, classroom videos. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesGuidesTest {

	private Store store;
	/**
	 * JUnit builds a new instance for each test, so this starts empty each time and holds only
	 * that test's rows, from whatever table.
	 */
	private final List<Store.Row> added = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// start() runs the server once per JVM (its started flag), so later tests reuse the same
		// server and Store.
		Backend.start();
		store = Backend.server.store();
	}

	/** Takes out the rows this test put into the server's store. */
	@After
	public void tearDown() {
		// added does not record each row's table, so every row is tried against each listed table;
		// classroomvideo is not listed, which is why the video test restores playnum itself.
		for (Store.Row r : added)
			for (String t : new String[] { "actrecord", "like", "collection", "report", "message", "guidelike", "guide" })
				store.table(t).remove(r);
		// Each test has its own data folder, and the queue helpers keep the context of their first
		// use, so they are reset for the next test.
		Backend.freshQueue();
	}

	/** n older records of a teacher in the activity actid (fixtures for the paging). */
	private void fill(int actid, int n) {
		// Dates run 2000-01-01 00:00:10, :11, ... (fill(1, 3) gives :10, :11, :12), so the rows
		// sort behind current-dated ones and the last one made is the newest; the seconds field
		// stays valid up to n = 50.
		for (int i = 0; i < n; i++)
			added.add(store.table("actrecord").insert("actid", actid, "functiontype", 0, "nurseryid", 1, "classid", 1,
					"uptype", 1, "upid", 1, "acttype", 1, "picurl", Backend.server.base() + "media/photo1.jpg",
					"title", "旧照片" + i, "createdate", "2000-01-01 00:00:" + (10 + i)));
	}

	/** The records of the activity, newest first, as the server keeps them. */
	private List<Store.Row> records(int actid) {
		// The caller's own ordering is applied below; nothing here depends on the order where()
		// returns.
		List<Store.Row> list = store.table("actrecord").where("actid", actid);
		// createdate is a fixed-width "yyyy-MM-dd HH:mm:ss" string, so string order is time order;
		// reversed() makes it newest first and, on equal dates, higher id first (ids 5 and 9 at
		// one date give 9, then 5).
		list.sort(Comparator.comparing((Store.Row r) -> r.get("createdate")).thenComparingInt(r -> r.getInt("actrecordid")).reversed());
		return list;
	}

	/** The list's own adapter (behind its header and footer views, if any). */
	private static Adapter adapter(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		// Positions from the unwrapped adapter leave out header rows, so clicks made through the
		// ListView itself must add the header offset back (as the guide and video tests do).
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Waits for the list's rows and gives the position (in its own adapter) of the first that holds. */
	@SuppressWarnings("unchecked")
	private static <T> int row(AdapterView<?> list, Predicate<T> which) {
		// Fails with "timed out" after about 20 seconds if the list stays empty, so row() cannot
		// be used on a list expected to be empty.
		Backend.waitFor(() -> adapter(list) != null && adapter(list).getCount() > 0);
		for (int i = 0; i < adapter(list).getCount(); i++)
			if (which.test((T) adapter(list).getItem(i)))
				return i;
		// -1 means no row matched; the guide and video tests assert it to show that an item is
		// absent from the list.
		return -1;
	}

	private static h_ActList activities() throws Exception {
		// Slot 4 of the home grid opens ActTab, whose "One" tab is the activity list; each call
		// logs in again through home().
		return Backend.tab(Backend.icon(Backend.home(), 4, ActTab.class), "One", h_ActList.class);
	}

	/** Taps the activity of that name in the list and waits for its records. */
	private static h_ActDetail open(h_ActList list, String name) throws Exception {
		ListView view = list.findViewById(R.id.listLetter);
		// The position comes from the unwrapped adapter and is passed as both position and id to
		// the click.
		int pos = ActivitiesGuidesTest.<ActModel>row(view, a -> a.getActname().equals(name));
		view.performItemClick(null, pos, pos);
		h_ActDetail detail = Backend.follow(list, h_ActDetail.class);
		GridView grid = detail.findViewById(R.id.gridList);
		// Waits until the grid holds a record or layout2 is shown, whichever the page reaches
		// first after loading.
		Backend.waitFor(() -> grid.getAdapter().getCount() > 0 || detail.findViewById(R.id.layout2).getVisibility() == View.VISIBLE);
		return detail;
	}

	@Test
	public void currentActivitiesAreListedAndOneShowsItsRecordsPageByPage() throws Exception {
		// Fifteen extra older records make activity 1 hold more than the first page of 15
		// (asserted below), so the more button has a second page to fetch.
		fill(1, 15);
		h_ActList list = activities();
		ListView view = list.findViewById(R.id.listLetter);
		// The always-true predicate only waits for the list to load.
		ActivitiesGuidesTest.<ActModel>row(view, a -> true);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter(view).getCount(); i++)
			names.add(((ActModel) adapter(view).getItem(i)).getActname());
		// Running parent-child activities only: not the ended one, the offer strip's or the growth topics.
		assertTrue(names.contains("亲子手工") && names.contains("故事大王") && names.contains("春游通知"));
		assertFalse(names.contains("元宵灯会") || names.contains("植树节") || names.contains("第一次自己吃饭"));
		// getView builds the row for that position so its type label can be read.
		View item = adapter(view).getView(names.indexOf("亲子手工"), null, view);
		assertEquals("拍照活动", ((TextView) item.findViewById(R.id.tvType)).getText().toString());
		// A notice-only activity opens nothing.
		view.performItemClick(null, names.indexOf("春游通知"), 0);
		// peek leaves the started-activity queue untouched, and null shows the tap started
		// nothing.
		assertNull(shadowOf(list).peekNextStartedActivity());

		h_ActDetail detail = open(list, "亲子手工");
		assertEquals("亲子手工", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
		GridView grid = detail.findViewById(R.id.gridList);
		List<Store.Row> all = records(1);
		assertEquals(15, grid.getAdapter().getCount());
		// The grid's first cell is the newest record, in the order records() gives.
		assertEquals(all.get(0).getInt("actrecordid"), ((ActRecordShort) grid.getAdapter().getItem(0)).getActrecordid());
		View more = detail.findViewById(R.id.btnListMore);
		assertEquals(View.VISIBLE, more.getVisibility());
		// The page's buttons check for mounted storage with room, which device() sets up before
		// more is tapped.
		Backend.device();
		// The next page's records are taken away meanwhile: the server has no more (0), the page keeps its own.
		List<Store.Row> gone = new ArrayList<>(all.subList(15, all.size()));
		// Removes everything past the first page, so the next page request finds nothing.
		gone.forEach(store.table("actrecord")::remove);
		more.performClick();
		// The more button showing again marks the end of the request.
		Backend.waitFor(() -> more.getVisibility() == View.VISIBLE);
		assertEquals(15, grid.getAdapter().getCount());
		assertEquals(View.GONE, detail.findViewById(R.id.layout2).getVisibility());
		// Adds back as many records as were removed, so the store again holds all.size() records
		// for activity 1.
		fill(1, gone.size());
		more.performClick();
		// The page grows to at most two pages of 15: with 20 records the grid shows 20 and more
		// goes away; with 40 it shows 30 and more stays.
		Backend.waitFor(() -> grid.getAdapter().getCount() == Math.min(all.size(), 30));
		assertEquals(all.size() <= 30 ? View.GONE : View.VISIBLE, more.getVisibility());
	}

	@Test
	public void withoutAnAnswerTheActivityListShowsTheOneItSavedLast() throws Exception {
		ListView view = activities().findViewById(R.id.listLetter);
		ActivitiesGuidesTest.<ActModel>row(view, a -> true);
		int shown = adapter(view).getCount();
		// The list just shown was also written to ParentActList.obj in MiBaby_File.
		assertTrue(new File(MainApp.MiBaby_File, "ParentActList.obj").exists());
		int nursery = MainApp.appStatus.getChild().getNurseryid();
		try {
			// The server refuses the list (an unknown nursery): the saved one shows.
			MainApp.appStatus.getChild().setNurseryid(99);
			// A fresh list screen, built directly, asks the server again with the changed nursery
			// id.
			h_ActList again = Robolectric.buildActivity(h_ActList.class).setup().get();
			View fresh = again.findViewById(R.id.btnFresh);
			// btnFresh becoming visible marks the failed load as finished.
			Backend.waitFor(() -> fresh.getVisibility() == View.VISIBLE);
			assertEquals(shown, adapter(again.findViewById(R.id.listLetter)).getCount());
		} finally {
			// appStatus is static and shared by every later test in this JVM, so the nursery id is
			// put back even if an assertion fails.
			MainApp.appStatus.getChild().setNurseryid(nursery);
		}
	}

	@Test
	public void joiningAnActivitySendsThePickedPhotoThroughTheQueueAndItShowsThere() throws Exception {
		// device() clears Gallery.images, so it must run before the test photo is added to the
		// gallery.
		Backend.device();
		// A 640 by 480 JPEG with EXIF orientation 1, written to the DCIM folder.
		File photo = Backend.picture("act.jpg", 640, 480, 1);
		Backend.Gallery.images.add(photo.getPath());
		h_ActList list = activities();
		// A voice activity hands itself to the story recorder.
		h_ActDetail voice = open(list, "故事大王");
		voice.findViewById(R.id.btnAdd).performClick();
		Intent story = shadowOf(voice).getNextStartedActivity();
		assertEquals(StoryAdd.class.getName(), story.getComponent().getClassName());
		// The story recorder is handed activity 2 and its name as extras.
		assertEquals(2, story.getIntExtra("actid", 0));
		assertEquals("故事大王", story.getStringExtra("actname"));

		h_ActDetail detail = open(list, "亲子手工");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btnAdd).getVisibility());
		detail.findViewById(R.id.btnAdd).performClick();
		a_PicDialog dialog = Backend.follow(detail, a_PicDialog.class);
		dialog.findViewById(R.id.btnPhoto_p).performClick();
		a_SelectOnePicture select = Backend.follow(dialog, a_SelectOnePicture.class);
		// The picture screen starts the image picker for a result; the test builds that picker
		// itself from the same intent.
		Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
		a_ImageSelect images = Robolectric.buildActivity(a_ImageSelect.class, pick).setup().get();
		((GridView) images.findViewById(R.id.gridPhoto)).performItemClick(null, 0, 0);
		images.findViewById(R.id.btnOK).performClick();
		// The picker's result is fed back by hand, and the looper is idled below so the picture
		// screen handles it before the title is typed.
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, shadowOf(images).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) select.findViewById(R.id.txtTitle)).setText("我们的手工");
		select.findViewById(R.id.btnConfirm).performClick();

		Store.Table entries = store.table("actrecord");
		// The row count before the upload is kept, so the new record is found at that index once
		// it appears.
		int before = entries.rows().size();
		// Creating the upload service starts draining the queue of confirmed records.
		Robolectric.buildService(UpFileService.class).create();
		Backend.waitFor(() -> entries.rows().size() > before
				&& TeacherBll.getInstance().getListDataBase(RuntimeEnvironment.getApplication(), "").isEmpty());
		Store.Row entry = entries.rows().get(before);
		// Added so tearDown removes the uploaded record.
		added.add(entry);
		assertEquals(1, entry.getInt("actid"));
		assertEquals(0, entry.getInt("functiontype"));
		assertEquals(1, entry.getInt("upid"));
		assertEquals("我们的手工", entry.get("title"));
		// The activity now shows it first.
		GridView grid = open(list, "亲子手工").findViewById(R.id.gridList);
		assertEquals(entry.getInt("actrecordid"), ((ActRecordShort) grid.getAdapter().getItem(0)).getActrecordid());
	}

	@Test
	public void photoSetsShowEachActivitysNewestRecordsAndMoreOpensAllOfThem() throws Exception {
		fill(1, 8);
		ActTab tabs = Backend.icon(Backend.home(), 4, ActTab.class);
		// Tab "Two" of the same ActTab shows each activity's photo set.
		h_ActMoreList sets = Backend.tab(tabs, "Two", h_ActMoreList.class);
		ListView view = sets.findViewById(R.id.listLetter);
		int pos = ActivitiesGuidesTest.<ActModel>row(view, a -> a.getActid() == 1);
		List<Store.Row> all = records(1);
		View item = ((h_ActMoreAdapter) adapter(view)).getView(pos, null, view);
		assertEquals("亲子手工", ((TextView) item.findViewById(R.id.tvName)).getText().toString());
		// The count label is the number of activity 1's records followed by 张.
		assertEquals(all.size() + "张", ((TextView) item.findViewById(R.id.tvPhotoNum)).getText().toString());
		GridView photos = item.findViewById(R.id.gridPhoto);
		// The eight cells shown are activity 1's records, fetched by the set's own row.
		assertEquals(8, photos.getAdapter().getCount());
		photos.performItemClick(null, 0, 0);
		Intent open = shadowOf(sets).getNextStartedActivity();
		assertEquals(h_ActRecordDetail.class.getName(), open.getComponent().getClassName());
		// Tapping cell 0 opens the record detail for the newest record and its activity.
		assertEquals(all.get(0).getInt("actrecordid"), open.getIntExtra("actrecordid", 0));
		assertEquals(1, open.getIntExtra("actid", 0));

		item.findViewById(R.id.btnMore).performClick();
		h_MoreRecordByAct more = Backend.follow(sets, h_MoreRecordByAct.class);
		GridView grid = more.findViewById(R.id.gridList);
		Backend.waitFor(() -> grid.getAdapter().getCount() > 0);
		assertEquals("亲子手工", ((TextView) more.findViewById(R.id.tvProjectTitle)).getText().toString());
		// The full list of the activity shows its first page, at most 15 records.
		assertEquals(Math.min(all.size(), 15), grid.getAdapter().getCount());
	}

	/** Opens the activity record id, as a tap on its cell in its activity's page does. */
	private static h_ActRecordDetail record(String act, int id) throws Exception {
		h_ActDetail detail = open(activities(), act);
		GridView grid = detail.findViewById(R.id.gridList);
		// Finds the record's cell among the grid's rows, which only works for a record on the
		// first page.
		int pos = ActivitiesGuidesTest.<ActRecordShort>row(grid, r -> r.getActrecordid() == id);
		// A freshly built cell view carries the same click listener, so tapping its image opens
		// the detail.
		grid.getAdapter().getView(pos, null, grid).findViewById(R.id.imgRecordUrl).performClick();
		h_ActRecordDetail shown = Backend.follow(detail, h_ActRecordDetail.class);
		// btnCommend becoming visible marks the record as loaded.
		Backend.waitFor(() -> shown.findViewById(R.id.btnCommend).getVisibility() == View.VISIBLE);
		return shown;
	}

	@Test
	public void anActivityRecordPlaysItsVoiceAndIsLikedCollectedAndReported() throws Exception {
		// Every media source reports a 1000 ms duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The screen asks its idle player for a duration: the device's answers with an error,
		// Robolectric's throws unless the player knows of some media.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("idle")));
		// One older picture record in activity 2 gives the swipe at the end a record to move to.
		fill(2, 1);
		int likes = store.table("like").rows().size();
		// Snapshots of likes and messages let the test tell which rows the app adds.
		List<Store.Row> messages = new ArrayList<>(store.table("message").rows());
		h_ActRecordDetail detail = record("故事大王", 2);
		List<Store.Row> all = records(2);
		// at is record 2's place in newest-first order; at 0 of 2 records the label reads 第1张/共2张.
		int at = all.indexOf(store.table("actrecord").get(2));
		assertEquals("第" + (at + 1) + "张/共" + all.size() + "张", ((TextView) detail.findViewById(R.id.tvCurrent)).getText().toString());
		assertEquals("乐乐讲故事", ((TextView) detail.findViewById(R.id.tvProjectTitle)).getText().toString());
		// Its voice is fetched and played.
		String url = store.table("actrecord").get(2).get("audiourl");
		// mediaPlayer is the detail screen's private player field, read by reflection to reach its
		// shadow.
		ShadowMediaPlayer player = Shadow.extract((MediaPlayer) ReflectionHelpers.getField(detail, "mediaPlayer"));
		Backend.waitFor(() -> player.getState() == ShadowMediaPlayer.State.STARTED);
		// The player plays the downloaded copy in MiBaby_File, named from the URL by
		// MyDate.UrlToFileName, not the URL itself.
		assertEquals(DataSource.toDataSource(new File(MainApp.MiBaby_File, MyDate.UrlToFileName(url)).getAbsolutePath()), player.getDataSource());

		detail.findViewById(R.id.btnCommend).performClick();
		Backend.waitFor(() -> store.table("like").rows().size() > likes);
		Store.Row like = store.table("like").rows().get(likes);
		added.add(like);
		assertEquals(3, like.getInt("kind"));
		assertEquals(2, like.getInt("targetid"));
		assertEquals(1, like.getInt("observerid"));
		TextView likers = detail.findViewById(R.id.tvCommendList);
		// The liker's name appears in the screen's like list once the reply is handled.
		Backend.waitFor(() -> likers.getText().toString().contains("王小明"));

		// Collect, and take it back.
		View collect = detail.findViewById(R.id.btnFresh);
		assertEquals(View.VISIBLE, collect.getVisibility());
		collect.performClick();
		Backend.waitFor(() -> store.table("collection").first("targetid", 2) != null);
		Store.Row mine = store.table("collection").first("targetid", 2);
		added.add(mine);
		assertEquals(2, mine.getInt("type"));
		assertEquals(1, mine.getInt("childid"));
		// Its background switches to the yisc drawable once the collection is saved.
		Backend.waitFor(() -> shadowOf(collect.getBackground()).getCreatedFromResId() == R.drawable.yisc);
		collect.performClick();
		// A second tap removes the collection row from the server again.
		Backend.waitFor(() -> !store.table("collection").rows().contains(mine));

		// Report it, with a reason.
		detail.findViewById(R.id.btnjb).performClick();
		// The report dialog's view is the EditText that takes the reason.
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		((EditText) dialog.getView()).setText("不适合");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.waitFor(() -> store.table("report").first("content", "不适合") != null);
		added.add(store.table("report").first("content", "不适合"));
		assertEquals(2, store.table("report").first("content", "不适合").getInt("reporttype"));
		// String.valueOf turns a missing toast into "null", so the check waits instead of
		// throwing.
		Backend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("谢谢您的举报"));

		// Every message row that was not there at the start is handed to tearDown.
		for (Store.Row m : store.table("message").rows())
			if (!messages.contains(m))
				added.add(m);

		// Comments are written in the comment screen.
		detail.findViewById(R.id.btnComment).performClick();
		Intent comments = shadowOf(detail).getNextStartedActivity();
		assertEquals(b_CommentList.class.getName(), comments.getComponent().getClassName());
		assertEquals(2, comments.getIntExtra("recordid", 0));
		// The comment screen gets the record id and type 3 as extras.
		assertEquals(3, comments.getIntExtra("type", 0));

		// Swiped on to the older picture record, the voice stops.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0, 600 }, { MotionEvent.ACTION_MOVE, 20, 400 }, { MotionEvent.ACTION_UP, 40, 200 } })
			detail.dispatchTouchEvent(MotionEvent.obtain(t, t + e[1], e[0], e[2], 300, 0));
		TextView title = detail.findViewById(R.id.tvProjectTitle);
		Backend.waitFor(() -> title.getText().toString().equals("旧照片0"));
		// Leaving the voice record pauses its player rather than releasing it.
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
	}

	@Test
	public void theUploaderOfARecordMayDeleteItButNotCollectOrReportIt() throws Exception {
		// A record with uptype 0 and upid 1, dated now, so it is the newest and sits on the first
		// page.
		Store.Row own = store.table("actrecord").insert("actid", 1, "functiontype", 0, "nurseryid", 1, "classid", 1, "uptype", 0,
				"upid", 1, "acttype", 1, "picurl", Backend.server.base() + "media/photo2.jpg", "title", "我的手工", "createdate", Store.now());
		added.add(own);
		h_ActRecordDetail detail = record("亲子手工", own.getInt("actrecordid"));
		assertEquals(View.GONE, detail.findViewById(R.id.btnFresh).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btnjb).getVisibility());
		View delete = detail.findViewById(R.id.btnDelete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The detail screen finishes once the server confirms the delete.
		Backend.waitFor(detail::isFinishing);
		assertNull(store.table("actrecord").get(own.getInt("actrecordid")));
	}

	@Test
	public void growthTopicsOpenTheirRecordsAndAddAPhotoOrAStoryAsAGrowthRecord() throws Exception {
		fill(7, 10);
		// At this point added holds only the ten rows just made, so only these become growth
		// records.
		added.forEach(r -> r.set("functiontype", 1));
		// Slot 8 of the home grid opens GuideTab; its "Three" tab lists the growth topics.
		GuideTab tabs = Backend.icon(Backend.home(), 8, GuideTab.class);
		m_Develop topics = Backend.tab(tabs, "Three", m_Develop.class);
		ListView view = topics.findViewById(R.id.listDevelop);
		// A photo topic, with a growth record seeded in it, and a voice topic.
		String[][] kinds = { { "第一次自己吃饭", a_PicDialog.class.getName(), "小明自己吃饭啦" },
				{ "学会唱的第一首歌", StoryAdd.class.getName(), null } };
		for (String[] kind : kinds) {
			int pos = ActivitiesGuidesTest.<ActModel>row(view, a -> a.getActname().equals(kind[0]));
			view.performItemClick(null, pos, pos);
			m_ActDetail detail = Backend.follow(topics, m_ActDetail.class);
			assertEquals(topics.getString(R.string.develop), ((TextView) detail.findViewById(R.id.tvProjectTitle)).getText().toString());
			assertEquals(kind[0], ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
			// The topic's id is read from appStatus, where opening the topic stores it.
			int actid = MainApp.appStatus.getCurrentActid();
			if (kind[2] != null) {
				ListView records = detail.findViewById(R.id.listAttach);
				assertTrue(ActivitiesGuidesTest.<ActRecordShort>row(records, r -> r.getTitle().equals(kind[2])) >= 0);
				// The next page's record is taken away meanwhile: the server has no more (0), the list keeps its own.
				store.table("actrecord").remove(records(actid).get(10));
				View more = detail.findViewById(R.id.btnMore);
				more.performClick();
				Backend.waitFor(() -> more.getVisibility() == View.VISIBLE);
				assertEquals(10, adapter(records).getCount());
				assertEquals(View.GONE, detail.findViewById(R.id.layout2).getVisibility());
			}
			assertEquals(View.VISIBLE, detail.findViewById(R.id.btnAdd).getVisibility());
			detail.findViewById(R.id.btnAdd).performClick();
			Intent add = shadowOf(detail).getNextStartedActivity();
			assertEquals(kind[1], add.getComponent().getClassName());
			assertEquals(actid, add.getIntExtra("actid", 0));
			// Both add screens receive functiontype 1, whichever kind the topic is.
			assertEquals(1, add.getIntExtra("functiontype", 0));
		}
	}

	@Test
	public void guidesMarkTodaysAndOneShowsItsPicturesAndCountsItsLikeOnce() throws Exception {
		for (int i = 1; i <= 8; i++)
			added.add(store.table("guide").insert("nurseryid", 1, "title", "旧指导" + i, "noticetime", "2000-01-0" + i));
		GuideTab tabs = Backend.icon(Backend.home(), 8, GuideTab.class);
		j_GuideList list = Backend.tab(tabs, "Two", j_GuideList.class);
		ListView view = list.findViewById(R.id.listLetter);
		int today = ActivitiesGuidesTest.<GuideModel>row(view, g -> g.getGuideid() == 1);
		int pictures = ActivitiesGuidesTest.<GuideModel>row(view, g -> g.getGuideid() == 2);
		// Guide 4 is not in the list.
		assertEquals(-1, ActivitiesGuidesTest.<GuideModel>row(view, g -> g.getGuideid() == 4));
		assertEquals(View.VISIBLE, adapter(view).getView(today, null, view).findViewById(R.id.tvToday).getVisibility());
		assertEquals(View.GONE, adapter(view).getView(pictures, null, view).findViewById(R.id.tvToday).getVisibility());
		// The next page's guide is taken away meanwhile: the server has no more (0), the list keeps its own.
		store.table("guide").remove(added.get(0));
		View fresh = list.findViewById(R.id.btnFresh);
		list.findViewById(R.id.btnMore).performClick();
		// btnFresh showing again marks the more request as finished.
		Backend.waitFor(() -> fresh.getVisibility() == View.VISIBLE);
		assertEquals(10, adapter(view).getCount());

		// pictures is a position in the unwrapped adapter, so the header views' count is added
		// back for the click.
		view.performItemClick(null, pictures + view.getHeaderViewsCount(), 0);
		j_GuideDetail detail = Backend.follow(list, j_GuideDetail.class);
		TextView like = detail.findViewById(R.id.btnCommend);
		Backend.waitFor(() -> like.getVisibility() == View.VISIBLE);
		int likes = store.table("guidelike").where("guideid", 2).size();
		// The like label shows the server's like count for guide 2.
		assertEquals("赞(" + likes + ")", like.getText().toString());
		ViewGroup pics = detail.findViewById(R.id.layoutPics);
		assertEquals(1, pics.getChildCount());
		pics.getChildAt(0).performClick();
		Intent big = shadowOf(detail).getNextStartedActivity();
		assertEquals(b_Picture.class.getName(), big.getComponent().getClassName());
		// The big picture's URL begins with guide 2's piclist.
		assertTrue(big.getStringExtra("recordurl").startsWith(store.table("guide").get(2).get("piclist")));

		like.performClick();
		// The button is enabled again once the like request has been handled.
		Backend.waitFor(() -> like.isEnabled());
		// The like rows of child 1 are handed to tearDown.
		added.addAll(store.table("guidelike").where("childid", 1));
		assertEquals("赞(" + (likes + 1) + ")", like.getText().toString());
		assertEquals(likes + 1, store.table("guidelike").where("guideid", 2).size());
		// A second like is refused and not counted.
		like.performClick();
		Backend.waitFor(() -> like.isEnabled());
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
		// The refused like leaves both the label and the server's count unchanged.
		assertEquals("赞(" + (likes + 1) + ")", like.getText().toString());
	}

	@Test
	public void classroomVideosListTheirOwnTypeAndAVideoCountsItsPlayAndLoadsThePlayer() throws Exception {
		GuideTab tabs = Backend.icon(Backend.home(), 8, GuideTab.class);
		// Tab "One" of GuideTab lists the classroom videos.
		GongYu_ClassRoomList list = Backend.tab(tabs, "One", GongYu_ClassRoomList.class);
		ListView view = list.findViewById(R.id.listPhoto);
		int pos = ActivitiesGuidesTest.<GongYu_VideoModel>row(view, v -> v.getVideoID() == 1);
		assertEquals(-1, ActivitiesGuidesTest.<GongYu_VideoModel>row(view, v -> v.getVideoID() == 4));
		int nursery = ActivitiesGuidesTest.<GongYu_VideoModel>row(view, v -> v.getVideoID() == 3);
		// Video 3's row labels it as coming from 幼儿园.
		assertEquals("来自: 幼儿园", ((TextView) adapter(view).getView(nursery, null, view).findViewById(R.id.tvIsNursery)).getText().toString());
		Store.Row video = store.table("classroomvideo").get(1);
		int plays = video.getInt("playnum");
		try {
			// pos is the row's index in the unwrapped adapter; the click position adds 1 to it.
			view.performItemClick(null, pos + 1, 0);
			GongYu_VideoDetail detail = Backend.follow(list, GongYu_VideoDetail.class);
			// Opening the video makes the server raise that video's playnum by one.
			Backend.waitFor(() -> video.getInt("playnum") == plays + 1);
			String page = shadowOf((WebView) detail.findViewById(R.id.webVideo)).getLastLoadData().data;
			assertTrue(page.contains("vid: '" + video.get("videourl") + "'"));
			// A browser runs no script element's text when it has a src: the player is made in one of its own.
			String player = page.substring(page.lastIndexOf("<script", page.indexOf("new YKU.Player")));
			// The tag up to its first '>' must carry no src attribute, or its text would not run.
			assertFalse(player.substring(0, player.indexOf('>')).contains("src="));
			// The player library comes from a separate script element that ends in jsapi'.
			assertTrue(page.contains("jsapi'></script>"));
		} finally {
			// tearDown does not clean classroomvideo, so the play count is put back here even on
			// failure.
			video.set("playnum", plays);
		}
	}
}
