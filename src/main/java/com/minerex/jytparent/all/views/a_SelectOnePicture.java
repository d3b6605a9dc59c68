/*
 * Collects photos for an upload. It opens a picker, stores each picked file as an image record in
 * a temporary local table through AddRecordBll, and shows those records in a grid. setList reloads
 * the records, rebuilds PicUrl from their paths and posts message 1. The handler then builds a new
 * adapter, or closes the screen when no records remain. Tapping a tile opens a_PicPreview or
 * b_VideoDetail under the request code R.id.btnConfirm, so a RESULT_OK return triggers setList
 * again. Confirm makes sure the upload service is running, titles the temporary records, calls
 * TeacherBll's addRecordDataBase and then clears the temporary table. Clear and back ask before
 * clearing it.
 */
package com.minerex.jytparent.all.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.PaiZhaoTempAdapter;
import com.minerex.jytparent.all.bll.AddRecordBll;
import com.minerex.jytparent.all.bll.TeacherBll;
import com.minerex.jytparent.all.model.AddRecordModel;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.jytparent.service.UpFileService;
import com.minerex.localphoto.bean.PhotoInfo;
import com.minerex.utils.DialogUtil;
import com.minerex.utils.MyDate;
import com.minerex.utils.MyGridView;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

public class a_SelectOnePicture extends BaseActivity implements
        View.OnClickListener {
    public PaiZhaoTempAdapter adapter;
    public List<AddRecordModel> listRecord;
    private Button btnAdd, btnConfirm, btnClear;
    private MyGridView listView;
    private a_SelectOnePicture self = this;
    private int actid;
    private String actname;
    private EditText txtTitle;
    private int functiontype;

    /**
     * Runs on the main thread, so setList can be called from anywhere and the grid is only rebuilt
     * here.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A null or empty list closes the screen. This covers the case where every
                    // image was deleted in the preview.
                    if (listRecord != null && listRecord.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        adapter = new PaiZhaoTempAdapter(self, listRecord, imgLoader);
                        listView.setAdapter(adapter);
                        // The add button's text shows how many records are selected, though
                        // onCreate keeps the button hidden.
                        btnAdd.setText("已选择" + adapter.getCount() + "张");
                    } else {
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.t_selectonepicture);
        super.onCreate(savedInstanceState);
        initViews();
        Bundle b = getIntent().getExtras();
        // The add button is hidden and disabled, so the picker is only opened through performClick
        // below.
        btnAdd.setVisibility(View.GONE);
        btnAdd.setEnabled(false);
        if (null != b) {
            try {
                actid = b.getInt("actid");
                actname = b.getString("actname");
                tvProjectTitle.setText(actname);
                functiontype = b.getInt("functiontype");
                // performClick calls the click listener directly, so a_ImageSelect opens at once
                // even though the button is disabled. If the "selects" or "title" extra is
                // missing, the resulting exception is swallowed and the remaining steps in this
                // block are skipped.
                if (b.getString("selects").equals("selects")) {
                    btnAdd.performClick();

                }
                if (b.getString("title").equals("paizhao")) {
                    txtTitle.setHint("请输入标题，默认标题”精彩瞬间“");
                }
            } catch (Exception e) {
            }

        }
    }

    private void initViews() {
        tvProjectTitle.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);
        txtTitle = (EditText) findViewById(R.id.txtTitle);

        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        btnClear = (Button) findViewById(R.id.btnClear);
        btnClear.setOnClickListener(this);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);

        listView = (MyGridView) findViewById(R.id.gridBaby);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The grid's adapter is built from listRecord, so each item is an AddRecordModel.
                final AddRecordModel currentModel = (AddRecordModel) parent
                        .getAdapter().getItem(position);
                Bundle b = new Bundle();
                b.putInt("recordid", currentModel.getId());
                b.putInt("delpic", currentModel.getDelpic());
                // istemp 1 tells a_PicPreview to delete from the AddRecordBll table, which holds
                // these temporary records.
                b.putInt("istemp", 1);
                // The grid position matches the record's place in PicUrl, because both come from
                // the same listRecord order.
                b.putInt("position", position);
                // The full list of paths is sent so the preview can swipe through every selected
                // image. For video records it is replaced with that record's own video path.
                b.putString("recordurl", PicUrl);
                Intent intent;
                if (currentModel.getRecordtype() == 0) {
                    intent = new Intent(self, a_PicPreview.class);
                    intent.putExtras(b);
                    // Both branches use R.id.btnConfirm as the request code, so onActivityResult
                    // reloads the list whenever the opened screen returns RESULT_OK.
                    startActivityForResult(intent, R.id.btnConfirm);
                } else {
                    b.putString("recordurl", currentModel.getVideorecord());
                    intent = new Intent(self, b_VideoDetail.class);
                    intent.putExtras(b);
                    startActivityForResult(intent, R.id.btnConfirm);
                }
            }

        });
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the grid hides the keyboard opened by the title field. Returning false
                // lets the grid still receive the touch for item clicks.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:
                Intent i = new Intent(self, a_ImageSelect.class);
                startActivityForResult(i, R.id.btnAdd);
                break;
            case R.id.btnConfirm:
                Time CurDate = new Time(System.currentTimeMillis());
                Time LastDate = MainApp.appStatus.getCurDate();
                // Counts whole minutes since the time stored in MainApp.appStatus. For example, a
                // 1,800,000 ms gap divided by 60,000 gives 30. Integer division drops any leftover
                // seconds.
                long minutes = (CurDate.getTime() - LastDate.getTime()) / (60 * 1000);
                System.out.println("当前时间：" + CurDate.getTime() + ";程序结束时间："
                        + LastDate.getTime() + ";时间差：" + minutes);
                System.out.println("服务里面的handler="
                        + MainApp.appStatus.getUpFileServicehandler());
                // The upload service is restarted, by a stop followed by a start, when it is not
                // running, when its handler has not been published, or when the stored time is
                // more than MainApp.UpFileTime minutes old.
                if (!MyDate.isServiceRunning(self, MainApp.serviceName)
                        || MainApp.appStatus.getUpFileServicehandler() == null
                        || minutes > MainApp.UpFileTime) {
                    final Intent intent = new Intent();
                    intent.setClass(self, UpFileService.class);
                    stopService(intent);
                    startService(intent);
                }
                if (listRecord != null && listRecord.size() > 0) {
                    // The title falls back first to the activity name from the extras, and then to
                    // a fixed default when that is also null.
                    String title = txtTitle.getText().toString();
                    if (title.equals("")) {
                        title = actname;
                        if (title == null) {
                            title = "精彩瞬间";
                        }
                    }
                    // The order matters. The title is written onto the temporary records first,
                    // then TeacherBll.addRecordDataBase is called, and only then are the temporary
                    // records deleted with an empty condition, the same call exit uses to discard
                    // them.
                    AddRecordBll.getInstance().updateRecord(self, title);
                    TeacherBll.getInstance().addRecordDataBase(self);
                    AddRecordBll.getInstance().delRecordDataBase(self, "");
                    Toast.makeText(self, "正在上传，请稍后", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(self, "请选择图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnClear:
                exit();
                break;
        }
    }

    private void browsepicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The result comes back under R.id.btnAddRecord, where the returned content URI is
        // resolved to a file path.
        startActivityForResult(intent, R.id.btnAddRecord);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key uses the same confirm-before-discard path as the clear button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return false;
    }

    public void exit() {
        // The confirm dialog only appears when records exist. Confirming deletes the temporary
        // records and closes the screen, while the null second listener lets the dialog close
        // without doing anything.
        if (listRecord != null && listRecord.size() > 0) {
            DialogUtil.confirm(this, "您确定要放弃上传吗？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    AddRecordBll.getInstance().delRecordDataBase(self, "");
                    finish();
                }
            }, null);
        } else {
            finish();
        }
    }

    /**
     * Holds every record path followed by '|'. For example, two records give "/p/1.jpg|/p/2.jpg|".
     * a_PicPreview strips the final '|' before splitting.
     */
    private String PicUrl;

    public void setList() {
        PicUrl = "";
        // Reloads from the local table instead of appending to the current list, so records added
        // or deleted on other screens are picked up.
        listRecord = AddRecordBll.getInstance().getListDataBase(self, "");
        for (int i = 0; i < listRecord.size(); i++) {
            PicUrl += listRecord.get(i).getRecordurl() + "|";
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * Reads the MediaStore DATA column of the first row, which is the file's path. managedQuery
     * leaves the cursor's lifecycle to the activity.
     */
    protected String getAbsoluteImagePath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case R.id.btnConfirm: {
                if (resultCode == RESULT_OK) {
                    setList();
                }
                break;
            }
            case R.id.btnAdd: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // a_ImageSelect returns its selection as a serializable ArrayList of
                        // PhotoInfo under the key "model".
                        ArrayList<PhotoInfo> hasList = (ArrayList<PhotoInfo>) data.getExtras().getSerializable("model");
                        for (PhotoInfo s : hasList) {
                            AddRecordModel model = new AddRecordModel();
                            // Each photo becomes an image record (recordtype 0). It takes its
                            // rotation from the file's EXIF orientation and its class, nursery,
                            // user id and hashed password from the current child in
                            // MainApp.appStatus.
                            model.setAngle(MyDate.getExifOrientation(s.getPath_absolute()));
                            model.setClassid(MainApp.appStatus.getChild().getClassid());
                            model.setNurseryid(MainApp.appStatus.getChild().getNurseryid());
                            model.setUserid(MainApp.appStatus.getChild()
                                    .getChildid());
                            model.setPwd(MainApp.appStatus.getChild().getPwdMd5());
                            model.setVideolength("");
                            model.setRecordtype(0);
                            model.setActid(actid);
                            model.setRecordurl(s.getPath_absolute());
                            model.setUsertype(MainApp.appStatus.UserType);
                            model.setTitle("");

                            // delpic 0 means that deleting the record in the preview keeps the
                            // original photo file.
                            model.setDelpic(0);
                            model.setFunctiontype(functiontype);
                            int result = AddRecordBll.getInstance()
                                    .addRecordDataBase(self, model);
                            System.out.println("拍照插入本地:" + result);
                        }
                    }
                    // The list is reloaded even when no data came back, so any records added
                    // earlier are still shown.
                    setList();
                }
                break;
            }

            case R.id.btnAddRecord: {
                // Builds the same kind of image record as the multi-select path, but from the
                // single file the system picker returned.
                if (resultCode == RESULT_OK && data != null) {
                    Uri thisUri = data.getData();
                    String thePath = getAbsoluteImagePath(thisUri);
                    syso("thePath" + thePath);
                    AddRecordModel model = new AddRecordModel();
                    model.setAngle(MyDate.getExifOrientation(thePath));
                    model.setClassid(MainApp.appStatus.getChild().getClassid());
                    model.setNurseryid(MainApp.appStatus.getChild().getNurseryid());
                    model.setUserid(MainApp.appStatus.getChild()
                            .getChildid());
                    model.setPwd(MainApp.appStatus.getChild().getPwdMd5());
                    model.setActid(actid);
                    model.setVideolength("");
                    model.setRecordtype(0);
                    model.setRecordurl(thePath);
                    model.setUsertype(MainApp.appStatus.UserType);
                    model.setTitle("");
                    model.setDelpic(0);
                    model.setFunctiontype(functiontype);
                    int result = AddRecordBll.getInstance().addRecordDataBase(
                            self, model);
                    System.out.println("拍照插入本地:" + result);
                    setList();
                }
            }
        }
    }

}
