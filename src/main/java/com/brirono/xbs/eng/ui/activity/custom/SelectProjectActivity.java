/*
 * Shows a paged, searchable list of project orders for the organization given in the intent, and
 * lets the user choose one. onCreate builds the views and then loads page 1. Typing in the search
 * box, pull-to-refresh and load-more each reset or advance the shared page, keyword and
 * isRefreshing/isLoadingMore fields and then call loadProjects, whose response goes to
 * showProjects. Those two flags decide whether results replace projectOrders or are appended to
 * it. The adapter reads that same list, and submitting the choice is left to the adapter.
 */
package com.brirono.xbs.eng.ui.activity.custom;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.screen.WorkClient;
import com.brirono.xbs.eng.bean.screen.WorkProjectOrder;
import com.brirono.xbs.eng.ui.adapter.ProjectSelectAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择项目
 */
public class SelectProjectActivity extends AppBaseActivity implements
		View.OnClickListener, XRecyclerView.IRecyclerViewListener {

	private XRecyclerView recyclerView;
	private ProjectSelectAdapter adapter;
	/**
	 * The same list instance is given to the adapter, so it is changed in place and never
	 * reassigned.
	 */
	private List<WorkProjectOrder> projectOrders;

	private String orgId;
	private boolean isScreen;

	/**
	 * The page number is 1-based and is sent together with a fixed page size of 10.
	 */
	private int page = 1;
	private String keyword = "";
	/**
	 * When neither flag is set, the load came from onCreate or a search, and the results replace
	 * the whole list.
	 */
	private boolean isRefreshing, isLoadingMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_xrv);

		initView();
		loadProjects();
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
		setSupportActionBar(toolbar);
		findViewById(R.id.tv_left).setOnClickListener(this);
		findViewById(R.id.tv_right).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_center)).setText("项  目");
		EditText et_search = (EditText) findViewById(R.id.et_search);
		recyclerView = (XRecyclerView) findViewById(R.id.xrv);
		recyclerView.setXRecyclerViewListener(this);
		recyclerView.setRefresh(true);
		recyclerView.setLoadMore(true);

		projectOrders = new ArrayList<>();
		String serviceType = getIntent().getStringExtra("SERVICE_TYPE");
		String projectName = getIntent().getStringExtra("PRO_NAME");
		adapter = new ProjectSelectAdapter(this, serviceType, projectName, projectOrders);
		recyclerView.setAdapter(adapter);

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				keyword = s.toString().trim();
				page = 1;
				loadProjects();
			}
		});

		// These fields are read in initView, which onCreate calls before loadProjects, so the
		// first request already sees them.
		isScreen = getIntent().getBooleanExtra("IS_SCREEN", false);
		orgId = getIntent().getStringExtra("ORG_ID");
	}

	private void loadProjects() {
		WorkProjectOrder order;
		// In screen mode the first constructor argument is 2, otherwise 1; the current keyword
		// goes into the request body.
		if (isScreen) {
			order = new WorkProjectOrder(2, new WorkClient(orgId), keyword);
		} else {
			order = new WorkProjectOrder(1, new WorkClient(orgId), keyword);
		}
		BeanListRequest request = new BeanListRequest<>("/a/u/workProjectOrder/findWorkProjectOrder/",
				RequestMethod.POST, WorkProjectOrder.class);
		// The page number and the page size of 10 are added with path() in that order, then the
		// order is set as the body.
		request.path(page).path(10);
		request.setRequestBody(order);
		sendRequest(request, new HttpListener() {
			@Override
			public void onSucceed(Object baseResp) {
				handleResponse((BaseResp<List<WorkProjectOrder>>) baseResp);
			}

			public void handleResponse(BaseResp<List<WorkProjectOrder>> response) {
				showProjects(response.getData());
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				// A failed load-more decrements page, so the next load-more asks for the same page
				// again. A failed refresh only closes the header. A failed initial or search load
				// changes nothing.
				if (isRefreshing) {
					isRefreshing = false;
					recyclerView.refreshComplete(false);
				} else if (isLoadingMore) {
					recyclerView.loadMoreComplete();
					isLoadingMore = false;
					page--;
				}
			}
		});
	}

	private void showProjects(List<WorkProjectOrder> orders) {
		if (isRefreshing) {
			recyclerView.refreshComplete(true);
		} else if (isLoadingMore) {
			recyclerView.loadMoreComplete();
		}

		// Page 1 always gets a blank WorkProjectOrder at index 0, even when the server returned
		// null. This guarantees orders is non-null for the branches below on page 1.
		if (page == 1) {
			if (orders == null) {
				orders = new ArrayList<>();
			}
			orders.add(0, new WorkProjectOrder());
		}

		// Load-more appends and notifies only the new range. For example, with 10 rows already
		// shown and 10 new ones, the insert starts at position 10 with a count of 10.
		if (isRefreshing) {
			isRefreshing = false;
			projectOrders.clear();
			if (orders != null) {
				projectOrders.addAll(orders);
				adapter.setProjects(projectOrders);
			}
		} else if (isLoadingMore) {
			isLoadingMore = false;
			if (orders != null) {
				projectOrders.addAll(projectOrders.size(), orders);
				adapter.notifyItemRangeInserted(projectOrders.size() - orders.size(), orders.size());
			} else {
				recyclerView.loadMoreComplete();
			}
		} else {
			projectOrders.clear();
			adapter.notifyDataSetChanged();
			if (orders != null) {
				projectOrders.addAll(orders);
				adapter.setProjects(projectOrders);
			}
		}

		// The blank entry on page 1 counts here, so 9 server rows plus the blank make 10 and keep
		// load-more enabled.
		if (orders != null && orders.size() >= 10) {
			recyclerView.setLoadMore(true);
			recyclerView.setFootText("查看更多数据");
		} else {
			recyclerView.setLoadMore(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_left:
				finish();
				break;

			case R.id.tv_right:
				adapter.submitSelection();
				break;
		}
	}

	@Override
	public void onRefresh() {
		// Both refresh and load-more run after a 2000 ms delay on a Handler created on the calling
		// thread. The flags are set only when the runnable runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefreshing = true;
				page = 1;
				// A refresh clears the keyword used in the query, but the text in the search box
				// stays as it is.
				keyword = "";
				loadProjects();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isLoadingMore = true;
				page++;
				loadProjects();
			}
		}, 2000);
	}
}
