/*
 * Shows shipping details for one order. It reads RECORD_ID from the intent, requests the express
 * info with a progress indicator that stops on success and on failure, and fills in the order
 * code, carrier name and tracking number. The trace entries are listed in a vertical RecyclerView.
 */
package com.brirono.xbs.eng.ui.activity.shop;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.address.Trace;
import com.brirono.xbs.eng.bean.shop.CommodityExpressInfoResponse;
import com.brirono.xbs.eng.ui.adapter.TraceAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.List;

public class ShopInfoActivity extends AppBaseActivity implements View.OnClickListener {
	private TextView     orderIdView;
	private TextView     companyView;
	private TextView     numberView;
	private RecyclerView traceList;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info);
		initViews();
		loadExpressInfo();
	}

	private void initViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		findViewById(R.id.tv_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_center)).setText("物流详情");

		orderIdView = (TextView) findViewById(R.id.tv_order_id);
		companyView = (TextView) findViewById(R.id.tv_order_company);
		numberView = (TextView) findViewById(R.id.tv_order_num);
		traceList = (RecyclerView) findViewById(R.id.rv_goods_trace);

	}

	//加载物流信息
	private void loadExpressInfo() {
		startProgress("正在加载中");
		// The record id from the previous screen is added to the request path.
		String commodityOrderId = getIntent().getStringExtra("RECORD_ID");
		sendRequest(new BeanRequest<>("/a/u/commodity/getExpressInfo/" + commodityOrderId,
				RequestMethod.GET,
				CommodityExpressInfoResponse.class),
				new HttpListener<BaseResp<CommodityExpressInfoResponse>>() {
					@Override public void onSucceed(BaseResp<CommodityExpressInfoResponse> why) {
						stopProgress();
						showExpressInfo(why.getData());
					}

					@Override public void onFailed(String errorCode, String errorMsg) {
						stopProgress();
					}
				});
	}

	//显示物流详情
	private void showExpressInfo(CommodityExpressInfoResponse info) {
		// The three text fields are filled before the trace check, so they show even when there
		// are no trace entries.
		orderIdView.setText(info.getOrderCode());
		companyView.setText(info.getExpressCoName());
		numberView.setText(info.getExpressNo());

		List<Trace> traces = info.getTraces();
		// With no traces the list gets no layout manager or adapter and stays empty.
		if (traces == null || traces.size() == 0) {
			return;
		}
		traceList.setLayoutManager(new LinearLayoutManager(this));
		traceList.setAdapter(new TraceAdapter(traces));
	}

	@Override public void onClick(View v) {
		// Only the toolbar's left item is handled, and it closes the screen.
		if (v.getId() == R.id.tv_left)
			finish();
	}
}
