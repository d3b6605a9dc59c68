/*
 * Tests the parent app's photo screens under Robolectric. Each test seeds rows through the Store
 * behind Backend.server, then reaches a screen through Backend helpers starting from the home
 * screen. It taps views, waits on adapter counts or view text, and checks both the screen and the
 * rows the app wrote back. Rows a test inserts go into `made` and are removed by cleanUp in a
 * finally block, so the seeded records other assertions depend on (ids 1 to 4 and 6, collection 1)
 * keep their state across tests. The helpers find a record's list row or grid cell by record id
 * rather than by a fixed index.
 */
package com.minerex.jytparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.minerex.jytparent.common.model.ActModel;
import com.minerex.jytparent.all.model.Month;
import com.minerex.jytparent.all.tabhome.ParentPhotos;
import com.minerex.jytparent.all.views.b_JoinAct;
import com.minerex.jytparent.all.views.b_MorePhotoByMonth;
import com.minerex.jytparent.all.views.b_MyBaby;
import com.minerex.jytparent.all.views.b_Picture;
import com.minerex.jytparent.all.views.b_RecordDetail;
import com.minerex.jytparent.all.views.b_Today;
import com.minerex.jytparent.all.views.b_VideoDetail;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.Comment;
import com.minerex.standin.Store;
import com.minerex.standin.Store.Row;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Today's class photos, my baby's album, one record, collect, delete, report, join an activity. */
@RunWith(RobolectricTestRunner.class)
public class ClassPhotosTest {

