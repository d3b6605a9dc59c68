/*
 * Drives the home screen and the partner-offer screens under Robolectric against Backend.server,
 * whose store tables child, partneract, signup and order are read to predict the screens and
 * checked to see what they sent. Tests that change rows or PayStandIn.cashier put them back in a
 * finally block, so every test starts from the same data. openOffer swipes the offers strip to one
 * offer, taps it and waits for the detail to load. infoOnReopening then builds that detail again
 * from its intent, which shows the sign-up or purchase status it reads back. tapIcons gives the
 * screens started by the home icons, slot by slot.
 */
package com.minerex.jytparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.standin.PayStandIn;
import com.minerex.alipay.AlipayActivity;
import com.minerex.alipay.Alipay_MineRexAct;
import com.minerex.jytparent.all.adapter.h_ActListType5Adapter;
import com.minerex.jytparent.all.tabhome.ActTab;
import com.minerex.jytparent.all.tabhome.GuideTab;
import com.minerex.jytparent.all.tabhome.MessageTab;
import com.minerex.jytparent.all.tabhome.NoticeListTab;
import com.minerex.jytparent.all.tabhome.ParentPhotos;
import com.minerex.jytparent.all.views.Contact_MessageList;
import com.minerex.jytparent.all.views.MainActivity;
import com.minerex.jytparent.all.views.a_PicDialog;
import com.minerex.jytparent.all.views.h_ActBaoMing;
import com.minerex.jytparent.all.views.h_ActDetailType5;
import com.minerex.jytparent.all.views.k_StoryList;
import com.minerex.jytparent.all.views.l_Birth_Class;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.standin.Store;
import com.minerex.utils.ExtGallery;
import com.minerex.utils.MyDate;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home screen, the WeChat QR image, the partner offers and their share. */
@RunWith(RobolectricTestRunner.class)
public class HomeOffersTest {

	/**
	 * The screens the home icons are expected to open, in grid order from slot 0; its length must
	 * match the grid's item count.
	 */
	private static final Class<?>[] ICONS = { ParentPhotos.class, a_PicDialog.class, MessageTab.class,
			NoticeListTab.class, ActTab.class, k_StoryList.class, Contact_MessageList.class, l_Birth_Class.class,
			GuideTab.class };

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	private static String text(Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps every home icon and gives the screen that each one starts. */
	private static String[] tapIcons(MainActivity main) {
		// The device has room on its card: 拍照 checks it before opening.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// The icon grid is the first child of scrlayIcon.
		GridView grid = (GridView) ((ViewGroup) main.findViewById(R.id.scrlayIcon)).getChildAt(0);
		String[] opened = new String[grid.getAdapter().getCount()];
		for (int slot = 0; slot < opened.length; slot++) {
			// A fresh cell is built for each slot and its icon clicked; getNextStartedActivity
			// takes that start off the queue, so each slot reads only its own launch.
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
		// The photo view carries its image address as a tag: the childpic of the child table's
		// second row with the PhotoSize.UserBig suffix.
		assertEquals(Backend.server.store().table("child").get(1).get("childpic") + PhotoSize.UserBig,
				main.findViewById(R.id.imgPhoto).getTag());
		String[] opened = tapIcons(main);
		assertEquals(ICONS.length, opened.length);
		for (int i = 0; i < ICONS.length; i++)
			assertEquals(ICONS[i].getName(), opened[i]);

		// Only offers with active set to 1 are expected on the strip.
		int offers = Backend.server.store().table("partneract").where("active", 1).size();
		ExtGallery gallery = (ExtGallery) main.findViewById(R.id.gridView1);
		// The strip fills after the screen is shown, so the test polls until it holds one item per
		// active offer.
		Backend.waitFor(() -> gallery.getAdapter().getCount() == offers);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutnew).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.imgWeiXin).getVisibility());
		// With offers present the WeChat image stays hidden and layoutPic holds one indicator per
		// offer.
		assertEquals(offers, ((ViewGroup) main.findViewById(R.id.layoutPic)).getChildCount());
		// Without any touch, the strip is expected to move on to position 1 by itself.
		Backend.waitFor(() -> gallery.getSelectedItemPosition() == 1);

