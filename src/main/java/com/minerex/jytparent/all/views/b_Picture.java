/*
 * Full-screen viewer for the image at the "recordurl" extra, with one-finger drag and two-finger
 * pinch zoom, plus a button that saves the image under MainApp.MiBaby_File. ImageTouchListener
 * rebuilds the shared matrix from a snapshot taken at the start of each gesture. The download runs
 * in downLoadFile on a worker thread and reports numeric status codes through sendMsg to
 * downloadHandler, which drives a ProgressDialog and has the saved file scanned when it finishes.
 * pBar, fileSize, downLoadFileSize and filename are fields written during the download and read by
 * the handler.
 */
package com.minerex.jytparent.all.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.FileUtils;
import com.minerex.utils.MediaScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;

public class b_Picture extends BaseActivity {

	private Button btnDownLoad;
	public String fileEx, fileNa, filename;
	
	private String recordUrl;
	private ImageView imgAll = null;
	/**
	 * The transform shown on imgAll; every touch event reapplies it.
	 */
	private Matrix matrix = new Matrix();
	private Activity context=this;
	private String SDPATH=MainApp.MiBaby_File+"/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
		setContentView(R.layout.a_picture);
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if(b!=null){
			recordUrl=b.getString("recordurl");
		}
		initViews();
	}

	/**
	 * 初始化界面控件
	 */
	public void initViews() {
		tvProjectTitle.setVisibility(View.GONE);
		imgAll = (ImageView) findViewById(R.id.imgAll);
		imgAll.setOnTouchListener(new ImageTouchListener());
		// An empty URL shows the bundled k_a5 drawable instead of loading anything.
		if(!recordUrl.equals("")){
			imgAll.setTag(recordUrl);
			imgLoader.addTask(recordUrl, imgAll);
			imgLoader.doTask();
		}else{
			imgAll.setImageDrawable(this.getResources().getDrawable(R.drawable.k_a5));
		}
		btnDownLoad = (Button) findViewById(R.id.btnDownLoad);
		btnDownLoad.setOnClickListener(new ButtonListener());
		// The image starts at 1.04 times its size, anchored at the top-left corner, before any
		// touch.
		matrix.postScale(1.04f, 1.04f, 0f, 0f);
		imgAll.setImageMatrix(matrix);
	}
	//捕获返回键 
		@Override 
		public boolean onKeyDown(int keyCode, KeyEvent event){
		    // Only the first press of back finishes the activity; key repeats are not acted on.
		    if (keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
		           //处理事件
		    	this.finish();
		    }
		    return false;  
		}
	private final class ImageTouchListener implements View.OnTouchListener {
		/**
		 * Snapshot of matrix when the gesture starts; each move resets matrix to it and applies
		 * the whole change since the start, so changes do not pile up from one move event to the
		 * next.
		 */
		Matrix currentMatrix = new Matrix();
		private PointF startPoint = new PointF(); // 处理拖动事件
		private static final int DRAG = 1; // 拖动
		private static final int ZOOM = 2; // 放大，缩小
		private float startDist; // 二指初始距离
		private PointF midPoint; // 二指中心点
		private int mode = 0; // 记录操作模式，0为初始化状态，DRAG为拖动操作，ZOOM为缩放操作
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Masking strips the pointer index bits, so a second finger going down or up matches
			// these cases whichever index it has.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: // 单指操作，拖动
				mode = DRAG;
				currentMatrix.set(matrix);
				startPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_POINTER_DOWN: // 双指操作，缩放
				startDist = distance(event);
				// A second finger closer than 10 px to the first leaves the mode unchanged, which
				// keeps startDist, the divisor below, above 10.
				if (startDist > 10f) {
					mode = ZOOM;
					currentMatrix.set(matrix);
					midPoint = midPoint(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == ZOOM) { // 缩放处理
					float endDist = distance(event);
					if (endDist > 10f) {
						// Fingers 100 px apart at the start and 150 px now give a scale of 1.5
						// about the midpoint saved when zoom began.
						float scale = endDist / startDist;
						matrix.set(currentMatrix);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				} else if (mode == DRAG) {
					// The offset is measured from the first touch: down at (50,50) and now at
					// (80,40) gives a shift of (30,-10) from the snapshot.
					float dx = event.getX() - startPoint.x;
					float dy = event.getY() - startPoint.y;
					matrix.set(currentMatrix);
					matrix.postTranslate(dx, dy);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				// Lifting any finger ends the gesture; in mode 0 moves change nothing until the
				// next ACTION_DOWN.
				mode = 0;
				break;
			}
			imgAll.setImageMatrix(matrix);
			return true; // indicate event was handled
		}
	}

	/**
	 * 多点触摸(放大、缩小)
	 * 
	 * @param event
	 * @return
	 */
	private static float distance(MotionEvent event) {
		// Uses pointers 0 and 1 and is called only on a second finger going down or while zooming,
		// so two pointers are present; (0,0) and (30,40) give 50.
		float x = event.getX(1) - event.getX();
		float y = event.getY(1) - event.getY();
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 计算两点的中心点
	 * 
	 * @param event
	 * @return
	 */
	private static PointF midPoint(MotionEvent event) {
		// Average of the two pointers: (0,0) and (100,50) give (50,25).
		float x = event.getX(1) + event.getX();
		float y = event.getY(1) + event.getY();
		return new PointF(x / 2, y / 2);
	}
	
	public ProgressDialog pBar;
	public int fileSize;
	public int downLoadFileSize;
	
	class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnDownLoad:
				// A new dialog is made for each tap and kept in pBar for downloadHandler to update
				// and dismiss.
				pBar = new ProgressDialog(context);
				pBar.setTitle("\u6b63\u5728\u4e0b\u8f7d");
				pBar.setMessage("\u8bf7\u7a0d\u5019...");
				pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pBar.show();
				// The download runs off the UI thread and reports only through sendMsg, since
				// downloadHandler was created on the UI thread.
				new Thread() {
					public void run() {
						try {
							downLoadFile(recordUrl, SDPATH);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					};
				}.start();
				break;
			}
		}
	}
	/**
	 * 下载文件的方法filepath下载的目标目录
	 * 
	 * @param url
	 * @throws IOException
	 */
	public  void downLoadFile(String url, String filepath)throws IOException {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			File out = new File(filepath);
			if (!out.exists()) {
				out.mkdirs();
			}
			System.out.println("url=" + url);
			// The name is the text after the last '/' without the query, e.g. ".../a/b.jpg?s=pb"
			// gives "b.jpg"; it is joined straight onto filepath, so filepath must end in '/', as SDPATH does.
			filename = url.substring(url.lastIndexOf("/") + 1).split("\\?")[0];
			System.out.println("filename=" + filename);
			URL myURL = new URL(url);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			// 输入流
			is = conn.getInputStream();
			// 文件大小
			fileSize = conn.getContentLength();
			// A missing (-1) or zero content length throws; the catch below turns that into code
			// -2.
			if (fileSize <= 0) {
				throw new RuntimeException("\u65e0\u6cd5\u83b7\u77e5\u6587\u4ef6\u5927\u5c0f ");
			} 
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			// Code 3 is sent when no external card is available or when the free space at SDPATH
			// is not larger than the file.
			if(!FileUtils.externalCardAvailable()){
				sendMsg(3);
			}else if(FileUtils.getAvailableStore(SDPATH)>fileSize){
				// 输出的文件流
				String savePath=filepath+filename;
				fos = new FileOutputStream(savePath);
				// 开始读取
				byte buf[] = new byte[1024];
				downLoadFileSize = 0;
				// Code 0 goes out before any bytes are read, so the handler sets the bar's maximum
				// before the first progress update.
				sendMsg(0);
				// Reads 1024-byte chunks and sends code 1 after each; at end of stream it sends 2,
				// closes both streams and returns.
				while(true){
					int numread = is.read(buf);
					if (numread == -1) {
						sendMsg(2);
						try {
							// 关闭流
							fos.close();
							is.close();
						} catch (Exception ex) {
							Log.e("tag", "error: " + ex.getMessage(), ex);
						}
						return;
					}
					fos.write(buf, 0, numread);
					downLoadFileSize += numread;
					sendMsg(1);// 更新进度条
					
				}
			}else{
				sendMsg(3);
			}
		} catch (Exception e) {
			// 发送错误消息
			sendMsg(-2);
			e.printStackTrace();
		} finally {
			if (fos != null) fos.close();
			if (is != null) is.close();
		}
	}
	/**
	 * 向downloadHandler发送下载状态
	 */
	private void sendMsg(int flag) {
		// Only what is set; the message carries no data.
		Message msg = new Message();
		msg.what = flag;
		downloadHandler.sendMessage(msg);
	}
	private Handler downloadHandler =new Handler(){
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				// fileSize 150000 gives 146.484375 KB, and the cast to int cuts it to 146.48 (two
				// decimals, no rounding).
				double fileSizeKb = fileSize / 1024.0;
				double totalSize = (int) (fileSizeKb * 100) / 100.0;
				switch (msg.what) {
				case -1:
					String error = msg.getData().getString("error");
					Toast.makeText(context, error, Toast.LENGTH_LONG).show();
					break;
				// No break: after setting the maximum and size text, code 0 falls into case 1,
				// whose message replaces that text at once.
				case 0:
					// 设置进度条按读取的文件大小显示
					pBar.setMax(fileSize);// 设置进度条的最大刻度
					// 设置对话框中的信息
					pBar.setMessage("\u5927\u5c0f:" + totalSize + "k");
					// 继续更新进度
				case 1:
					// 设置进度条按读取的文件大小显示
					pBar.setProgress(downLoadFileSize);
					// Integer percent, e.g. 51200 of 150000 bytes gives 34; fileSize is above 0
					// here because downLoadFile throws before any progress message otherwise.
					int percent = downLoadFileSize * 100 / fileSize;
					// 设置对话框中的信息
					pBar.setMessage("\u603b\u5927\u5c0f:" + totalSize + "k,\u5df2\u4e0b\u8f7d " + percent + "%");
					break;
				case 2:
					pBar.dismiss();
					// 提示下载完毕
					Toast.makeText(context,
							"\u6587\u4ef6\u4e0b\u8f7d\u5b8c\u6210,\u4fdd\u5b58\u5230"+MainApp.MiBaby_File+"\u6587\u4ef6\u5939\u4e0b", Toast.LENGTH_LONG)
							.show();
					MediaScanner scan = new MediaScanner(self);  
					// SDPATH plus filename is the same path downLoadFile wrote, since the button
					// passes SDPATH as its target directory.
					scan.scanFile(SDPATH+filename, "media/*");  //扫描启动的某个文件   
					break;
				// Covers both the missing card and the too-little-space case in downLoadFile.
				case 3 :
					pBar.dismiss();
					Toast.makeText(context,
							"\u5185\u5b58\u7a7a\u95f4\u4e0d\u8db3", Toast.LENGTH_SHORT)
							.show();
					break;
				case -2 :
					pBar.dismiss();
					Toast.makeText(context,"\u56fe\u7247\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	}
	;
}