	/**
	 * Taken from Backend.server in setUp before every test; all inserts, lookups and removals in
	 * these tests go through it.
	 */
	private Store store;
	/**
	 * Rows to remove after a test, whether the test inserted them or the app created them. A row
	 * left out of this list outlives its test and can change page sizes and counts that later
	 * tests assert.
	 */
	private final List<Row> made = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Must run before the store is read, because the store is taken from the server this
		// starts.
		Backend.start();
		store = Backend.server.store();
	}

	/** Takes out the rows a test made (each table leaves a row of another alone). */
	private void cleanUp() {
		// Tests that add rows call this from finally, so rows go even when an assertion fails.
		// Tests that add nothing to `made` do not call it.
		for (Row row : made)
			for (String table : new String[] { "record", "comment", "like", "collection", "report", "actrecord" })
				store.table(table).remove(row);
	}

	/** A record as if the child had uploaded it today. */
	private Row myUpload(String title) {
		// uptype 0 with upid 1 marks the child's own upload, which is why today's row for it shows
		// btnDelete, and Store.now() as createdate puts it on today's list.
		Row r = store.table("record").insert("nurseryid", 1, "classid", 1, "uptype", 0, "upid", 1, "recordtype", 0, "title", title,
				"url", Backend.server.base() + "media/photo3.jpg", "createdate", Store.now());
		made.add(r);
		return r;
	}

	/** Logs in, taps 相册 and builds tab One, b_Today, once its list and grid have arrived. */
	private static b_Today openToday() throws Exception {
		// Icon 0 on the home screen opens ParentPhotos, whose tab "One" is b_Today.
		b_Today today = Backend.tab(Backend.icon(Backend.home(), 0, ParentPhotos.class), "One", b_Today.class);
		// Waits for both the list and the class album grid, because openDetail reads the grid
		// without waiting again and would race its load.
		Backend.waitFor(() -> today.adapter.getCount() > 0 && Backend.grid(today, R.id.gridList).getAdapter().getCount() > 0);
		return today;
	}

	/**
	 * A linear scan by record id. It throws instead of returning a sentinel, so a missing record
	 * fails here and not later with an index error.
	 */
	private static int position(b_Today today, int recordid) {
		for (int i = 0; i < today.adapter.getCount(); i++)
			if (today.adapter.getItem(i).getRecordid() == recordid)
				return i;
		throw new AssertionError("no row for record " + recordid);
	}

	private static View row(b_Today today, int recordid) {
		// Passing null as convertView keeps the adapter from handing back a recycled view, so the
		// row reflects the item as it now is; tests call this again after each change rather than
		// keeping an old row.
		return today.adapter.getView(position(today, recordid), null, (ListView) today.findViewById(R.id.listBaby));
	}

	/** Taps the grid's item of that record and builds the b_RecordDetail it opens, once shown. */
	private static b_RecordDetail openDetail(android.app.Activity from, int gridId, int recordid) throws Exception {
		AdapterView<?> grid = Backend.grid(from, gridId);
		// The position comes from the grid's own id order. The click passes it both as position
		// and as item id.
		int pos = Backend.ids(grid).indexOf(recordid);
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		b_RecordDetail detail = Backend.follow(from, b_RecordDetail.class);
		// The counter starting with 第 and a non-empty uploader name together show that the
		// record's place and its details have both loaded.
		Backend.waitFor(() -> text(detail, R.id.tvCurrent).startsWith("第") && !text(detail, R.id.tvThemeName).isEmpty());
		return detail;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void todayListsTheClassPhotosPageByPageWithLikersAndTheLatestSixComments() throws Exception {
		try {
			// Eleven teacher uploads (uptype 1) dated today. Together with the seeded record 4
			// there are twelve records for today, more than the first page of 10, so More must
			// show.
			for (int i = 0; i < 11; i++)
				made.add(store.table("record").insert("nurseryid", 1, "classid", 1, "uptype", 1, "upid", 1, "recordtype", 0,
						"title", "今日" + i, "url", Backend.server.base() + "media/photo1.jpg", "createdate", Store.now()));
			// The last one inserted, i.e. the newest.
			Row newest = made.get(10);
			// Seven comments against that record: the row's link reports all 7, and the inline
			// list keeps the latest six, so 评论1 drops and 评论2 becomes item 0.
			for (int i = 1; i <= 7; i++)
				made.add(store.table("comment").insert("kind", 1, "targetid", newest.get("recordid"), "observertype", 0,
						"observerid", 3, "content", "评论" + i, "commentdate", Store.now()));
			// A like from observertype 1, observerid 1, which the row shows as 陈静老师 in its likers
			// line.
			made.add(store.table("like").insert("kind", 1, "targetid", newest.get("recordid"), "observertype", 1, "observerid", 1,
					"createdate", Store.now()));
			b_Today today = openToday();
			ListView list = (ListView) today.findViewById(R.id.listBaby);
			// More lives in the list's last row, so it is taken from the ListView's own adapter at
			// count minus one, not from today.adapter.
			View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.btnMore);
			assertEquals(10, today.adapter.getCount());
			assertEquals(View.VISIBLE, more.getVisibility());

			View row = row(today, newest.getInt("recordid"));
			assertEquals("查看所有7条评论", ((TextView) row.findViewById(R.id.btnShowAllComment)).getText().toString());
			assertEquals(View.VISIBLE, row.findViewById(R.id.btnShowAllComment).getVisibility());
			ListView comments = (ListView) row.findViewById(R.id.listComment);
			assertEquals(6, comments.getAdapter().getCount());
			assertEquals("评论2", ((Comment) comments.getAdapter().getItem(0)).getContent());
			assertEquals("陈静老师", ((TextView) row.findViewById(R.id.tvCommendList)).getText().toString());
			assertEquals("陈静老师", ((TextView) row.findViewById(R.id.tvThemeName)).getText().toString());
			// The record is not the child's own upload, so its delete button stays hidden.
			assertEquals(View.GONE, row.findViewById(R.id.btnDelete).getVisibility());

			// Moved away meanwhile, page 2 answers 0: page 1 stays, with no "no photos" toast.
			made.subList(0, 11).forEach(r -> r.set("classid", 2));
			ShadowToast.reset();
			more.performClick();
			// isLoader turning false marks the end of the request whatever it returned.
			Backend.waitFor(() -> !today.isLoader);
			assertEquals(10, today.adapter.getCount());
			assertNull(ShadowToast.getTextOfLatestToast());
			made.subList(0, 11).forEach(r -> r.set("classid", 1));
			// Each pass waits for the count to grow before clicking again, so a click never
			// overlaps a running load.
			while (more.getVisibility() == View.VISIBLE) {
				int before = today.adapter.getCount();
				more.performClick();
				Backend.waitFor(() -> today.adapter.getCount() > before);
			}
			HashSet<Integer> shown = new HashSet<>();
			for (int i = 0; i < today.adapter.getCount(); i++)
				shown.add(today.adapter.getItem(i).getRecordid());
			// A set as large as the adapter proves no record was listed twice across pages.
			assertEquals(today.adapter.getCount(), shown.size());
			assertTrue(shown.contains(made.get(0).getInt("recordid")));
			assertTrue(shown.contains(4));
			assertFalse("yesterday's photo is not today's", shown.contains(3));

			// The class album: every record of the class, older ones too.
			today.findViewById(R.id.btnList).performClick();
			assertEquals(View.VISIBLE, today.findViewById(R.id.scrollView).getVisibility());
			// The album takes in older records too: 1, 2 and 3 besides today's, while record 6
			// belongs to another class.
			List<Integer> album = Backend.ids(Backend.grid(today, R.id.gridList));
			assertTrue(album.containsAll(List.of(made.get(0).getInt("recordid"), 4, 3, 2, 1)));
			assertFalse("another class's photo", album.contains(6));
		} finally {
			cleanUp();
		}
	}

	/**
	 * Taken back meanwhile, the album's next page answers 0: the first page stays, and More asks
	 * again; given back, More brings in the rest and hides.
	 */
	private void nextPageAfterItWasTakenBack(b_MyBaby baby, View more, AdapterView<?> grid) {
		// Setting upid to 2 on every made row takes them from the child, so the next page is
		// empty. Restoring upid 1 lets the same button load the rest, after which More hides.
		int first = grid.getAdapter().getCount();
		made.forEach(r -> r.set("upid", 2));
		more.performClick();
		Backend.waitFor(() -> !baby.isLoader);
		assertEquals(first, grid.getAdapter().getCount());
		made.forEach(r -> r.set("upid", 1));
		more.performClick();
		Backend.waitFor(() -> grid.getAdapter().getCount() > first);
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void myBabysAlbumShowsItsPhotosAndMonthsPageByPageAndAMonthOpensItsPhotos() throws Exception {
		// Forty uploads over the fourteen months before this one: more than a page of photos (28) and of months (12).
		for (int i = 0; i < 40; i++)
			made.add(store.table("record").insert("nurseryid", 1, "classid", 1, "uptype", 0, "upid", 1, "recordtype", 0, "title", "旧照" + i,
					"url", Backend.server.base() + "media/photo3.jpg", "createdate", LocalDate.now().minusMonths(1 + i % 14) + " 09:00:00"));
		try {
			ParentPhotos tabs = Backend.icon(Backend.home(), 0, ParentPhotos.class);
			b_MyBaby baby = Backend.tab(tabs, "Two", b_MyBaby.class);
			// Photos and months are two grids of the same screen, loaded separately, so both
			// counts are waited for.
			AdapterView<?> photos = Backend.grid(baby, R.id.gridList), months = Backend.grid(baby, R.id.gridMonth);
			Backend.waitFor(() -> photos.getAdapter().getCount() > 0 && months.getAdapter().getCount() > 0);
			assertTrue(text(baby, R.id.tvChildInfo).startsWith("王小明        今天"));
			// 40 rows over 14 months give more than one page of 28 photos and one page of 12
			// months.
			assertEquals(28, photos.getAdapter().getCount());
			assertEquals(12, months.getAdapter().getCount());
			View more = baby.findViewById(R.id.btnListMore), monthMore = baby.findViewById(R.id.btnMonthMore);
			assertEquals(View.VISIBLE, more.getVisibility());
			nextPageAfterItWasTakenBack(baby, more, photos);
			// Record 1 is in the album because the child collected it, not because the child
			// uploaded it.
			assertTrue("the photo 王小明 collected", Backend.ids(photos).contains(1));

			// btnMonth shows layoutMonth; the month grid's own More is checked after that.
			baby.findViewById(R.id.btnMonth).performClick();
			assertEquals(View.VISIBLE, baby.findViewById(R.id.layoutMonth).getVisibility());
			assertEquals(View.VISIBLE, monthMore.getVisibility());
			nextPageAfterItWasTakenBack(baby, monthMore, months);
			// The photonum values summed over all loaded months equal the photos loaded, so every
			// photo is counted in exactly one month.
			int inMonths = 0;
			for (int i = 0; i < months.getAdapter().getCount(); i++)
				inMonths += ((Month) months.getAdapter().getItem(i)).getPhotonum();
			assertEquals(photos.getAdapter().getCount(), inMonths);

			// The first seven characters of collection 1's createdate give year and month, the key
			// the Month items use.
			String month = store.table("collection").get(1).get("createdate").substring(0, 7);
			int pos = 0;
			// The month is assumed to be present; if it were not, getItem would run past the
			// adapter's end.
			while (!((Month) months.getAdapter().getItem(pos)).getMonth().equals(month))
				pos++;
			View cell = months.getAdapter().getView(pos, null, months);
			// The cell drops the leading zero: parseInt on a month part of "03" gives 3, shown as
			// "3".
			assertEquals(Integer.parseInt(month.substring(5)) + "", ((TextView) cell.findViewById(R.id.tvMonth)).getText().toString());
			months.performItemClick(cell, pos, pos);
			b_MorePhotoByMonth inMonth = Backend.follow(baby, b_MorePhotoByMonth.class);
			AdapterView<?> monthPhotos = Backend.grid(inMonth, R.id.gridBaby);
			Backend.waitFor(() -> monthPhotos.getAdapter().getCount() > 0);
			assertEquals(month.substring(0, 4) + "年", text(inMonth, R.id.tvYear));
			assertEquals(((Month) months.getAdapter().getItem(pos)).getPhotonum(), monthPhotos.getAdapter().getCount());
			assertTrue(Backend.ids(monthPhotos).contains(1));

			// A full page more in that month; taken back meanwhile, page 2 answers 0: page 1 stays, with no "no data" toast.
			List<Row> extra = new ArrayList<>();
			// 28 more records on the first day of that month make it larger than one page of 28.
			for (int i = 0; i < 28; i++)
				extra.add(store.table("record").insert("nurseryid", 1, "classid", 1, "uptype", 0, "upid", 1, "recordtype", 0, "title", "月照" + i,
						"url", Backend.server.base() + "media/photo3.jpg", "createdate", month + "-01 08:00:00"));
			made.addAll(extra);
			// Built fresh from the same intent so its first load sees the extra rows; its page 1
			// fills to 28.
			b_MorePhotoByMonth full = Robolectric.buildActivity(b_MorePhotoByMonth.class, inMonth.getIntent()).setup().get();
			Backend.waitFor(() -> !full.isLoader);
			// Taking the extras from the child leaves too few in that month for a second page, so
			// page 2 answers nothing.
			extra.forEach(r -> r.set("upid", 2));
			ShadowToast.reset();
			full.findViewById(R.id.btnGridMore).performClick();
			Backend.waitFor(() -> !full.isLoader);
			assertNull(ShadowToast.getTextOfLatestToast());
			assertEquals(28, Backend.grid(full, R.id.gridBaby).getAdapter().getCount());
		} finally {
			cleanUp();
		}
	}

	@Test
	public void aRecordShowsItsPlaceInTheAlbumSwipesToAVideoThatPlaysAndAPictureZoomsAndDownloads() throws Exception {
		b_Today today = openToday();
		List<Integer> album = Backend.ids(Backend.grid(today, R.id.gridList));
		// Pressed before its reply has been handled, the photo opens nothing yet.
		AdapterView<?> grid = Backend.grid(today, R.id.gridList);
		// The click goes in before the detail's load reply has been handled.
		grid.performItemClick(grid.getAdapter().getView(album.indexOf(3), null, grid), album.indexOf(3), 3);
		// Built from the intent today started, with create() only and not setup(), so the reply
		// that fills the detail has not been handled yet.
		b_RecordDetail early = Robolectric.buildActivity(b_RecordDetail.class, shadowOf(today).getNextStartedActivity()).create().get();
		early.findViewById(R.id.imgRecordUrl).performLongClick();
		assertNull(shadowOf(early).getNextStartedActivity());
		// The detail is opened again the normal way, which waits until it has loaded.
		b_RecordDetail detail = openDetail(today, R.id.gridList, 3);
		int at = album.indexOf(3);
		// Counter is index plus one over album size; record 3 at index 2 of 5 shows 第3张/共5张.
		assertEquals("第" + (at + 1) + "张/共" + album.size() + "张", text(detail, R.id.tvCurrent));
		assertEquals("李乐乐", text(detail, R.id.tvThemeName));
		// Record 3 is another parent's upload, so btnjb shows and btnJoinAct stays hidden; the
		// join test checks the reverse for the child's own upload.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btnjb).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btnJoinAct).getVisibility());

		// The next album item is a video titled 做早操, which shows tvVideo.
		detail.findViewById(R.id.btnRight).performClick();
		Backend.waitFor(() -> text(detail, R.id.tvCurrent).startsWith("第" + (at + 2) + "张"));
		Backend.waitFor(() -> text(detail, R.id.tvTitle).equals("做早操"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tvVideo).getVisibility());
		detail.findViewById(R.id.imgRecordUrl).performLongClick();
		b_VideoDetail video = Backend.follow(detail, b_VideoDetail.class);
		ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.videoView));
		// START in the shadow marks that the app began playback.
		Backend.waitFor(() -> player.getCurrentVideoState() == ShadowVideoView.START);
		File played = new File(player.getVideoPath());
		// The played file sits in MainApp.MiBaby_File and has the server file's length, so it was
		// fully downloaded before playing.
		assertEquals(new File(MainApp.MiBaby_File), played.getParentFile());
		assertEquals(new File("stubs/server/media/video1.mp4").length(), played.length());

		detail.findViewById(R.id.btnLeft).performClick();
		// Back on the photo; its empty title tells it apart from the video.
		Backend.waitFor(() -> text(detail, R.id.tvCurrent).startsWith("第" + (at + 1) + "张") && text(detail, R.id.tvTitle).isEmpty());
		detail.findViewById(R.id.imgRecordUrl).performLongClick();
		b_Picture picture = Backend.follow(detail, b_Picture.class);
		ImageView image = (ImageView) picture.findViewById(R.id.imgAll);
		long t = SystemClock.uptimeMillis();
		// Two pointers, the second given id 1; the first keeps the default id 0.
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		fingers[1].id = 1;
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// POINTER_DOWN with index 1 shifted into the action's pointer-index bits reports that the
		// second finger went down, 100 px from the first.
		image.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers, 100));
		// Moving the second finger to 200 px apart doubles the distance between the fingers. The
		// assertion then expects an x scale of 2.08, within 0.01.
		image.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, fingers, 200));
		float[] scale = new float[9];
		image.getImageMatrix().getValues(scale);
		assertEquals(2.08f, scale[Matrix.MSCALE_X], 0.01f);

		// Mounted storage and registered StatFs figures for the save folder let the download pass
		// its storage checks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(MainApp.MiBaby_File + "/", 1000, 1000, 1000);
		File saved = new File(MainApp.MiBaby_File, "photo2.jpg");
		// Removed first, so the length check below can only pass on a file written by this
		// download.
		saved.delete();
		assertEquals("文件下载完成,保存到" + MainApp.MiBaby_File + "文件夹下", Backend.toastAfter(() -> picture.findViewById(R.id.btnDownLoad).performClick()));
		assertEquals(new File("stubs/server/media/photo2.jpg").length(), saved.length());
	}

	private static MotionEvent pinch(long t, int action, MotionEvent.PointerProperties[] fingers, float apart) {
		// Both fingers share y = 100; the second is placed `apart` pixels to the right of the
		// first.
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 100;
		at[0].y = 100;
		at[1].x = 100 + apart;
		at[1].y = 100;
		// The arguments after the coordinates are metaState, buttonState, xPrecision, yPrecision,
		// deviceId, edgeFlags, source and flags.
		return MotionEvent.obtain(t, t, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void collectingAPhotoPutsItIntoMyAlbumAndUncollectingTakesItOut() throws Exception {
		b_Today today = openToday();
		int pos = position(today, 4);
		// myrecordid 0 means the record is not collected; after the tap it holds the new
		// collection row's id.
		assertEquals(0, today.adapter.getItem(pos).getMyrecordid());
		// On this row btnMore toggles collecting; the second tap below undoes it.
		row(today, 4).findViewById(R.id.btnMore).performClick();
		Backend.waitFor(() -> today.adapter.getItem(pos).getMyrecordid() != 0);
		// The collection row is found by the id the app stored on the item.
		Row collected = store.table("collection").get(today.adapter.getItem(pos).getMyrecordid());
		made.add(collected);
		try {
			assertEquals("4", collected.get("targetid"));
			assertEquals("1", collected.get("childid"));
			assertEquals("0", collected.get("type"));
			// The newest message row is the notice this collect sent: msgtype 3, addressed to
			// receiveid 2.
			Row message = store.table("message").rows().get(store.table("message").rows().size() - 1);
			assertEquals("3", message.get("msgtype"));
			assertEquals("2", message.get("receiveid"));

			b_MyBaby baby = Backend.tab(Backend.icon(Backend.home(), 0, ParentPhotos.class), "Two", b_MyBaby.class);
			Backend.waitFor(() -> Backend.grid(baby, R.id.gridList).getAdapter().getCount() > 0);
			// The most recent collection comes first in the child's album.
			assertEquals("collected last, shown first", 4, (int) Backend.ids(Backend.grid(baby, R.id.gridList)).get(0));

			row(today, 4).findViewById(R.id.btnMore).performClick();
			Backend.waitFor(() -> today.adapter.getItem(pos).getMyrecordid() == 0);
			assertNull(store.table("collection").get(collected.getInt("myrecordid")));
			// The album does not update on its own; btnFresh reloads it before checking that
			// record 4 is gone.
			baby.findViewById(R.id.btnFresh).performClick();
			Backend.waitFor(() -> !Backend.ids(Backend.grid(baby, R.id.gridList)).contains(4));
		} finally {
			cleanUp();
		}
	}

	@Test
	public void deletingMyOwnPhotoTakesItsRowAwayAndItsDetailThenSaysItIsGone() throws Exception {
		try {
			Row mine = myUpload("我的照片");
			int id = mine.getInt("recordid");
			b_Today today = openToday();
			View row = row(today, id);
			// For the child's own upload the row shows delete and hides both btnMore and jb.
			assertEquals(View.VISIBLE, row.findViewById(R.id.btnDelete).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.btnMore).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.jb).getVisibility());
			int count = today.adapter.getCount();
			row.findViewById(R.id.btnDelete).performClick();
			// Deleting waits for the confirm dialog's positive button.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Backend.waitFor(() -> today.adapter.getCount() == count - 1);
			assertNull(store.table("record").get(id));
			// The class album still shows it until refreshed: its detail says it is gone and closes.
			AdapterView<?> grid = Backend.grid(today, R.id.gridList);
			int pos = Backend.ids(grid).indexOf(id);
			grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
			b_RecordDetail detail = Backend.follow(today, b_RecordDetail.class);
			// The detail finds the record gone on loading and finishes itself after a toast.
			Backend.waitFor(detail::isFinishing);
			assertEquals("照片已被删除", ShadowToast.getTextOfLatestToast());
		} finally {
			cleanUp();
		}
	}

	@Test
	public void reportingARecordThanksOnceAndThenSaysItWasReported() throws Exception {
		b_Today today = openToday();
		b_RecordDetail detail = openDetail(today, R.id.gridList, 4);
		try {
			// Empty content is refused with a toast. The first real report is stored, and a second
			// one from the same detail is refused.
			assertEquals("举报内容不能为空", Backend.toastAfter(() -> Backend.report(detail, "")));
			assertEquals("谢谢您的举报。如果此照片违反了我们的平台宗旨，我们将进行移除", Backend.toastAfter(() -> Backend.report(detail, "不合适的照片")));
			Row report = store.table("report").first("recordid", 4);
			// Kept in `made` so cleanUp removes the report.
			made.add(report);
			assertEquals("1", report.get("userid"));
			assertEquals("0", report.get("reporttype"));
			assertEquals("1", report.get("recordtype"));
			assertEquals("不合适的照片", report.get("content"));
			assertEquals("您已经举报过了", Backend.toastAfter(() -> Backend.report(detail, "再举报一次")));
			// Only one report row exists for record 4 after the refused second attempt.
			assertEquals(1, store.table("report").where("recordid", 4).size());
		} finally {
			cleanUp();
		}
	}

	@Test
	public void myRecordJoinsAPickedRunningActivityOnce() throws Exception {
		try {
			Row mine = myUpload("参加活动的照片");
			int id = mine.getInt("recordid");
			b_MyBaby baby = Backend.tab(Backend.icon(Backend.home(), 0, ParentPhotos.class), "Two", b_MyBaby.class);
			Backend.waitFor(() -> Backend.ids(Backend.grid(baby, R.id.gridList)).contains(id));
			b_RecordDetail detail = openDetail(baby, R.id.gridList, id);
			assertEquals(View.VISIBLE, detail.findViewById(R.id.btnJoinAct).getVisibility());
			assertEquals(View.GONE, detail.findViewById(R.id.btnjb).getVisibility());

			// The same steps run twice: the first join succeeds, and joining the same activity
			// again fails.
			for (String expected : new String[] { "参与成功", "参与失败" }) {
				detail.findViewById(R.id.btnJoinAct).performClick();
				b_JoinAct join = Backend.follow(detail, b_JoinAct.class);
				ListView acts = (ListView) join.findViewById(R.id.listAttach);
				Backend.waitFor(() -> acts.getAdapter().getCount() > 0);
				List<String> names = new ArrayList<>();
				for (int i = 0; i < acts.getAdapter().getCount(); i++)
					names.add(((ActModel) acts.getAdapter().getItem(i)).getActname());
				assertEquals(List.of("亲子手工", "家庭运动会"), names);
				// OK with nothing picked only asks for a choice and does not send.
				assertEquals("请选择要参与的活动", Backend.toastAfter(() -> join.findViewById(R.id.btnOK).performClick()));
				acts.performItemClick(acts.getAdapter().getView(0, null, acts), 0, 0);
				assertEquals(expected, Backend.toastAfter(() -> join.findViewById(R.id.btnOK).performClick()));
			}
			// One actrecord row points back at the record through sourceid; it copies the record's
			// url and title.
			List<Row> joined = store.table("actrecord").where("sourceid", id);
			made.addAll(joined);
			assertEquals(1, joined.size());
			assertEquals("1", joined.get(0).get("actid"));
			assertEquals("1", joined.get(0).get("acttype"));
			assertEquals(mine.get("url"), joined.get(0).get("picurl"));
			assertEquals("参加活动的照片", joined.get(0).get("title"));

			// Opened without extras, it shows the placeholder picture.
			b_JoinAct bare = Robolectric.buildActivity(b_JoinAct.class).setup().get();
			// With no extras the picture falls back to the k_a5 drawable resource.
			assertEquals(R.drawable.k_a5, shadowOf(((ImageView) bare.findViewById(R.id.imgPicture)).getDrawable()).getCreatedFromResId());
		} finally {
			cleanUp();
		}
	}
}
