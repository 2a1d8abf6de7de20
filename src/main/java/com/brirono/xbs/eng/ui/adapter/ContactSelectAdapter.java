/*
 * Shows a pickable list of contacts in which the first row is a free-text entry for a new name,
 * and returns the picked contact to the calling activity. The adapter's userId, userName and
 * userPhone fields hold the current choice. Each holder's bind checks its row when the row's id
 * equals userId, and taps or typing in the entry row overwrite those fields. submitSelection reads
 * them and ends the activity with result code 2, after the user has picked a contact or typed a
 * name.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.user.User;

import java.util.List;

public class ContactSelectAdapter extends RecyclerView.Adapter<ContactSelectAdapter.ContactViewHolder> {

    /**
     * Row data; index 0 is fetched for the entry row but its contents are ignored, so the list
     * needs a placeholder element there.
     */
    private List<User> contacts;
    private Activity activity;
    /**
     * Id of the chosen contact; the empty string marks the free-text entry row, whose id bind
     * always sets to "".
     */
    private String userId;
    private String userName;
    private String userPhone;
    /**
     * Adapter position of the row last bound or tapped as checked, used to rebind that row when
     * another row is tapped.
     */
    private int selectedPosition;

    public void setContacts(List<User> contacts) {
        this.contacts = contacts;
        this.notifyDataSetChanged();
    }

    /**
     * An empty userId with a non-empty userName is read by bind as a name typed earlier into the
     * entry row.
     */
    public ContactSelectAdapter(Activity activity, String userId, String userName, List<User> contacts) {
        this.activity = activity;
        this.userId = userId;
        this.userName = userName;
        this.contacts = contacts;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pro2, parent, false);
        ContactViewHolder viewHolder = new ContactViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        holder.bind(position, contacts.get(position));
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    /**
     * Refuses to finish while no name is chosen, so either a picked contact or a typed name is
     * required; userPhone stays null until a row is tapped or the entry row is bound with a typed
     * name.
     */
    public void submitSelection() {
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(activity, "请选择联系人", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("USER_ID", userId);
        intent.putExtra("USER_NAME", userName);
        intent.putExtra("USER_PHONE", userPhone);
        activity.setResult(2, intent);
        activity.finish();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout itemLayout;
        private final CircleImageView avatarView;
        private final EditText nameInput;
        private final LinearLayout detailLayout;
        private final TextView nameText;
        private final TextView mobileText;
        private final CheckBox checkBox;

        private String id;
        private String name;
        private String mobile;

        public ContactViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.item);
            avatarView = (CircleImageView) view.findViewById(R.id.iv_logo);
            nameInput = (EditText) view.findViewById(R.id.et_name1);
            detailLayout = (LinearLayout) view.findViewById(R.id.ll);
            nameText = (TextView) view.findViewById(R.id.tv_name1);
            mobileText = (TextView) view.findViewById(R.id.tv_name2);
            checkBox = (CheckBox) view.findViewById(R.id.cb);
        }

        public void bind(final int position, User user) {
            boolean isChecked = false;

            // Row 0 is the entry row: its id, name and mobile are blanked so it matches a
            // selection whose userId is "".
            if (position == 0) {
                this.id = "";
                this.name = "";
                this.mobile = "";

                detailLayout.setVisibility(View.GONE);

                // Restores a previously typed name, e.g. userId "" and userName "Li" put Li into
                // the input and blank the phone.
                if (TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName)) {
                    userId = "";
                    nameInput.setText(userName);
                    userPhone = "";
                } else {
                    nameInput.setHint("新负责人姓名");
                }
                nameInput.setVisibility(View.VISIBLE);
                avatarView.setImageResource(R.drawable.ic_user_avatar);

                nameInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Typing only changes the choice while this row is checked, so editing an
                        // unchecked entry row keeps another contact selected.
                        if (checkBox.isChecked()) {
                            userId = "";
                            userName = editable.toString();
                            userPhone = "";
                        }
                    }
                });
            } else {
                this.id = user.getId();
                this.name = user.getName();
                this.mobile = user.getMobile();

                nameInput.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
                nameText.setText(name);
                mobileText.setText(mobile);
                Glide.with(activity).load(user.getPhoto()).override(80, 80).placeholder(R.drawable.ic_user_avatar).into(avatarView);
            }

            // A row is checked when its id equals userId; for example userId "u7" checks only the
            // contact whose getId returns u7, and records its position.
            if (id.equals(userId)) {
                isChecked = true;
                selectedPosition = position;

                if (position == 0) {
                    nameText.setText(userName);
                }
            } else {
                isChecked = false;
            }
            checkBox.setChecked(isChecked);
            itemLayout.setOnClickListener(view -> onItemClick(position, view));
        }

        private void onItemClick(int position, View view) {
            // 重置 UI
            userId = "";
            // Clearing userId first and requesting a rebind of the old row lets its check box be
            // recomputed against the new choice stored below.
            notifyItemChanged(selectedPosition);

            // 更新选择的 联系人 id、姓名、电话
            selectedPosition = position;
            checkBox.setChecked(true);
            // Copies this row's data into the adapter's selection; for the entry row the typed
            // text replaces it, with an empty id and phone.
            userId = this.id;
            userName = this.name;
            userPhone = this.mobile;

            if (position == 0) {
                userId = "";
                userName = nameInput.getText().toString();
                userPhone = "";
            }
        }
    }
}
