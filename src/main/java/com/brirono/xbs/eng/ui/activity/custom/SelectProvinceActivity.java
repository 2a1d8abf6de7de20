/*
 * Fetches the top-level area list (parent id 0) and shows it with CityAreaAdapter, or shows the
 * empty view when nothing comes back. The IS_OPEN extra picks one of three endpoints, and both its
 * value and CITY_ID are passed on to the adapter. When a screen started from here returns result
 * code 60, the province name, city name and city id are forwarded to this activity's caller with
 * result code 6, and the activity closes.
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
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.ui.adapter.CityAreaAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.List;

/**
 * 选择省份
 */
public class SelectProvinceActivity extends AppBaseActivity implements View.OnClickListener {

	private RecyclerView recyclerView;
	private RelativeLayout emptyView;
	private String cityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rv);

		initView();
		loadAreas();
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
		setSupportActionBar(toolbar);
		findViewById(R.id.tv_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_center)).setText("省列表");
		findViewById(R.id.tv_right).setVisibility(View.GONE);
		emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
		recyclerView = (RecyclerView) findViewById(R.id.rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

	private void loadAreas() {
		// IS_OPEN defaults to 0, which selects the last endpoint; 1 and 2 select the other two.
		// The local variable i is never reassigned, so the listener can capture it.
		int i = getIntent().getIntExtra("IS_OPEN", 0);
		cityId = getIntent().getStringExtra("CITY_ID");
		String path;
		if (i==1) {
			path = "/a/u/repairArea/findAuthArea/0";
		} else if (i==2) {
			path = "/a/area/getAreaListByParentId/0";
		} else {
			path = "/a/area/getAllAreaListByParentId/0";
		}
		sendRequest(new BeanListRequest(path, RequestMethod.GET, Area.class), new HttpListener() {
			@Override
			public void onSucceed(Object baseResp) {
				handleResponse((BaseResp<List<Area>>) baseResp);
			}

			public void handleResponse(BaseResp<List<Area>> response) {
				List<Area> areas = response.getData();
				// Both a null list and an empty list show the empty view. In that case no adapter
				// is ever set on the RecyclerView.
				if (areas == null || areas.size()==0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
					recyclerView.setAdapter(new CityAreaAdapter(SelectProvinceActivity.this, areas, cityId, i));
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with no intent are ignored, and any result code other than 60 leaves this
		// activity open.
		if (data == null) return;
		if (resultCode == 60) {
			Intent intent = new Intent();
			intent.putExtra("PROVINCE_NAME", data.getStringExtra("PROVINCE_NAME"));
			intent.putExtra("CITY_NAME", data.getStringExtra("CITY_NAME"));
			intent.putExtra("CITY_ID", data.getStringExtra("CITY_ID"));
			setResult(6, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_left:
				finish();
				break;
		}
	}
}
