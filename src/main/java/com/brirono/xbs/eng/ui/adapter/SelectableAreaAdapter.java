/*
 * Multi-select list of areas whose selection lives in two lists the caller supplies: ids and Area
 * objects, kept in step by index. updateData installs the data and both lists, and row clicks add
 * to or remove from them in place. getSelectedAreas and getSelectedIds hand back those same list
 * objects so the caller can read the result. Rows of type 2 hide their check box, but their row
 * click is still registered.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.address.Area;

import java.util.ArrayList;
import java.util.List;

public class SelectableAreaAdapter extends RecyclerView.Adapter<SelectableAreaAdapter.SelectableAreaViewHolder> {

    private List<Area> areas;
    private Activity activity;

    private ArrayList<String> selectedIds;
    private ArrayList<Area> selectedAreas;

    public SelectableAreaAdapter(Activity activity, List<Area> areas) {
        this.activity = activity;
        this.areas = areas;
    }

    /**
     * The lists are stored by reference, not copied. They must be non-null before any row is
     * clicked, since onClick adds to them directly.
     */
    public void updateData(List<Area> areas,ArrayList<String> selectedIds,ArrayList<Area> selectedAreas) {
        this.areas = areas;
        this.selectedIds = selectedIds;
        this.selectedAreas = selectedAreas;

        notifyDataSetChanged();
    }

    @Override
    public SelectableAreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_text1,parent,false);
        return new SelectableAreaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectableAreaViewHolder holder, int position) {
        holder.bind(areas.get(position));
    }

    @Override
    public int getItemCount() {
        return areas == null ? 0 : areas.size();
    }

    /**
     * Returns the live list that onClick mutates, not a copy.
     */
    public ArrayList<Area> getSelectedAreas() {
        return selectedAreas;
    }

    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    public class SelectableAreaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final RelativeLayout itemLayout;
        private final CheckBox checkBox;
        private final TextView nameText;

        private Area area;
        private String areaId;
        private boolean selected;

        public SelectableAreaViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item);
            itemLayout.setOnClickListener(this);

            checkBox = (CheckBox) itemView.findViewById(R.id.cb);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }

        public void bind(Area area) {
            this.area = area;
            this.areaId = this.area.getId();

            nameText.setText(this.area.getName());

            selected = false;

            // Visibility is reset to visible first because a recycled holder may still be hidden
            // from a type 2 area.
            checkBox.setVisibility(View.VISIBLE);

            if(this.area.getType() == 2){
                checkBox.setVisibility(View.GONE);
            }

            // Membership is checked by id against selectedAreas, not selectedIds.
            if(selectedAreas != null){
                for(Area selectedArea : selectedAreas){
                    if(areaId.equals(selectedArea.getId())){
                        selected = true;
                    }
                }
            }

            checkBox.setChecked(selected);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id != R.id.item){
                return;
            }

            // The check box state picks the direction. Removal finds the id's index in selectedIds
            // and removes that same index from selectedAreas, which keeps the lists aligned. For
            // example, with ids [x, y], clicking y removes index 1 from both lists.
            if(checkBox.isChecked()){
                selected = false;
                if(selectedIds.contains(areaId)){
                    int index = selectedIds.indexOf(areaId);
                    selectedIds.remove(index);
                    selectedAreas.remove(index);
                }
            }else {
                // Adding appends to both lists together, so the new id and area share the same
                // index.
                selected = true;
                selectedIds.add(areaId);
                selectedAreas.add(area);
            }

            checkBox.setChecked(selected);
        }
    }


}
