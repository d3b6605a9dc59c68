/*
 * Purchase screen for an activity: it reads activity id, title, prices and business id from the
 * intent, shows both prices and keeps a running total of current price times the typed quantity.
 * Paying validates name, phone and quantity, builds an order string carrying that total, runs the
 * blocking payment call on a worker thread and gets the result on the UI thread through handler. A
 * paid result submits the order to the server; a successful reply carries the voucher code, which
 * is shown, stored as a local purchase record for the activity, and the screen closes.
 */
package com.minerex.alipay;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.standin.PayStandIn;
import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.ActDetailBll;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.SetParentPicResult;
import com.minerex.jytparent.all.views.h_ActBaoMing;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.MineRexActModel;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyDate;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 活动在线购买：填写姓名、电话、数量，用支付宝支付，支付成功后提交订单并保存消费凭证码
 */
public class Alipay_MineRexAct extends BaseActivity implements View.OnClickListener {
	private int actid;
	private String title;
	private double oprice;// 原价
	private double nprice;// 现价
	private int businessid;

	private TextView tvTitle, tvOPrice, tvNPrice, tvTotal;
	private EditText txtRealName;// 姓名
	private EditText txtMobileNo;// 电话
	private EditText txtCount;// 数量
	private Button btnPay;// 支付

	private String payno = "";
	/**
	 * Form values captured at click time; the order submitted after payment uses these, not the
	 * fields as they read when the result arrives.
	 */
	private String realname, mobileno, ordercount;
	/**
	 * Exactly two decimals, e.g. 19.9 becomes 19.90; used for the shown prices and the total_fee
	 * sent with the order.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.alipay_minerexact);
		super.onCreate(savedInstanceState);
		// 没有传值时保持默认值
		try {
			// Any exception here, such as a null bundle when the intent has no extras, leaves the
			// fields not yet read at their defaults: 0 for numbers, null for title.
			Bundle bundle = getIntent().getExtras();
			actid = bundle.getInt("actid");
			title = bundle.getString("title");
			oprice = bundle.getDouble("oprice");
			nprice = bundle.getDouble("nprice");
			businessid = bundle.getInt("businessid");
		} catch (Exception e) {
		}
		initView();
	}

	private void initView() {
		tvProjectTitle.setText("活动在线购买");
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		tvOPrice = (TextView) findViewById(R.id.tvOPrice);
		tvOPrice.setText("原价：" + df.format(oprice) + "元");
		// Draws the original price struck through to set it against the current price.
		tvOPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tvNPrice = (TextView) findViewById(R.id.tvNPrice);
		tvNPrice.setText("现价：" + df.format(nprice) + "元");
		tvTotal = (TextView) findViewById(R.id.tvTotal);

		txtRealName = (EditText) findViewById(R.id.txtRealName);
		txtMobileNo = (EditText) findViewById(R.id.txtMobileNo);
		txtCount = (EditText) findViewById(R.id.txtCount);
		txtCount.setText("1");
		// Recomputes the total after every edit of the quantity field.
		txtCount.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setTotal();
			}
		});
		// The watcher is added after setText("1"), so the first total is computed here directly.
		setTotal();

		btnPay = (Button) findViewById(R.id.btnPay);
		btnPay.setOnClickListener(this);
	}

	/**
	 * 数量，不是正整数时返回0
	 */
	private int getCount() {
		try {
			// Empty, non-numeric or out-of-range text throws and yields 0; text such as -2 parses
			// to -2, which is why callers test for <= 0.
			return Integer.parseInt(txtCount.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void setTotal() {
		// E.g. price 19.9 and quantity 3 give 59.70; an unparsable quantity shows 0.00.
		tvTotal.setText("合计：" + df.format(nprice * getCount()) + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPay:
			realname = txtRealName.getText().toString().trim();
			// Validation stops at the first failing field with a short toast; the phone format
			// check is done by h_ActBaoMing.isMobileNO.
			if (realname.equals("")) {
				Toast.makeText(self, "请输入姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			mobileno = txtMobileNo.getText().toString().trim();
			if (!h_ActBaoMing.isMobileNO(mobileno)) {
				Toast.makeText(self, "请输入正确电话号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (getCount() <= 0) {
				Toast.makeText(self, "请输入购买数量", Toast.LENGTH_SHORT).show();
				return;
			}
			// Quantity is kept as text, the form in which it goes into the order body and to
			// SetOrderInfo.
			ordercount = getCount() + "";
			// 单号：孩子id加时间
			payno = MainApp.appStatus.getChild().getChildid() + "_"
					+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			// payno is the child id, an underscore and the local time to the second; e.g. title T,
			// quantity 2 and price 10 give body "T x2" and total_fee "20.00", the same string as
			// the shown total.
			final String orderInfo = "out_trade_no=\"" + payno
					+ "\"&subject=\"" + title + "\"&body=\"" + title + " x"
					+ ordercount + "\"&total_fee=\""
					+ df.format(nprice * getCount()) + "\"";
			// Disabling the button and showing the dialog blocks a second order while one is in
			// flight; handler turns them back on failure or when the server reply arrives.
			btnPay.setEnabled(false);
			showDialog();
			// 支付会阻塞，放到后台线程，结果交给handler
			new Thread() {
				@Override
				public void run() {
					String result = PayStandIn.pay(orderInfo);
					// what is set to R.id.btnPay, the key handler uses to tell payment results
					// from the order reply.
					handler.obtainMessage(R.id.btnPay, result).sendToTarget();
				}
			}.start();
			break;
		}
	}

	/**
	 * Created on the thread that creates the activity, so these callbacks run on the UI thread and
	 * may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 支付结果
			case R.id.btnPay:
				// equals on RESULT_PAID is false for a null result too, so a null counts as an
				// unfinished payment.
				if (PayStandIn.RESULT_PAID.equals(msg.obj)) {
					// 支付成功，提交订单
					AllBll.getInstance().SetOrderInfo(self, handler,
							R.layout.alipay_minerexact, payno, businessid,
							actid, realname, mobileno, ordercount, nprice);
				} else {
					hideDialog();
					btnPay.setEnabled(true);
					Toast.makeText(self, "支付未完成", Toast.LENGTH_LONG).show();
				}
				break;
			// 订单提交结果
			case R.layout.alipay_minerexact:
				hideDialog();
				btnPay.setEnabled(true);
				// A null reply closes the dialog and re-enables the button but shows no message.
				if (msg.obj != null) {
					SetParentPicResult model = JsonParser.getInstance()
							.SetOrderInfo(msg.obj.toString());
					if (model.getResultcode() == 1) {
						// pictureurl里是消费凭证码
						String verify = model.getPictureurl();
						Toast.makeText(self, "购买成功\n消费凭证码为:" + verify,
								Toast.LENGTH_LONG).show();

						// 购买记录本地缓存，活动详情页据此显示"购买成功"
						MineRexActModel mibaomodel = new MineRexActModel();
						// isbm is set to 2 for a bought activity, together with the creation time
						// and the voucher code.
						mibaomodel.setActid(actid);
						mibaomodel.setIsbm(2);
						mibaomodel.setCreatetime(MyDate.createDate());
						mibaomodel.setVerify(verify);
						ActDetailBll.getInstance().addRecordDataBase(self,
								mibaomodel);
						finish();
					} else {
						Toast.makeText(self, "订单提交失败", Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
		}
	};
}
