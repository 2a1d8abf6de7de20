/*
 * Shows repair service categories as tappable rows with an arrow, and handles a tap in one of two
 * ways fixed at construction. In pick mode, the tapped service's id and name go back to the
 * hosting activity's caller with result code 5, and the activity finishes. Otherwise the
 * next-level item list opens for a result with request code 5. It receives the tapped service plus
 * the parent id set by updateData.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.repair.RepairService;
import com.brirono.xbs.eng.ui.activity.custom.RepairServiceItemListActivity;

import java.util.List;

public class RepairServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<RepairService> services;
    /**
     * Null until updateData is called; in browse mode it is passed on as SERVICE_ID2.
     */
    private String parentServiceId;
    
    private boolean pickMode;

    /**
     * The list is kept by reference; null shows no rows.
     */
    public RepairServiceAdapter(Activity activity, List<RepairService> services, boolean pickMode) {
        this.activity = activity;
        this.services = services;
        this.pickMode = pickMode;
    }

    public void updateData(String parentServiceId, List<RepairService> temp) {
        this.parentServiceId = parentServiceId;
        this.services = temp;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RepairServiceViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text2, parent, false);
        return new RepairServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RepairServiceViewHolder) holder, position);
    }

    public void bindHolder(RepairServiceViewHolder holder, int position) {
        final RepairService service = services.get(position);
        holder.nameView.setText(service.getServiceName());
        // The lambda captures the bound service, so a recycled row acts on the service it
        // currently shows.
        holder.itemLayout.setOnClickListener(view->onServiceClick(service, view));
    }

    private void onServiceClick(RepairService service, View view) {
        if (pickMode) {
            Intent data = new Intent();
            data.putExtra("SERVICE_ID1", service.getId());
            data.putExtra("SERVICE_NAME1", service.getServiceName());
            // The hosting activity closes at once, so its caller receives SERVICE_ID1 and
            // SERVICE_NAME1 with result code 5.
            activity.setResult(5, data);
            activity.finish();
            return;
        }
        Intent intent = new Intent(activity, RepairServiceItemListActivity.class);
        intent.putExtra("SERVICE_ID1", service.getId());
        intent.putExtra("SERVICE_NAME1", service.getServiceName());
        intent.putExtra("SERVICE_ID2", parentServiceId);
        // The result of the opened list comes back to the hosting activity's onActivityResult, not
        // to this adapter.
        activity.startActivityForResult(intent, 5);
    }

    @Override
    public int getItemCount() {
        return services == null ? 0 : services.size();
    }

    public class RepairServiceViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout itemLayout;
        private final TextView nameView;

        public RepairServiceViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            // Forces the row's arrow icon visible on every row.
            itemView.findViewById(R.id.iv_go).setVisibility(View.VISIBLE);
        }
    }
}
