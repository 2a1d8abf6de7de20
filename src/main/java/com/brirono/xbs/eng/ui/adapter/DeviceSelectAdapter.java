/*
 * Multi-select list of the user's equipment that returns the chosen devices to the calling
 * activity. The selection is held in two lists that updateData supplies: ids and device objects,
 * kept in step by index. Row clicks add to or remove from both lists in place, so the caller's own
 * list objects change too. confirmSelection sends both lists back and finishes the activity.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.device.MyEquipment;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectAdapter extends RecyclerView.Adapter<DeviceSelectAdapter.DeviceViewHolder> {
    private List<MyEquipment> devices;
    private Activity activity;

    private ArrayList<String> selectedIds;
    private ArrayList<MyEquipment> selectedDevices;

    public DeviceSelectAdapter(Activity activity, List<MyEquipment> devices) {
        this.devices = devices;
        this.activity = activity;
    }

    /**
     * The lists are stored by reference, not copied. Both selection lists must be non-null before
     * any row is clicked, since onClick adds to them directly.
     */
    public void updateData(List<MyEquipment> devices, ArrayList<String> selectedIds,ArrayList<MyEquipment> selectedDevices) {
        this.devices = devices;
        this.selectedIds = selectedIds;
        this.selectedDevices = selectedDevices;
        notifyDataSetChanged();
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device,parent,false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        holder.bind(devices.get(position));
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyEquipment device;
        private String deviceId;

        /**
         * Mirrors this row's check box for the bound device and is recomputed on every bind.
         */
        private boolean selected = false;

        private CheckBox selectCheckBox;
        private ImageView deviceImage;
        private TextView deviceNameText;
        private TextView brandText;
        private TextView typeText;

        public DeviceViewHolder(View itemView) {
            super(itemView);

            itemView.findViewById(R.id.item).setOnClickListener(this);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.cb_select);

            deviceImage = (ImageView) itemView.findViewById(R.id.iv_device);
            deviceNameText = (TextView) itemView.findViewById(R.id.tv_device_name);
            brandText = (TextView) itemView.findViewById(R.id.tv_device_brand);
            typeText = (TextView) itemView.findViewById(R.id.tv_device_type);
        }

        private void bind(MyEquipment device){
            this.device = device;
            deviceId = this.device.getId();

            deviceNameText.setText(this.device.getDeviceName());
            brandText.setText(this.device.getBrand());
            typeText.setText(this.device.getModel());

            // a recycled holder must not keep the previous item's selection
            selected = false;

            // Selection is decided by id, so a device object from an earlier load still marks the
            // matching row as checked.
            if(selectedDevices != null){
                for(MyEquipment selectedDevice : selectedDevices){
                    if(deviceId.equals(selectedDevice.getId())){
                        selected = true;
                    }
                }
            }

            selectCheckBox.setChecked(selected);

            Glide.with(activity)
                    .load(this.device.getImageUrl())
                    .override(64,64)
                    .placeholder(R.drawable.ic_place_120120)
                    .into(deviceImage);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the row container registers this listener, so the guard lets through only its
            // clicks.
            if(id != R.id.item){
                return;
            }

            // The check box state picks the direction: checked means remove, unchecked means add.
            // Removal finds the index in selectedIds and removes that same index from
            // selectedDevices, which keeps the two lists aligned. For example, with ids [a, b, c],
            // clicking b removes index 1 from both lists.
            if(selectCheckBox.isChecked()){
                selected = false;
                if(selectedIds.contains(deviceId)){
                    int index = selectedIds.indexOf(deviceId);
                    selectedIds.remove(index);
                    selectedDevices.remove(index);
                }
            }else {
                // Appending to the end of both lists together keeps each id paired with its device
                // at the same index.
                selected = true;
                selectedIds.add(deviceId);
                selectedDevices.add(device);
            }

            // Only this row's check box changes, so no notify call is needed for the rest of the
            // list.
            selectCheckBox.setChecked(selected);

        }
    }

    /**
     * With no selection it shows a toast and keeps the activity open. Otherwise it returns result
     * code 5 with the devices under SELECT_LIST and their ids under SELECT_ID.
     */
    public void confirmSelection(){
        if(selectedDevices == null || selectedDevices.size() == 0){
            Toast.makeText(activity,"请选择设备",Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("SELECT_LIST",selectedDevices);
        intent.putExtra("SELECT_ID",selectedIds);

        activity.setResult(5,intent);
        activity.finish();

    }


}
