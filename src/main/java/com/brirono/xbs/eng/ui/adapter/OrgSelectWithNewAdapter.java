/*
 * Lets the user pick an existing organisation or type the name of a new one, and returns the
 * choice to the host activity. Position 0 is an input row whose id is the empty string, and every
 * other position shows an organisation from the list. Selected id, name and position are shared
 * adapter state, written by binding, row clicks and the input row's text watcher. confirmSelection
 * reads that state into the result Intent. Choosing the input row returns an empty ORG_ID together
 * with the typed name.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.SysOrgExtendInfo;

import java.util.List;

public class OrgSelectWithNewAdapter extends RecyclerView.Adapter<OrgSelectWithNewAdapter.OrgEditViewHolder> {

    private Activity activity;
    private List<SysOrg> orgs;

    /**
     * An empty string stands for the new-name row, since that row's orgId is "".
     */
    private String selectedId;
    private String selectedName;
    /**
     * Position of the checked row; a click redraws this row so it loses its check.
     */
    private int selectedPosition;

    public OrgSelectWithNewAdapter(Activity activity, String selectedId, String selectedName, List<SysOrg> orgs) {
        this.activity = activity;
        this.selectedId = selectedId;
        this.selectedName = selectedName;
        this.orgs = orgs;
    }

    @Override
    public OrgEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(OrgEditViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return orgs == null ? 0 : orgs.size();
    }

    /**
     * Index 0 of the list is fetched for the input row but never read, so an organisation stored
     * there is not shown.
     */
    public void setOrgs(List<SysOrg> orgs) {
        this.orgs = orgs;
        notifyDataSetChanged();
    }

    public OrgEditViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // This layout carries both a name text and an edit field; bind shows one and hides the
        // other per position.
        View view = inflater.inflate(R.layout.item_org2, parent, false);
        return new OrgEditViewHolder(view);
    }

    public void bindHolder(OrgEditViewHolder holder, int position) {
        holder.bind(position, orgs.get(position));
    }

    /**
     * A chosen new-name row passes here only if its field holds text; its ORG_ID is then "".
     */
    public void confirmSelection() {
        if (TextUtils.isEmpty(selectedName)) {
            Toast.makeText(activity, "请选择客户", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("ORG_ID", selectedId);
        intent.putExtra("ORG_NAME", selectedName);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public class OrgEditViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameText;
        private final CheckBox checkBox;
        private final CircleImageView logoView;
        private final RelativeLayout rowLayout;
        private final EditText nameEdit;

        /**
         * Reset on every bind, so a recycled holder moved to row 0 carries no id or name from an
         * earlier row.
         */
        private String orgId;
        private String orgName;

        public OrgEditViewHolder(View itemView) {
            super(itemView);
            rowLayout = (RelativeLayout) itemView.findViewById(R.id.rl_org_item);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb);
            logoView = (CircleImageView) itemView.findViewById(R.id.iv_logo);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            nameEdit = (EditText) itemView.findViewById(R.id.et_name);
        }

        public void bind(final int position, SysOrg org) {
            orgId = "";
            orgName = "";

            // 第一行用于输入新建客户名称
            if (position == 0) {
                nameText.setVisibility(View.GONE);
                nameEdit.setHint("新建客户");
                nameEdit.setVisibility(View.VISIBLE);
                logoView.setImageResource(R.drawable.ic_logo);
                // Typed text becomes the selection only while row 0 is checked; text typed while
                // another row is checked stays in the field until row 0 is clicked.
                nameEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (checkBox.isChecked()) {
                            selectedId = "";
                            selectedName = s.toString();
                        }
                    }
                });
            } else {
                orgId = org.getId();
                orgName = org.getOrgName();
                nameEdit.setVisibility(View.GONE);
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(orgName);
                SysOrgExtendInfo orgInfo = org.getSysOrgExtendInfo();
                if (orgInfo != null) {
                    Glide.with(activity).load(orgInfo.getLogoUrl())
                            .dontAnimate()
                            .override(80, 80)
                            .placeholder(R.drawable.ic_user_avatar)
                            .into(logoView);
                }
            }

            boolean isSelected = false;
            // Row 0 matches when selectedId is "", for example when the adapter was built with an
            // empty id. A null selectedId matches no row.
            if (orgId.equals(selectedId)) {
                isSelected = true;

                selectedPosition = position;
                if (position == 0) {
                    // Puts the previously typed new name back into the field after the row is
                    // rebound.
                    nameEdit.setText(selectedName);
                }
            }
            checkBox.setChecked(isSelected);

            // Clicks are taken on the row layout, and the position is captured for this bind.
            rowLayout.setOnClickListener(v -> onRowSelected(position, v));
        }

        /**
         * The previous row is queued for a rebind, and by then selectedId no longer matches it, so
         * it shows unchecked. The clicked row is checked at once.
         */
        private void onRowSelected(int position, View v) {
            selectedId = "";
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            checkBox.setChecked(true);

            selectedId = orgId;
            selectedName = orgName;

            // Row 0 overrides the cached empty name with the field's current text. An empty field
            // therefore leaves selectedName empty, and confirmSelection shows the toast.
            if (position == 0) {
                selectedId = "";
                selectedName = nameEdit.getText().toString();
            }
        }
    }
}
