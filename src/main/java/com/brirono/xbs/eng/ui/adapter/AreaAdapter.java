/*
 * Shows a single-choice list of areas, each row a name with a check box, and returns the chosen
 * one to the hosting activity. The selected id and name are held on the adapter, not on each row.
 * updateAreas seeds them, a row click overwrites them and rebinds every row, and bind checks only
 * the row whose id matches. selectCity then sends them back as the activity result and closes the
 * activity.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.address.Area;

import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.AreaViewHolder> {
    private Activity activity;
    private List<Area> areas;
    /**
     * Id of the selected area. It is matched against Area ids in bind and updateAreas, and null or
     * empty means nothing is chosen yet.
     */
    private String cityId;
    private String cityName;

    public AreaAdapter(Activity activity, List<Area> areas) {
        this.activity = activity;
        this.areas = areas;
    }

    /**
     * Replaces the list and preselects cityId. The name comes from the first area with that id. If
     * no area matches, the id is still kept but cityName stays null.
     */
    public void updateAreas(List<Area> areas, String cityId) {
        this.areas = areas;
        this.cityId = cityId;
        this.cityName = null;
        if (areas != null && cityId != null) {
            for (Area area : areas) {
                if (cityId.equals(area.getId())) {
                    this.cityName = area.getName();
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text1,parent,false);
        return new AreaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AreaViewHolder holder, int position) {
        holder.bind(areas.get(position));
    }

    @Override
    public int getItemCount() {
        return areas == null ? 0 : areas.size();
    }


    public class AreaViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout itemLayout;
        private final CheckBox checkBox;
        private final TextView nameText;


        public AreaViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);

        }

        public void bind(Area area){
            final String areaId = area.getId();
            final String areaName = area.getName();
            nameText.setText(areaName);

            boolean checked = false;
            // Compared as areaId.equals(cityId) so a null cityId simply leaves the row unchecked.
            if(areaId.equals(cityId)){
                checked = true;
                cityId = area.getId();
                cityName = area.getName();
            }
            checkBox.setChecked(checked);

            // The lambda captures this row's id and name at bind time, so a recycled holder
            // reports the area it was last bound to.
            itemLayout.setOnClickListener(v -> onItemSelected(areaId,areaName,v));

        }

        private void onItemSelected(String areaId,String areaName,View itemView){
            cityId = areaId;
            cityName = areaName;
            // Rebinding all rows is what clears the old check mark, because only the row matching
            // the new cityId is checked in bind.
            notifyDataSetChanged();
        }

    }

    /**
     * Requires a selection: with a null or empty cityId it shows a short toast and leaves the
     * activity open. Otherwise provinceName is passed through unchanged beside the city id and
     * name, under result code 60, which the caller's onActivityResult must match.
     */
    public void selectCity(String provinceName){
        if(TextUtils.isEmpty(cityId)){
            Toast.makeText(activity,"请选择城市",Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("PROVINCE_NAME",provinceName);
        intent.putExtra("CITY_ID",cityId);
        intent.putExtra("CITY_NAME",cityName);

        activity.setResult(60,intent);
        activity.finish();

    }



}
