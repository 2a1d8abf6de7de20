/*
 * Shows a pickable list of work project orders whose first row is a free-text entry for a new
 * project, and returns the choice to the calling activity. The adapter's serviceType field holds
 * the chosen order's id and projectName its subject. Each row is checked when its id equals
 * serviceType, and taps or typing in the entry row overwrite both fields. submitSelection sends
 * them back under result code 1 and finishes the activity, or shows a message and stays when no
 * name is set.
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

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.screen.WorkProjectOrder;

import java.util.List;

public class ProjectSelectAdapter extends RecyclerView.Adapter<ProjectSelectAdapter.ProjectViewHolder> {

    private List<WorkProjectOrder> projects;
    private Activity activity;
    /**
     * Id of the chosen order, sent back as SERVICE_TYPE; the empty string marks the free-text
     * entry row.
     */
    private String serviceType;
    private String projectName;
    /**
     * Position of the checked row, rebound when another row is tapped so its check box is cleared.
     */
    private int selectedPosition;

    public void setProjects(List<WorkProjectOrder> projects) {
        this.projects = projects;
        this.notifyDataSetChanged();
    }

    public ProjectSelectAdapter(Activity activity, String serviceType, String projectName, List<WorkProjectOrder> projects) {
        this.activity = activity;
        this.serviceType = serviceType;
        this.projectName = projectName;
        this.projects = projects;
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pro1, parent, false);
        ProjectViewHolder viewHolder = new ProjectViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder holder, int position) {
        // The order at index 0 is passed in but unused, since bind fills the entry row with
        // blanks.
        holder.bind(position, projects.get(position));
    }

    @Override
    public int getItemCount() {
        return projects == null ? 0 : projects.size();
    }

    public void submitSelection() {
        if (TextUtils.isEmpty(projectName)) {
            Toast.makeText(activity, "请选择项目", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("SERVICE_TYPE", serviceType);
        intent.putExtra("PRO_NAME", projectName);
        activity.setResult(1, intent);
        activity.finish();
    }

    public class ProjectViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout itemLayout;
        private final EditText nameInput;
        private final LinearLayout detailLayout;
        private final TextView projectNameText;
        private final TextView clientNameText;
        private final CheckBox checkBox;

        private String id;
        private String subject;
        private String clientName;

        public ProjectViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.item);
            nameInput = (EditText) view.findViewById(R.id.et_name1);
            detailLayout = (LinearLayout) view.findViewById(R.id.ll);
            projectNameText = (TextView) view.findViewById(R.id.tv_name1);
            clientNameText = (TextView) view.findViewById(R.id.tv_name2);
            checkBox = (CheckBox) view.findViewById(R.id.cb);
        }

        public void bind(final int position, WorkProjectOrder order) {
            boolean isChecked = false;

            // The entry row gets an empty id, subject and client, so it matches exactly when
            // serviceType is "".
            if (position == 0) {
                this.id = "";
                this.subject = "";
                this.clientName = "";

                detailLayout.setVisibility(View.GONE);
                nameInput.setHint("新建项目");
                nameInput.setVisibility(View.VISIBLE);

                nameInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Only a checked entry row follows the typed text; the id is blanked so
                        // the result names a new project, e.g. typing Depot makes projectName
                        // Depot with an empty SERVICE_TYPE.
                        if (checkBox.isChecked()) {
                            serviceType = "";
                            projectName = editable.toString();
                        }
                    }
                });
            } else {
                this.id = order.getId();
                this.subject = order.getPoSubject();
                // Needs a non-null work client on every order from index 1 onward, as getFullName
                // is called on it directly.
                this.clientName = order.getWorkClient().getFullName();

                nameInput.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
                // Both texts carry a fixed label before the value; a subject of A1 shows as the
                // label followed by A1.
                projectNameText.setText(String.format("项目名称: %s", subject));
                clientNameText.setText(String.format("客户名称: %s", clientName));
            }

            if (id.equals(serviceType)) {
                isChecked = true;
                selectedPosition = position;

                // When the entry row is the current choice, the saved projectName is written back
                // into its input so a name typed earlier reappears.
                if (position == 0) {
                    nameInput.setText(projectName);
                }
            } else {
                isChecked = false;
            }
            checkBox.setChecked(isChecked);
            itemLayout.setOnClickListener(view -> onItemClick(position, view));
        }

        private void onItemClick(int position, View view) {
            // 重置 UI
            serviceType = "";
            // Clearing serviceType before requesting the old row's rebind, and setting the new
            // choice after, lets that row compare against the new id and lose its check mark.
            notifyItemChanged(selectedPosition);

            // 更新选择的 服务类型、项目名称
            selectedPosition = position;
            checkBox.setChecked(true);
            serviceType = this.id;
            projectName = this.subject;

            // For the entry row the typed text becomes the project name and the id stays empty, so
            // submitSelection accepts it only when text was typed.
            if (position == 0) {
                serviceType = "";
                projectName = nameInput.getText().toString();
            }
        }
    }
}
