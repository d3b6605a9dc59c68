/*
 * Screen for paying for months of service: it fills a single-choice list from the months array,
 * builds an order string from the chosen row, runs the blocking payment call on a worker thread
 * and gets the result back on the UI thread through handler. On a paid result it reports the month
 * count and order number to the server, whose reply comes back to the same handler under
 * R.layout.alipay; success marks the child as paid locally and closes the screen.
 */
package com.minerex.alipay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.standin.PayStandIn;
import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.PayAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.AlipayModel;
import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 缴费：选择开通空间和服务的月数，用支付宝支付，支付成功后把支付单号报给服务器
 */
public class AlipayActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvChildInfo;// 孩子
	private TextView tvPayInfo;// 欠费提示
	private ListView listPay;// 缴费项
	private Button btnPay;// 支付
	private PayAdapter adapter;

	/**
	 * 可选的月数，与列表的行一一对应
	 */
	private int[] months = { 1, 3, 6, 12 };
	/**
	 * Rows built from months, index for index, so row i always offers months[i] months.
	 */
	private List<AlipayModel> list = new ArrayList<AlipayModel>();
	/**
	 * 选中的行
	 */
	private int select = 0;
	/**
	 * 本次支付的单号
	 */
	private String payno = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.alipay);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		tvProjectTitle.setText("缴费");
		tvChildInfo = (TextView) findViewById(R.id.tvChildInfo);
		tvChildInfo.setText(MainApp.appStatus.getChild().getClassname() + "  "
				+ MainApp.appStatus.getChild().getChildname());
		tvPayInfo = (TextView) findViewById(R.id.tvPayInfo);
		// 登录返回3的孩子处于欠费状态
		if (MainApp.appStatus.getChild().getFeeStatus() == 3) {
			// Fee status 3 shows the arrears notice; any other status only asks for a month count.
			tvPayInfo.setText("您当前处于欠费状态，缴费后即可使用全部功能");
		} else {
			tvPayInfo.setText("请选择要开通的月数");
		}

		// One row per entry in months; only the row at index select, 0 at start, is flagged as
		// chosen.
		for (int i = 0; i < months.length; i++) {
			AlipayModel model = new AlipayModel();
			model.setBody("开通" + months[i] + "个月空间和服务");
			model.setIsselect(i == select ? 1 : 0);
			list.add(model);
		}
		listPay = (ListView) findViewById(R.id.listPay);
		adapter = new PayAdapter(self);
		listPay.setAdapter(adapter);
		adapter.setList(list);
		listPay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// select stays the single source for the chosen row; every row's flag is rewritten
				// so exactly one is marked, then the list is handed back to the adapter to redraw.
				select = position;
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsselect(i == select ? 1 : 0);
				}
				adapter.setList(list);
			}
		});

		btnPay = (Button) findViewById(R.id.btnPay);
		btnPay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPay:
			// 单号：孩子id加时间
			payno = MainApp.appStatus.getChild().getChildid() + "_"
					+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			// payno is the child id, an underscore and the local time to the second as 14 digits;
			// the order string quotes each field and its body repeats the chosen row's text, e.g.
			// the 6-month text for the third row.
			final String orderInfo = "out_trade_no=\"" + payno
					+ "\"&subject=\"服务费\"&body=\""
					+ list.get(select).getBody() + "\"";
			// Disabling the button and showing the dialog blocks a second order while one is in
			// flight; handler turns them back when the payment is not completed or the server
			// reply arrives.
			btnPay.setEnabled(false);
			showDialog();
			// 支付会阻塞，放到后台线程，结果交给handler
			new Thread() {
				@Override
				public void run() {
					String result = PayStandIn.pay(orderInfo);
					// what is set to R.id.btnPay, the key handler uses to tell payment results
					// from the server's reply.
					handler.obtainMessage(R.id.btnPay, result).sendToTarget();
				}
			}.start();
			break;
		}
	}

	/**
	 * A Handler created without a looper binds to the thread that creates the activity, so these
	 * callbacks run on the UI thread and may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 支付结果
			case R.id.btnPay:
				// equals on RESULT_PAID is false for a null result too, so a null counts as an
				// unfinished payment; on success months[select] is the month count sent.
				if (PayStandIn.RESULT_PAID.equals(msg.obj)) {
					// 支付成功，报给服务器
					AllBll.getInstance().SetPayInfo(self, handler,
							R.layout.alipay, months[select], payno);
				} else {
					hideDialog();
					btnPay.setEnabled(true);
					Toast.makeText(self, "支付未完成", Toast.LENGTH_LONG).show();
				}
				break;
			// 缴费信息提交结果
			case R.layout.alipay:
				hideDialog();
				btnPay.setEnabled(true);
				// A null reply closes the dialog and re-enables the button but shows no message.
				if (msg.obj != null) {
					BaseResult model = JsonParser.getInstance().parseBaseResult(
							msg.obj.toString());
					// Result code 1 means the server recorded the payment; setting fee status 1
					// locally means the arrears notice (status 3) no longer applies.
					if (model.getResultcode() == 1) {
						// 缴费成功，不再是欠费状态
						MainApp.appStatus.getChild().setFeeStatus(1);
						Toast.makeText(self, "缴费成功", Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(self, "缴费信息提交失败", Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
			}
		}
	};
}
