package com.brirono.xbs.eng.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.address.Trace;

import java.util.List;

/**
 * 物流轨迹
 */
public class TraceAdapter extends RecyclerView.Adapter<TraceAdapter.TraceViewHolder> {
    private List<Trace> traces;

    public TraceAdapter(List<Trace> traces) {
        this.traces = traces;
    }

    @Override
    public TraceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TraceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trace, parent, false));
    }

    @Override
    public void onBindViewHolder(TraceViewHolder holder, int position) {
        Trace trace = traces.get(position);
        holder.stationText.setText(trace.getAcceptStation());
        holder.timeText.setText(trace.getAcceptTime());
    }

    @Override
    public int getItemCount() {
        return traces == null ? 0 : traces.size();
    }

    public class TraceViewHolder extends RecyclerView.ViewHolder {
        private final TextView stationText, timeText;

        public TraceViewHolder(View itemView) {
            super(itemView);
            stationText = itemView.findViewById(R.id.tv_trace_station);
            timeText = itemView.findViewById(R.id.tv_trace_time);
        }
    }
}