		// Once the screen is destroyed its strip's timers stop: a swipe is no longer taken up.
		((Instrumentation) ReflectionHelpers.getField(main, "mInstrumentation")).callActivityOnDestroy(main);
		h_ActListType5Adapter strip = (h_ActListType5Adapter) gallery.getAdapter();
		// The flag is set by hand; if it is still 1 after 1.5 seconds, no timer ran to clear it.
		strip.nFlingFlag = 1;
		Thread.sleep(1500);
		assertEquals(1, strip.nFlingFlag);
	}

	@Test
	public void aChildInArrearsIsSentToPaymentByEveryChargedIconButNotices() throws Exception {
		// This account logs in through the typed form to a child whose fees are unpaid.
		MainActivity main = Backend.follow(Backend.typeLogin("13800000002", "123456"), MainActivity.class);
		String[] opened = tapIcons(main);
		// Every icon except the notices list is expected to lead to the payment screen instead of
		// its own screen.
		for (int i = 0; i < ICONS.length; i++)
			assertEquals(ICONS[i] == NoticeListTab.class ? NoticeListTab.class.getName()
					: AlipayActivity.class.getName(), opened[i]);
	}

	@Test
	public void withNoOffersTheHomeShowsTheWeChatImage() throws Exception {
		List<Store.Row> offers = Backend.server.store().table("partneract").where("active", 1);
		// Every active offer is switched off, and the finally block switches the same rows back on
		// for later tests.
		offers.forEach(o -> o.set("active", 0));
		try {
			MainActivity main = Backend.home();
			// With an empty strip the WeChat image appears and the offers block is hidden.
			Backend.waitFor(() -> main.findViewById(R.id.imgWeiXin).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, main.findViewById(R.id.layoutnew).getVisibility());
			assertEquals(0, ((ExtGallery) main.findViewById(R.id.gridView1)).getAdapter().getCount());
		} finally {
			offers.forEach(o -> o.set("active", 1));
		}
	}

	@Test
	public void theWeChatQrImageIsSavedIntoTheAppFolderAndScanned() throws Exception {
		MainActivity main = Backend.home();
		main.findViewById(R.id.imgWeiXin).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutWXCode).getVisibility());
		File saved = new File(MainApp.MiBaby_File, "jygywx_minerex.jpg");
		// The file is removed first, so finding it afterwards proves this tap wrote it.
		saved.delete();
		main.findViewById(R.id.tvDownLoad).performClick();
		// decodeFile gives null for a missing or non-image file, which would fail here with an
		// exception.
		assertTrue(BitmapFactory.decodeFile(saved.getPath()).getWidth() > 0);
		// The saved path is passed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
		assertEquals("已将二维码保存到" + MainApp.MiBaby_File + "文件夹中", ShadowToast.getTextOfLatestToast());
		// Back closes the QR overlay first instead of asking to exit.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, main.findViewById(R.id.layoutWXCode).getVisibility());
	}

	private static void touch(View v, int action, float x, long t) {
		// Events are placed at y 50 with down time 0; only x and the event time change between
		// calls, and each event is recycled once dispatched.
		MotionEvent e = MotionEvent.obtain(0, t, action, x, 50, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Swipes the offers strip on to the offer, taps it and gives the detail that opens. */
	private static h_ActDetailType5 openOffer(MainActivity main, int actid) throws Exception {
		ExtGallery gallery = (ExtGallery) main.findViewById(R.id.gridView1);
		Backend.waitFor(() -> gallery.getAdapter().getCount() > 0);
		h_ActListType5Adapter offers = (h_ActListType5Adapter) gallery.getAdapter();
		int target = 0;
		// Finds the strip index of the wanted offer by its actid.
		while (offers.getItem(target).getActid() != actid)
			target++;
		// The cell for position 0 is used as the touch surface for every swipe and tap.
		View pic = offers.getView(0, null, gallery).findViewById(R.id.imgPicture);
		while (offers.getCurPos() != target) {
			// When the target lies ahead the finger moves left from 300 to 100, otherwise right to
			// 500; for example, from position 0 to 2 it makes two swipes to the left.
			int to = offers.getCurPos() < target ? 100 : 500;
			touch(pic, MotionEvent.ACTION_DOWN, 300, 0);
			touch(pic, MotionEvent.ACTION_MOVE, (300 + to) / 2, 10);
			touch(pic, MotionEvent.ACTION_UP, to, 20);
		}
		// A press and release at the same x is a tap, which opens the offer now showing.
		touch(pic, MotionEvent.ACTION_DOWN, 300, 100);
		touch(pic, MotionEvent.ACTION_UP, 300, 150);
		h_ActDetailType5 detail = Backend.follow(main, h_ActDetailType5.class);
		// The share button becoming visible marks the detail as loaded.
		Backend.waitFor(() -> detail.findViewById(R.id.tvShare0).getVisibility() == View.VISIBLE);
		return detail;
	}

	/** The detail opened again, as a later visit would, once its local record is read. */
	private static String infoOnReopening(h_ActDetailType5 detail) {
		// setup() takes the new screen through create, start and resume with the original intent.
		h_ActDetailType5 again = Robolectric.buildActivity(h_ActDetailType5.class, detail.getIntent()).setup().get();
		Backend.waitFor(() -> text(again, R.id.tvInfo).length() > 0);
		return text(again, R.id.tvInfo);
	}

	@Test
	public void signingUpForAnOfferIsSentKeptAndShownOnTheOffer() throws Exception {
		h_ActDetailType5 detail = openOffer(Backend.home(), 102);
		// Offer 102 is shown with a sign-up button, while offer 103 is shown with a buy button.
		assertEquals("报名", text(detail, R.id.tvBaoMing));
		detail.findViewById(R.id.tvBaoMing).performClick();
		h_ActBaoMing form = Backend.follow(detail, h_ActBaoMing.class);
		((EditText) form.findViewById(R.id.tvLinkMan)).setText("王爸爸");
		((EditText) form.findViewById(R.id.tvMobileNo)).setText("1391234567");
		// The number has ten digits, so the form refuses it before sending.
		form.findViewById(R.id.tvBaoMing).performClick();
		assertEquals("请输入正确电话号码", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.tvMobileNo)).setText("13912345678");
		((EditText) form.findViewById(R.id.tvRemark)).setText("两位大人");
		// The row count is taken first, so the new sign-up sits at index before.
		int before = Backend.server.store().table("signup").rows().size();
		form.findViewById(R.id.tvBaoMing).performClick();
		Backend.waitFor(form::isFinishing);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		List<Store.Row> signups = Backend.server.store().table("signup").rows();
		assertEquals(before + 1, signups.size());
		Store.Row signup = signups.get(before);
		// The row must hold the offer, child 1, the contact, the phone and the remark as typed.
		assertEquals("102|1|王爸爸|13912345678|两位大人", signup.get("actid") + "|" + signup.get("childid") + "|"
				+ signup.get("linkman") + "|" + signup.get("linktel") + "|" + signup.get("remarks"));
		// The reopened detail shows today's date from MyDate.createDate with the sign-up message.
		assertEquals("您已于" + MyDate.createDate() + "报名成功", infoOnReopening(detail));
	}

	@Test
	public void buyingAnOfferIsRefusedUnpaidAndOncePaidGivesTheVoucherTheOfferShows() throws Exception {
		h_ActDetailType5 detail = openOffer(Backend.home(), 103);
		assertEquals("购买", text(detail, R.id.tvBaoMing));
		detail.findViewById(R.id.tvBaoMing).performClick();
		Alipay_MineRexAct pay = Backend.follow(detail, Alipay_MineRexAct.class);
		// The unit price is 59.00, so a count of 2 gives a total of 118.00.
		assertEquals("现价：59.00元", text(pay, R.id.tvNPrice));
		((EditText) pay.findViewById(R.id.txtRealName)).setText("王爸爸");
		((EditText) pay.findViewById(R.id.txtMobileNo)).setText("13912345678");
		((EditText) pay.findViewById(R.id.txtCount)).setText("2");
		assertEquals("合计：118.00元", text(pay, R.id.tvTotal));
		int before = Backend.server.store().table("order").rows().size();
		// With the default cashier the payment does not complete, so no order row is written.
		pay.findViewById(R.id.btnPay).performClick();
		Backend.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, Backend.server.store().table("order").rows().size());

		PayStandIn.Cashier unpaid = PayStandIn.cashier;
		// The cashier is swapped for one that reports every payment as paid, and the finally block
		// restores the old one.
		PayStandIn.cashier = orderInfo -> PayStandIn.RESULT_PAID;
		try {
			pay.findViewById(R.id.btnPay).performClick();
			Backend.waitFor(pay::isFinishing);
		} finally {
			PayStandIn.cashier = unpaid;
		}
		Store.Row order = Backend.server.store().table("order").rows().get(before);
		// The order holds offer 103, child 1, count 2 and the unit price as 59.0.
		assertEquals("103|1|2|59.0", order.get("actid") + "|" + order.get("childid") + "|" + order.get("ordercount")
				+ "|" + order.get("unitprice"));
		// The voucher code is the order's verify column, shown on its own line after the success
		// text.
		String voucher = "\n消费凭证码为:" + order.get("verify");
		assertEquals("购买成功" + voucher, ShadowToast.getTextOfLatestToast());
		assertEquals("您已于" + MyDate.createDate() + "购买成功" + voucher, infoOnReopening(detail));
	}

	@Test
	public void sharingAnOfferNeedsWeChatAndSendsTheOfferPageToChatAndTimeline() throws Exception {
		h_ActDetailType5 detail = openOffer(Backend.home(), 101);
		detail.findViewById(R.id.tvShare0).performClick();
		// With WeChat not installed the tap only shows a toast, and no request reaches the API.
		assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
		WXApiImpl wechat = ReflectionHelpers.getField(detail, "api");
		assertNull(wechat.getLastReq());

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.tencent.mm";
		// The WeChat package is registered with the package manager so that sharing goes ahead.
		shadowOf(detail.getPackageManager()).installPackage(installed);
		Store.Row offer = Backend.server.store().table("partneract").first("actid", 101);
		// The expected page link is built from the offer row's type, business, sign-up flag and
		// name.
		String page = "http://share.example/MinerexAct/MinerexActDetails?ActId=101&ActTypeId=" + offer.get("acttypeid")
				+ "&BusinessId=" + offer.get("businessid") + "&IsBm=" + offer.get("isbm") + "&ActName=" + offer.get("actname");
		// Scene 0 is sent from tvShare0 (chat) and scene 1 from tvShare1 (timeline); both must
		// carry the same page, title, text and a thumbnail.
		for (int scene = 0; scene < 2; scene++) {
			detail.findViewById(scene == 0 ? R.id.tvShare0 : R.id.tvShare1).performClick();
			SendMessageToWX.Req req = wechat.getLastReq();
			assertEquals(scene, req.scene);
			assertEquals(page, req.message.mediaObject.webpageUrl);
			assertEquals(offer.get("actname"), req.message.title);
			assertEquals("家园共育有新活动了，快去参加吧" + page, req.message.description);
			assertTrue(req.message.thumbData.length > 0);
		}
	}

	@Test
	public void anOfferGoneClosesItsPageAndASignUpOrAnOrderTheOfferDoesNotTakeFails() throws Exception {
		Backend.home();
		Store.Table signups = Backend.server.store().table("signup"), orders = Backend.server.store().table("order");
		int signed = signups.rows().size(), ordered = orders.rows().size();
		Store.Row photo = Backend.server.store().table("partneract").first("actid", 101);
		Store.Row books = Backend.server.store().table("partneract").first("actid", 103);
		// The same intent for offer 101 serves both the detail and the sign-up form.
		Intent offer = new Intent().putExtra("actid", 101);
		// Switching the offer off makes its detail page close itself once it loads.
		photo.set("active", 0);
		try {
			h_ActDetailType5 gone = Robolectric.buildActivity(h_ActDetailType5.class, offer).setup().get();
			Backend.waitFor(gone::isFinishing);
		} finally {
			photo.set("active", 1);
		}

		// Offer 101 is back on, yet the test expects it to refuse a sign-up, leaving the form open
		// with a failure toast.
		h_ActBaoMing form = Robolectric.buildActivity(h_ActBaoMing.class, offer).setup().get();
		((EditText) form.findViewById(R.id.tvLinkMan)).setText("王爸爸");
		((EditText) form.findViewById(R.id.tvMobileNo)).setText("13912345678");
		form.findViewById(R.id.tvBaoMing).performClick();
		Backend.waitFor(() -> "报名失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());

		// The price changed on the server after the page showed it: the order is refused.
		Intent buy = new Intent().putExtra("actid", 103).putExtra("nprice", 59.0).putExtra("businessid", 2);
		Alipay_MineRexAct pay = Robolectric.buildActivity(Alipay_MineRexAct.class, buy).setup().get();
		((EditText) pay.findViewById(R.id.txtRealName)).setText("王爸爸");
		((EditText) pay.findViewById(R.id.txtMobileNo)).setText("13912345678");
		PayStandIn.Cashier unpaid = PayStandIn.cashier;
		PayStandIn.cashier = orderInfo -> PayStandIn.RESULT_PAID;
		// The server price is lowered to 49.0 before paying, and the finally block puts back 59.0.
		books.set("nprice", "49.0");
		try {
			pay.findViewById(R.id.btnPay).performClick();
			Backend.waitFor(() -> "订单提交失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			PayStandIn.cashier = unpaid;
			books.set("nprice", "59.0");
		}
		// Neither the refused sign-up nor the refused order may have added a row.
		assertEquals(signed, signups.rows().size());
		assertEquals(ordered, orders.rows().size());
	}
}
