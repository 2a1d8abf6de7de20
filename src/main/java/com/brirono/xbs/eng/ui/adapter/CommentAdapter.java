/*
 * Lists product evaluations in a RecyclerView. Each row shows the reviewer's nickname, the comment
 * text, a star rating and, when there are attachments, a horizontal strip of images.
 * onCreateViewHolder and onBindViewHolder hand off to createHolder and bindViewHolder, which
 * inflate a row and pass the evaluation at that position to the holder's bindData. setData swaps
 * the list reference, and a null list counts as empty.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.EvalList;
import com.brirono.xbs.eng.bean.shop.CommodityEvaluateAttachment;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.bean.user.User;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {

    private List<EvalList> evalList;
    private Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((CommentViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public CommentAdapter(List<EvalList> evalList, Activity activity) {
        this.evalList = evalList;
        this.activity = activity;
    }

    public void setData(List<EvalList> evalList){
        this.evalList = evalList;
        notifyDataSetChanged();
    }

    public CommentViewHolder createHolder(ViewGroup viewGroup, int i) {
        View itemView
                = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_comment, viewGroup, false);
        return new CommentViewHolder(itemView);
    }

    public void bindViewHolder(CommentViewHolder viewHolder, int i) {
        viewHolder.bindData(evalList.get(i));
    }

    @Override
    public int getItemCount() {
        if (evalList == null)
            return 0;
        return evalList.size();
    }

    /**
     * Finds its child views once and gives the image strip its own horizontal layout manager,
     * built from the adapter's activity.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder{
        private TextView nickName;
        private TextView comment;
        private RatingBar ratingBar;
        private RecyclerView imageList;

        public CommentViewHolder(View itemView) {
            super(itemView);
            nickName = itemView.findViewById(R.id.tv_nick_name);
            comment = itemView.findViewById(R.id.tv_comment_word);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            imageList = itemView.findViewById(R.id.rv_image);
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            imageList.setLayoutManager(manager);
        }

        /**
         * Fills the row from one evaluation. A null evaluation leaves every view as it was.
         */
        public void bindData(EvalList evalList){
            if (evalList != null){
                String commentWord = evalList.getComment();
                comment.setText(commentWord);
                // The star value is turned into text and parsed back to an int. Integer division
                // then halves it, so 7 becomes 3 and 10 becomes 5.
                String stars = String.valueOf(evalList.getCommodityStar());
                int rating = Integer.valueOf(stars);
                // 5颗星 10分
                ratingBar.setRating(rating/2);
                User user = evalList.getUser();
                // The nickname is set only when both the user and the extended info exist.
                // Otherwise a recycled row keeps the previous reviewer's name.
                if (user != null){
                    SysUserExtendInfo info = user.getUserExtendInfo();
                    if (info != null) {
                        nickName.setText(info.getNickName());
                    }
                }
                List<CommodityEvaluateAttachment> images = evalList.getCommodityEvaluateAttachments();
                // When attachments exist, the strip is shown and gets a fresh ThumbnailAdapter of
                // their file contents on every bind. No attachments hides the strip entirely. The
                // local list of strings shadows the RecyclerView field, which is why the field is
                // reached through this below.
                if (images != null && images.size() != 0){
                    imageList.setVisibility(View.VISIBLE);
                    ArrayList<String> imageList = new ArrayList<>();
                    for (int i = 0; i < images.size(); i++){
                        imageList.add(images.get(i).getFileContent());
                    }
                    ThumbnailAdapter adapter = new ThumbnailAdapter(activity, imageList);
                    this.imageList.setAdapter(adapter);
                } else {
                    this.imageList.setVisibility(View.GONE);
                }
            }

        }
    }
}
