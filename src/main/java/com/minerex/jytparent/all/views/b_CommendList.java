/*
 * Shows the comment list for one record. onCreate reads the record id and a type from the extras,
 * shows a progress dialog and asks AllBll.CommendList to load the comments. That call is given
 * handler and R.layout.commendlist as the message code. When the handler gets that code, it parses
 * the JSON text in msg.obj with JsonParser.RecordCommend and acts on the result code. A code of 1
 * appends the rows to the adapter, 0 shows a no-data toast, and any other value is logged.
 */
package com.minerex.jytparent.all.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.CommendAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.CommendListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.common.views.BaseActivity;

public class b_CommendList extends BaseActivity {
	private Activity self = this;
	private ListView listCommend;
	private CommendAdapter adapter;
	private int recordid = 0;
    /**
     * Defaults to 1 only when there are no extras at all. When extras exist without "type",
     * Bundle.getInt returns 0.
     */
    private int type=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.commendlist);
		super.onCreate(savedInstanceState);
		initViews();
		baseHandler.sendEmptyMessage(-9);
		Bundle b = getIntent().getExtras();
		if (null != b) {
			recordid = b.getInt("recordid");
            type = b.getInt("type");
		}
		getList();

	}

	public void initViews() {
		listCommend = (ListView) findViewById(R.id.listCommend);
		// The adapter is given the same handler, so any message it sends also lands in the switch
		// below.
		adapter = new CommendAdapter(self, handler);
		listCommend.setAdapter(adapter);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is hidden for every message before the switch, whatever its code, so it
			// also closes when the result is null or cannot be parsed.
			hideDialog();
			switch (msg.what) {
			case R.layout.commendlist:
				if (null != msg.obj) {
					CommendListResult model = JsonParser.getInstance()
							.RecordCommend(msg.obj.toString());
					if (null != model) {
						if (model.getResultcode() == 1) {
							// Rows are added to the adapter's current contents, so each successful
							// response extends the list.
							adapter.addList(model);
						} else if (model.getResultcode() == 0) {
							Toast.makeText(self,
									self.getResources().getString(R.string.nodata),
									Toast.LENGTH_SHORT).show();
						} else {
							syso("加载失败" + model.getResultcode());
						}
					}
				}

				break;

			}
		}
	};

	public void getList() {
		showDialog();
        // recordid stays 0 when no extras were passed, and that value is still sent in the
        // request.
        AllBll.getInstance().CommendList(self, recordid, handler, R.layout.commendlist, type);
		
	}
}
