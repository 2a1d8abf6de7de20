/*
 * Lists label choices for LabelActivity, one item_label row per label, showing its text. Tapping a
 * row passes its text to activity.saveNetLabel and hides both the hint and the list. If that row
 * has been tapped more than three times since it was bound, a toast about the three-label limit
 * shows instead. Binding any row makes the list visible again.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.zone.CommunityLabel;
import com.brirono.xbs.eng.ui.activity.zone.LabelActivity;

import java.util.ArrayList;
import java.util.List;

public class LabelAdapter extends RecyclerView.Adapter {
    private LabelActivity activity;
    private List<CommunityLabel> labels;
    /**
     * The list this adapter fills; bindHolder shows it and a saving tap hides it.
     */
    private RecyclerView labelList;
    /**
     * Hint text that a saving tap hides.
     */
    private TextView hintView;

    public void setLabels(List<CommunityLabel> labels) {
        this.labels = labels;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LabelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LabelAdapter(LabelActivity activity, List<CommunityLabel> labels,
                        TextView hint,RecyclerView labelList) {
        this.activity = activity;
        this.labels = labels;
        this.hintView = hint;
        this.labelList = labelList;
    }

    public LabelViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_label, parent, false);
        return new LabelViewHolder(view);
    }

    public void bindHolder(LabelViewHolder holder, final int position) {
        final String labelText = labels.get(position).getLabelText();
        // A new list is made on every bind and only this row's listener holds it, so it counts
        // taps on this row. The first three taps save, and the fourth and later taps only show the
        // toast.
        final List<String> selectedLabels = new ArrayList<>();
        // Runs on every bind, so rebinding makes a list hidden by an earlier tap visible again.
        labelList.setVisibility(View.VISIBLE);
        // With empty text, the view keeps whatever a previous bind set.
        if (!TextUtils.isEmpty(labelText)) {
            holder.labelName.setText(labelText);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLabels.add(labelText);
                if (selectedLabels.size() > 3) {
                    Toast.makeText(activity, "最多选择3个标签", Toast.LENGTH_SHORT).show();
                } else {
                    // The label is read again from labels at click time, using the position
                    // captured at bind.
                    activity.saveNetLabel(labels.get(position).getLabelText());
                    hintView.setVisibility(View.GONE);
                    labelList.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels == null ? 0 : labels.size();
    }

    public class LabelViewHolder extends RecyclerView.ViewHolder {
        private TextView labelName;
        private RelativeLayout itemLayout;

        public LabelViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_label);
            labelName = (TextView) itemView.findViewById(R.id.tv_label_name);
        }
    }
}
