/*
 * Lists the user's recruitment authentications, one row per organization, with a status label and
 * an action label derived from the isApproval code. Each bind stores the authentication and its
 * code in the holder. The holder's single click handler uses them to decide which screen to open
 * and what to pass. Tapping the row always opens ResumeAuthInfoActivity. Tapping the action label
 * opens that same screen for codes "3" and "1", and ResumeAuthInfoUpActivity with the whole
 * authentication object for any other code.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.resume.RecruitAuthentication;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.bean.user.SysOrgExtendInfo;
import com.brirono.xbs.eng.ui.activity.resume.MyResumeAuthActivity;
import com.brirono.xbs.eng.ui.activity.resume.ResumeAuthInfoActivity;
import com.brirono.xbs.eng.ui.activity.resume.ResumeAuthInfoUpActivity;

import java.util.List;

public class RecruitAuthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Serves as the Context for logo loading, so Glide ties those requests to this activity's
     * lifecycle, and for starting the follow-up screens.
     */
    private MyResumeAuthActivity activity;
    private List<RecruitAuthentication> authList;

    public RecruitAuthAdapter(MyResumeAuthActivity activity) {
        this.activity = activity;
    }

    public void setAuthList(List<RecruitAuthentication> authList) {
        this.authList = authList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RecruitAuthViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auth_list, parent, false);
        return new RecruitAuthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecruitAuthViewHolder) holder, position);
    }

    public void bindHolder(RecruitAuthViewHolder holder, int position) {
        RecruitAuthentication authentication = authList.get(position);
        holder.bind(authentication);
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setAuthList call, shows no rows.
        return authList == null ? 0 : authList.size();
    }

    class RecruitAuthViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView logoView;
        private TextView orgNameView;
        private TextView statusView;
        private TextView dealView;
        private RelativeLayout authLayout;

        private RecruitAuthentication auth;
        /**
         * Copied from the bound authentication at bind time; onClick branches on this copy.
         */
        private String isApproval;


        public RecruitAuthViewHolder(View itemView) {
            super(itemView);
            logoView = (CircleImageView) itemView.findViewById(R.id.icon_auth);
            orgNameView = (TextView) itemView.findViewById(R.id.tv_org_name);
            statusView = (TextView) itemView.findViewById(R.id.tv_auth_status);
            dealView = (TextView) itemView.findViewById(R.id.tv_status_deal);
            authLayout = (RelativeLayout) itemView.findViewById(R.id.rl_auth);
            // Both targets share one listener; onClick tells them apart by view id.
            authLayout.setOnClickListener(this);
            dealView.setOnClickListener(this);
        }

        public void bind(RecruitAuthentication authentication) {
            this.auth = authentication;
            SysOrg org = authentication.getOrg();
            if (org != null) {
                // A null or empty full name falls back to the short name.
                if(!TextUtils.isEmpty(org.getOrgName())){
                    orgNameView.setText(org.getOrgName());
                }else{
                    orgNameView.setText(org.getShortName());
                }
                SysOrgExtendInfo sysOrgExtendInfo = org.getSysOrgExtendInfo();
                // No logo request is made when the org or its extended info is missing.
                if (sysOrgExtendInfo != null) {
                    Glide.with(activity)
                            .load(sysOrgExtendInfo.getLogoUrl())
                            .centerCrop()
                            .dontAnimate()
                            .placeholder(R.drawable.ic_user_avatar)
                            .into(logoView);
                }
            }
            this.isApproval = authentication.getIsApproval();
            // Code "3" shows 未审核 with 查看, "2" shows 未通过 with 编辑, and any other value, null
            // included, shows 已通过 with 查看.
            if ("3".equals(isApproval)) {
                statusView.setText("未审核");
                dealView.setText("查看");
            } else if ("2".equals(isApproval)) {
                dealView.setText("编辑");
                statusView.setText("未通过");
            } else {
                dealView.setText("查看");
                statusView.setText("已通过");
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_auth:
                    Intent intent = new Intent(activity, ResumeAuthInfoActivity.class);
                    intent.putExtra("RESUME_AUTH_ID", auth.getId());
                    // Codes "3" and "1" send IS_EDIT "1"; every other code, including "2" and
                    // null, sends "2".
                    if("3".equals(isApproval)||"1".equals(isApproval)){
                        intent.putExtra("IS_EDIT", "1");
                    }else{
                        intent.putExtra("IS_EDIT", "2");
                    }
                    activity.startActivity(intent);
                    break;
                case R.id.tv_status_deal:
                    // Only codes other than "3" and "1" reach the upload screen, which receives
                    // the whole authentication. RecruitAuthentication therefore has to be a type
                    // Intent extras accept, such as Serializable or Parcelable.
                    if ("3".equals(isApproval)||"1".equals(isApproval)) {
                        intent = new Intent(activity, ResumeAuthInfoActivity.class);
                        intent.putExtra("RESUME_AUTH_ID", auth.getId());
                        intent.putExtra("IS_EDIT", "1");
                        activity.startActivity(intent);
                    } else {
                        intent = new Intent(activity, ResumeAuthInfoUpActivity.class);
                        intent.putExtra("RECRUIT_AUTH", auth);
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    }
}
