/*
 * Launches the app from StartActivity under Robolectric with native graphics, then follows the
 * chain of started activities, building each one from the intent the previous screen started,
 * printing its name and saving a 480x800 PNG of it. An update dialog that appears first is
 * captured and declined. If -Dlogin holds phone:password, a Login screen gets those credentials
 * once through Backend.typeLogin, and the walk then goes on from the screen that call returns.
 */
package com.minerex.jytparent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.minerex.jytparent.all.views.Login;
import com.minerex.jytparent.all.views.StartActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start example: starts the launcher as the device would, follows each screen that opens,
 * prints it and saves a screenshot under target/screens. With -Dlogin=phone:password it types
 * that login into the Login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		Backend.start();
		StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
		Activity screen = launcher;
		show(screen);
		// The launcher ends up either showing a dialog or starting its next screen, and this waits
		// for either one, so the dialog check below sees whichever happened.
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null
				|| shadowOf(launcher).peekNextStartedActivity() != null);
		Dialog update = ShadowDialog.getLatestDialog();
		if (update != null) {
			System.out.println("显示: 更新对话框");
			shoot(update.getWindow().getDecorView(), "update");
			// Declining lets the launcher go on to its next screen, as StartLoginTest's
			// decliningTheUpdateGoesOnToLogIn also checks.
			update.findViewById(R.id.btnUpDate_no).performClick();
		}
		String login = System.getProperty("login", "");
		// && binds tighter than ||. The loop therefore runs while a started activity is pending,
		// or while the screen is Login and a login is still unused. For example, with
		// -Dlogin=13800000001:123456, reaching Login with nothing started enters the loop once to
		// type the login.
		while (shadowOf(screen).peekNextStartedActivity() != null || !login.isEmpty()
				&& screen instanceof Login) {
			if (screen instanceof Login && !login.isEmpty()) {
				// The limit of 2 keeps any later colons in the password, so a:b:c gives phone a
				// and password b:c.
				String[] parts = login.split(":", 2);
				screen = Backend.typeLogin(parts[0], parts[1]);
				// Cleared so the login is typed only once.
				login = "";
			}
			// The lambda needs an effectively final variable, and screen changes on each pass.
			Activity from = screen;
			Backend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
			// peek only looked at the intent; get takes it off the queue, so the next pass waits
			// for a newly started activity.
			Intent next = shadowOf(from).getNextStartedActivity();
			// The intent is passed in so that its extras reach the new screen.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			show(screen);
		}
	}

	private static void show(Activity screen) throws Exception {
		Backend.waitFor(() -> true);
		System.out.println("显示: " + screen.getClass().getSimpleName());
		shoot(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
	}

	private static void shoot(View view, String name) throws Exception {
		// The fixed EXACTLY size matches the bitmap, so every shot has the same dimensions
		// whatever display Robolectric emulates.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("截图: target/screens/" + name + ".png");
	}
}
