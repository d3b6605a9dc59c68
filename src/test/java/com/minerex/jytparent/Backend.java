package com.minerex.jytparent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.minerex.jytparent.all.bll.AddRecordBll;
import com.minerex.jytparent.all.bll.TeacherBll;
import com.minerex.jytparent.all.views.Login;
import com.minerex.jytparent.all.views.MainActivity;
import com.minerex.jytparent.common.model.Photo;
import com.minerex.standin.StandInServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.BindException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part for the tests and the start example: the stand-in backend running, the main
 * looper idled until the replies are handled, started activities followed, a login through the
 * real Login screen.
 */
public final class Backend {

	/** The server in this JVM; null when another process (the README's start) serves the port. */
	public static StandInServer server;
	private static boolean started;

	public static void start() throws Exception {
		if (!started) {
			started = true;
			try {
				server = StandInServer.start(StandInServer.DEFAULT_PORT);
			} catch (BindException e) {
				System.out.println("stand-in backend already runs on port " + StandInServer.DEFAULT_PORT);
			}
		}
	}

	/** Idles the main looper until done holds: the server's replies arrive on other threads. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the activity that from starts next, and builds it as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Types the phone and password into the real Login screen and taps 登录. */
	public static Login typeLogin(String phone, String pwd) throws Exception {
		start();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.txtLoginName)).setText(phone);
		((EditText) login.findViewById(R.id.txtPwd)).setText(pwd);
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	/** Logs in as the parent of two children (王小明 current) through the real Login screen. */
	public static MainActivity home() throws Exception {
		return follow(typeLogin("13800000001", "123456"), MainActivity.class);
	}

	/** Taps the home screen's icon in that slot (the order of MainActivity.initIcon) and builds what it opens. */
	public static <T extends Activity> T icon(MainActivity main, int slot, Class<T> expected) throws Exception {
		GridView grid = (GridView) ((ViewGroup) main.findViewById(R.id.scrlayIcon)).getChildAt(0);
		grid.getAdapter().getView(slot, null, grid).findViewById(R.id.imgIcon).performClick();
		return follow(main, expected);
	}

	/**
	 * Shows the tab of that tag and builds its activity, as the TabHost would. The tab already
	 * shown is not set again: Robolectric's TabHost would call the tab screens' listeners, which
	 * set it again, without end.
	 */
	public static <T extends Activity> T tab(TabActivity tabs, String tag, Class<T> expected) {
		if (!tag.equals(tabs.getTabHost().getCurrentTabTag()))
			tabs.getTabHost().setCurrentTabByTag(tag);
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/**
	 * The device's media store of images (newest last), as the camera and the gallery fill it,
	 * and its scanner: for an app with an old targetSdk the platform has it scan the file://
	 * EXTRA_OUTPUT of a camera intent and hands the camera the content URI it answers.
	 */
	public static class Gallery extends ContentProvider {
		public static final List<String> images = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/"
					+ (arg.hashCode() & 0xffff)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (projection[0].startsWith("count("))
				return new MatrixCursor(new String[] { "num" }) {{ addRow(new Object[] { images.size() }); }};
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data" });
			for (int i = images.size(); i > 0; i--)
				cursor.addRow(new Object[] { i, images.get(i - 1) });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The device a capture job needs: mounted storage with room (the 拍照 icon and the activity's
	 * buttons check it), the media store of images, the app as the front task (the camera checks
	 * it before it takes a new picture), and the upload queue started again.
	 */
	public static void device() {
		freshQueue();
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Gallery.images.clear();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/**
	 * The queue's helpers keep the context of their first use: each test (this one, and the next,
	 * whatever its class) has its own data folder, so a test that queues starts them again before
	 * and after.
	 */
	public static void freshQueue() {
		AddRecordBll.getInstance().setCacheDAOInstances(false);
		TeacherBll.getInstance().setCacheDAOInstances(false);
	}

	/** A JPEG of that size as the camera or another app writes it, with its EXIF orientation. */
	public static File picture(String name, int width, int height, int orientation) throws Exception {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		return file;
	}

	/** Runs the action and gives the toast that it shows, once the replies have arrived. */
	public static String toastAfter(Runnable action) {
		ShadowToast.reset();
		action.run();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps a detail screen's report button and sends the reason in its dialog. */
	public static void report(Activity detail, String reason) {
		detail.findViewById(R.id.btnjb).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(reason);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	public static AdapterView<?> grid(Activity a, int id) {
		return (AdapterView<?>) a.findViewById(id);
	}

	/** The record ids of a grid of photos. */
	public static List<Integer> ids(AdapterView<?> grid) {
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			ids.add(((Photo) grid.getAdapter().getItem(i)).getRecordid());
		return ids;
	}
}
