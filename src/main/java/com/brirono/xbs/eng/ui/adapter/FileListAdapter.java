package com.brirono.xbs.eng.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirono.xbs.eng.R;

import java.io.File;
import java.util.List;

/**
 * 本地文档列表（单选）：选中文件的路径、名称和大小
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
    private List<File> files;
    public String selectedPath;
    public String fileName;
    public long fileSize;

    public FileListAdapter(List<File> files) {
        this.files = files;
    }

    public void setData(List<File> files) {
        this.files = files;
        selectedPath = null;
        notifyDataSetChanged();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text1, parent, false));
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        File file = files.get(position);
        holder.nameView.setText(file.getName());
        holder.checkBox.setChecked(file.getPath().equals(selectedPath));
        holder.itemView.setOnClickListener(v -> select(file));
        holder.checkBox.setOnClickListener(v -> select(file));
    }

    private void select(File file) {
        selectedPath = file.getPath();
        fileName = file.getName();
        fileSize = file.length();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;
        private final TextView nameView;

        public FileViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
