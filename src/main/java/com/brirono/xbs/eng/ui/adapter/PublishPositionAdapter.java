/*
 * Shows the user's published job positions in a RecyclerView and lets each row open, edit or
 * delete its position. The adapter holds the list handed in by MyPublishActivity. Each view holder
 * remembers the id of the position it last bound, and its click handlers use that id. Deleting
 * needs a login, asks for confirmation in a custom dialog, sends a GET removal request through the
 * activity and, on success, asks the activity to load the positions again.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.resume.RecruitPosition;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.ui.activity.resume.MyPublishActivity;
import com.brirono.xbs.eng.ui.activity.resume.PositionDetailActivity;
import com.brirono.xbs.eng.ui.activity.resume.ReleaseResumeActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.List;

public class PublishPositionAdapter extends RecyclerView.Adapter<PublishPositionAdapter.PositionViewHolder> {

    /**
     * Stored by reference. getItemCount treats null as an empty list, so the adapter can be built
     * before data arrives.
     */
    private List<RecruitPosition> positions;
    /**
     * Used as the Context for intents and dialogs, and as the host that sends requests, shows the
     * login prompt and reloads positions.
     */
    private MyPublishActivity activity;

    public PublishPositionAdapter(MyPublishActivity activity, List<RecruitPosition> positions) {
        this.activity = activity;
        this.positions = positions;
    }

    /**
     * Replaces the list reference and redraws every row; there is no per-item change notification.
     */
    public void setPositions(List<RecruitPosition> positions) {
        this.positions = positions;
        notifyDataSetChanged();
    }

    @Override
    public PositionViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params from the item XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publish_position, parent, false);
        return new PositionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PositionViewHolder holder, int position) {
        holder.bind(positions.get(position));
    }

    @Override
    public int getItemCount() {
        return positions == null ? 0 : positions.size();
    }

    public class PositionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Set on each bind. Holders are recycled, so clicks always act on the position this row
         * currently shows.
         */
        private String positionId;
        private TextView positionNameView;
        private TextView salaryView;
        private TextView companyNameView;
        private TextView cityView;
        private TextView workTimeView;
        private TextView educationView;
        private TextView editView; //编辑
        private TextView deleteView; //删除
        private LinearLayout positionLayout;

        public PositionViewHolder(View itemView) {
            super(itemView);

            positionNameView = (TextView) itemView.findViewById(R.id.tv_position_name);
            salaryView = (TextView) itemView.findViewById(R.id.tv_position_salary);
            companyNameView = (TextView) itemView.findViewById(R.id.tv_company_name);
            cityView = (TextView) itemView.findViewById(R.id.tv_work_city);
            workTimeView = (TextView) itemView.findViewById(R.id.tv_work_time);
            educationView = (TextView) itemView.findViewById(R.id.tv_education_record);
            editView = (TextView) itemView.findViewById(R.id.tv_edit_position);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete_position);
            positionLayout = (LinearLayout) itemView.findViewById(R.id.ll_position);

            editView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            positionLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Three views share this listener, so the clicked view's id selects the action.
            switch (v.getId()) {
                case R.id.ll_position: //点击职位
                    Intent intent = new Intent(activity, PositionDetailActivity.class);
                    // The detail screen gets the position id plus the flag "1"; the editor below
                    // gets only the id.
                    intent.putExtra("POSITION_ID", positionId);
                    intent.putExtra("POSITION_FLAG", "1");
                    activity.startActivity(intent);
                    break;

                case R.id.tv_edit_position: //编辑职位
                    Intent intent1 = new Intent(activity, ReleaseResumeActivity.class);
                    intent1.putExtra("POSITION_ID", positionId);
                    activity.startActivity(intent1);
                    break;

                case R.id.tv_delete_position: //删除职位
                    // Without a login nothing is deleted and the host activity shows its login
                    // prompt instead.
                    if (HttpsContext.isLogin) {
                        deletePosition();
                    } else {
                        activity.showLoginDialog();
                    }
                    break;
            }
        }

        private void deletePosition() {
            final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Translucent_NoTitle).create();
            // show() comes before setContentView because AlertDialog installs its own content the
            // first time it is shown, which would replace a layout set earlier. The findViewById
            // lookups below must also follow it.
            dialog.show();
            dialog.setCanceledOnTouchOutside(false); //点击窗口之外不关闭
            dialog.getWindow().setContentView(R.layout.view_dialog2);
            TextView contentView = (TextView) dialog.findViewById(R.id.tv_content);
            contentView.setText("是否要删除");
            // Both lambdas capture the same dialog, so either button closes it.
            dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> cancelDelete(dialog, view));
            dialog.findViewById(R.id.tv_sure).setOnClickListener(view -> confirmDelete(dialog, view));
        }

        private void cancelDelete(AlertDialog dialog, View view) {
            dialog.dismiss();
        }

        private void confirmDelete(AlertDialog dialog, View view) {
            // The dialog is closed before the request starts, so it does not stay on screen while
            // the request runs.
            dialog.dismiss();
            requestDelete();
        }

        private void requestDelete() {
            // The id is appended to the path, e.g. id abc gives
            // /a/u/recruit/position/removePosition/abc. The response body is typed Void and is not
            // read.
            BeanRequest request = new BeanRequest<Void>("/a/u/recruit/position/removePosition/" + positionId, RequestMethod.GET, Void.class);
            activity.sendRequest(request, new HttpListener() {
                @Override
                public void onSucceed(Object o) {
                    handleResult((BaseResp) o);
                }

                public void handleResult(BaseResp<Void> data) {
                    // Success only triggers a reload of positions from the activity; the adapter's
                    // list is not edited locally.
                    activity.getPosition();
                }
            });
        }

        public void bind(RecruitPosition position) {

            // Captured first so the click handlers use this row's id.
            positionId = position.getId();

            String positionName = position.getPositionName();
            if (!TextUtils.isEmpty(positionName)) {
                positionNameView.setText(positionName);
            } else {
                // Empty values are written explicitly so a recycled row does not keep the previous
                // position's text.
                positionNameView.setText("");
            }

            Integer monthlyPayDown = position.getMonthlyPayDown();
            Integer monthlyPayUp = position.getMonthlyPayUp();
            // Both bounds must be present, e.g. 8 and 12 give "8k-12k"; if either is missing the
            // salary is blanked.
            if (monthlyPayDown != null && monthlyPayUp != null) {
                salaryView.setText(monthlyPayDown.toString() + "k" + "-" + monthlyPayUp.toString() + "k");
            } else {
                salaryView.setText("");
            }

            SysOrg org = position.getOrg();
            if (org != null) {
                companyNameView.setText(org.getOrgName());
            } else {
                companyNameView.setText("");
            }

            Area city = position.getCity();
            if (city != null) {
                // City, work years and schooling are hidden, not blanked, when missing. They are
                // made visible again when present because an earlier bind of a recycled row may
                // have hidden them.
                cityView.setVisibility(View.VISIBLE);
                cityView.setText(city.getName());
            } else {
                cityView.setVisibility(View.GONE);
            }

            String workYearsLabel = position.getWorkYearsLabel();
            if (!TextUtils.isEmpty(workYearsLabel)) {
                workTimeView.setVisibility(View.VISIBLE);
                workTimeView.setText(workYearsLabel);
            } else {
                workTimeView.setVisibility(View.GONE);
            }

            String lowestSchoolingLabel = position.getLowestSchoolingLabel();
            if (!TextUtils.isEmpty(lowestSchoolingLabel)) {
                educationView.setVisibility(View.VISIBLE);
                educationView.setText(lowestSchoolingLabel);
            } else {
                educationView.setVisibility(View.GONE);
            }
        }
    }
}
