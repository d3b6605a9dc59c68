/*
 * Drives the parent settings screen e_ParentMe and the screens it opens under Robolectric: child
 * picture and details, switching child, password change, switches, about, logging in again and
 * paying the fee. Most tests reach e_ParentMe through the home screen's btnSet, act on it, then
 * check the app state (MainApp.appStatus, SPM settings, the cached ParentUser.obj) and the rows in
 * Backend.server's store. Rows the tests change in the child and parent tables and the static
 * PayStandIn.cashier are put back in finally blocks. The helpers open a screen by its button,
 * bring an activity back to the front through its Instrumentation, and read which icon a switch
 * shows.
 */
package com.minerex.jytparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.standin.PayStandIn;
import com.minerex.alipay.AlipayActivity;
import com.minerex.jytparent.all.tabhome.NoticeListTab;
import com.minerex.jytparent.all.views.Login;
import com.minerex.jytparent.all.views.MainActivity;
import com.minerex.jytparent.all.views.e_About;
import com.minerex.jytparent.all.views.e_ParentMe;
import com.minerex.jytparent.all.views.e_SetChild;
import com.minerex.jytparent.all.views.e_SetChildInfo;
import com.minerex.jytparent.all.views.e_UpdatePwd;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.ParentLoginResult;
import com.minerex.jytparent.service.UpFileService;
import com.minerex.standin.Store;
import com.minerex.utils.MyDate;
import com.minerex.utils.SPM;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The child's picture and details, switch child, password,
 * settings, about, log in again, pay the fee.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAccountTest {

	/**
	 * Compared with the hash the server stores for the parent and the one carried by the current
	 * child, and written back after the password test.
	 */
	private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	private static Store.Row row(String table, int id) {
		return Backend.server.store().table(table).get(id);
	}

	/** The home screen's settings button opens e_ParentMe. */
	private static e_ParentMe me(MainActivity main) throws Exception {
		// Clicking btnSet starts e_ParentMe, and Backend.follow builds the activity from that
		// started intent.
		main.findViewById(R.id.btnSet).performClick();
		return Backend.follow(main, e_ParentMe.class);
	}

	private static <T extends Activity> T open(Activity from, int button, Class<T> screen) throws Exception {
		// Clicks the button, then builds the screen it started; fails in Backend.follow if another
		// screen started.
		from.findViewById(button).performClick();
		return Backend.follow(from, screen);
	}

	/** Brings the screen back to the front, as when the one over it closes. */
	private static void resume(Activity activity) {
		((Instrumentation) ReflectionHelpers.getField(activity, "mInstrumentation")).callActivityOnResume(activity);
	}

	private static int drawableRight(View button) {
		// Index 2 of getCompoundDrawables is the right-hand drawable (left, top, right, bottom).
		Drawable d = ((TextView) button).getCompoundDrawables()[2];
		// The resource id the drawable came from tells which state icon is shown, such as
		// listitem_ok, private_selected or pay_ok.
		return shadowOf(d).getCreatedFromResId();
	}

	private static void waitForToast(String text) {
		// Only the latest toast counts, so an earlier toast with the same text does not satisfy a
		// later wait.
		Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aPictureFromTheCameraOrGalleryIsCroppedSentAndShown() throws Exception {
		Store.Row child = row("child", 1);
		// Kept so the finally block can put the original picture URL back.
		String pic = child.get("childpic");
		try {
			Backend.device();
			MainActivity main = Backend.home();
			e_ParentMe me = me(main);
			me.findViewById(R.id.txxg).performClick();
			// The chooser dialog is reused after imgChildPic is tapped, so that tap shows the same
			// dialog instance again.
			Dialog choose = ShadowDialog.getLatestDialog();
			choose.findViewById(R.id.takeimage).performClick();
			IntentForResult camera = shadowOf(me).getNextStartedActivityForResult();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
			// The camera is started with request code 1 and returns no data; the crop then reads
			// the picture from a file under MiBaby_FileUploading.
			assertEquals(1, camera.requestCode);
			shadowOf(me).receiveResult(camera.intent, Activity.RESULT_OK, null);
			IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
			assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
			assertTrue(crop.intent.getData().getPath().startsWith(MainApp.MiBaby_FileUploading + "/"));
			// Recreated while the camera is in front, the screen still crops the camera's picture.
			ActivityController<e_ParentMe> behind = Robolectric.buildActivity(e_ParentMe.class).setup();
			behind.get().findViewById(R.id.txxg).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.takeimage).performClick();
			camera = shadowOf(behind.get()).getNextStartedActivityForResult();
			// Recreating between starting the camera and getting its result must not lose the
			// camera file's path.
			behind.recreate();
			shadowOf(behind.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
			crop = shadowOf(behind.get()).getNextStartedActivityForResult();
			assertTrue(crop.intent.getData().getPath().startsWith(MainApp.MiBaby_FileUploading + "/"));

			me.findViewById(R.id.imgChildPic).performClick();
			choose.findViewById(R.id.selectimage).performClick();
			IntentForResult gallery = shadowOf(me).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
			Uri picked = Uri.parse("content://media/external/images/media/7");
			shadowOf(me).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
			crop = shadowOf(me).getNextStartedActivityForResult();
			assertEquals(picked, crop.intent.getData());
			// The crop asks for 128 pixels wide, matching the 128 x 128 bitmap handed back below.
			assertEquals(128, crop.intent.getIntExtra("outputX", 0));
			// A crop that hands back no bitmap changes nothing.
			shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("output", picked));
			// btnOK stays invisible on this screen; the picture is sent as soon as a bitmap
			// arrives.
			assertEquals(View.INVISIBLE, me.findViewById(R.id.btnOK).getVisibility());
			Bitmap cropped = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
			// A bitmap in the "data" extra triggers the upload and the success toast.
			shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
			waitForToast("头像修改成功");

			// The server stores the new URL under uploads/; the app state and the cached
			// ParentUser.obj must hold the same URL.
			String url = child.get("childpic");
			assertTrue(url, url.startsWith(Backend.server.base() + "uploads/"));
			assertEquals(url, MainApp.appStatus.getChild().getChildpic());
			ParentLoginResult cached = (ParentLoginResult) MyDate.getData("ParentUser.obj");
			assertEquals(url, cached.getList().get(0).getChildpic());
			me.finish();
			// Resuming the home screen makes it rebind; image views carry url + PhotoSize.UserBig
			// as their tag.
			resume(main);
			assertEquals(url + PhotoSize.UserBig, main.findViewById(R.id.imgPhoto).getTag());
			assertEquals(url + PhotoSize.UserBig, me(main).findViewById(R.id.imgChildPic).getTag());
		} finally {
			child.set("childpic", pic);
		}
	}

	@Test
	public void theBirthdayFromTheDatePickerAndTheSexAreSentAndKept() throws Exception {
		Store.Row child = row("child", 1);
		String birthday = child.get("birthday"), sex = child.get("sex");
		try {
			e_ParentMe me = me(Backend.home());
			e_SetChildInfo info = open(me, R.id.btnChildInfo, e_SetChildInfo.class);
			// A crop of the gallery's picture that hands back no bitmap changes nothing.
			info.findViewById(R.id.imgChildPic).performClick();
			// The first result is the gallery pick with a content URI; the second is the crop
			// answer without a bitmap.
			shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/media/7")));
			shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().putExtra("output", "x"));
			// Unlike on e_ParentMe, btnOK stays visible here.
			assertEquals(View.VISIBLE, info.findViewById(R.id.btnOK).getVisibility());
			TextView tvBirthday = info.findViewById(R.id.tvBirthday);
			// The date picker opens on a touch-down, not on a click.
			tvBirthday.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// DatePicker months start at 0, so (2020, 4, 6) shows and is sent as 2020-05-06.
			picker.updateDate(2020, 4, 6);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling the main looper lets the date listener update the label.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("出生日期：2020-05-06", tvBirthday.getText().toString());
			info.findViewById(R.id.radioGirl).performClick();
			info.findViewById(R.id.btnOK).performClick();
			waitForToast("修改成功");

			assertEquals("2020-05-06", child.get("birthday"));
			// Choosing radioGirl stores sex 1.
			assertEquals(1, child.getInt("sex"));
			e_SetChildInfo again = open(me, R.id.btnChildInfo, e_SetChildInfo.class);
			assertEquals("出生日期：2020-05-06", ((TextView) again.findViewById(R.id.tvBirthday)).getText().toString());
			assertTrue(((RadioButton) again.findViewById(R.id.radioGirl)).isChecked());
			// Picked again from the child list, the child keeps the change.
			((ListView) open(me, R.id.btnChageChild, e_SetChild.class).findViewById(R.id.listChild)).performItemClick(null, 0, 0);
			assertEquals("2020-05-06", MainApp.appStatus.getChild().getBirthday());
			assertEquals(1, MainApp.appStatus.getChild().getSex());
		} finally {
			child.set("birthday", birthday);
			child.set("sex", sex);
		}
	}

	@Test
	public void pickingTheOtherChildMakesItCurrentOnTheHomeScreen() throws Exception {
		MainActivity main = Backend.home();
		e_ParentMe me = me(main);
		assertEquals(View.VISIBLE, me.findViewById(R.id.btnChageChild).getVisibility());
		e_SetChild pick = open(me, R.id.btnChageChild, e_SetChild.class);
		ListView list = pick.findViewById(R.id.listChild);
		// This parent has two children; row 0, the current one, shows the listitem_ok icon.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(R.drawable.listitem_ok, drawableRight(list.getAdapter().getView(0, null, list).findViewById(R.id.btnSetChild)));
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("王小红", ((Button) second.findViewById(R.id.btnSetChild)).getText().toString());
		// Picking row 1 finishes the picker and makes that child current, carrying the same
		// pwdMd5.
		list.performItemClick(second, 1, 1);

		assertTrue(pick.isFinishing());
		assertEquals("王小红", MainApp.appStatus.getChild().getChildname());
		assertEquals(MD5_123456, MainApp.appStatus.getChild().getPwdMd5());
		// The picker's result is handed to e_ParentMe, which then finishes; resuming the home
		// screen redraws name and class for the new child.
		shadowOf(me).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), null);
		assertTrue(me.isFinishing());
		resume(main);
		assertEquals("王小红", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
		assertEquals("(中二班)", ((TextView) main.findViewById(R.id.tvClass)).getText().toString());
	}

	private static void typePwd(e_UpdatePwd screen, String old, String pwd, String pwd2) {
		((EditText) screen.findViewById(R.id.txtPwd)).setText(old);
		((EditText) screen.findViewById(R.id.txtNewPwd)).setText(pwd);
		((EditText) screen.findViewById(R.id.txtNewPwd2)).setText(pwd2);
		// The screen does the checks; this only fills the old password and the new one twice and
		// presses OK.
		screen.findViewById(R.id.btnOK).performClick();
	}

	@Test
	public void aChangedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		Store.Row parent = row("parent", 1);
		try {
			e_UpdatePwd screen = open(me(Backend.home()), R.id.btnUpdatePwd, e_UpdatePwd.class);
			typePwd(screen, "123456", "654321", "654321");
			waitForToast("修改成功");
			assertTrue(screen.isFinishing());
			// SPM keeps the new password in plain text for logging in later.
			assertEquals("654321", SPM.getUser(screen).getPwd());
			// The old hash is appended to oldpwdmd5s on the server.
			assertTrue(parent.getList("oldpwdmd5s").contains(MD5_123456));

			// The old password is refused with a toast, while the new one reaches MainActivity.
			Backend.typeLogin("13800000001", "123456");
			waitForToast("手机号码或密码错误");
			Backend.follow(Backend.typeLogin("13800000001", "654321"), MainActivity.class);
		} finally {
			// Restores the hash and clears the history so later logins with the first password
			// work.
			parent.set("pwdmd5", MD5_123456);
			parent.set("oldpwdmd5s", "");
		}
	}

	@Test
	public void emptyOrDifferingFieldsAreRefusedBeforeAndAWrongOldPasswordAfterTheRequest() throws Exception {
		Store.Row parent = row("parent", 1);
		e_UpdatePwd screen = open(me(Backend.home()), R.id.btnUpdatePwd, e_UpdatePwd.class);
		// Clears recorded dialogs so any dialog found later comes from these clicks.
		ShadowDialog.reset();
		typePwd(screen, "", "654321", "654321");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		typePwd(screen, "123456", "", "");
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		typePwd(screen, "123456", "654321", "654322");
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		// The three refusals all happen before a request, so no progress dialog was shown.
		assertNull("no request, so no progress dialog", ShadowDialog.getLatestDialog());

		// A wrong old password passes the local checks, is refused by the server, leaves the
		// screen open and the stored hash as it was.
		typePwd(screen, "111111", "654321", "654321");
		waitForToast("修改失败");
		assertFalse(screen.isFinishing());
		assertEquals(MD5_123456, parent.get("pwdmd5"));
	}

	@Test
	public void theSwitchesAreKeptAndWifiOnlyHoldsTheUploads() throws Exception {
		e_ParentMe me = me(Backend.home());
		// Each click toggles its switch; voice and vibration end off and wifi-only ends on.
		me.findViewById(R.id.btnSetVoice).performClick();
		me.findViewById(R.id.btnSetVibration).performClick();
		me.findViewById(R.id.btnWifi).performClick();
		assertFalse(SPM.getSetting(me, "voice"));
		assertFalse(SPM.getSetting(me, "vibration"));
		assertTrue(SPM.getWifiState(me));

		SPM.setVideo(me, 1);
		// A new e_ParentMe reads the stored settings and shows their icons; the video setting set
		// just before survives too.
		e_ParentMe again = Robolectric.buildActivity(e_ParentMe.class).setup().get();
		assertEquals(1, SPM.getVideo(again));
		assertEquals(R.drawable.private_default, drawableRight(again.findViewById(R.id.btnSetVoice)));
		assertEquals(R.drawable.private_default, drawableRight(again.findViewById(R.id.btnSetVibration)));
		assertEquals(R.drawable.private_selected, drawableRight(again.findViewById(R.id.btnWifi)));

		// Saved so the finally block restores the network state for later tests.
		boolean wifi = MainApp.appStatus.isWifi();
		try {
			// Off wifi, the wifi-only switch holds uploads back; turning it off lets UpFileService
			// upload.
			MainApp.appStatus.setWifi(false);
			UpFileService uploads = Robolectric.buildService(UpFileService.class).create().get();
			assertFalse(uploads.isUpFile());
			again.findViewById(R.id.btnWifi).performClick();
			assertTrue(uploads.isUpFile());
		} finally {
			MainApp.appStatus.setWifi(wifi);
		}
	}

	@Test
	public void aboutShowsTheAppVersion() throws Exception {
		e_About about = open(me(Backend.home()), R.id.btnAbout, e_About.class);
		// The version text is the prefix followed by Ver1.0.
		assertEquals("当前版本：Ver1.0", ((TextView) about.findViewById(R.id.tvVer)).getText().toString());
	}

	@Test
	public void loggingInAgainAsksThenDropsTheLoginClosesTheScreensAndOpensLogin() throws Exception {
		MainActivity main = Backend.home();
		e_ParentMe me = me(main);
		me.findViewById(R.id.btnReset).performClick();
		// The click only asks; the confirm button of the alert does the logout.
		assertFalse(me.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the confirm queued.
		shadowOf(Looper.getMainLooper()).idle();

		// Logging out deletes the cached ParentUser.obj, clears the saved login name, finishes
		// both screens and starts Login.
		assertFalse(new File(MainApp.MiBaby_File + "/ParentUser.obj").exists());
		assertEquals("", SPM.getUser(me).getLoginName());
		assertTrue(main.isFinishing());
		assertTrue(me.isFinishing());
		Backend.follow(me, Login.class);
	}

	@Test
	public void payingIsRefusedByTheBillingStandInAndAPaidAnswerIsReportedToTheServer() throws Exception {
		AlipayActivity pay = open(me(Backend.home()), R.id.btnAlipay, AlipayActivity.class);
		ListView list = pay.findViewById(R.id.listPay);
		// Four fee options; picking row 2 gives it pay_ok and leaves the others pay_no.
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(null, 2, 2);
		assertEquals(R.drawable.pay_ok, drawableRight(list.getAdapter().getView(2, null, list).findViewById(R.id.btnSetChild)));
		assertEquals(R.drawable.pay_no, drawableRight(list.getAdapter().getView(0, null, list).findViewById(R.id.btnSetChild)));
		int payments = Backend.server.store().table("payment").rows().size();
		// The default PayStandIn.cashier does not pay, so no payment row is added.
		pay.findViewById(R.id.btnPay).performClick();
		waitForToast("支付未完成");
		assertEquals(payments, Backend.server.store().table("payment").rows().size());

		PayStandIn.Cashier unpaid = PayStandIn.cashier;
		// A cashier that always answers RESULT_PAID makes the app report the payment; the server's
		// answer fails, yet the row is stored with state "0".
		PayStandIn.cashier = orderInfo -> PayStandIn.RESULT_PAID;
		try {
			pay.findViewById(R.id.btnPay).performClick();
			waitForToast("缴费信息提交失败");
		} finally {
			// Restored so later tests get the default cashier.
			PayStandIn.cashier = unpaid;
		}
		Store.Row payment = Backend.server.store().table("payment").rows().get(payments);
		// Option 2 pays for 6 months, and payno starts with "1_".
		assertEquals(6, payment.getInt("monthnum"));
		assertTrue(payment.get("payno").startsWith("1_"));
		assertEquals("0", payment.get("state"));
	}

	@Test
	public void aChargedIconForAChildInArrearsOpensPaymentAndTheNoticesStayFree() throws Exception {
		// The second parent's child is in arrears: icon 0, a charged feature, opens the payment
		// screen with the arrears text, while icon 3 still opens the notices.
		MainActivity main = Backend.follow(Backend.typeLogin("13800000002", "123456"), MainActivity.class);
		AlipayActivity pay = Backend.icon(main, 0, AlipayActivity.class);
		assertEquals("您当前处于欠费状态，缴费后即可使用全部功能", ((TextView) pay.findViewById(R.id.tvPayInfo)).getText().toString());
		Backend.icon(main, 3, NoticeListTab.class);
	}
}
