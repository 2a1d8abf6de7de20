/*
 * Renders repair service items as a single-choice checkbox list and keeps the chosen item's id,
 * name and form key for the getters. A tap stores all three and redraws every row, so only the row
 * whose id equals selectedId ends up checked. updateData can preselect by id alone; the matching
 * name and form key are filled in when that row is next bound.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.repair.RepairServiceItem;

import java.util.List;

public class RepairServiceItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RepairServiceItem> items;
    /**
     * Null until a preselection or tap; while null, no row is checked.
     */
    private String selectedId;
    private String selectedName;
    private String selectedFormKey;

    public RepairServiceItemAdapter(List<RepairServiceItem> items) {
        this.items = items;
    }

    public void updateData(String selectedId, List<RepairServiceItem> items) {
        this.selectedId = selectedId;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RepairServiceItemViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text1, parent, false);
        return new RepairServiceItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RepairServiceItemViewHolder) holder, position);
    }

    public void bindHolder(RepairServiceItemViewHolder holder, int position) {
        RepairServiceItem item = items.get(position);
        final String id = item.getId();
        final String name = item.getServiceName();
        final String formKey = item.getFormKey();
        holder.nameView.setText(name);
        boolean checked = false;
        // When the id came from updateData, binding its row fills in the matching name and form
        // key; until then the getters return earlier values or null.
        if (id.equals(selectedId)) {
            checked = true;
            selectedId = id;
            selectedName = name;
            selectedFormKey = formKey;
        }
        holder.checkBox.setChecked(checked);
        // The lambda passes the row's own values, so the click needs no position lookup.
        holder.itemLayout.setOnClickListener(view->onItemSelected(id, name, formKey, view));
    }

    private void onItemSelected(String id, String name, String formKey, View view){
        selectedId = id;
        selectedName = name;
        selectedFormKey =formKey;
        // Rebinding every row clears the old checkmark and sets the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public String getSelectedId() {
        return selectedId;
    }

    public String getSelectedName() {
        return selectedName;
    }

    public String getSelectedFormKey() {
        return selectedFormKey;
    }

    public class RepairServiceItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private CheckBox checkBox;
        private TextView nameView;

        public RepairServiceItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
