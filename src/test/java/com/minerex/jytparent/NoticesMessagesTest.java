package com.minerex.jytparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.minerex.jytparent.all.adapter.NoticeListAdapter;
import com.minerex.jytparent.all.tabhome.NoticeListTab;
import com.minerex.jytparent.all.views.MainActivity;
import com.minerex.jytparent.all.views.PlayAudio;
import com.minerex.jytparent.all.views.b_Picture;
import com.minerex.jytparent.all.views.c_NoticeDetail;
import com.minerex.jytparent.all.views.c_NoticeDetail_More;
import com.minerex.jytparent.all.views.c_NoticeList;
import com.minerex.jytparent.all.views.c_NoticeList_More;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.Notice;
import com.minerex.standin.Store;
import com.minerex.utils.MyDate;

import java.io.File;
import java.util.function.Predicate;

import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 21 to 26: class and personal notices, home-school contact, class feed, my messages, school news. */
@RunWith(RobolectricTestRunner.class)
public class NoticesMessagesTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	/** The list's own adapter (behind the pull-to-refresh header and the More footer). */
	@SuppressWarnings("unchecked")
	private static <T> T adapter(ListView list) {
		return (T) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Taps the first row that fits (loading more pages while the footer offers them) and returns its index. */
	private static <T> int tapRow(ListView list, Button more, Predicate<T> fits) {
		BaseAdapter rows = adapter(list);
		Backend.waitFor(() -> rows.getCount() > 0);
		for (int i = 0;; i++) {
			if (i == rows.getCount()) {
				assertEquals("no such row", View.VISIBLE, more.getVisibility());
				int had = rows.getCount();
				more.performClick();
				Backend.waitFor(() -> rows.getCount() > had);
			}
			@SuppressWarnings("unchecked")
			T row = (T) rows.getItem(i);
			if (fits.test(row)) {
				rows.getView(i, null, list);
				list.performItemClick(null, i + list.getHeaderViewsCount(), i);
				return i;
			}
		}
	}

	private static int unreadRows(NoticeListAdapter rows) {
		int n = 0;
		for (int i = 0; i < rows.getCount(); i++)
			n += rows.getItem(i).getIsread() == 0 ? 1 : 0;
		return n;
	}

	/** Takes the child's read flags given since this many [noticeread] rows back. */
	private static void unread(int rowsBefore) {
		Store.Table reads = Backend.server.store().table("noticeread");
		for (int i = rowsBefore; i < reads.rows().size(); i++)
			reads.rows().get(i).set("childid", 0);
	}

	@Test
	public void classNoticeOpensIsMarkedReadDropsTheBadgeAndShowsItsPicture() throws Exception {
		int reads = Backend.server.store().table("noticeread").rows().size();
		try {
			MainActivity main = Backend.home();
			int unread = MainApp.appStatus.getChild().getUnReadClassNoticeNum();
			NoticeListTab tabs = Backend.icon(main, 3, NoticeListTab.class);
			TextView badge = tabs.findViewById(R.id.nread);
			assertEquals(String.valueOf(unread), badge.getText().toString());
			c_NoticeList list = Backend.tab(tabs, "One", c_NoticeList.class);
			ListView listView = list.findViewById(R.id.listNotice);
			NoticeListAdapter rows = adapter(listView);
			Button more = list.findViewById(R.id.btnMore);
			int at = tapRow(listView, more, (Notice n) -> n.getTitle().equals("天气转凉") && n.getIsread() == 0);
			assertEquals(unread, unreadRows(rows) + 1);

			c_NoticeDetail detail = Backend.follow(list, c_NoticeDetail.class);
			TextView content = detail.findViewById(R.id.tvNoticeContent);
			Backend.waitFor(() -> content.getText().length() > 0);
			assertEquals("天气转凉，请给孩子多带一件外套。", content.getText().toString());
			Backend.waitFor(() -> MainApp.appStatus.getChild().getUnReadClassNoticeNum() == unread - 1);
			assertEquals(unread == 1 ? View.GONE : View.VISIBLE, badge.getVisibility());
			assertEquals(String.valueOf(unread - 1), badge.getText().toString());
			assertEquals(1, rows.getItem(at).getIsread());
			assertTrue(Backend.server.store().table("noticeread").where("noticeid", rows.getItem(at).getId()).stream()
					.anyMatch(r -> r.getInt("childid") == 1));

			detail.findViewById(R.id.imgNoticePic).performClick();
			Intent picture = shadowOf(detail).getNextStartedActivity();
			assertEquals(b_Picture.class.getName(), picture.getComponent().getClassName());
			assertEquals(Backend.server.base() + "media/notice1.jpg?s=pb", picture.getStringExtra("recordurl"));
		} finally {
			unread(reads);
		}
	}

	@Test
	public void personalNoticeIsMarkedReadAndItsVoiceIsFetchedAndPlayed() throws Exception {
		int reads = Backend.server.store().table("noticeread").rows().size();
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
			assertFalse(voice.isEnabled());
			Intent open = shadowOf(detail).peekNextStartedActivity();
			PlayAudio play = Backend.follow(detail, PlayAudio.class);
			String url = Backend.server.base() + "media/notice1.mp3";
			assertEquals(url, open.getStringExtra("recordurl"));
			MediaPlayer player = ReflectionHelpers.getField(play, "mediaPlayer");
			ShadowMediaPlayer shadow = Shadow.extract(player);
			Backend.waitFor(() -> shadow.getState() == ShadowMediaPlayer.State.STARTED);
			File file = new File(MainApp.MiBaby_File, MyDate.UrlToFileName(url));
			assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadow.getDataSource());
			assertEquals(new File("stubs/server/media/notice1.mp3").length(), file.length());
			assertEquals(View.VISIBLE, play.findViewById(R.id.layoutPlay).getVisibility());

			play.findViewById(R.id.btnStart).performClick();
			assertEquals(ShadowMediaPlayer.State.PAUSED, shadow.getState());
			play.finish();
			shadowOf(detail).receiveResult(open, Activity.RESULT_CANCELED, null);
			assertTrue(voice.isEnabled());
		} finally {
			unread(reads);
		}
	}
}
