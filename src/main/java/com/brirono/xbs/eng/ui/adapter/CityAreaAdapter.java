/*
 * Shows a list of areas as tappable rows, each with its forward arrow made visible, and opens
 * SelectCity1Activity for the tapped row. The adapter keeps a city id and an open flag from its
 * creator and forwards both, together with the tapped area's id and name, as intent extras. The
 * result returns to the hosting activity under request code 60, not to this adapter.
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
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.ui.activity.custom.SelectCity1Activity;

import java.util.List;

/**
 * 城市选择,2级省
 */
public class CityAreaAdapter extends RecyclerView.Adapter<CityAreaAdapter.AreaViewHolder> {
    private Activity activity;

    private List<Area> areas;

    /**
     * Only forwarded as the CITY_ID extra; nothing else here reads it.
     */
    private String cityId;
    /**
     * Only forwarded as the IS_OPEN extra.
     */
    private int isOpen;


    public CityAreaAdapter(Activity activity,List<Area> areas,String cityId,int isOpen) {
        this.activity = activity;
        this.areas = areas;
        this.cityId = cityId;
        this.isOpen = isOpen;
    }

    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AreaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text2,parent,false));
    }

    @Override
    public void onBindViewHolder(AreaViewHolder holder, int position) {
        final Area config = areas.get(position);
        holder.nameText.setText(config.getName());
        // The listener is replaced on every bind, so a recycled row always opens the area it
        // currently shows.
        holder.itemLayout.setOnClickListener(view -> openCitySelect(config,view));
    }

    private void openCitySelect(Area config, View v) {
        Intent intent = new Intent(activity,SelectCity1Activity.class);
        intent.putExtra("CITY_ID",cityId);
        intent.putExtra("PROVINCE_ID",config.getId());
        intent.putExtra("PROVINCE_NAME",config.getName());
        intent.putExtra("IS_OPEN",isOpen);
        // The result is delivered to the activity's onActivityResult, so that activity must handle
        // request code 60.
        activity.startActivityForResult(intent,60);

    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return areas == null ? 0 : areas.size();
    }

    public  class  AreaViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout itemLayout;
        private final TextView nameText;

        public AreaViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            // The arrow is shown for every row.
            itemView.findViewById(R.id.iv_go).setVisibility(View.VISIBLE);
        }
    }
}
