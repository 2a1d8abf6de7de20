/*
 * Lists repair services as a multi-select list with a check box per row. The chosen services live
 * in two parallel lists, selectedIds and selectedServices, that the caller hands in through
 * setData. Taps add to or remove from both lists at the same index, and the getters return those
 * same lists so the caller sees the changes. Each bind recomputes a row's check mark by searching
 * selectedServices for its id.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.repair.RepairService;

import java.util.ArrayList;
import java.util.List;

public class RepairServiceAdapter2 extends RecyclerView.Adapter<RepairServiceAdapter2.RepairServiceViewHolder> {

    private List<RepairService> services;

    /**
     * Kept index-aligned with selectedIds: entry i in one matches entry i in the other, which
     * removal by a shared index relies on.
     */
    private ArrayList<RepairService> selectedServices;
    private ArrayList<String> selectedIds;

    private Activity activity;

    public RepairServiceAdapter2(Activity activity, List<RepairService> services) {
        this.activity = activity;
        this.services = services;
    }

    /**
     * Must be called before any row is tapped, since the click handler adds to and removes from
     * these lists directly.
     */
    public void setData(List<RepairService> services, ArrayList<String> selectedIds, ArrayList<RepairService> selectedServices) {
        this.services = services;
        this.selectedIds = selectedIds;
        this.selectedServices = selectedServices;
        this.notifyDataSetChanged();
    }

    @Override
    public RepairServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_text1, parent, false);
        RepairServiceViewHolder viewHolder = new RepairServiceViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RepairServiceViewHolder holder, int position) {
        holder.bind(services.get(position));
    }

    @Override
    public int getItemCount() {
        return services == null ? 0 : services.size();
    }

    public ArrayList<RepairService> getSelectedServices() {
        return selectedServices;
    }

    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    public class RepairServiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RepairService service;
        private String serviceId;
        private boolean selected = false;

        private CheckBox checkBox;
        private TextView nameText;

        public RepairServiceViewHolder(View view) {
            super(view);
            view.findViewById(R.id.item).setOnClickListener(this);
            checkBox = (CheckBox) view.findViewById(R.id.cb);
            nameText = (TextView) view.findViewById(R.id.tv_name);
        }

        public void bind(RepairService service) {
            this.service = service;
            this.serviceId = service.getId();

            nameText.setText(service.getServiceName());

            // Reset before the search because holders are reused; a row is checked only if some
            // selected service has the same id, e.g. id S3 against services with ids S1 and S3
            // matches.
            selected = false;
            if (selectedServices != null) {
                for (RepairService select : selectedServices) {
                    if (serviceId.equals(select.getId())) {
                        selected = true;
                        break;
                    }
                }
            }
            checkBox.setChecked(selected);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item:
                    // 执行点击逻辑
                    if (checkBox.isChecked()) {
                        selected = false;
                        try {
                            // Removes at the same index from both lists to keep them aligned; if
                            // the id is missing, indexOf gives -1, remove throws, and the
                            // exception is caught and printed with both lists unchanged.
                            int index = selectedIds.indexOf(serviceId);
                            selectedIds.remove(index);
                            selectedServices.remove(index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Appends to both lists, so tapping the same row twice adds and then
                        // removes it.
                        selected = true;
                        selectedIds.add(serviceId);
                        selectedServices.add(service);
                    }
                    checkBox.setChecked(selected);
                    break;
                default:
                    break;
            }
        }
    }
}
