/*
 * Lists the locally stored records still waiting for upload; a tap on a picture record opens its
 * preview and a long press offers a delete menu. On create, it starts UpFileService again unless
 * the service appears to be running, has registered its handler, and the last saved time is within
 * MainApp.UpFileTime minutes. setList reloads the records from the database on every resume, joins
 * their recordurl values into PicUrl, and posts message 1 so the handler either fills the list or
 * shows the empty text. The long-press listener stores the pressed index in position, and the
 * context menu's delete action reads that index to pick the record, its database row and, when
 * delpic is 1, its local file.
 */
package com.minerex.jytparent.all.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.UpRecordFileAdapter;
import com.minerex.jytparent.all.bll.TeacherBll;
import com.minerex.jytparent.all.model.AddRecordModel;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.jytparent.service.UpFileService;
import com.minerex.utils.DialogUtil;
import com.minerex.utils.MyDate;

import java.sql.Time;
import java.util.List;

public class e_UpAddRecordFileActivity extends BaseActivity {
    public TextView tvNoData;
    private ListView listView;
    private e_UpAddRecordFileActivity self = this;
    private String PicUrl;
    public List<AddRecordModel> listRecord;
    public UpRecordFileAdapter adapter;
    /**
     * Index of the last long-pressed row, written by the long-press listener and read later by the
     * delete confirmation.
     */
    public int position;
    /**
     * Set to false the first time the list is found empty and never set back to true in this
     * class.
     */
    private boolean record=true;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (listRecord != null && listRecord.size() > 0) {
                        syso("本地有未上传的宝贝记录");
                        listView.setVisibility(View.VISIBLE);
                        adapter = new UpRecordFileAdapter(self, listRecord, imgLoader);
                        listView.setAdapter(adapter);
                        LinearLayout.LayoutParams linearParams =
                                (LinearLayout.LayoutParams) listView.getLayoutParams();
                        // The list is sized to show every row without scrolling: for example, 3
                        // records give a height of 3 × upfile_item_height pixels.
                        linearParams.height = self.getResources().getDimensionPixelSize(R.dimen.upfile_item_height) * listRecord.size();
                    } else {
                        syso("没有宝贝记录");
                        listView.setVisibility(View.GONE);
                        record=false;
                    }
                    if(!record){
                        tvNoData.setVisibility(View.VISIBLE);
                        tvNoData.setText("目前没有未上传记录");
                    }
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.t_add_record_upfile);
        super.onCreate(savedInstanceState);

        initViews();

        // 最后保存的时间与当前的时间差（分钟）
        Time CurDate = new Time(System.currentTimeMillis());
        Time LastDate = MainApp.appStatus.getCurDate();
        // Integer division drops the remainder, so 150000 ms gives 2 minutes.
        long diffMinutes = (CurDate.getTime() - LastDate.getTime())
                / (60 * 1000);
        System.out.println("当前时间：" + CurDate.getTime() + ";程序结束时间："
                + LastDate.getTime() + ";时间差：" + diffMinutes);

        System.out.println("服务里面的handler="
                + MainApp.appStatus.getUpFileServicehandler());
        // 服务正常运行时不做处理
        if (MyDate.isServiceRunning(self, MainApp.serviceName)
                && MainApp.appStatus.getUpFileServicehandler() != null
                && diffMinutes <= MainApp.UpFileTime) {

        } else {// 当服务被系统杀死时，需要重新启动服务
            // Reached when the service is not running, its handler is null, or more than
            // UpFileTime minutes have passed; stopping before starting makes the service begin
            // again from a fresh start.
            Intent intent = new Intent();
            intent.setClass(self, UpFileService.class);
            stopService(intent);
            this.startService(intent);
        }

        baseHandler.sendEmptyMessage(-9);
    }

    private void initViews() {
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View v,
                                           int position, long id) {
                // The context menu listener is attached on long press, and returning false lets
                // the long press go on to open that menu.
                listView.setOnCreateContextMenuListener(self);
                self.position = position;
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                AddRecordModel currentModel = (AddRecordModel) parent
                        .getAdapter().getItem(position);

                Bundle b = new Bundle();
                // The preview receives the record's id, position and delpic flag, plus PicUrl with
                // the URLs of every pending record; only records of recordtype 0 open it, and taps
                // on other types do nothing.
                b.putInt("recordid", currentModel.getId());
                b.putInt("istemp", 0);
                b.putInt("delpic", currentModel.getDelpic());
                b.putInt("position", position);
                b.putString("recordurl", PicUrl);
                if (currentModel.getRecordtype() == 0) {
                    Intent intent = new Intent(self, a_PicPreview.class);
                    intent.putExtras(b);
                    startActivityForResult(intent, R.id.btnConfirm);
                }

            }
        });

    }



    /**
     * Reloading on every resume picks up records changed or removed while another screen was open.
     */
    protected void onResume() {
        super.onResume();
        setList();
    }

    public void setList() {
        PicUrl = "";
        listRecord = TeacherBll.getInstance().getListDataBase(self, "");
        for (int i = 0; i < listRecord.size(); i++) {
            // Each URL is followed by "|", so records a and b give "a|b|".
            PicUrl += listRecord.get(i).getRecordurl() + "|";
        }
        handler.sendEmptyMessage(1);
    }

    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                DialogUtil.confirm(self, "确实要删除嘛?",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // When delpic is 1, the local file is deleted before the database
                                // row, using the record at the stored position.
                                if (listRecord.get(position).getDelpic() == 1)// 需要同时删除本地图片文件
                                    MyDate.delFile(listRecord.get(position)
                                            .getRecordurl());

                                int result = TeacherBll.getInstance()
                                        .delRecordDataBase(
                                                self,
                                                "ID="
                                                        + listRecord.get(
                                                        position)
                                                        .getId());
                                // The row is removed from the list and the adapter refreshed only
                                // when the database reports at least one deleted row.
                                if (result > 0) {
                                    Toast.makeText(self, "删除成功",
                                            Toast.LENGTH_SHORT).show();
                                    listRecord.remove(position);
                                    adapter.notifyDataSetChanged();
                                }

                            }

                        }, null);

                break;
            default:
                // 什么也不做
        }
        return true;
    }

    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        menu.setHeaderTitle("选择操作");
        // Item id 1 is the id onContextItemSelected handles as delete.
        menu.add(0, 1, 0, "删除");
    }
}
