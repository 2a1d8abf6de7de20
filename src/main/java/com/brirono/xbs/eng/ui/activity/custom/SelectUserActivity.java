/*
 * Shows a paged, searchable list of users for the organization given in the intent, for choosing a
 * person in charge. The initial user id and name are passed to the adapter. Search,
 * pull-to-refresh and load-more update the shared page, keyword and isRefreshing/isLoadingMore
 * fields and call loadUsers. Its response goes to showUsers, which replaces or extends the users
 * list that the adapter holds. Load-more starts disabled and is switched on only after a response
 * with at least 10 entries.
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
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.adapter.ContactSelectAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择负责人
 */
public class SelectUserActivity extends AppBaseActivity implements
		View.OnClickListener, XRecyclerView.IRecyclerViewListener {

	private XRecyclerView recyclerView;
	private ContactSelectAdapter adapter;
	/**
	 * The same list instance is given to the adapter and is changed in place.
	 */
	private List<User> users;

	private int page = 1;
	private String orgId;
	private String keyword = "";
	private boolean isRefreshing, isLoadingMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_xrv);

		initView();
		loadUsers();
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
		setSupportActionBar(toolbar);
		findViewById(R.id.tv_left).setOnClickListener(this);
		findViewById(R.id.tv_right).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_center)).setText("负责人");
		EditText et_search = (EditText) findViewById(R.id.et_search);
		recyclerView = (XRecyclerView) findViewById(R.id.xrv);
		recyclerView.setXRecyclerViewListener(this);
		recyclerView.setRefresh(true);
		// Paging stays off until showUsers has seen a full page.
		recyclerView.setLoadMore(false);

		orgId = getIntent().getStringExtra("ORG_ID");
		String userId = getIntent().getStringExtra("USER_ID");
		String userName = getIntent().getStringExtra("USER_NAME");
		users = new ArrayList<>();
		adapter = new ContactSelectAdapter(this, userId, userName, users);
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
				loadUsers();
			}
		});
	}

	private void loadUsers() {
		// The body carries the organization and the current keyword. The page number and a page
		// size of 10 are added with path().
		User user = new User(new SysOrg(orgId), keyword);
		BeanListRequest request = new BeanListRequest<>("/a/u/user/userCrossOrgSelect/",
				RequestMethod.POST, User.class);
		request.path(page).path(10);
		request.setRequestBody(user);
		sendRequest(request, new HttpListener() {
			@Override
			public void onSucceed(Object baseResp) {
				handleResponse((BaseResp<List<User>>) baseResp);
			}

			public void handleResponse(BaseResp<List<User>> response) {
				showUsers(response.getData());
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				// A failed load-more decrements page so the same page can be requested again. A
				// failed refresh only closes the header, and failed initial or search loads change
				// nothing.
				if (isRefreshing) {
					isRefreshing = false;
					recyclerView.refreshComplete(false);
				} else if (isLoadingMore) {
					isLoadingMore = false;
					page--;
					recyclerView.loadMoreComplete();
				}
			}
		});
	}

	private void showUsers(List<User> orders) {
		if (isRefreshing) {
			recyclerView.refreshComplete(true);
		} else if (isLoadingMore) {
			recyclerView.loadMoreComplete();
		}

		// Page 1 always gets a blank User at index 0, even when the server returned null. Because
		// of this, orders can be null below only when page is greater than 1.
		if (page == 1) {
			if (orders == null) {
				orders = new ArrayList<>();
			}
			orders.add(0, new User());
		}

		// A null page after the first stops further paging and leaves the list unchanged.
		if (orders == null) {
			recyclerView.setLoadMore(false);
		} else {
			if (isRefreshing) {
				isRefreshing = false;
				users.clear();
				users.addAll(orders);
				adapter.setContacts(users);
			} else if (isLoadingMore) {
				isLoadingMore = false;
				users.addAll(users.size(), orders);
				// For example, with 10 users shown and 10 more loaded, the insert is reported at
				// position 10 with a count of 10.
				adapter.notifyItemRangeInserted(users.size() - orders.size(), orders.size());
			} else {
				users.clear();
				adapter.notifyDataSetChanged();
				users.addAll(orders);
				adapter.setContacts(users);
			}

			// The blank entry on page 1 counts here, so 9 server rows plus the blank make 10 and
			// enable load-more.
			if (orders.size() < 10) {
				recyclerView.setLoadMore(false);
			} else {
				recyclerView.setFootText("查看更多数据");
				recyclerView.setLoadMore(true);
			}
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
		// Refresh and load-more run after a 2000 ms delay. A refresh also clears the keyword used
		// in the query but does not clear the search box text.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefreshing = true;
				page = 1;
				keyword = "";
				loadUsers();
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
				loadUsers();
			}
		}, 2000);
	}
}
