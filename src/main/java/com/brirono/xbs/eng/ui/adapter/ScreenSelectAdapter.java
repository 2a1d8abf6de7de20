/*
 * Shows RepairProjectBigViewExtendInfo entries as single-choice rows for ScreenSelectActivity and
 * sends the chosen entry back. setData supplies the list and the id to preselect. Binding checks
 * the row whose id equals selectedId and records that row's position and info. A tap asks for the
 * old row to be rebound and checks the tapped row. confirmSelection returns selectedInfo as the
 * SCREEN_INFO extra with result code 100, or shows a toast when nothing is chosen.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.screen.RepairProjectBigViewExtendInfo;
import com.brirono.xbs.eng.ui.activity.custom.screen.ScreenSelectActivity;

import java.util.List;

public class ScreenSelectAdapter extends RecyclerView.Adapter {

    private ScreenSelectActivity activity;
    private List<RepairProjectBigViewExtendInfo> infos;
    /**
     * All holders share these three fields, which describe the single chosen row. selectedPosition
     * starts at 0 until a match is bound or a row is tapped.
     */
    private String selectedId;
    private RepairProjectBigViewExtendInfo selectedInfo;
    private int selectedPosition;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because onCreateViewHolder only creates ScreenHolder instances.
        bindHolder((ScreenHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public ScreenSelectAdapter(ScreenSelectActivity activity) {
        this.activity = activity;
    }

    public void setData(List<RepairProjectBigViewExtendInfo> infos, String selectedId) {
        this.infos = infos;
        this.selectedId = selectedId;
        // Every row is rebound, so the preselected id is drawn checked once its row appears.
        notifyDataSetChanged();
    }

    @NonNull
    public ScreenHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hk_no, parent, false);
        return new ScreenHolder(v);
    }

    public void bindHolder(@NonNull ScreenHolder holder, int position) {
        holder.bind(position, infos.get(position));
    }

    @Override
    public int getItemCount() {
        return infos == null ? 0 : infos.size();
    }

    public class ScreenHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;
        private final TextView hkNoText;
        private final TextView proTypeText;
        private final TextView proScaleText;
        private final TextView proDescribeText;
        private String hkProjectCode;
        private String productCode;
        private String projectSizeLong;
        private String projectSizeWidth;
        private String screenMemo;

        public ScreenHolder(View itemView) {
            super(itemView);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.cb_hk);
            this.hkNoText = (TextView) itemView.findViewById(R.id.tv_hk_no);
            this.proTypeText = (TextView) itemView.findViewById(R.id.tv_pro_type);
            this.proScaleText = (TextView) itemView.findViewById(R.id.tv_pro_scale);
            this.proDescribeText = (TextView) itemView.findViewById(R.id.tv_pro_describe);
        }

        public void bind(int position, RepairProjectBigViewExtendInfo info) {
            String id = info.getId();
            this.hkProjectCode = info.getHkProjectCode();
            this.productCode = info.getProductCode();
            this.projectSizeLong = info.getProjectSizeLong();
            this.projectSizeWidth = info.getProjectSizeWidth();
            this.screenMemo = info.getScreenMemo();
            // Null fields are formatted by %s as "null". For scale, a length of "4" and a width of
            // "3" give "项目规模：4x3".
            hkNoText.setText(String.format("蓝湾项目编号：%s", hkProjectCode));
            proTypeText.setText(String.format("产品型号：%s", productCode));
            proScaleText.setText(String.format("项目规模：%sx%s", projectSizeLong, projectSizeWidth));
            proDescribeText.setText(String.format("项目说明：%s", screenMemo));

            boolean checked = false;
            // An entry's id must be non-null here. A null selectedId simply matches no row.
            if (id.equals(selectedId)) {
                // Recording the match during binding lets a later tap find the row to uncheck. It
                // also lets confirmSelection work for a preselected row without any tap, once that
                // row has been bound.
                selectedPosition = position;
                selectedInfo = info;
                selectedId = id;
                checked = true;
            }
            checkBox.setChecked(checked);
            // The lambda captures this bind's position, id and info, so each rebind installs a
            // listener for the row's current entry.
            itemView.setOnClickListener(v -> onItemClick(position, id, info, v));
        }


        private void onItemClick(int position, String id, RepairProjectBigViewExtendInfo info, View v) {
            selectedId = "";
            // For a tap on a different row, the rebound old row is drawn unchecked because its id
            // no longer equals selectedId. A tap on the same row rebinds it as checked.
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            // The tapped row's box is checked directly instead of through a rebind.
            checkBox.setChecked(true);
            selectedId = id;
            selectedInfo = info;
        }
    }

    public void confirmSelection() {
        // selectedInfo is set only by binding a row that matches selectedId, or by tapping a row.
        if (selectedInfo == null) {
            activity.showToast("请先选择");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("SCREEN_INFO", selectedInfo);
        activity.setResult(100, intent);
        activity.finish();
    }
}
