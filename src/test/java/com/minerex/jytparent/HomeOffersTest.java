package com.minerex.jytparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.minerex.alipay.AlipayActivity;
import com.minerex.jytparent.all.tabhome.ActTab;
import com.minerex.jytparent.all.tabhome.GuideTab;
import com.minerex.jytparent.all.tabhome.MessageTab;
import com.minerex.jytparent.all.tabhome.NoticeListTab;
import com.minerex.jytparent.all.tabhome.ParentPhotos;
import com.minerex.jytparent.all.views.Contact_MessageList;
import com.minerex.jytparent.all.views.MainActivity;
import com.minerex.jytparent.all.views.a_PicDialog;
import com.minerex.jytparent.all.views.k_StoryList;
import com.minerex.jytparent.all.views.l_Birth_Class;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.standin.Store;
import com.minerex.utils.ExtGallery;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** Jobs 6, 7, 8 and 54: the home screen, the WeChat QR image, the partner offers and their share. */
@RunWith(RobolectricTestRunner.class)
public class HomeOffersTest {

	private static final Class<?>[] ICONS = { ParentPhotos.class, a_PicDialog.class, MessageTab.class,
			NoticeListTab.class, ActTab.class, k_StoryList.class, Contact_MessageList.class, l_Birth_Class.class,
			GuideTab.class };

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	private static String text(android.app.Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps every home icon and gives the screen that each one starts. */
	private static String[] tapIcons(MainActivity main) {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		GridView grid = (GridView) ((ViewGroup) main.findViewById(R.id.scrlayIcon)).getChildAt(0);
		String[] opened = new String[grid.getAdapter().getCount()];
		for (int slot = 0; slot < opened.length; slot++) {
			grid.getAdapter().getView(slot, null, grid).findViewById(R.id.imgIcon).performClick();
			opened[slot] = shadowOf(main).getNextStartedActivity().getComponent().getClassName();
		}
		return opened;
	}

	@Test
	public void homeShowsTheChildTheIconsAndTheOffersStripMovingOnByItself() throws Exception {
		MainActivity main = Backend.home();
		assertEquals("王小明", text(main, R.id.tvName));
		assertEquals("(小一班)", text(main, R.id.tvClass));
		assertEquals("阳光幼儿园", text(main, R.id.tvNurseryName));
		assertEquals(Backend.server.store().table("child").get(1).get("childpic") + PhotoSize.UserBig,
				main.findViewById(R.id.imgPhoto).getTag());
		String[] opened = tapIcons(main);
		assertEquals(ICONS.length, opened.length);
		for (int i = 0; i < ICONS.length; i++)
			assertEquals(ICONS[i].getName(), opened[i]);

		int offers = Backend.server.store().table("partneract").where("active", 1).size();
		ExtGallery gallery = (ExtGallery) main.findViewById(R.id.gridView1);
		Backend.waitFor(() -> gallery.getAdapter().getCount() == offers);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutnew).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.imgWeiXin).getVisibility());
		assertEquals(offers, ((ViewGroup) main.findViewById(R.id.layoutPic)).getChildCount());
		Backend.waitFor(() -> gallery.getSelectedItemPosition() == 1);
	}

	@Test
	public void aChildInArrearsIsSentToPaymentByEveryChargedIconButNotices() throws Exception {
		MainActivity main = Backend.follow(Backend.typeLogin("13800000002", "123456"), MainActivity.class);
		String[] opened = tapIcons(main);
		for (int i = 0; i < ICONS.length; i++)
			assertEquals(ICONS[i] == NoticeListTab.class ? NoticeListTab.class.getName()
					: AlipayActivity.class.getName(), opened[i]);
	}

	@Test
	public void withNoOffersTheHomeShowsTheWeChatImage() throws Exception {
		List<Store.Row> offers = Backend.server.store().table("partneract").where("active", 1);
		offers.forEach(o -> o.set("active", 0));
		try {
			MainActivity main = Backend.home();
			Backend.waitFor(() -> main.findViewById(R.id.imgWeiXin).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, main.findViewById(R.id.layoutnew).getVisibility());
			assertEquals(0, ((ExtGallery) main.findViewById(R.id.gridView1)).getAdapter().getCount());
		} finally {
			offers.forEach(o -> o.set("active", 1));
		}
	}
}
