/*
 * Tests the story screens (k_StoryList, k_StoryDetail, b_CommentList, b_JoinAct, StoryAdd) and the
 * birthday screens (l_Birth_Class, l_Birth_ClassDetail, l_UpBirthdayPic) by tapping through them.
 * Each step is checked against the rows the app leaves in the Store behind Backend.server. Tests
 * add their own rows and remove them in finally blocks; for stories, forget also clears every
 * table that can point at the story, so one test's data does not show up in another. Helpers open
 * a screen through Backend, wait for its first data, and find list rows by id rather than by
 * position. Media is faked: every player source reports 4000 ms, and recordings are either a
 * generated tone fed to ShadowAudioRecord or bytes written to the path given to
 * ShadowMediaRecorder.
 */
package com.minerex.jytparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.minerex.jytparent.all.adapter.k_StoryListAdapter;
import com.minerex.jytparent.all.adapter.l_Birth_ClassAdapter;
import com.minerex.jytparent.all.bll.TeacherBll;
import com.minerex.jytparent.all.model.AddRecordModel;
import com.minerex.jytparent.all.views.StoryAdd;
import com.minerex.jytparent.all.views.b_CommentList;
import com.minerex.jytparent.all.views.b_JoinAct;
import com.minerex.jytparent.all.views.k_StoryDetail;
import com.minerex.jytparent.all.views.k_StoryList;
import com.minerex.jytparent.all.views.l_Birth_Class;
import com.minerex.jytparent.all.views.l_Birth_ClassDetail;
import com.minerex.jytparent.all.views.l_UpBirthdayPic;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.ActModel;
import com.minerex.jytparent.common.model.Comment;
import com.minerex.jytparent.service.UpFileService;
import com.minerex.standin.Store;
import com.minerex.standin.Store.Row;
import com.minerex.utils.MyDate;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Listen to, react to and post stories; birthdays, wishes with presents, birthday photos. */
@RunWith(RobolectricTestRunner.class)
public class StoriesBirthdaysTest {

