/*
 * Lists the children stored in the saved login file and makes the tapped one the current child.
 * onCreate reads ParentUser.obj into list and gives it to the adapter. onItemClick copies the
 * stored password hash onto the chosen child, puts the child in MainApp.appStatus and returns
 * RESULT_OK to the caller.
 */
package com.minerex.jytparent.all.views;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.ChildListAdapter;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.Child;
import com.minerex.jytparent.common.model.ParentLoginResult;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyDate;
import com.minerex.utils.SPM;

import java.io.File;
import java.util.List;

public class e_SetChild extends BaseActivity implements AdapterView.OnItemClickListener {
	private e_SetChild self = this;
	private ListView listChild;
	private ChildListAdapter adapter;
	private List<Child> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.e_setchild);
		super.onCreate(savedInstanceState);
		
		initView();
		
		// If the file is missing, list stays null and the adapter gets no list.
		File tempFile = new File(MainApp.MiBaby_File + "/" + "ParentUser.obj");
		if (tempFile.exists()) {
			ParentLoginResult model = (ParentLoginResult)MyDate.getData("ParentUser.obj");
			list = model.getList();
		}
		if (list != null) {
			adapter.setList(list);
		}
	}
	
	private void initView() {
		listChild = (ListView) findViewById(R.id.listChild);
		adapter = new ChildListAdapter(self);
		listChild.setAdapter(adapter);
		listChild.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Child model = list.get(position);
		// The hash is taken from the stored user, so the child placed in app state carries it.
		model.setPwdMd5(SPM.getUser(self).getPwdMD5());
		MainApp.appStatus.setChild(model);
		setResult(RESULT_OK);
		finish();
	}
}
