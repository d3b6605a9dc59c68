/*
 * Tests the app's opening and login paths under Robolectric against Backend's server: launching
 * with no saved login, with a saved login, offline with and without a cached login, and when the
 * server's appversion row offers a newer version. setUp starts Backend for each test and keeps the
 * Application used for SPM and for shadow checks. Tests that change appversion put newversion and
 * isinstall back in finally blocks, so later tests get no update offer.
 */
package com.minerex.jytparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.minerex.jytparent.all.model.User;
import com.minerex.jytparent.all.views.Login;
import com.minerex.jytparent.all.views.MainActivity;
import com.minerex.jytparent.all.views.StartActivity;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.service.UpFileService;
import com.minerex.standin.Store;
import com.minerex.utils.SPM;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Open the app, log in, update, exit, push token. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Only the login name and password are set, which is what the launcher needs to take the
	 * saved-login path instead of opening Login.
	 */
	private void saveLogin(String phone, String pwd) {
		User user = new User();
		user.setLoginName(phone);
		user.setPwd(pwd);
		SPM.setUser(app, user);
	}

	@Test
	public void openingWithoutASavedLoginRegistersPushStartsUploadsAndOpensLogin() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Building the launcher alone must already have stored a push token and started
		// UpFileService, before any screen follows.
		assertFalse(SPM.getMobileToken(app).isEmpty());
		assertEquals(UpFileService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Backend.follow(start, Login.class);
	}

	@Test
	public void openingWithASavedLoginLogsInAndPushTokenReachesTheServer() throws Exception {
		saveLogin("13800000001", "123456");
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Backend.follow(start, MainActivity.class);
		assertEquals("王小明", MainApp.appStatus.getChild().getChildname());
		// Parent row 1 belongs to the saved login. It must hold the same token the app stored,
		// with mobiletype 0.
		Store.Row parent = Backend.server.store().table("parent").get(1);
		assertEquals(SPM.getMobileToken(app), parent.get("mobilecode"));
		assertEquals("0", parent.get("mobiletype"));
	}

	@Test
	public void openingOfflineLogsInFromTheCachedLoginAndWithoutItOpensLogin() throws Exception {
		saveLogin("13800000001", "123456");
		// With no ParentUser.obj there is no offline login to fall back on, so the first offline
		// start must end on Login.
		new File(MainApp.MiBaby_File + "/ParentUser.obj").delete();
		MainApp.appStatus.setNetworkEnable(false);
		StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Runs the main looper five seconds ahead, so launcher work posted with a delay fires
		// while the network is off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Backend.follow(first, Login.class);

		// The online start writes ParentUser.obj again. The child is then cleared, so the last
		// assertion shows that the offline start reloaded it from that file.
		MainApp.appStatus.setNetworkEnable(true);
		Backend.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MainActivity.class);
		MainApp.appStatus.setChild(null);
		MainApp.appStatus.setNetworkEnable(false);
		StartActivity offline = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Backend.follow(offline, MainActivity.class);
		assertEquals("王小明", MainApp.appStatus.getChild().getChildname());
	}

	@Test
	public void loggingInShowsTheFirstChildAndRemembersTheUser() throws Exception {
		Login login = Backend.typeLogin("13800000001", "123456");
		MainActivity main = Backend.follow(login, MainActivity.class);
		assertEquals("王小明", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
		assertEquals("(小一班)", ((TextView) main.findViewById(R.id.tvClass)).getText().toString());
		assertEquals("阳光幼儿园", MainApp.appStatus.getChild().getNurseryname());
		assertEquals("13800000001", SPM.getUser(app).getLoginName());
		// Logging in must leave the cache file that the offline test relies on.
		assertTrue(new File(MainApp.MiBaby_File + "/ParentUser.obj").exists());
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldStaysOnLogin() throws Exception {
		Login login = Backend.typeLogin("13800000001", "654321");
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("手机号码或密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong password shows a toast and starts nothing.
		assertNull(shadowOf(login).getNextStartedActivity());

		// Reset so the last assertion sees only dialogs from the two empty-field attempts, which
		// send no request.
		ShadowDialog.reset();
		Backend.typeLogin("", "123456");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		Backend.typeLogin("13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertNull("no request, so no progress dialog", ShadowDialog.getLatestDialog());
	}

	@Test
	public void aHigherVersionIsOfferedDownloadedAndInstalled() throws Exception {
		Store.Row version = Backend.server.store().table("appversion").get(1);
		// Raising newversion makes the launcher offer an update. With isinstall 0 the offer can be
		// declined.
		version.set("newversion", "1.1");
		try {
			StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
			Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
			Dialog offer = ShadowDialog.getLatestDialog();
			assertEquals(View.VISIBLE, offer.findViewById(R.id.btnUpDate_no).getVisibility());
			offer.findViewById(R.id.btnUpDate_yes).performClick();
			ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
			// The progress dialog closes once the download ends, and its last message must report
			// 100%.
			Backend.waitFor(() -> !progress.isShowing());
			assertTrue(shadowOf(progress).getMessage().toString().endsWith("已下载100%"));
			// The installer gets the downloaded file; not forced, the app goes on to log in.
			Intent first = shadowOf(start).getNextStartedActivity(), second = shadowOf(start).getNextStartedActivity();
			// The install intent and the Login intent can come in either order, so the ACTION_VIEW
			// one is taken as the install.
			Intent install = Intent.ACTION_VIEW.equals(first.getAction()) ? first : second;
			assertEquals("application/vnd.android.package-archive", install.getType());
			// Equal lengths with the server's apk show the whole file was downloaded.
			assertEquals(new File("stubs/server/download/app-1.1.apk").length(), new File(install.getData().getPath()).length());
			assertEquals(Login.class.getName(), (install == first ? second : first).getComponent().getClassName());

			// isinstall 1 makes the update forced, so the decline button must be hidden.
			version.set("isinstall", "1");
			ShadowDialog.reset();
			Robolectric.buildActivity(StartActivity.class).setup();
			Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
			assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnUpDate_no).getVisibility());
		} finally {
			version.set("newversion", "1.0");
			version.set("isinstall", "0");
		}
	}

	@Test
	public void decliningTheUpdateGoesOnToLogIn() throws Exception {
		Store.Row version = Backend.server.store().table("appversion").get(1);
		// Versions compare part by part: 1.10 is after 1.9.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		// A plain string comparison would put "1.10" before "1.9", so the dialog only appears if
		// the parts compare as numbers: 10 > 9.
		version.set("newversion", "1.10");
		try {
			StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
			Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
			ShadowDialog.getLatestDialog().findViewById(R.id.btnUpDate_no).performClick();
			Backend.follow(start, Login.class);
		} finally {
			version.set("newversion", "1.0");
		}
	}

	@Test
	public void backOnTheHomeScreenAsksAndYesFinishesTheApp() throws Exception {
		MainActivity main = Backend.follow(Backend.typeLogin("13800000001", "123456"), MainActivity.class);
		// Back only opens a confirmation dialog, so the activity is not finishing until the
		// positive button is clicked.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle runs the work posted by the click before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
