/*
 * Changes the parent's password: it checks the three input fields locally, sends the old and new
 * passwords as lowercase MD5 hex through AllBll.ParentUpdatePwd, and handles the reply on the
 * handler, with R.id.btnOK as the message code. On success it writes the new password, both plain
 * and as MD5, into the user kept by SPM, so the stored login matches the server, and then closes
 * the screen.
 */
package com.minerex.jytparent.all.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.User;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MD5;
import com.minerex.utils.SPM;

/**
 *修改原始密码
 */
public class e_UpdatePwd extends BaseActivity implements View.OnClickListener {

	private Button btnOK;
	private EditText txtPwd, txtNewPwd, txtNewPwd2;
	private e_UpdatePwd self = this;

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.btnOK:
				hideDialog();
				String result = msg.obj.toString();
				BaseResult model = JsonParser.getInstance().parseBaseResult(
						result);
				// The new password is read again from the field when the reply arrives, so it must
				// not change while the request is pending.
				if (model.getResultcode() == 1) {// 修改成功，则要将本地存的密码也更新
					User u = SPM.getUser(self);
					String p = txtNewPwd.getText().toString();
					u.setPwd(p);
					u.setPwdMD5(MD5.getInstance().getMD5ofStr(p).toLowerCase());
					SPM.setUser(self, u);
					Toast.makeText(self, "修改成功", Toast.LENGTH_SHORT).show();
					finish();
				} else
					Toast.makeText(self, "修改失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.a_updatepwd);
		super.onCreate(savedInstanceState);

		initView();
		baseHandler.sendEmptyMessage(-9);

	}

	private void initView() {
		txtPwd = (EditText) findViewById(R.id.txtPwd);

		txtNewPwd = (EditText) findViewById(R.id.txtNewPwd);
		txtNewPwd2 = (EditText) findViewById(R.id.txtNewPwd2);

		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setVisibility(View.VISIBLE);
		btnOK.setOnClickListener(this);

	}

	private boolean updatePwd() {
		String pwd = txtPwd.getText().toString();// 原密码

		String newPwd = txtNewPwd.getText().toString();
		String newPwd2 = txtNewPwd2.getText().toString();

		// The checks run in order (empty old password, empty new password, mismatch), and only the
		// first failing one shows a toast; the old password is checked only by the server.
		if (pwd.equals(""))
			Toast.makeText(self, "请输入密码", Toast.LENGTH_SHORT).show();
		else if (newPwd.equals(""))
			Toast.makeText(self, "请输入新密码", Toast.LENGTH_SHORT).show();
		else if (!newPwd.equals(newPwd2))
			Toast.makeText(self, "两次密码不一致", Toast.LENGTH_SHORT).show();
		else {
			showDialog();
			AllBll.getInstance().ParentUpdatePwd(
					self,
					MD5.getInstance().getMD5ofStr(pwd).toLowerCase(),
					MD5.getInstance().getMD5ofStr(newPwd).toLowerCase(),
					handler, R.id.btnOK);
		}
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			updatePwd();
			break;
		}
	}

	/**
	 * The first back press closes the screen and consumes the key; any other key, or a repeated
	 * back press, returns false here without going to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			this.finish();
			return true;
		} else
			return false;
	}
}
