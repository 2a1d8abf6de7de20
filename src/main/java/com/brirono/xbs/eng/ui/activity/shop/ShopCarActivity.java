/*
 * Shows the user's shopping cart as a paged server list and lets the user tick rows, change
 * quantities, settle the ticked rows or delete them. Every load goes through loadCart into
 * showCartList. There the isRefreshing and isLoadingMore flags decide whether the page replaces
 * the list, is appended to it, or counts as the initial load. The adapter works on cartList and
 * reports checkbox and quantity changes back through the listener methods, and most of them end in
 * updateTotal. The edit label switches between settle mode and edit mode, and leaving edit mode
 * posts every row's quantity to the server.
 */
package com.brirono.xbs.eng.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.shop.CommodityCartReq;
import com.brirono.xbs.eng.bean.shop.CommodityInfo;
import com.brirono.xbs.eng.bean.shop.CommodityShoppingCart;
import com.brirono.xbs.eng.ui.adapter.ShoppingCartAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShopCarActivity extends AppBaseActivity
		implements View.OnClickListener, XRecyclerView.IRecyclerViewListener, ShoppingCartAdapter.CheckChangeListener, ShoppingCartAdapter.CountChangeListener {
	private XRecyclerView     recyclerView;
	private ShoppingCartAdapter cartAdapter;
	/**
	 * Created once in initViews and given to the adapter; after that it is only cleared, appended
	 * to or edited in place, never reassigned.
	 */
	private List<CommodityShoppingCart> cartList;

	/**
	 * Set by refreshFirstPage and loadNextPage and cleared once the response or failure is
	 * handled; when neither is set, showCartList treats the response as the initial load.
	 */
	private boolean isRefreshing;
	private boolean isLoadingMore;
	/**
	 * One-based page number put into the request path; loadNextPage increments it before
	 * requesting and the failure handler steps it back.
	 */
	private int     page     = 1;
	/**
	 * A page with fewer rows than this is taken as the last page, so load-more is switched off.
	 */
	private int     pageSize = 10;

	//底部布局控件
	private CheckBox   selectAllBox;
	private TextView   totalPriceView;
	private TextView   settleView;
	private TextView   deleteView;
	private TextView   editLabel;
	private int        editMode   = 0; //当前模式，0 结算模式. 1 编辑模式
	/**
	 * totalPrice and selectedCount are rebuilt from zero on every updateTotal call.
	 */
	private double     totalPrice = 0;
	private int        selectedCount = 0;
	private LinearLayout emptyLayout;
	private RelativeLayout bottomLayout;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_car);
		initViews();
		// Both flags are still false here, so showCartList handles this response as the first
		// load.
		loadCart();

	}

	private void initViews() {
		this.editLabel = (TextView) findViewById(R.id.tv_edit);
		this.totalPriceView = (TextView) findViewById(R.id.tv_total_price);
		this.settleView = (TextView) findViewById(R.id.tv_cart_cal);
		this.deleteView =(TextView) findViewById(R.id.tv_cart_delete);
		this.selectAllBox = (CheckBox) findViewById(R.id.cb_all);
		this.emptyLayout = (LinearLayout) findViewById(R.id.rl_empty);
		this.bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);

		cartList = new ArrayList<>();
		this.recyclerView = (XRecyclerView) findViewById(R.id.shop_rv);
		this.recyclerView.setXRecyclerViewListener(this);
		this.recyclerView.setRefresh(true);
		this.recyclerView.setLoadMore(true);
		this.cartAdapter = new ShoppingCartAdapter(this, cartList);
		this.cartAdapter.setCheckListener(this);
		this.cartAdapter.setCountListener(this);

		this.recyclerView.setAdapter(this.cartAdapter);
		selectAllBox.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		settleView.setOnClickListener(this);
		editLabel.setOnClickListener(this);
		findViewById(R.id.shop_back).setOnClickListener(this);
	}

	//加载购物车
	private void loadCart() {
		// The path carries the current page, e.g. page 2 requests ".../myCart/2/10"; the data list
		// goes straight to showCartList.
		sendRequest(new BeanListRequest("/a/u/commodity/cart/myCart/" + page + "/10",
				RequestMethod.GET,
				CommodityShoppingCart.class),
				new HttpListener<BaseResp<List<CommodityShoppingCart>>>() {
					@Override public void onSucceed(BaseResp<List<CommodityShoppingCart>> why) {
						showCartList(why.getData());
					}

					// On failure only the pending flag is reset and its spinner ended; for
					// load-more, page-- undoes the increment, so page 3 failing goes back to 2 and
					// the next load-more asks for 3 again.
					@Override public void onFailed(String errorCode, String errorMsg) {
						if (isRefreshing) {
							isRefreshing = false;
							recyclerView.refreshComplete(false);
						}else if (isLoadingMore) {
							isLoadingMore = false;
							page--;
							recyclerView.loadMoreComplete();
						}
					}
				});
	}

	//显示购物车列表
	private void showCartList(List<CommodityShoppingCart> carts) {
		// The spinner that started this request is ended first, before visibility and data are
		// updated.
		if (isRefreshing) {
			this.recyclerView.refreshComplete(true);
		}else if (isLoadingMore) {
			this.recyclerView.loadMoreComplete();
		}
		// A null result outside load-more means an empty cart: the list, edit label and bottom bar
		// are hidden and the empty layout is shown; INVISIBLE keeps the bar's space in the layout.
		if(carts == null && !isLoadingMore){
			this.recyclerView.setVisibility(View.GONE);
			this.editLabel.setVisibility(View.GONE);
			this.bottomLayout.setVisibility(View.INVISIBLE);
			this.emptyLayout.setVisibility(View.VISIBLE);
		}else if (carts == null || carts.size() < pageSize) {
			this.recyclerView.setLoadMore(false);
			this.bottomLayout.setVisibility(View.VISIBLE);
		}
		else {
			this.recyclerView.setLoadMore(true);
			this.bottomLayout.setVisibility(View.VISIBLE);
		}
		if (isRefreshing) {
			isRefreshing = false;
			// Refresh replaces the contents in place, so the adapter keeps the same list instance.
			cartList.clear();
			if(carts != null){
				cartList.addAll(carts);
				cartAdapter.setCarts(cartList);
			}
		}
		else if (isLoadingMore) {
			isLoadingMore = false;
			if (carts != null) {
				// New rows go at the end; the insert range starts at the new size minus the added
				// count, e.g. 10 rows plus 4 gives start 10, count 4.
				cartList.addAll(cartList.size(), carts);
				cartAdapter.notifyItemRangeInserted(cartList.size() - carts.size(), carts.size()); //是增加行数
			}else {
				this.recyclerView.loadMoreComplete();
			}
		}else {
			// Initial load: the list is emptied and the adapter notified before the new rows are
			// added and the total is recomputed.
			cartList.clear();
			cartAdapter.notifyDataSetChanged();
			if (carts != null) {
				cartList.addAll(carts);
				cartAdapter.setCarts(cartList);
				updateTotal();
			}
		}
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_all://所有选择
			toggleSelectAll();
			break;
		case R.id.shop_back:
			finish();
			break;
		case R.id.tv_cart_cal:
			// Settling needs the global login flag; otherwise the login dialog is shown instead.
			if(!HttpsContext.isLogin){
				showLoginDialog();
			}else{
				settle();
			}
			break;
		case R.id.tv_cart_delete:
			//获取现在选择的商品，组装集合
			deleteSelected();
			break;
		case R.id.tv_edit:
			if (editMode == 0) { //从结算模式切换到编辑模式
				totalPriceView.setVisibility(View.GONE);
				settleView.setVisibility(View.GONE);
				deleteView.setVisibility(View.VISIBLE);
				editLabel.setText("完成");
				editMode = 1;
			}else { //从编辑模式切换到结算模式
				totalPriceView.setVisibility(View.VISIBLE);
				settleView.setVisibility(View.VISIBLE);
				deleteView.setVisibility(View.GONE);
				editLabel.setText("编辑");
				editMode = 0;
				// Quantities changed while editing are posted to the server when edit mode is
				// left.
				syncCart();
			}
			// The adapter is told the new mode after either switch.
			cartAdapter.setMode(editMode);
			break;
		}
	}

	/**
	 * Asks for confirmation before deleting; the ids are deleted only after the user taps confirm.
	 */
	private void showDeleteDialog(final List<String> cartIds){
		final AlertDialog dialog = new AlertDialog.Builder(ShopCarActivity.this, R.style.Translucent_NoTitle).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		// The custom layout is set on the window after show(), so it replaces the content the
		// dialog puts in place when shown.
		window.setContentView(R.layout.view_dialog2);

		TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
		tvContent.setText("确定要删除商品吗？");

		View cancel = dialog.findViewById(R.id.tv_cancel);
		cancel.setOnClickListener(v -> dialog.dismiss());
		View sure = dialog.findViewById(R.id.tv_sure);
		sure.setOnClickListener(v -> {
			dialog.dismiss();
			removeCartItems(cartIds);
		});
	}

	//结算列表
	private void settle() {
		// Collects the rows whose commodity is ticked and passes the rows and their cart ids to
		// the order screen; the casts select the Serializable putExtra overload.
		if (cartList == null)
			return;
		List<CommodityShoppingCart> tempCartList = new ArrayList<>();
		List<String> ids =new ArrayList<>();
		for (int i = 0; i < cartList.size(); i++) {
			CommodityShoppingCart shoppingCart = cartList.get(i);
			//记录订单详情
			if (shoppingCart.getCommodity().isChoosed()) {
				ids.add(shoppingCart.getId());
				tempCartList.add(cartList.get(i));
			}
		}
		if (tempCartList.size() == 0) {
			this.showToast("请选择要提交的商品!");
			return;
		}
		Intent intent = new Intent(this, ShopOrderListActivity.class);
		intent.putExtra("GOODS_ORDERS",(Serializable)tempCartList);
		intent.putExtra("GOODS_ID",(Serializable)ids);
		startActivity(intent);
		// The cart screen closes once the order screen is started.
		finish();
	}

	//同步购物车信息
	private void syncCart() {
		// Sends every row, ticked or not, reduced to its cart id and quantity; with an empty cart
		// no request is made, and success needs no handling.
		List<CommodityShoppingCart> commodityCarts= new ArrayList<>();
		for (int i = 0; i < cartList.size(); i++) {
			CommodityShoppingCart cart = cartList.get(i);
			CommodityShoppingCart info = new CommodityShoppingCart(cart.getId(),cart.getPurchaseAmount());
			commodityCarts.add(info);

		}
		if(commodityCarts.size() ==0){return;}
		CommodityCartReq carts = new CommodityCartReq();
		carts.setCommodityShoppingCarts(commodityCarts);

		BeanRequest<Void> request = new BeanRequest<>("/a/u/commodity/cart/editMyCarts",RequestMethod.POST,Void.class);
		request.setRequestBody(carts);
		sendRequest(request, new HttpListener<BaseResp<Void>>() {
			@Override public void onSucceed(BaseResp<Void> why) {
			}
		});
	}

	//删除购物车选定的商品
	private void deleteSelected() {
		// Collects cart-record ids, not commodity ids, of the ticked rows; if none are ticked a
		// toast is shown instead of the dialog.
		List<String> goodIds = new ArrayList<>();
		List<String> cartIds =new ArrayList<>();
		if (cartList == null)
			return;
		for (int i = 0; i < cartList.size(); i++) {
			CommodityInfo cart = cartList.get(i).getCommodity();
			if (cart.isChoosed()) {
				goodIds.add(cart.getId());
				cartIds.add(cartList.get(i).getId());
			}
		}
		if (goodIds.size() == 0) {
			this.showToast("请选择要删除的商品");
			return;
		}
		showDeleteDialog(cartIds);
	}

	/**
	 * The ids go in the body of a CommodityShoppingCart. On success page 1 is reloaded with both
	 * flags false, so showCartList replaces the list and recomputes the total.
	 */
	private void removeCartItems(List<String> cartIds){
		CommodityShoppingCart data = new CommodityShoppingCart();
		data.setCommodityCartIds(cartIds);
		BeanRequest<Void> rq = new BeanRequest<>("/a/u/commodity/cart/removeMyCartByIds",
				RequestMethod.POST, Void.class);
		rq.setRequestBody(data);
		sendRequest(rq, new HttpListener<BaseResp<Void>>() {
			@Override public void onSucceed(BaseResp<Void> why) {
				page = 1;
				loadCart();
			}
		});
	}
	//设置是否全选
	private void toggleSelectAll() {
		// Copies the select-all box's state to every row; by the time the click listener runs, the
		// box has already toggled, so isChecked gives the new state.
		for (int i = 0; i < cartList.size(); i++) {
			CommodityInfo good = cartList.get(i).getCommodity();
			if (selectAllBox.isChecked()) {
				good.setChoosed(true);
			}else {
				good.setChoosed(false);
			}
		}
		cartAdapter.notifyDataSetChanged();
		//计算总价
		updateTotal();
	}

	//计算总价
	private void updateTotal() {
		// Adds marketing price times quantity for each ticked row, e.g. 12.5×2 plus 3×1 gives "¥
		// 28.00" and "结算(2)"; selectedCount counts rows, not units.
		selectedCount = 0;
		totalPrice = 0;
		for (int i = 0; i < cartList.size(); i++) {
			CommodityInfo info = cartList.get(i).getCommodity();
			if (info.isChoosed()) {
				selectedCount++;
				totalPrice = totalPrice + info.getMarketingPrice().doubleValue() * cartList.get(i).getPurchaseAmount();
			}
		}
		DecimalFormat df=new DecimalFormat("0.00");
		String pirce = df.format(totalPrice);
		totalPriceView.setText(String.format("¥ %s", pirce));
		settleView.setText("结算(" + selectedCount + ")");
	}

	//判断是否全部选择
	private boolean isAllSelected() {
		// Returns true for an empty list, since no row fails the check.
		for (int i = 0; i < cartList.size(); i++) {
			CommodityInfo good = cartList.get(i).getCommodity();
			if (good.isChoosed()) {
				continue;
			}else {
				return false;
			}
		}
		return true;
	}

	@Override public void onRefresh() {
		// Waits 2000 ms before reloading the first page.
		new Handler().postDelayed(() -> refreshFirstPage(), 2000);
	}

	//加载第一页
	private void refreshFirstPage() {
		isRefreshing = true;
		page = 1;
		this.loadCart();
	}

	@Override public void onLoadMore() {
		// Same 2000 ms delay before asking for the next page.
		new Handler().postDelayed(this::loadNextPage, 2000);
	}

	private void loadNextPage() {
		isLoadingMore = true;
		page++;
		this.loadCart();
	}


	/**
	 * The arguments are not used; the select-all box is worked out again from all rows, then the
	 * total is refreshed.
	 */
	@Override public void checkChild(int groupPosition, boolean isCheck) {
		if (isAllSelected()) {
			selectAllBox.setChecked(true);
		}else {
			selectAllBox.setChecked(false);
		}
		cartAdapter.notifyDataSetChanged();
		//计算总价
		updateTotal();
	}

	public void checkGroup(int groupPosition, boolean isCheck) {

	}

	/**
	 * Updates the row's quantity and its count view directly; the server gets the change only
	 * through syncCart.
	 */
	@Override public void doIncrease(int position, View showCountView, boolean isChecked) {
		CommodityShoppingCart cart = cartList.get(position);
		int count = cart.getPurchaseAmount() + 1;
		cart.setPurchaseAmount(count);
		((TextView) showCountView).setText(count + "");
		cartAdapter.notifyDataSetChanged();
		//计算总价
		updateTotal();
	}

	@Override public void doDecrease(int position, View showCountView, boolean isChecked) {
		CommodityShoppingCart cart = cartList.get(position);
		int count = cart.getPurchaseAmount();
		// Quantity stops at 1 and never goes lower through this path.
		if(count ==1){
			return;
		}
		count--;
		cart.setPurchaseAmount(count);
		((TextView) showCountView).setText(count + "");
		cartAdapter.notifyDataSetChanged();
		//计算总价
		updateTotal();
	}


	/**
	 * Removes the row from the local list only; no request is sent from here.
	 */
	public void childDelete(int pos) {
		cartList.remove(pos);
		cartAdapter.notifyDataSetChanged();
	}

}