	private Store store;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		store = Backend.server.store();
		// The provider answers for any source, so every voice the screens load reports 4000 ms,
		// shown as 00:04.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
	}

	/** A story of the class, as if its uploader (uptype 1 teacher 1, or 0 child 1) had sent it now. */
	private Row story(int uptype, String title) {
		// createdate is now, so the newest story made here heads the list, as the paging test
		// checks. The picture and voice URLs point at files the stub server serves.
		return store.table("story").insert("nurseryid", 1, "classid", 1, "uptype", uptype, "upid", 1, "title", title,
				"content", "", "picurl", Backend.server.base() + "media/story1.jpg", "audiourl",
				Backend.server.base() + "media/story1.mp3", "length", "1", "createdate", Store.now());
	}

	/** The comments or likes of that story. */
	private List<Row> onStory(String table, int id) {
		// Comments and likes of other kinds of records share these tables. Only kind 2 marks a
		// story, so rows of another kind with the same targetid are kept.
		List<Row> rows = new ArrayList<>();
		for (Row r : store.table(table).where("targetid", id))
			if (r.getInt("kind") == 2)
				rows.add(r);
		return rows;
	}

	/** Takes the story away with what points at it. */
	private void forget(Row story) {
		// Each table links to the story through its own column (targetid, recordid or sourceid)
		// and marks story rows with its own value (type 1, reporttype 1, recordtype 2, sourcekind
		// 2). A row is removed only when both match.
		int id = story.getInt("storyid");
		store.table("story").remove(story);
		for (String table : new String[] { "comment", "like" })
			for (Row r : onStory(table, id))
				store.table(table).remove(r);
		for (Row r : store.table("collection").where("targetid", id))
			if (r.getInt("type") == 1)
				store.table("collection").remove(r);
		for (Row r : store.table("report").where("recordid", id))
			if (r.getInt("reporttype") == 1)
				store.table("report").remove(r);
		for (Row r : store.table("message").where("recordid", id))
			if (r.getInt("recordtype") == 2)
				store.table("message").remove(r);
		for (Row r : store.table("actrecord").where("sourceid", id))
			if (r.getInt("sourcekind") == 2)
				store.table("actrecord").remove(r);
	}

	private static k_StoryListAdapter stories(k_StoryList list) {
		// The ListView wraps the story adapter in a HeaderViewListAdapter. Unwrapping gives item
		// positions that start at 0 without the header row.
		return (k_StoryListAdapter) ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.listLetter)).getAdapter())
				.getWrappedAdapter();
	}

	/** Logs in, taps 小小广播站 and builds k_StoryList once its first page has arrived. */
	private static k_StoryList openList() throws Exception {
		k_StoryList list = Backend.icon(Backend.home(), 5, k_StoryList.class);
		// The first page arrives asynchronously, and the callers read items straight away.
		Backend.waitFor(() -> stories(list).getCount() > 0);
		return list;
	}

	/** Taps the row of that story and builds the k_StoryDetail it opens, once shown. */
	private static k_StoryDetail openStory(k_StoryList list, int storyid) throws Exception {
		ListView view = list.findViewById(R.id.listLetter);
		// Story positions are searched in the unwrapped adapter. The ListView counts a header row
		// first, so story pos is clicked at list position pos + 1; for example, the third story
		// (pos 2) is clicked at position 3.
		int pos = 0;
		while (stories(list).getItem(pos).getStoryid() != storyid)
			pos++;
		view.performItemClick(view.getAdapter().getView(pos + 1, null, view), pos + 1, pos + 1);
		k_StoryDetail detail = Backend.follow(list, k_StoryDetail.class);
		// The screen either fills in the title or closes itself, as it does for a deleted story.
		// Waiting for either keeps this helper usable in both cases.
		Backend.waitFor(() -> !text(detail, R.id.tvTitle).isEmpty() || detail.isFinishing());
		return detail;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ShadowMediaPlayer player(Activity a) {
		// The screens keep their MediaPlayer in a field named mediaPlayer. Its shadow exposes the
		// state and data source checked below.
		return Shadow.extract((MediaPlayer) ReflectionHelpers.getField(a, "mediaPlayer"));
	}

	@Test
	public void theStoriesListPagesAndRefreshesAndAStoryPlaysItsFetchedVoice() throws Exception {
		List<Row> made = new ArrayList<>();
		try {
			// The ten new stories exactly fill the first page, which holds 10. btnMore still shows
			// because the class's seeded stories remain beyond that page.
			for (int i = 0; i < 10; i++)
				made.add(story(1, "故事" + i));
			k_StoryList list = openList();
			// total counts every class 1 story, including those made here, so the list must hold
			// all of them after loading more.
			int total = store.table("story").where("classid", 1).size();
			View more = list.findViewById(R.id.btnMore);
			assertEquals(10, stories(list).getCount());
			assertEquals(View.VISIBLE, more.getVisibility());
			assertEquals(View.VISIBLE, list.findViewById(R.id.btnFresh).getVisibility());
			assertEquals(made.get(9).getInt("storyid"), stories(list).getItem(0).getStoryid());
			more.performClick();
			Backend.waitFor(() -> stories(list).getCount() == total);
			assertEquals(View.GONE, more.getVisibility());
			ListView view = list.findViewById(R.id.listLetter);
			// List position total is story total - 1 once the header is counted. That story is
			// storyid 1, posted by the seeded teacher.
			View row = view.getAdapter().getView(total, null, view);
			assertEquals("陈静老师", ((TextView) row.findViewById(R.id.tvThemeName)).getText().toString());
			assertEquals(1, stories(list).getItem(total - 1).getStoryid());
			// Pulled down, the list starts again from its first page.
			view.getAdapter().getView(0, null, view).performClick();
			// The header row answers a click by reloading, so the list shrinks back to its first
			// page of 10.
			Backend.waitFor(() -> stories(list).getCount() == 10);

			k_StoryDetail detail = openStory(list, made.get(0).getInt("storyid"));
			assertEquals("故事0", text(detail, R.id.tvTitle));
			assertEquals("陈静老师", text(detail, R.id.tvProjectTitle));
			ShadowMediaPlayer player = player(detail);
			Backend.waitFor(() -> player.getState() == ShadowMediaPlayer.State.STARTED);
			String url = Backend.server.base() + "media/story1.mp3";
			// The voice is downloaded into MiBaby_File under a name derived from its URL, and the
			// player is given that local file, not the URL.
			File file = new File(MainApp.MiBaby_File, MyDate.UrlToFileName(url));
			assertEquals(DataSource.toDataSource(detail, android.net.Uri.parse(file.getAbsolutePath())), player.getDataSource());
			assertEquals(new File("stubs/server/media/story1.mp3").length(), file.length());
			assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutPlay).getVisibility());
			// 00:04 comes from the 4000 ms that setUp makes every source report.
			assertEquals("00:04", text(detail, R.id.tvDuration));
			// btnStart toggles. The player started by itself, so one tap pauses it.
			detail.findViewById(R.id.btnStart).performClick();
			assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());

			// A voice the player can't read shows a notice, not the controls.
			String bad = Backend.server.base() + "media/story1.jpg";
			// The second story gets the jpg as its voice. addException makes preparing the local
			// copy of that file throw IOException.
			made.get(1).set("audiourl", bad);
			ShadowMediaPlayer.addException(DataSource.toDataSource(detail, android.net.Uri.parse(new File(MainApp.MiBaby_File, MyDate.UrlToFileName(bad))
					.getAbsolutePath())), new IOException("Prepare failed"));
			k_StoryDetail broken = openStory(list, made.get(1).getInt("storyid"));
			Backend.waitFor(() -> text(broken, R.id.tvloaderAudio).equals("音频无法播放"));
			assertEquals(View.GONE, broken.findViewById(R.id.layoutPlay).getVisibility());
		} finally {
			for (Row r : made)
				forget(r);
		}
	}

	@Test
	public void aStoryIsLikedCommentedCollectedAndReported() throws Exception {
		// uptype 1 makes this a teacher's story, so it offers collect and report but not delete.
		// The own-story test checks the reverse.
		Row teachers = story(1, "老师讲的故事");
		int id = teachers.getInt("storyid");
		try {
			k_StoryDetail detail = openStory(openList(), id);
			assertEquals(View.VISIBLE, detail.findViewById(R.id.btnMore).getVisibility());
			assertEquals(View.VISIBLE, detail.findViewById(R.id.btnjb).getVisibility());
			assertEquals(View.GONE, detail.findViewById(R.id.btnDelete).getVisibility());

			detail.findViewById(R.id.btnCommend).performClick();
			Backend.waitFor(() -> text(detail, R.id.tvCommend).equals("1"));
			assertEquals("王小明", text(detail, R.id.tvCommendList));
			// The like belongs to observer 1, the logged-in user. tvCommendList names the likers.
			assertEquals(1, onStory("like", id).get(0).getInt("observerid"));

			detail.findViewById(R.id.btnComment).performClick();
			// Peeked, not taken, so Backend.follow can still build b_CommentList from it, and the
			// same intent is used below to deliver the result.
			Intent open = shadowOf(detail).peekNextStartedActivity();
			b_CommentList comments = Backend.follow(detail, b_CommentList.class);
			((EditText) comments.findViewById(R.id.editEmojicon)).setText("真好听");
			comments.findViewById(R.id.btnComment).performClick();
			Backend.waitFor(() -> comments.findViewById(R.id.btnComment).isEnabled());
			assertEquals("真好听", onStory("comment", id).get(0).get("content"));
			comments.findViewById(R.id.btnBack).performClick();
			// The comment screen's result is handed to detail by hand. Only after that does detail
			// list the new comment.
			shadowOf(detail).receiveResult(open, Activity.RESULT_OK, shadowOf(comments).getResultIntent());
			ListView list = detail.findViewById(R.id.listComment);
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("真好听", ((Comment) list.getAdapter().getItem(0)).getContent());

			detail.findViewById(R.id.btnMore).performClick();
			// The reply has reached the screen, so the next tap takes the copy out.
			Backend.waitFor(() -> shadowOf(detail.btnMore.getBackground()).getCreatedFromResId() == R.drawable.acollect);
			// myrecordid is the collection row's own id, used below to see the row removed by the
			// second tap.
			Row mine = store.table("collection").where("targetid", id).stream().filter(c -> c.getInt("type") == 1).findFirst().get();
			assertEquals(1, mine.getInt("childid"));
			detail.findViewById(R.id.btnMore).performClick();
			Backend.waitFor(() -> store.table("collection").get(mine.getInt("myrecordid")) == null);

			// An empty report is refused. The first real report is stored, and a second report by
			// the same user on the same story is refused.
			assertEquals("举报内容不能为空", Backend.toastAfter(() -> Backend.report(detail, "")));
			assertEquals("谢谢您的举报。如果此音频违反了我们的平台宗旨，我们将进行移除", Backend.toastAfter(() -> Backend.report(detail, "不合适")));
			Row report = store.table("report").first("recordid", id);
			// reporttype 1 is the story marker that forget matches. recordtype 2 is stored along
			// with it.
			assertEquals(1, report.getInt("reporttype"));
			assertEquals(2, report.getInt("recordtype"));
			assertEquals("您已经举报过了", Backend.toastAfter(() -> Backend.report(detail, "再举报")));
		} finally {
			forget(teachers);
		}
	}

	@Test
	public void myOwnStoryJoinsAVoiceActivityAndIsDeletedFromTheList() throws Exception {
		// uptype 0 with upid 1 makes this the logged-in child's own story, so delete and join are
		// offered and collect and report are hidden.
		Row mine = story(0, "我讲的故事");
		int id = mine.getInt("storyid");
		try {
			k_StoryList list = openList();
			k_StoryDetail detail = openStory(list, id);
			assertEquals("王小明", text(detail, R.id.tvProjectTitle));
			assertEquals(View.VISIBLE, detail.findViewById(R.id.btnDelete).getVisibility());
			assertEquals(View.VISIBLE, detail.findViewById(R.id.btnJoinAct).getVisibility());
			assertEquals(View.GONE, detail.findViewById(R.id.btnMore).getVisibility());
			assertEquals(View.GONE, detail.findViewById(R.id.btnjb).getVisibility());

			detail.findViewById(R.id.btnJoinAct).performClick();
			b_JoinAct join = Backend.follow(detail, b_JoinAct.class);
			ListView acts = join.findViewById(R.id.listAttach);
			// The list loads asynchronously and must hold just one activity. Clicking its row
			// chooses it before OK.
			Backend.waitFor(() -> acts.getAdapter().getCount() > 0);
			assertEquals(1, acts.getAdapter().getCount());
			assertEquals("故事大王", ((ActModel) acts.getAdapter().getItem(0)).getActname());
			acts.performItemClick(acts.getAdapter().getView(0, null, acts), 0, 0);
			assertEquals("参与成功", Backend.toastAfter(() -> join.findViewById(R.id.btnOK).performClick()));
			// The entry copies the story's voice URL. acttype 2 is what joining from a story
			// stores.
			Row entry = store.table("actrecord").first("sourceid", id);
			assertEquals(2, entry.getInt("acttype"));
			assertEquals(mine.get("audiourl"), entry.get("audiourl"));

			detail.findViewById(R.id.btnDelete).performClick();
			// Deleting asks for confirmation first. The screen closes once the story row is gone.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Backend.waitFor(detail::isFinishing);
			assertNull(store.table("story").get(id));
			// Until refreshed the list still shows it: its detail says it is gone and closes.
			k_StoryDetail gone = openStory(list, id);
			Backend.waitFor(gone::isFinishing);
			assertEquals("已被删除", ShadowToast.getTextOfLatestToast());
			list.findViewById(R.id.btnFresh).performClick();
			// Waiting until the head of the list changes shows the refresh has arrived. The loop
			// then checks that no row holds the deleted id.
			Backend.waitFor(() -> stories(list).getItem(0).getStoryid() != id);
			for (int i = 0; i < stories(list).getCount(); i++)
				assertFalse(stories(list).getItem(i).getStoryid() == id);
		} finally {
			forget(mine);
		}
	}

	@Test
	public void aRecordedStoryWithAPictureIsQueuedSentAndListed() throws Exception {
		Backend.device();
		TeacherBll.getInstance().setCacheDAOInstances(false);
		// The microphone gives a tone as fast as it is spoken, 44100 samples a second (Thread.sleep:
		// SystemClock.sleep only moves Robolectric's clock).
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(size * 1000L / 44100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				for (int i = 0; i < size; i++)
					data[offset + i] = (short) (8000 * Math.sin(i / 10.0));
				return size;
			}
		});
		Row sent = null;
		try {
			k_StoryList list = openList();
			list.findViewById(R.id.btnAdd).performClick();
			StoryAdd add = Backend.follow(list, StoryAdd.class);
			assertEquals("请确认录音结束后上传", Backend.toastAfter(() -> add.findViewById(R.id.btnOK).performClick()));

			TextView mic = add.findViewById(R.id.tvAddAudio);
			mic.performClick();
			assertFalse("the first 3 seconds can't be stopped", mic.isEnabled());
			// Both clocks must move. idleFor advances the looper timer that enables the mic after
			// three seconds, and the real sleep lets the recording thread collect actual samples.
			while (!mic.isEnabled()) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				Thread.sleep(50);
			}
			// Three seconds of looper time show as 00:03 once the mic can be tapped again.
			assertEquals("00:03", text(add, R.id.tvTimeAudio));
			mic.performClick();
			// The stopped recording is expected to be the only mp3 in the uploading folder.
			File mp3 = new File(MainApp.MiBaby_FileUploading).listFiles((d, n) -> n.endsWith(".mp3"))[0];
			byte[] head = Files.readAllBytes(mp3.toPath());
			// An MPEG audio frame header begins with 11 set sync bits. The first byte must be 0xFF
			// and the top three bits of the second byte set, so masking with 0xE0 and joining the
			// two bytes gives 0xFFE0.
			assertEquals("an MPEG audio frame", 0xFFE0, ((head[0] & 0xFF) << 8 | head[1] & 0xE0));
			// At 64 kbit/s, two seconds take 2 * 64000 / 8 = 16000 bytes, so a longer file holds
			// more than two seconds of audio.
			assertTrue("over 2 seconds at 64 kbit/s", head.length > 2 * 64000 / 8);
			assertEquals(View.VISIBLE, add.findViewById(R.id.layout4).getVisibility());
			// Nothing played yet, against the 00:04 every source reports.
			assertEquals("00:00/00:04", text(add, R.id.tvPlayed));
			add.findViewById(R.id.btnStart).performClick();
			assertEquals(ShadowMediaPlayer.State.STARTED, player(add).getState());
			// Sending is refused while playback runs. The second tap on btnStart leaves the player
			// IDLE.
			assertEquals("请关闭音频", Backend.toastAfter(() -> add.findViewById(R.id.btnOK).performClick()));
			add.findViewById(R.id.btnStart).performClick();
			assertEquals(ShadowMediaPlayer.State.IDLE, player(add).getState());

			add.findViewById(R.id.btnTakePic).performClick();
			Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			shadowOf(add).receiveResult(camera, Activity.RESULT_CANCELED, null);
			assertEquals(View.VISIBLE, add.findViewById(R.id.layout1).getVisibility());
			File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "pig.jpg");
			picture.getParentFile().mkdirs();
			// A real 320x240 JPEG is written so the uploaded picture can be read back and measured
			// at 240 pixels high.
			ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", picture);
			// The gallery lists this path, and the picked URI .../media/1 is expected to resolve
			// to it.
			Backend.Gallery.images.add(picture.getPath());
			add.findViewById(R.id.btnSelectPic).performClick();
			Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, gallery.getAction());
			shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
			assertEquals(View.VISIBLE, add.findViewById(R.id.layout2).getVisibility());
			((EditText) add.findViewById(R.id.txtStoryTitle)).setText("小猪的故事");
			assertEquals("内容已提交", Backend.toastAfter(() -> add.findViewById(R.id.btnOK).performClick()));
			// Sending only queues the story locally. The queued record carries type 2, the mp3
			// path and the picture path.
			AddRecordModel queued = TeacherBll.getInstance().getListDataBase(add, "").get(0);
			assertEquals(2, queued.getRecordtype());
			assertEquals(mp3.getPath(), queued.getAudiorecord());
			assertEquals(picture.getPath(), queued.getRecordurl());

			Store.Table table = store.table("story");
			int before = table.rows().size();
			// Creating UpFileService sends the queue. Waiting for both a new story row and an
			// empty queue means the upload has finished, and before is the index of the new row.
			Robolectric.buildService(UpFileService.class).create();
			Backend.waitFor(() -> table.rows().size() > before && TeacherBll.getInstance().getListDataBase(add, "").isEmpty());
			sent = table.rows().get(before);
			assertEquals("小猪的故事", sent.get("title"));
			assertEquals(0, sent.getInt("uptype"));
			assertEquals(1, sent.getInt("upid"));
			// A length of 3 matches the three seconds recorded.
			assertEquals("3", sent.get("length"));
			// Equal lengths show the uploaded voice is the whole local mp3.
			assertEquals(head.length, fetch(sent.get("audiourl")).length);
			assertEquals(240, ImageIO.read(new ByteArrayInputStream(fetch(sent.get("picurl")))).getHeight());
			int id = sent.getInt("storyid");
			list.findViewById(R.id.btnFresh).performClick();
			Backend.waitFor(() -> stories(list).getItem(0).getStoryid() == id);
			assertEquals("小猪的故事", stories(list).getItem(0).getTitle());

			// Left while recording, the screen keeps the recording to play back or delete.
			mic.performClick();
			// Pause and resume go through the activity's own Instrumentation while the mic
			// records. After resume, the playback layout must show the kept recording.
			Instrumentation host = (Instrumentation) ReflectionHelpers.getField(add, "mInstrumentation");
			host.callActivityOnPause(add);
			host.callActivityOnResume(add);
			assertEquals(View.VISIBLE, add.findViewById(R.id.layout4).getVisibility());
			add.findViewById(R.id.imgStoryPlay_del).performClick();
			// Deleting the kept recording makes the mic usable again.
			assertTrue(mic.isClickable());
		} finally {
			// Cleared so later tests do not get the tone. The DAO caching flag is set back as it
			// was at the start.
			ShadowAudioRecord.clearSource();
			TeacherBll.getInstance().setCacheDAOInstances(false);
			if (sent != null)
				forget(sent);
		}
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static l_Birth_ClassAdapter birthdays(l_Birth_Class board) {
		// This list has no header, so its adapter needs no unwrapping.
		return (l_Birth_ClassAdapter) ((ListView) board.findViewById(R.id.listBirth)).getAdapter();
	}

	/** Logs in, taps 快乐生日屋 and builds l_Birth_Class once its birthdays have arrived. */
	private static l_Birth_Class openBoard() throws Exception {
		l_Birth_Class board = Backend.icon(Backend.home(), 7, l_Birth_Class.class);
		Backend.waitFor(() -> birthdays(board).getCount() > 0);
		return board;
	}

	private static int position(l_Birth_Class board, int childid) {
		for (int i = 0; i < birthdays(board).getCount(); i++)
			if (birthdays(board).getItem(i).getChildid() == childid)
				return i;
		// Fails with the missing child's id instead of an index error further on.
		throw new AssertionError("no birthday of child " + childid);
	}

	private static View birthdayRow(l_Birth_Class board, int childid) {
		ListView list = board.findViewById(R.id.listBirth);
		// Builds a new row view on each call, so callers fetch it again after the data changes, as
		// at the wish count below.
		return birthdays(board).getView(position(board, childid), null, list);
	}

	@Test
	public void theBirthdayBoardListsTheBirthdaysNearTodayAndThePresentsOfMine() throws Exception {
		Row wish = null;
		try {
			l_Birth_Class board = openBoard();
			List<Integer> children = new ArrayList<>();
			for (int i = 0; i < birthdays(board).getCount(); i++)
				children.add(birthdays(board).getItem(i).getChildid());
			assertTrue("李乐乐's birthday (5 days ago) before 王小明's (in 3 days)", children.indexOf(3) < children.indexOf(1));
			assertFalse("王小红's is two months away", children.contains(2));
			View mine = birthdayRow(board, 1);
			assertEquals("王小明", ((TextView) mine.findViewById(R.id.tvChildName)).getText().toString());
			assertEquals("小一班", ((TextView) mine.findViewById(R.id.tvClassName)).getText().toString());
			assertEquals("4岁", ((TextView) mine.findViewById(R.id.tvAge)).getText().toString());
			assertEquals(LocalDate.now().plusDays(3).toString(), ((TextView) mine.findViewById(R.id.tvBirthday)).getText().toString());
			assertEquals("公历", ((TextView) mine.findViewById(R.id.tvBirthdayType)).getText().toString());
			Row birthday = store.table("birthday").where("childid", 1).get(0);
			// appStatus keeps the birthid of the logged-in child's birthday, which the photo test
			// later reads back.
			assertEquals(birthday.getInt("birthid"), MainApp.appStatus.getBirthid());
			assertEquals(View.VISIBLE, board.findViewById(R.id.layoutMyBirthday).getVisibility());

			int presents = MainApp.appStatus.getPresentnum();
			// usertype 1 with userid 1 makes this a teacher's wish to 王小明. Its text ends in a
			// numeric character reference, which the detail screen must show as the emoji.
			wish = store.table("birthwish").insert("birthid", birthday.get("birthid"), "usertype", 1, "userid", 1, "presentid", 1,
					"wishcontent", "生日快乐&#x1f382;", "audiourl", "", "createtime", Store.now());
			board.findViewById(R.id.btnFresh).performClick();
			// presentnum rises by one once the refresh has loaded the new wish.
			Backend.waitFor(() -> MainApp.appStatus.getPresentnum() == presents + 1);
			assertEquals("我的生日到了，共收到" + (presents + 1) + "份礼物", text(board, R.id.tvInfo));
			assertEquals("收到" + (presents + 1) + "份祝福", ((TextView) birthdayRow(board, 1).findViewById(R.id.tvWishNum)).getText().toString());
			// The teacher's wish holds its emoji in the server's code: my birthday shows the emoji.
			int pos = position(board, 1);
			((ListView) board.findViewById(R.id.listBirth)).performItemClick(birthdayRow(board, 1), pos, pos);
			ListView wishes = Backend.follow(board, l_Birth_ClassDetail.class).findViewById(R.id.listWish);
			Backend.waitFor(() -> wishes.getAdapter().getCount() == presents + 1);
			// With presents + 1 wishes loaded, the inserted wish is the last one, at index
			// presents.
			TextView words = wishes.getAdapter().getView(presents, null, wishes).findViewById(R.id.tvContent);
			assertTrue(words.getText().toString(), words.getText().toString().endsWith("生日快乐\ud83c\udf82"));
		} finally {
			if (wish != null)
				store.table("birthwish").remove(wish);
		}
	}

	/** Taps 选择礼物 and picks the present in that place of the catalogue. */
	private static void pickPresent(l_Birth_ClassDetail detail, int which) {
		TextView present = detail.findViewById(R.id.tvPresent);
		present.performClick();
		Backend.waitFor(present::isEnabled);
		// clickOnItem picks by index in the dialog's list. In the wish test, index 1 shows 小红花 and
		// is stored as presentid 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/** Taps 开始录音, writes what the recorder would and taps 完成录音: the screen plays it back. */
	private static File recordVoice(Activity a, String voice) throws Exception {
		TextView mic = a.findViewById(R.id.tvAddAudio);
		mic.performClick();
		assertEquals("完成录音", mic.getText().toString());
		// The recorder has been given its output path. Writing voice there supplies the bytes that
		// the screen plays back and later uploads.
		File file = new File(Shadow.<ShadowMediaRecorder>extract(ReflectionHelpers.getField(a, "mRecorder")).getOutputPath());
		Files.write(file.toPath(), voice.getBytes());
		mic.performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layPlayAudio).getVisibility());
		assertEquals(ShadowMediaPlayer.State.STARTED, player(a).getState());
		return file;
	}

	@Test
	public void aWishWithAPresentWordsAndVoiceIsSentShownAndCountedInTheBoard() throws Exception {
		l_Birth_Class board = openBoard();
		// before is 李乐乐's current wish count, so the new wish is expected at that index of her
		// birthday's wishes.
		int pos = position(board, 3), before = birthdays(board).getItem(pos).getWishnum();
		Row birthday = store.table("birthday").get(birthdays(board).getItem(pos).getBirthid());
		try {
			birthdayRow(board, 3).findViewById(R.id.btnWish).performClick();
			Intent open = shadowOf(board).peekNextStartedActivity();
			l_Birth_ClassDetail detail = Backend.follow(board, l_Birth_ClassDetail.class);
			Backend.waitFor(() -> text(detail, R.id.tvChildName).equals("李乐乐"));
			pickPresent(detail, 1);
			assertEquals("礼物：小红花", text(detail, R.id.tvPresent));
			((EditText) detail.findViewById(R.id.txtWishContent)).setText("生日快乐");
			File voice = recordVoice(detail, "a wish");
			// Recordings are named by time: eight digits, an underscore, six digits, then .amr.
			assertTrue(voice.getName().matches("\\d{8}_\\d{6}\\.amr"));
			detail.findViewById(R.id.btnStart).performClick();
			assertEquals(ShadowMediaPlayer.State.PAUSED, player(detail).getState());
			assertEquals("祝福发送成功", Backend.toastAfter(() -> detail.findViewById(R.id.btnSend).performClick()));
			assertTrue(detail.isFinishing());
			Row wish = store.table("birthwish").where("birthid", birthday.get("birthid")).get(before);
			assertEquals(1, wish.getInt("userid"));
			assertEquals(2, wish.getInt("presentid"));
			assertEquals("a wish", new String(fetch(wish.get("audiourl"))));
			// Sending deletes the local recording.
			assertFalse("the sent recording is deleted", voice.exists());
			// Handing back the result raises the count on the board without a reload.
			shadowOf(board).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
			assertEquals(before + 1, birthdays(board).getItem(pos).getWishnum());

			ListView list = board.findViewById(R.id.listBirth);
			list.performItemClick(birthdayRow(board, 3), pos, pos);
			l_Birth_ClassDetail shown = Backend.follow(board, l_Birth_ClassDetail.class);
			ListView wishes = shown.findViewById(R.id.listWish);
			Backend.waitFor(() -> wishes.getAdapter().getCount() == before + 1);
			assertEquals("收到" + (before + 1) + "份祝福", text(shown, R.id.tvWishNum));
			View row = wishes.getAdapter().getView(before, null, wishes);
			TextView words = row.findViewById(R.id.tvContent);
			assertEquals("王小明: 送给你小红花,生日快乐 ", words.getText().toString());
			assertNotNull("the play icon", words.getCompoundDrawables()[2]);
			wishes.performItemClick(row, before, before);
			// Clicking a wish that has a voice opens a screen given that voice's URL as recordurl.
			assertEquals(wish.get("audiourl"), shadowOf(shown).getNextStartedActivity().getStringExtra("recordurl"));
		} finally {
			// Only wishes sent by the logged-in child (usertype 0, userid 1) are removed, leaving
			// the seeded ones.
			for (Row w : store.table("birthwish").where("birthid", birthday.get("birthid")))
				if (w.getInt("userid") == 1 && w.getInt("usertype") == 0)
					store.table("birthwish").remove(w);
		}
	}

	@Test
	public void aWishNeedsAPresentAndWordsOrVoiceAndGoesOnceABirthday() throws Exception {
		l_Birth_Class board = openBoard();
		int birthid = birthdays(board).getItem(position(board, 3)).getBirthid();
		// An earlier wish from this child to the same birthday is inserted first, so the final
		// send must be refused.
		Row wish = store.table("birthwish").insert("birthid", birthid, "usertype", 0, "userid", 1, "presentid", 3,
				"wishcontent", "早就送过了", "audiourl", "", "createtime", Store.now());
		try {
			birthdayRow(board, 3).findViewById(R.id.btnWish).performClick();
			l_Birth_ClassDetail detail = Backend.follow(board, l_Birth_ClassDetail.class);
			Backend.waitFor(() -> text(detail, R.id.tvChildName).equals("李乐乐"));
			View send = detail.findViewById(R.id.btnSend);
			((EditText) detail.findViewById(R.id.txtWishContent)).setText("生日快乐");
			assertEquals("请选择礼物", Backend.toastAfter(send::performClick));
			pickPresent(detail, 0);
			((EditText) detail.findViewById(R.id.txtWishContent)).setText("  ");
			// Blank words count as no words.
			assertEquals("请输入祝福语", Backend.toastAfter(send::performClick));
			// A deleted voice doesn't count; a voice without words is a wish.
			File voice = recordVoice(detail, "a wish");
			detail.findViewById(R.id.imgStoryPlay_del).performClick();
			assertFalse(voice.exists());
			assertEquals(View.VISIBLE, detail.findViewById(R.id.tvAddAudio).getVisibility());
			assertEquals("请输入祝福语", Backend.toastAfter(send::performClick));
			recordVoice(detail, "a wish");
			// With a present and a kept voice, the send passes the other checks, and only the
			// earlier wish stops it; no second row is written.
			assertEquals("您已经送过祝福了", Backend.toastAfter(send::performClick));
			assertFalse(detail.isFinishing());
			assertEquals(1, store.table("birthwish").where("birthid", birthid).stream().filter(w -> w.getInt("userid") == 1).count());
		} finally {
			store.table("birthwish").remove(wish);
		}
	}

	@Test
	public void myBirthdayPhotoWithAVoiceNoteIsSentAndShownInMyBirthday() throws Exception {
		Backend.device();
		File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "cake.jpg");
		picture.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		ExifInterface exif = new ExifInterface(picture.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
		// The orientation is written as normal, so the photo should be stored with degree 0.
		exif.saveAttributes();
		l_Birth_Class board = openBoard();
		Row birthday = store.table("birthday").get(MainApp.appStatus.getBirthid());
		assertEquals(1, birthday.getInt("childid"));
		try {
			board.findViewById(R.id.imgChildPic).performClick();
			Intent pick = shadowOf(board).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			assertEquals("image/*", pick.getType());
			// A picture of another app, or one the media store doesn't hold, is refused.
			for (String other : new String[] { "content://com.android.providers.downloads.documents/document/7",
					"content://media/external/images/media/1" })
				assertEquals("请从相册中选择照片", Backend.toastAfter(() -> shadowOf(board).receiveResult(pick,
						Activity.RESULT_OK, new Intent().setData(Uri.parse(other)))));
			// The refusals open nothing, so the pick intent is still the next started activity.
			// The second URI is refused because the gallery holds no image yet.
			assertEquals("no upload screen", Intent.ACTION_GET_CONTENT, shadowOf(board).peekNextStartedActivity().getAction());
			Backend.Gallery.images.add(picture.getPath());
			shadowOf(board).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
			l_UpBirthdayPic up = Backend.follow(board, l_UpBirthdayPic.class);

			recordVoice(up, "a voice");
			// After recording, the mic label reads 开始录音 again.
			assertEquals("开始录音", ((TextView) up.findViewById(R.id.tvAddAudio)).getText().toString());
			up.findViewById(R.id.btnStart).performClick();
			assertEquals(ShadowMediaPlayer.State.PAUSED, player(up).getState());

			((EditText) up.findViewById(R.id.txtStoryContent)).setText("四岁啦");
			// Sent while the picture is away, it fails and can be sent again.
			File away = new File(picture.getPath() + ".away");
			// With the picture moved away the send fails. Moving it back lets the same screen send
			// again, since btnOK stays visible.
			picture.renameTo(away);
			assertEquals("失败", Backend.toastAfter(() -> up.findViewById(R.id.btnOK).performClick()));
			away.renameTo(picture);
			assertEquals(View.VISIBLE, up.findViewById(R.id.btnOK).getVisibility());
			assertEquals("成功", Backend.toastAfter(() -> up.findViewById(R.id.btnOK).performClick()));
			assertTrue(up.isFinishing());
			Row photo = store.table("birthphoto").first("birthid", birthday.get("birthid"));
			assertEquals("四岁啦", photo.get("title"));
			assertEquals("upright: no turn", 0, photo.getInt("degree"));
			assertEquals(picture.length(), fetch(photo.get("picurl")).length);
			assertEquals("a voice", new String(fetch(photo.get("audiourl"))));
			// Sending a photo sets the birthday's birthdaytype to 4. The finally block puts back
			// 1.
			assertEquals(4, birthday.getInt("birthdaytype"));

			board.findViewById(R.id.layout1).performClick();
			l_Birth_ClassDetail detail = Backend.follow(board, l_Birth_ClassDetail.class);
			LinearLayout photos = detail.findViewById(R.id.layoutPhotos);
			// The photo list fills asynchronously, one child view per photo.
			Backend.waitFor(() -> photos.getChildCount() == 1);
			assertEquals("四岁啦", ((TextView) photos.getChildAt(0).findViewById(R.id.tvPhotoTitle)).getText().toString());
			assertEquals(View.VISIBLE, photos.getChildAt(0).findViewById(R.id.tvPhotoAudio).getVisibility());
		} finally {
			for (Row p : store.table("birthphoto").where("birthid", birthday.get("birthid")))
				store.table("birthphoto").remove(p);
			birthday.set("birthdaytype", 1);
		}
	}
}
