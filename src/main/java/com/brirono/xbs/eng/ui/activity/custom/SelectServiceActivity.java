/*
 * Lists repair services for the organization, type and city ids given in the intent, and returns
 * the user's choice. The adapter starts with no data. When the response arrives, it receives the
 * services together with the previously selected ids and services, which loadServices reads from
 * the intent. The right toolbar button returns the adapter's selection under the same SERVICE and
 * SERVICE_ID keys, with result code 11.
 */
package com.brirono.xbs.eng.ui.activity.custom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.repair.CityServiceReq;
import com.brirono.xbs.eng.bean.repair.RepairService;
import com.brirono.xbs.eng.ui.adapter.RepairServiceAdapter2;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择一种服务
 */
public class SelectServiceActivity extends AppBaseActivity implements View.OnClickListener {

	private RelativeLayout emptyView;
	private RepairServiceAdapter2 adapter;
	/**
	 * Both selection lists are taken as they are from the intent and are null if the extra is
	 * missing. They are passed unchanged to the adapter.
	 */
	private ArrayList<String> selectedServiceIds;
	private ArrayList<RepairService> selectedServices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rv);

		initView();
		loadServices();
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
		setSupportActionBar(toolbar);
		((TextView) findViewById(R.id.tv_center)).setText("服 务");
		findViewById(R.id.tv_left).setOnClickListener(this);
		findViewById(R.id.tv_right).setOnClickListener(this);
		emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new RepairServiceAdapter2(this,  null);
		recyclerView.setAdapter(adapter);


	}

	private void loadServices() {
		selectedServiceIds = (ArrayList<String>) getIntent().getSerializableExtra("SERVICE_ID");
		selectedServices = (ArrayList<RepairService>) getIntent().getSerializableExtra("SERVICE");
		String orgId = getIntent().getStringExtra("ORG_ID");
		String type = getIntent().getStringExtra("TYPE");
		ArrayList<String> cityIds = (ArrayList<String>) getIntent().getSerializableExtra("AREA_ID");

		// The city ids go in the POST body, while orgId and type are added with path() in that
		// order.
		CityServiceReq request = new CityServiceReq();
		request.setCityIds(cityIds);

		BeanListRequest request2 = new BeanListRequest<>("/a/u/repairService/findJoinRepairService/",
				RequestMethod.POST, RepairService.class);
		request2.path(orgId).path(type);
		request2.setRequestBody(request);
		sendRequest(request2, new HttpListener() {
			@Override
			public void onSucceed(Object baseResp) {
				handleResponse((BaseResp<List<RepairService>>) baseResp);
			}

			public void handleResponse(BaseResp<List<RepairService>> response) {
				List<RepairService> services = response.getData();
				// On a null or empty response only the empty view is shown, and the adapter keeps
				// whatever data it had.
				if (services == null || services.size()==0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
					adapter.setData(services, selectedServiceIds, selectedServices);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tv_left:
				finish();
				break;

			case R.id.tv_right:
				// The result keys match the incoming extras, so the caller can pass this result
				// back in next time to preselect the same services.
				Intent intent = new Intent();
				intent.putExtra("SERVICE", adapter.getSelectedServices());
				intent.putExtra("SERVICE_ID", adapter.getSelectedIds());
				setResult(11, intent);
				finish();
				break;
		}
	}
}
