/*
 * Activity sign-up screen: it collects a contact name, mobile number and remark, checks them in
 * onClick, and sends them through AllBll.ActBaoMing, passing handler and the R.id.tvBaoMing tag.
 * The reply comes back to handler, which parses it with JsonParser. On result code 1 it stores a
 * local sign-up record through ActDetailBll and closes the screen. The actid read from the
 * launching intent is used both in the request and in that local record.
 */
package com.minerex.jytparent.all.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.ActDetailBll;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.MineRexActModel;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyDate;

/**
 * 活动在线报名
 */
public class h_ActBaoMing extends BaseActivity implements View.OnClickListener{
	private int actid;

	private EditText tvLinkMan;// 姓名
	private EditText tvMobileNo;// 电话
	private EditText tvRemark;// 备注
	private Button btnBaoMing;// 提交

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.h_actbaoming);
		super.onCreate(savedInstanceState);
		// If the extras are missing, the exception is swallowed and actid stays 0, which is then
		// sent with the sign-up.
		try {
			Bundle bundle = getIntent().getExtras();
			actid = bundle.getInt("actid");
		} catch (Exception e) {
		}
		initView();
	} 
	
	private void initView(){
		tvLinkMan = (EditText)findViewById(R.id.tvLinkMan);
		tvMobileNo= (EditText)findViewById(R.id.tvMobileNo);
		tvRemark= (EditText)findViewById(R.id.tvRemark);
		btnBaoMing = (Button) findViewById(R.id.tvBaoMing);// 提交
		btnBaoMing.setOnClickListener(this);
		
		// tvProjectTitle is not declared here, so it comes from BaseActivity.
		tvProjectTitle.setText("活动在线报名");
	}
 
	/**
	 * 报名结果Handler
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only replies tagged R.id.tvBaoMing, the tag onClick passes to AllBll, are handled;
			// other what values are ignored.
			switch (msg.what) {
			// 报名
			case R.id.tvBaoMing:
				// A null reply shows nothing and leaves the form as it is.
				if (msg.obj == null) { 
				} else {
					// 请求结果
					BaseResult Resultmodel = JsonParser.getInstance()
							.parseBaseResult(msg.obj.toString());
					if (Resultmodel != null) {
						switch (Resultmodel.getResultcode()) {
						// Only result code 1 counts as success; any other code shows a failure
						// toast and keeps the form open so the user can submit again.
						case 1:
							// 报名成功
							Toast.makeText(self, "报名成功", Toast.LENGTH_LONG).show();
							
							//报名记录本地缓存
							MineRexActModel mibaomodel=new MineRexActModel();
							mibaomodel.setActid(actid);
							mibaomodel.setIsbm(1);
							mibaomodel.setCreatetime(MyDate.createDate());
							mibaomodel.setVerify("");
							
							ActDetailBll.getInstance().addRecordDataBase(self, mibaomodel);
							
							
							finish();
							break;
						default:
							Toast.makeText(self, "报名失败", Toast.LENGTH_LONG).show();
							break;
						}
					}
				}
				break;
			}
		}

	};
	
	/**
	 * The whole string must match 11 digits. For example, "13812345678" passes, "12812345678"
	 * fails on its second digit, and a 10-digit number fails on length; null or empty input
	 * returns false before matching.
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][3-8]\\d{9}";// "[1]"代表第1位为数字1，"[3-8]"代表第二位可以为3、4、5、6、7、8，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// 匹配有0-9的数，包含开头和结尾
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 报名
		case R.id.tvBaoMing:
			String linkman = tvLinkMan.getText().toString().trim();
			// The name is trimmed first, so a name made only of spaces is rejected.
			if (linkman.equals("")) {
				Toast.makeText(self, "请输入联系人姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			String mobileno = tvMobileNo.getText().toString().trim();
			if (!isMobileNO(mobileno)) {
				Toast.makeText(self, "请输入正确电话号码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The remark is neither trimmed nor checked and may be empty.
			String remark = tvRemark.getText().toString();
			AllBll.getInstance().ActBaoMing(self, handler, R.id.tvBaoMing,
					actid, mobileno, linkman, remark);
			break;
		}

	}
}
