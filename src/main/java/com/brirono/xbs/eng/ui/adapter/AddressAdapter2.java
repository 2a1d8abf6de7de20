/*
 * Shows the user's saved addresses as rows, each with edit, delete and set-as-default controls,
 * and sends the matching requests through the owning AddressManagerActivity. Two adapter fields
 * shared by every row decide each checkbox: while initialState is true, each row shows the default
 * flag carried by its own SysUserAddress. After a checkbox tap, only the row whose position equals
 * selectedPosition is checked. A successful delete removes the item from the very list object the
 * activity passed in and switches rows back to the server flags.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.address.SysUserAddress;
import com.brirono.xbs.eng.ui.activity.user.AddressAddActivity;
import com.brirono.xbs.eng.ui.activity.user.AddressManagerActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.List;

public class AddressAdapter2 extends RecyclerView.Adapter {
    private List<SysUserAddress> addresses;
    private AddressManagerActivity activity;
    /**
     * Starts at -2 so it matches neither a bound position (0 or more) nor a holder's unset -1; it
     * is only read once initialState is false.
     */
    private int selectedPosition = -2;//默认位置
    /**
     * True means rows follow each address's own default flag; a checkbox tap sets it false and a
     * successful delete sets it true again.
     */
    private boolean initialState = true;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AddressViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Keeps the passed list itself rather than a copy, so removals in deleteAddress also change
     * the caller's list.
     */
    public AddressAdapter2(AddressManagerActivity activity, List<SysUserAddress> addresses) {
        this.activity = activity;
        this.addresses = addresses;
    }

    public AddressViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address2, parent, false);
        return new AddressViewHolder(v);
    }

    public void bindHolder(AddressViewHolder holder, int position) {
        holder.bind(addresses.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return addresses == null ? 0 : addresses.size();
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameText;
        private final TextView mobileText;
        private final TextView addressText;
        private final TextView doorText;
        private final CheckedTextView defaultCheckBox;
        /**
         * Position, id and address are captured by bind so that onClick acts on the row this
         * holder currently shows.
         */
        private int position = -1;
        private String addressId;
        private SysUserAddress address;

        public AddressViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            mobileText = (TextView) view.findViewById(R.id.tv_mobile);
            addressText = (TextView) view.findViewById(R.id.tv_address);
            doorText = (TextView) view.findViewById(R.id.tv_door);
            defaultCheckBox = (CheckedTextView) view.findViewById(R.id.ctv);
            defaultCheckBox.setOnClickListener(this);
            view.findViewById(R.id.btn_edit).setOnClickListener(this);
            view.findViewById(R.id.btn_delete).setOnClickListener(this);
        }

        protected void bind(SysUserAddress address, int position) {
            this.position = position;
            this.address = address;
            addressId = this.address.getId();
            String name = this.address.getLinkMan();
            String mobile = this.address.getLinkTel();
            String street = this.address.getDetailAddress();
            String doorplate = this.address.getHouseNumer();
            Boolean defaultAddress = this.address.getDefault();


            // Each text is set only when its value is non-null; a null leaves whatever text this
            // recycled view showed for an earlier row.
            if (name != null) {
                nameText.setText(name);
            }
            if (mobile != null) {
                mobileText.setText(mobile);
            }
            if (street != null) {
                addressText.setText(street);
            }
            if (doorplate != null) {
                doorText.setText(doorplate);
            }

            // Until the user picks an address, the server's default flag is shown
            if (!initialState) {
                if (selectedPosition == this.position) {//设置默认地址
                    defaultAddress = true;
                } else {
                    defaultAddress = false;
                }
            }
            // A null default flag from the server is shown as unchecked.
            defaultCheckBox.setChecked(defaultAddress != null ? defaultAddress : false);//设置默认地址
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_edit:
                    openEditor(address);
                    break;
                case R.id.btn_delete:
                    deleteAddress(addressId, address);
                    break;

                case R.id.ctv:
                    // Example: with three rows, tapping the checkbox in row 1 sets
                    // selectedPosition to 1, clears initialState and rebinds all rows, so row 1 is
                    // checked and rows 0 and 2 are unchecked whatever their server flags say; the
                    // request goes out after the redraw, so the check appears before the server
                    // answers.
                    selectedPosition = this.position;
                    initialState = false;
                    notifyDataSetChanged();
                    setDefaultAddress(this.addressId);
                    break;
            }
        }
    }

    private void setDefaultAddress(String addressId) {

        // The body carries only the address id; the response handler does nothing, so the shown
        // check stays as the tap set it.
        SysUserAddress userAddress = new SysUserAddress(addressId);
        BeanRequest request = new BeanRequest<>("/a/u/address/editUserDefaultAddress", RequestMethod.POST, Void.class);
        request.setRequestBody(userAddress);
        activity.sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                this.handleResponse((BaseResp<Void>) response);
            }

            // Called from onSucceed once the response has been cast to BaseResp<Void>.
            public void handleResponse(BaseResp<Void> response) {
            }
        });
    }

    private void openEditor(final SysUserAddress address) {
        Intent intent = new Intent(this.activity, AddressAddActivity.class);
        intent.putExtra("ADDRESS", address);
        // The editor gets the whole address under the "ADDRESS" extra, and its result returns to
        // AddressManagerActivity's onActivityResult with request code 101.
        activity.startActivityForResult(intent, 101);
    }

    private void deleteAddress(final String addressId, final SysUserAddress address) {
        // The id is placed in the URL path of a GET request that has no body.
        BeanRequest request = new BeanRequest<>("/a/u/address/removeUserAddress/" + addressId, RequestMethod.GET, Void.class);
        activity.sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                this.handleResponse((BaseResp<Void>) response);
            }

            public void handleResponse(BaseResp<Void> response) {
                // Resetting initialState makes rows show server flags again, since
                // selectedPosition may now point at a shifted or removed row; remove finds the
                // entry through the address's equals, and the list changes only after the server
                // reports success.
                initialState = true;
                addresses.remove(address);
                notifyDataSetChanged();
            }
        });
    }
}
