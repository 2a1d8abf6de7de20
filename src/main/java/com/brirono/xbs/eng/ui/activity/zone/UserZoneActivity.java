/*
 * Shows the signed-in user's community profile: avatar, name, signature, follow and fan counts,
 * and counts of posts, questions and library items. onCreate binds the views before loading, since
 * showUserInfo draws the GET response straight into them. Six rows open sub-screens; five of them
 * share UserZoneDetailActivity and differ only in the DATA_TYPE string and title they pass.
 */
package com.brirono.xbs.eng.ui.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.user.UserExtend;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.resume.UserRecruitActivity;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * 个人空间
 */
public class UserZoneActivity extends AppBaseActivity implements View.OnClickListener {

    private CircleImageView avatar; //头像
    private TextView nameText, focusCountText, fansCountText, circleCountText, questionCountText, libraryCountText; //用户名，关注、粉丝数量
    private TextView signText; //个性签名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_zone);
        initView();
        loadUserInfo();
    }

    private void initView() {
        avatar = (CircleImageView) findViewById(R.id.zone_user_logo);
        nameText = (TextView) findViewById(R.id.tv_user_name);
        focusCountText = (TextView) findViewById(R.id.tv_focus_counts);
        fansCountText = (TextView) findViewById(R.id.tv_fans_counts);
        signText = (TextView) findViewById(R.id.tv_user_sign);
        circleCountText = (TextView) findViewById(R.id.tv_circle_count);
        questionCountText = (TextView) findViewById(R.id.tv_question_count);
        libraryCountText = (TextView) findViewById(R.id.tv_library_count);
        findViewById(R.id.circle_back).setOnClickListener(this);
        findViewById(R.id.rl_circle).setOnClickListener(this);
        findViewById(R.id.rl_library).setOnClickListener(this);
        findViewById(R.id.rl_question).setOnClickListener(this);
        findViewById(R.id.rl_answer).setOnClickListener(this);
        findViewById(R.id.rl_collect).setOnClickListener(this);
        findViewById(R.id.rl_recruit).setOnClickListener(this);
    }

    /**
     * Fetches the profile with a GET and no body, and hands the response data to showUserInfo.
     */
    private void loadUserInfo() {
        BeanRequest<UserExtend> request = new BeanRequest<>("/a/u/communityLogin/getMyCommunityInfo", RequestMethod.GET, UserExtend.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object obj) {
                handleResponse((BaseResp<UserExtend>) obj);
            }

            public void handleResponse(BaseResp<UserExtend> resp) {
                UserExtend extend = resp.getData();
                showUserInfo(extend);
            }
        });
    }

    //显示个人信息
    private void showUserInfo(UserExtend extend) {
        // Null data leaves every view at its layout default.
        if (extend == null) {
            return;
        }
        // The follow and fan counts sit inside fixed labels, so a follow count of 12 shows as 关注
        // 12, while the other three counts show bare numbers.
        focusCountText.setText(String.format("关注 %s", extend.getMyFollow()));
        libraryCountText.setText(String.valueOf(extend.getLibraryCount().toString()));
        fansCountText.setText(String.format("粉丝 %s", extend.getFollowMe()));
        circleCountText.setText(String.valueOf(extend.getMilieuCount().toString()));
        questionCountText.setText(String.valueOf(extend.getQuestionCount().toString()));
        User user = extend.getUser();
        // Name, avatar and signature are set only when the user object is present; the counts
        // above do not depend on it.
        if (user != null) {
            nameText.setText(user.getName()); //显示用户名
            String photoPath = user.getPhoto();
            // With no photo path the load is skipped and the layout's own image stays. With a
            // path, Glide crops the image to fill the circle and shows the default avatar while it
            // loads.
            if (!isEmpty(photoPath)) {
                Glide.with(mContext).load(photoPath).centerCrop().dontAnimate()
                        .placeholder(R.drawable.ic_user_avatar).into(avatar);
            }
            String sign = user.getUserExtendInfo().getSign();
            // An empty signature hides its line so no blank row remains.
            if (!isEmpty(sign)) {
                signText.setVisibility(View.VISIBLE);
                signText.setText(sign);
            } else {
                signText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back control only closes this screen.
            case R.id.circle_back:
                finish();
                break;
            // DATA_TYPE is passed as a string, 1 to 5 in the order circle, library, question,
            // answer and collect, together with a matching ZONE_TITLE; the detail screen must read
            // both under these same keys.
            case R.id.rl_circle: //我的圈子
                Intent circleIntent = new Intent(this, UserZoneDetailActivity.class);
                circleIntent.putExtra("DATA_TYPE", "1");
                circleIntent.putExtra("ZONE_TITLE", "我的圈子");
                startActivity(circleIntent);
                break;
            case R.id.rl_library: //我的文库
                Intent libIntent = new Intent(this, UserZoneDetailActivity.class);
                libIntent.putExtra("DATA_TYPE", "2");
                libIntent.putExtra("ZONE_TITLE", "我的文库");
                startActivity(libIntent);
                break;
            case R.id.rl_question: //我的知道
                Intent questionIntent = new Intent(this, UserZoneDetailActivity.class);
                questionIntent.putExtra("DATA_TYPE", "3");
                questionIntent.putExtra("ZONE_TITLE", "我的知道");
                startActivity(questionIntent);
                break;
            case R.id.rl_answer: //我的回答
                Intent answerIntent = new Intent(this, UserZoneDetailActivity.class);
                answerIntent.putExtra("DATA_TYPE", "4");
                answerIntent.putExtra("ZONE_TITLE", "我的回答");
                startActivity(answerIntent);
                break;
            case R.id.rl_collect: //我的收藏
                Intent collectIntent = new Intent(this, UserZoneDetailActivity.class);
                collectIntent.putExtra("DATA_TYPE", "5");
                collectIntent.putExtra("ZONE_TITLE", "我的收藏");
                startActivity(collectIntent);
                break;
            // Only the recruit row opens a screen of its own, and it passes no extras.
            case R.id.rl_recruit:
                startActivity(new Intent(this, UserRecruitActivity.class));
                break;
        }
    }
}
