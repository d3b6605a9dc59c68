/*
 * Robolectric tests that drive the app's capture screens, its pending-upload list and
 * UpFileService against the backend that setUp starts, then check the server's tables and the
 * files left on the device. A capture first writes rows read through AddRecordBll (pending()); a
 * confirm moves them to the send queue read through TeacherBll (queued()), and starts the service
 * that empties that queue. Because the service's results appear only after create() returns, the
 * tests poll with Backend.waitFor and count server rows from a size taken just before. The queue
 * tests also write rows directly through queue(), skipping the screens, and every test ends by
 * emptying the queue.
 */
package com.minerex.jytparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.ExifInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.minerex.jytparent.all.bll.AddRecordBll;
import com.minerex.jytparent.all.bll.TeacherBll;
import com.minerex.jytparent.all.model.AddRecordModel;
import com.minerex.jytparent.all.tabhome.ParentPhotos;
import com.minerex.jytparent.all.views.Login;
import com.minerex.jytparent.all.views.MainActivity;
import com.minerex.jytparent.all.views.a_MineRexCamera;
import com.minerex.jytparent.all.views.a_PicDialog;
import com.minerex.jytparent.all.views.a_ImageSelect;
import com.minerex.jytparent.all.views.a_MineRexVideo;
import com.minerex.jytparent.all.views.a_PaiZhaoTemp;
import com.minerex.jytparent.all.views.a_PicPreview;
import com.minerex.jytparent.all.views.a_SelectOnePicture;
import com.minerex.jytparent.all.views.b_Today;
import com.minerex.jytparent.all.views.b_VideoDetail;
import com.minerex.jytparent.all.views.e_ParentMe;
import com.minerex.jytparent.all.views.e_UpAddRecordFileActivity;
import com.minerex.jytparent.all.views.h_ActDetail;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.service.UpFileService;
import com.minerex.standin.Store;
import com.minerex.utils.MD5;
import com.minerex.utils.SPM;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** Capture photos and video, the upload queue and its sending, the network flags. */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {

	/**
	 * The Robolectric application, fetched after Backend.start; its content resolver, system
	 * services and context are passed to both Bll singletons and to every shadow lookup below.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Backend.start runs before the application is fetched and Backend.device after it; every
		// test assumes both have run.
		Backend.start();
		app = RuntimeEnvironment.getApplication();
		Backend.device();
	}

	@After
	public void freshQueue() {
		// Runs after each test so rows one test leaves queued never reach the next test's service,
		// since several tests assert exact queue sizes.
		Backend.freshQueue();
	}

	/** The camera saves a picture: it joins the media store, which tells its observers. */
	private File takePicture(String name, int orientation) throws Exception {
		// Writes a 1600x1200 picture carrying the given EXIF orientation, lists it in the fake
		// gallery, then signals the images URI; idling the main looper lets the observers finish
		// before the caller reads pending().
		File file = Backend.picture(name, 1600, 1200, orientation);
		Backend.Gallery.images.add(file.getPath());
		app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
		shadowOf(Looper.getMainLooper()).idle();
		return file;
	}

	private List<AddRecordModel> pending() {
		// Rows still in the capture stage, before a confirm; the empty string is passed as is.
		return AddRecordBll.getInstance().getListDataBase(app, "");
	}

	private List<AddRecordModel> queued() {
		// Rows waiting for UpFileService; a confirm moves rows here and a successful send removes
		// them.
		return TeacherBll.getInstance().getListDataBase(app, "");
	}

	private static byte[] fetch(String url) throws Exception {
		// Reads the whole body at a URL the server stored, so uploaded bytes can be compared with
		// what was written on the device.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Camera path end to end: two shots taken, one deleted in the preview, the rest titled,
	 * queued, sent, and shown on the class photo page.
	 */
	@Test
	public void cameraPhotosArePreviewedTitledQueuedAndUploadedToTheClass() throws Exception {
		MainActivity main = Backend.home();
		// Home icon 1 opens the picture dialog; btnPhoto_c must start a_MineRexCamera, which in
		// turn opens the system still-image camera.
		a_PicDialog dialog = Backend.icon(main, 1, a_PicDialog.class);
		dialog.findViewById(R.id.btnPhoto_c).performClick();
		Intent open = shadowOf(dialog).getNextStartedActivity();
		assertEquals(a_MineRexCamera.class.getName(), open.getComponent().getClassName());
		ActivityController<a_MineRexCamera> controller = Robolectric.buildActivity(a_MineRexCamera.class, open).setup();
		a_MineRexCamera camera = controller.get();
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(camera).getNextStartedActivity().getAction());

		// ROTATE_90 is what makes the first row's angle read 90; delpic 1 marks a picture taken by
		// the app, whose file is removed once sent.
		File first = takePicture("IMG_1.jpg", ExifInterface.ORIENTATION_ROTATE_90);
		File second = takePicture("IMG_2.jpg", ExifInterface.ORIENTATION_NORMAL);
		List<AddRecordModel> rows = pending();
		assertEquals(2, rows.size());
		assertEquals(90, rows.get(0).getAngle());
		assertEquals(1, rows.get(0).getDelpic());

		// Back from the camera the pictures show; the preview deletes the second one and its file.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) camera.findViewById(R.id.gridBaby);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 is the second shot, so the preview opens on 2 of 2; deleting it drops the
		// count to 1 of 1 and removes the file itself.
		grid.performItemClick(null, 1, 1);
		Intent previewIntent = shadowOf(camera).getNextStartedActivity();
		a_PicPreview preview = Robolectric.buildActivity(a_PicPreview.class, previewIntent).setup().get();
		assertEquals("第2张/共2张", ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
		preview.findViewById(R.id.btnDelete).performClick();
		assertEquals("第1张/共1张", ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
		assertFalse(second.exists());
		preview.findViewById(R.id.btnReturn).performClick();
		// Hands the preview's result back to the camera screen; without it the grid would still
		// show two cells.
		shadowOf(camera).receiveResult(previewIntent, android.app.Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid.getAdapter().getCount());

		((EditText) camera.findViewById(R.id.txtTitle)).setText("春游");
		// Confirm starts UpFileService, and the row leaves the capture stage for the queue with
		// the typed title.
		camera.findViewById(R.id.btnConfirm).performClick();
		assertEquals(UpFileService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(0, pending().size());
		assertEquals("春游", queued().get(0).getTitle());

		Store.Table records = Backend.server.store().table("record");
		// New rows are appended, so the count taken now locates the record this test adds.
		int before = records.rows().size();
		Robolectric.buildService(UpFileService.class).create();
		Backend.waitFor(() -> records.rows().size() > before && queued().isEmpty());
		Store.Row record = records.rows().get(records.rows().size() - 1);
		assertEquals("春游", record.get("title"));
		// The record keeps the upload kind 0, uploader 1, class 1 and the 90 angle from the EXIF
		// tag.
		assertEquals(0, record.getInt("uptype"));
		assertEquals(1, record.getInt("upid"));
		assertEquals(1, record.getInt("classid"));
		assertEquals(90, record.getInt("angle"));
		// What is sent is the compressed copy: its longest side is 1280.
		assertEquals(1280, ImageIO.read(new ByteArrayInputStream(fetch(record.get("url")))).getWidth());
		// The taken picture and its compressed copy are gone once sent.
		assertFalse(first.exists());
		// The photo shows in today's class photos.
		b_Today today = Backend.tab(Backend.icon(Backend.home(), 0, ParentPhotos.class), "One", b_Today.class);
		Backend.waitFor(() -> today.adapter.getCount() > 0);
		assertEquals(record.getInt("recordid"), today.adapter.getItem(0).getRecordid());
		assertEquals(record.get("url"), today.adapter.getItem(0).getRecordurl());
	}

	/**
	 * Gallery path: picked pictures are queued by their own paths with delpic 0, so the originals
	 * survive the upload.
	 */
	@Test
	public void galleryPicksAreQueuedKeptOnTheDeviceAndUploaded() throws Exception {
		// Orientation 1 is ExifInterface.ORIENTATION_NORMAL; only the first picture is rotated, by
		// 180.
		File[] files = { Backend.picture("a.jpg", 800, 600, ExifInterface.ORIENTATION_ROTATE_180), Backend.picture("b.jpg", 800, 600, 1), Backend.picture("c.jpg", 800, 600, 1) };
		for (File f : files)
			Backend.Gallery.images.add(f.getPath());
		a_PicDialog dialog = Backend.icon(Backend.home(), 1, a_PicDialog.class);
		dialog.findViewById(R.id.btnPhoto_p).performClick();
		a_SelectOnePicture select = Backend.follow(dialog, a_SelectOnePicture.class);
		// It opens the grid of the device's images at once, newest first; two are picked.
		Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
		a_ImageSelect grid = Robolectric.buildActivity(a_ImageSelect.class, pick).setup().get();
		GridView photos = (GridView) grid.findViewById(R.id.gridPhoto);
		assertEquals(3, photos.getAdapter().getCount());
		// Two of the three cells are picked, position 2 first; the OK button shows the running
		// count, here 2.
		photos.performItemClick(null, 2, 2);
		photos.performItemClick(null, 1, 1);
		assertEquals("确定(2)", ((Button) grid.findViewById(R.id.btnOK)).getText().toString());
		grid.findViewById(R.id.btnOK).performClick();
		// Forwards the picker's result intent so the select screen's grid fills with the two
		// picks.
		shadowOf(select).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(grid).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((GridView) select.findViewById(R.id.gridBaby)).getAdapter().getCount());

		((EditText) select.findViewById(R.id.txtTitle)).setText("画画");
		select.findViewById(R.id.btnConfirm).performClick();
		List<AddRecordModel> rows = queued();
		// The queued row points at the gallery file itself, with 180 taken from its EXIF tag and
		// delpic 0 so the file is kept.
		assertEquals(files[0].getPath(), rows.get(0).getRecordurl());
		assertEquals(180, rows.get(0).getAngle());
		assertEquals(0, rows.get(0).getDelpic());

		Store.Table records = Backend.server.store().table("record");
		int before = records.rows().size();
		Robolectric.buildService(UpFileService.class).create();
		// Exactly two new records, one per pick; the second of them carries the title too.
		Backend.waitFor(() -> records.rows().size() == before + 2 && queued().isEmpty());
		assertEquals("画画", records.rows().get(before + 1).get("title"));
		// Picked from the gallery, the pictures stay on the device; the compressed copies go.
		assertTrue(files[0].exists() && files[1].exists());
		// The compressed copy is named temp_ plus the picture's name in the uploading folder, and
		// is removed after sending.
		assertFalse(new File(MainApp.MiBaby_FileUploading, "temp_a.jpg").exists());
	}

	/**
	 * Video activity path: record a take, fill in what the device would report about it, preview,
	 * confirm, and check the activity entry and its cover on the server.
	 */
	@Test
	public void aVideoActivityRecordsATakeWithItsCoverPreviewsItAndSendsBoth() throws Exception {
		Backend.home();
		// The activity's page, as the activity list opens it for 家庭运动会 (acttype 3, a video activity).
		Intent open = new Intent(app, h_ActDetail.class);
		// acttype 3 marks a video activity, so the dialog's camera button opens the video recorder
		// rather than the photo camera.
		open.putExtra("actid", 3).putExtra("acttype", 3).putExtra("actname", "家庭运动会").putExtra("isparentjoin", 1)
				.putExtra("actcontent", "").putExtra("startdate", "2020-01-01").putExtra("enddate", "2099-01-01");
		h_ActDetail detail = Robolectric.buildActivity(h_ActDetail.class, open).setup().get();
		detail.findViewById(R.id.btnAdd).performClick();
		a_PicDialog dialog = Backend.follow(detail, a_PicDialog.class);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is registered before the recorder opens, so the recorder has a sensor
		// to listen to.
		shadowOf(sensors).addSensor(accelerometer);
		dialog.findViewById(R.id.btnPhoto_c).performClick();
		a_MineRexVideo video = Backend.follow(dialog, a_MineRexVideo.class);

		// The system makes the preview surface; the phone is held upright.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) video.findViewById(R.id.videoView)).getFakeSurfaceHolder();
		// The callback list is copied first, so the loop is unaffected if a callback changes the
		// holder's list.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
			callback.surfaceCreated(holder);
		// Gravity along the y axis (0, 9.8, 0) is the phone held upright, which later gives the
		// queued row an angle of 90.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0, 9.8f, 0 }).build());
		video.findViewById(R.id.btnStart).performClick();
		// After seven seconds of idle time the label reads 00:06, and the stored length is later
		// 7.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals("录制时长：00:06", ((TextView) video.findViewById(R.id.tv)).getText().toString());
		// What the recorder wrote, and what the device's decoder makes of it.
		File take = new File(MainApp.MiBaby_FileUploading).listFiles((d, n) -> n.startsWith("Vedio"))[0];
		Files.write(take.toPath(), "a video".getBytes());
		// The decoder is told 320x240 and 8000 ms, with a frame at 4,000,000 µs, which is 4 s,
		// half of the 8 s duration.
		ShadowMediaMetadataRetriever.addMetadata(take.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(take.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(take.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
		ShadowMediaMetadataRetriever.addFrame(take.getPath(), 4000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		// A second press on btnStart ends the take; back then leads to a_PaiZhaoTemp with the take
		// listed.
		video.findViewById(R.id.btnStart).performClick();
		video.findViewById(R.id.btnBack).performClick();

		a_PaiZhaoTemp temp = Backend.follow(video, a_PaiZhaoTemp.class);
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) temp.findViewById(R.id.gridBaby);
		grid.getAdapter().getView(0, null, grid);
		grid.performItemClick(null, 0, 0);
		Intent play = shadowOf(temp).getNextStartedActivityForResult().intent;
		b_VideoDetail detailPlay = Robolectric.buildActivity(b_VideoDetail.class, play).setup().get();
		// Tapping the take's cell opens b_VideoDetail playing the recorded file's path.
		assertEquals(take.getPath(), shadowOf((VideoView) detailPlay.findViewById(R.id.videoView)).getVideoPath());
		((EditText) temp.findViewById(R.id.txtTitle)).setText("宝宝跑步");
		temp.findViewById(R.id.btnConfirm).performClick();
		assertEquals(90, queued().get(0).getAngle());

		// An activity upload lands in the actrecord table, not record, with the activity's id and
		// type.
		Store.Table entries = Backend.server.store().table("actrecord");
		int before = entries.rows().size();
		Robolectric.buildService(UpFileService.class).create();
		Backend.waitFor(() -> entries.rows().size() > before && queued().isEmpty());
		Store.Row entry = entries.rows().get(before);
		assertEquals(3, entry.getInt("actid"));
		assertEquals(3, entry.getInt("acttype"));
		assertEquals("宝宝跑步", entry.get("title"));
		// The length sent is "7", the recorded time, not the 8 s from the decoder's metadata.
		assertEquals("7", entry.get("videolength"));
		// picurl serves the video bytes; its "?s=ps" form serves the cover, which starts with FF
		// D8, the JPEG start marker.
		assertEquals("a video", new String(fetch(entry.get("picurl"))));
		byte[] cover = fetch(entry.get("picurl") + "?s=ps");
		assertEquals((byte) 0xFF, cover[0]);
		assertEquals((byte) 0xD8, cover[1]);
		assertFalse(take.exists());
	}

	/**
	 * Leaving mid-take: losing the surface ends the recording and keeps it as one pending row, and
	 * destroying the screen unregisters its sensor listener.
	 */
	@Test
	public void leavingTheRecorderMidTakeStopsAndKeepsTheTakeAndLetsTheSensorGo() throws Exception {
		Backend.home();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// As a video activity's picture dialog opens it.
		Intent open = new Intent(app, a_MineRexVideo.class).putExtra("actid", 3).putExtra("actname", "家庭运动会");
		ActivityController<a_MineRexVideo> controller = Robolectric.buildActivity(a_MineRexVideo.class, open).setup();
		a_MineRexVideo video = controller.get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) video.findViewById(R.id.videoView)).getFakeSurfaceHolder();
		List<SurfaceHolder.Callback> callbacks = new ArrayList<>(holder.getCallbacks());
		callbacks.forEach(c -> c.surfaceCreated(holder));
		video.findViewById(R.id.btnStart).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		// The user leaves: the system takes the surface away, and gives it back on return.
		callbacks.forEach(c -> c.surfaceDestroyed(holder));
		assertEquals("点击按钮，进行摄像", ((TextView) video.findViewById(R.id.tv)).getText().toString());
		assertEquals(1, pending().size());
		callbacks.forEach(c -> c.surfaceCreated(holder));
		video.findViewById(R.id.btnBack).performClick();
		assertEquals(a_PaiZhaoTemp.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
		controller.pause().stop().destroy();
		// After pause, stop and destroy no listener remains on the sensor manager.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	/** Queues a row as a capture screen's confirm does: a photo, or a video (1) or voice (2) file with its picture. */
	private void queue(int recordtype, String recordurl, String media, String pwd) {
		// A class record: activity 0 in class 1.
		queue(0, 1, recordtype, recordurl, media, pwd);
	}

	/** The same for an activity's entry (actid; 0 a class record) in that class. */
	private void queue(int actid, int classid, int recordtype, String recordurl, String media, String pwd) {
		// Fills a row as a confirm would and writes it straight to the queue; the media path goes
		// to the video field only for type 1 and to the audio field only for type 2.
		AddRecordModel model = new AddRecordModel();
		model.setUserid(1);
		model.setNurseryid(1);
		model.setClassid(classid);
		model.setActid(actid);
		model.setPwd(pwd);
		model.setRecordtype(recordtype);
		model.setRecordurl(recordurl);
		model.setVideorecord(recordtype == 1 ? media : "");
		model.setAudiorecord(recordtype == 2 ? media : "");
		// Photos have no length; video and voice rows get "8", and only photos get delpic 1, so
		// only their pictures are removed after sending.
		model.setVideolength(recordtype == 0 ? "" : "8");
		model.setDelpic(recordtype == 0 ? 1 : 0);
		model.setTitle("排队");
		TeacherBll.getInstance().addRecordDataBase(app, model);
	}

	@Test
	public void theQueueDropsRefusedRowsRetriesUnreceivedOnesAndSendsEachByItsKind() throws Exception {
		// Rows carry the lowercase MD5 hex of the account password; the first row uses another
		// password's hash so the server refuses it.
		String pwd = MD5.getInstance().getMD5ofStr("123456").toLowerCase();
		File refused = Backend.picture("refused.jpg", 400, 300, 1);
		queue(0, refused.getPath(), "", MD5.getInstance().getMD5ofStr("654321").toLowerCase());
		File story = new File(MainApp.MiBaby_FileUploading, "story.mp3");
		story.getParentFile().mkdirs();
		Files.write(story.toPath(), "a story".getBytes());
		queue(2, Backend.picture("story.jpg", 320, 240, 1).getPath(), story.getPath(), pwd);
		File video = new File(MainApp.MiBaby_FileUploading, "Vedio1.mp4");
		// The video file is created empty, so its first send reaches the server with nothing in
		// it.
		assertTrue(video.createNewFile());
		queue(1, Backend.picture("cover.jpg", 320, 240, 1).getPath(), video.getPath(), pwd);

		Store.Table records = Backend.server.store().table("record"), stories = Backend.server.store().table("story");
		int recordsBefore = records.rows().size(), storiesBefore = stories.rows().size();
		Robolectric.buildService(UpFileService.class).create();
		// A wrong password ends the row (-1): it and its picture are dropped; a voice goes by StoryUp.
		Backend.waitFor(() -> queued().size() == 1);
		assertFalse(refused.exists());
		Store.Row sent = stories.rows().get(storiesBefore);
		assertEquals("8", sent.get("length"));
		assertEquals("a story", new String(fetch(sent.get("audiourl"))));
		// The story's picture URL serves the same bytes as the audio URL's "?s=ps" form.
		assertTrue(Arrays.equals(fetch(sent.get("picurl")), fetch(sent.get("audiourl") + "?s=ps")));
		assertFalse(story.exists());

		// The video's file is still empty: the server received nothing (0) and the row is sent again.
		Looper looper = Looper.getMainLooper();
		// Waits for the retry to be posted to the main looper, then runs only that one task: the
		// row stays queued and no record is added.
		Backend.waitFor(() -> !shadowOf(looper).isIdle());
		shadowOf(looper).runOneTask();
		assertEquals(1, queued().size());
		assertEquals(recordsBefore, records.rows().size());
		File written = new File(video.getPath() + ".part");
		// The content is written to a .part file and moved in atomically, so the service never
		// reads a half-written video.
		Files.write(written.toPath(), "the video".getBytes());
		Files.move(written.toPath(), video.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		Backend.waitFor(() -> records.rows().size() > recordsBefore && queued().isEmpty());
		Store.Row record = records.rows().get(recordsBefore);
		assertEquals(1, record.getInt("recordtype"));
		assertEquals("8", record.get("videolength"));
		assertEquals("the video", new String(fetch(record.get("url"))));
		// As for the story, coverurl serves the same bytes as the video URL's "?s=ps" form.
		assertTrue(Arrays.equals(fetch(record.get("coverurl")), fetch(record.get("url") + "?s=ps")));
		assertFalse(video.exists());
	}

	/**
	 * Rows that cannot be sent leave the queue once, while a class story whose picture copy is
	 * empty stays for the next pass.
	 */
	@Test
	public void rowsThatCannotGoAreDroppedOnceAndAStoryWaitsForItsPictureToBeMadeAgain() throws Exception {
		String pwd = MD5.getInstance().getMD5ofStr("123456").toLowerCase();
		File voice = new File(MainApp.MiBaby_FileUploading, "voice.mp3"), tale = new File(MainApp.MiBaby_FileUploading, "tale.mp3");
		voice.getParentFile().mkdirs();
		Files.write(voice.toPath(), "a voice".getBytes());
		Files.write(tale.toPath(), "a tale".getBytes());
		// An earlier pass left the copies of both voices' pictures empty.
		assertTrue(new File(MainApp.MiBaby_FileUploading, "temp_voice.jpg").createNewFile());
		assertTrue(new File(MainApp.MiBaby_FileUploading, "temp_tale.jpg").createNewFile());
		// Class 0 with activity 0: a photo belonging to no class.
		queue(0, 0, 0, Backend.picture("noclass.jpg", 400, 300, 1).getPath(), "", pwd);
		// Activity 2 in class 1: the voice entry that is dropped with its empty copy.
		queue(2, 1, 2, Backend.picture("voice.jpg", 320, 240, 1).getPath(), voice.getPath(), pwd);
		queue(2, Backend.picture("tale.jpg", 320, 240, 1).getPath(), tale.getPath(), pwd);
		queue(0, Backend.picture("last.jpg", 400, 300, 1).getPath(), "", pwd);
		Store.Table records = Backend.server.store().table("record"), stories = Backend.server.store().table("story"),
				entries = Backend.server.store().table("actrecord");
		int recordsBefore = records.rows().size(), storiesBefore = stories.rows().size(), entriesBefore = entries.rows().size();
		Robolectric.buildService(UpFileService.class).create();
		// The photo of no class and the voice with an empty picture are dropped, each once.
		Backend.waitFor(() -> queued().size() == 2);
		assertEquals(entriesBefore, entries.rows().size());
		assertEquals(storiesBefore, stories.rows().size());
		// The story waits for the next pass, which makes its picture again and sends both, then the last photo.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Backend.waitFor(() -> queued().isEmpty() && records.rows().size() > recordsBefore);
		assertEquals(storiesBefore + 1, stories.rows().size());
		assertEquals("a tale", new String(fetch(stories.rows().get(storiesBefore).get("audiourl"))));
		// The story's picture URL is not empty, so the remade picture was sent with it.
		assertFalse(stories.rows().get(storiesBefore).get("picurl").isEmpty());
		assertEquals(recordsBefore + 1, records.rows().size());
		assertEquals(entriesBefore, entries.rows().size());
	}

	/**
	 * The pending list: rows shown with title and kind, previewed, deleted by long press, and
	 * emptied as the service sends.
	 */
	@Test
	public void pendingUploadsAreListedPreviewedDeletedAndFollowTheService() throws Exception {
		File first = Backend.picture("p1.jpg", 400, 300, 1), second = Backend.picture("p2.jpg", 400, 300, 1);
		String pwd = MD5.getInstance().getMD5ofStr("123456").toLowerCase();
		queue(0, first.getPath(), "", pwd);
		queue(0, second.getPath(), "", pwd);
		MainActivity main = Backend.home();
		main.findViewById(R.id.btnSet).performClick();
		e_ParentMe me = Backend.follow(main, e_ParentMe.class);
		me.findViewById(R.id.btnAddRecord).performClick();
		e_UpAddRecordFileActivity pending = Backend.follow(me, e_UpAddRecordFileActivity.class);
		// The upload service is not running: the list starts it.
		assertEquals(UpFileService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) pending.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("排队", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
		// Recordtype 0 shows as a photo, and row 1 previews as picture 2 of 2.
		assertEquals("照片", ((TextView) row.findViewById(R.id.tvType)).getText().toString());
		list.performItemClick(row, 1, 1);
		a_PicPreview preview = Robolectric.buildActivity(a_PicPreview.class, shadowOf(pending).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("第2张/共2张", ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());

		// A long press offers 删除; confirmed, the row and the taken picture go.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
		pending.onContextItemSelected(new RoboMenuItem(1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(second.exists());
		assertEquals(1, queued().size());

		// The service sends the other one, and the open list follows.
		Robolectric.buildService(UpFileService.class).create();
		// When the service sends the last row the open list hides itself and shows the no-data
		// text.
		Backend.waitFor(() -> list.getVisibility() == View.GONE);
		assertEquals("目前没有未上传记录", ((TextView) pending.findViewById(R.id.tvNoData)).getText().toString());
	}

	private void connect(NetworkInfo network) {
		// Sets the active network (null for none) and broadcasts the connectivity change; idling
		// lets the receivers update the app's flags.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static NetworkInfo network(int type) {
		// A connected network of the given type, with subtype 0 and marked available.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	@Test
	public void theNetworkFlagsFollowConnectivityAndLoginAndUploadsWaitForIt() throws Exception {
		connect(null);
		assertFalse(MainApp.appStatus.isNetworkEnable());
		Login login = Backend.typeLogin("13800000001", "123456");
		assertEquals(app.getString(R.string.NetFailure), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		// Sets uploads to wait for Wi-Fi, so a mobile connection alone must not send the queued
		// row.
		SPM.setWifiState(app, true);
		queue(0, Backend.picture("w.jpg", 400, 300, 1).getPath(), "", MD5.getInstance().getMD5ofStr("123456").toLowerCase());
		Store.Table records = Backend.server.store().table("record");
		int before = records.rows().size();
		Robolectric.buildService(UpFileService.class).create();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Mobile data: online, but uploads are set to wait for Wi-Fi.
		connect(network(ConnectivityManager.TYPE_MOBILE));
		assertTrue(MainApp.appStatus.isNetworkEnable());
		assertFalse(MainApp.appStatus.isWifi());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// After ten seconds on mobile data the row is still queued and no record has been added.
		assertEquals(1, queued().size());
		assertEquals(before, records.rows().size());

		connect(network(ConnectivityManager.TYPE_WIFI));
		assertTrue(MainApp.appStatus.isWifi());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Backend.waitFor(() -> records.rows().size() > before && queued().isEmpty());
	}
}
