/*
 * Lists SysUserAddress entries in a RecyclerView, one item_address1 row each, so that
 * AddressUserActivity can let the user pick one. Each AddressHolder fills in the contact name,
 * phone, address and house number. For the default address it checks the box and puts an orange
 * "[默认地址]" prefix before the address. Tapping a row returns that row's address to the activity's
 * caller as the USER_ADDRESS extra with result code 2, and closes the activity.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.address.SysUserAddress;
import com.brirono.xbs.eng.ui.activity.user.AddressUserActivity;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter {

    private AddressUserActivity activity;
    private List<SysUserAddress> addresses;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Because the adapter uses the raw type, the framework passes a plain ViewHolder. The cast
        // is valid because onCreateViewHolder only creates AddressHolder instances.
        bindHolder((AddressHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public AddressAdapter(AddressUserActivity activity, List<SysUserAddress> addresses) {
        this.activity = activity;
        this.addresses = addresses;
    }

    public AddressHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address1, parent, false);
        return new AddressHolder(v);
    }

    public void bindHolder(AddressHolder holder, int position) {
        // position comes from the RecyclerView and stays below getItemCount, so get does not go
        // out of range.
        holder.bind(addresses.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of causing a failure.
        return addresses == null ? 0 : addresses.size();
    }

    public class AddressHolder extends RecyclerView.ViewHolder {
        private final CheckedTextView defaultCheck;
        private final TextView nameText;
        private final TextView mobileText;
        private final TextView addressText;
        private final TextView doorText;
        private SysUserAddress address;

        public AddressHolder(View itemView) {
            super(itemView);
            this.defaultCheck = (CheckedTextView) itemView.findViewById(R.id.ctv);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_name);
            this.mobileText = (TextView) itemView.findViewById(R.id.tv_mobile);
            this.addressText = (TextView) itemView.findViewById(R.id.tv_address);
            this.doorText = (TextView) itemView.findViewById(R.id.tv_door);
            // The listener is attached once per holder and reads the address field only when
            // clicked. A recycled row therefore returns whichever entry was bound to it last.
            itemView.findViewById(R.id.item).setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            Intent intent = new Intent();
            // putExtra accepts SysUserAddress only because it is Serializable or Parcelable. The
            // activity's caller receives it with result code 2.
            intent.putExtra("USER_ADDRESS", address);
            activity.setResult(2, intent);
            activity.finish();
        }

        public void bind(SysUserAddress address) {
            this.address = address;
            String linkMan = this.address.getLinkMan();
            String linkTel = this.address.getLinkTel();
            String detailAddress = this.address.getDetailAddress();
            String houseNumer = this.address.getHouseNumer();
            Boolean isDefaultAddress = this.address.getDefault();
            // A null field leaves the view's earlier text in place. For a recycled row, that text
            // belongs to the entry bound before.
            if (linkMan != null) {
                nameText.setText(linkMan);
            }
            if (linkTel != null) {
                mobileText.setText(linkTel);
            }
            if (detailAddress != null) {
                addressText.setText(detailAddress);
            }
            if (houseNumer != null) {
                doorText.setText(houseNumer);
            }
            // getDefault returns a Boolean that may be null, and null is treated as not default.
            if (isDefaultAddress != null && isDefaultAddress) {
                defaultCheck.setChecked(true);
                // String concatenation turns a null detailAddress into "[默认地址]null".
                String defaultStr = "[默认地址]" + detailAddress;
                SpannableStringBuilder builder = new SpannableStringBuilder(defaultStr);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FE880E"));
                // The range 0 to 6 covers the six characters of "[默认地址]", so only the prefix is
                // coloured #FE880E. EXCLUSIVE_INCLUSIVE extends the colour to text inserted at the
                // end of the span.
                builder.setSpan(colorSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                addressText.setText(builder);
            } else {
                defaultCheck.setChecked(false);
                addressText.setText(detailAddress);
            }
        }
    }
}
