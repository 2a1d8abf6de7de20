/*
 * Shows the user's own résumé: the header, a privacy toggle, and work, project and education
 * lists, each drawn by its own adapter. loadResume fetches the whole résumé on create. showResume
 * caches its id and job-expectation fields, and onClick forwards them as intent extras to the
 * screens that edit them. EventBus messages then reload one list by resumeId or the whole résumé,
 * so the partial reloads rely on resumeId having been set by an earlier successful load. Most
 * clicks first check HttpsContext.isLogin and otherwise call showLoginDialog.
 */
package com.brirono.xbs.eng.ui.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.resume.RecruitEducation;
import com.brirono.xbs.eng.bean.resume.RecruitProjectExperience;
import com.brirono.xbs.eng.bean.resume.RecruitResume;
import com.brirono.xbs.eng.bean.resume.RecruitWorkExperience;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.ui.adapter.ResumeProjectAdapter;
import com.brirono.xbs.eng.ui.adapter.RecruitWorkAdapter;
import com.brirono.xbs.eng.ui.adapter.EducationAdapter2;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的简历
 */
public class MyResumeActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Each list gets a vertical LinearLayoutManager in initViews; an adapter is attached only once
     * its data arrives.
     */
    private RecyclerView workList, projectList, educationList;
    private CircleImageView avatarView;
    private TextView nameView, sexView;
    /**
     * Cached from the last showResume and null until one succeeds; onClick passes along whatever
     * value is held at click time.
     */
    private String resumeId, evaluation, hopePosition, hopeIndustry;
    private String cityId, cityName;
    /**
     * These ints start at 0, and showResume overwrites each one only when the server value is
     * non-null, so a missing value keeps the previous number.
     */
    private int payDownPosition, payUpPosition, hopeMonthlyPayDown, hopeMonthlyPayUp;
    private ImageView privateCheckBox;
    /**
     * "1" is shown with the ic_cb image. Any other value, including null or empty, is shown with
     * text_rb_orange. togglePrivate flips the value between "1" and "2".
     */
    private String isPrivate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resume);
        initViews();
        loadResume();
    }

    private void initViews() {
        avatarView = (CircleImageView)findViewById(R.id.user_avatar);
        nameView = (TextView)findViewById(R.id.tv_user_name);
        sexView = (TextView)findViewById(R.id.tv_user_sex);
        workList = (RecyclerView)findViewById(R.id.rv_work);
        projectList = (RecyclerView)findViewById(R.id.rv_project);
        educationList = (RecyclerView)findViewById(R.id.rv_education);

        privateCheckBox = (ImageView)findViewById(R.id.cb_private);

        workList.setLayoutManager(new LinearLayoutManager(this));
        projectList.setLayoutManager(new LinearLayoutManager(this));
        educationList.setLayoutManager(new LinearLayoutManager(this));

        // The toggle, the three header rows, the back button and the four text actions all route
        // to onClick.
        privateCheckBox.setOnClickListener(this);
        findViewById(R.id.rl_user_info).setOnClickListener(this);
        findViewById(R.id.rl_apply).setOnClickListener(this);
        findViewById(R.id.rl_comment).setOnClickListener(this);
        findViewById(R.id.recruit_back).setOnClickListener(this);


        findViewById(R.id.tv_preview_resume).setOnClickListener(this);
        findViewById(R.id.tv_work_experience).setOnClickListener(this);
        findViewById(R.id.tv_project_experience).setOnClickListener(this);
        findViewById(R.id.tv_education_experience).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A single Intent variable is reused across the switch cases, because each case builds and
        // starts its own intent.
        Intent intent;
        switch (v.getId()) {
            // Changing privacy needs a session; without one the login dialog is shown instead.
            case R.id.cb_private:
                if (HttpsContext.isLogin) {
                    togglePrivate();
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.recruit_back:
                finish();
                break;
            case R.id.rl_apply:
                if (HttpsContext.isLogin) {
                    intent = new Intent(this, UserApplyActivity.class);
                    // The apply screen receives the résumé id plus the cached pay, position,
                    // industry and city values. Before the résumé loads these are null strings and
                    // 0 ints.
                    intent.putExtra("RECRUITRESUME_ID", resumeId);
                    intent.putExtra("PAY_DOWN_POSITION", payDownPosition);
                    intent.putExtra("HOPE_MONTHLY_PAYDOWN", hopeMonthlyPayDown);
                    intent.putExtra("HOPE_MONTHLY_PAYUP", hopeMonthlyPayUp);
                    intent.putExtra("HOPE_POSITION", hopePosition);
                    intent.putExtra("HOPE_INDUSTRY", hopeIndustry);
                    intent.putExtra("PAY_UP_POSITION", payUpPosition);
                    intent.putExtra("CITY_NAME", cityName);
                    intent.putExtra("CITY_ID", cityId);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.rl_comment:
                if (HttpsContext.isLogin) {
                    intent = new Intent(this, WorkContentActivity.class);
                    intent.putExtra("RECRUITRESUME_ID", resumeId);
                    intent.putExtra("EVALUATION", evaluation);
                    // The evaluation text goes to the editor with the literal FLAG "1".
                    intent.putExtra("FLAG", "1");
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.rl_user_info:
                if (HttpsContext.isLogin) {
                    intent = new Intent(this, UserRecruitInfoActivity.class);
                    intent.putExtra("RECRUITRESUME_ID", resumeId);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_education_experience:
                if (HttpsContext.isLogin) {
                    intent = new Intent(this, AddEducationActivity.class);
                    intent.putExtra("RECRUITRESUME_ID", resumeId);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_preview_resume:
                if (HttpsContext.isLogin) {
                    // Unlike the other editors, the preview screen gets no résumé id.
                    intent = new Intent(this, PreviewResumeActivity.class);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_project_experience:
                if (HttpsContext.isLogin) {
                    intent = new Intent(this, AddProjectActivity.class);
                    intent.putExtra("RECRUITRESUME_ID", resumeId);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_work_experience:
                if (HttpsContext.isLogin) {
                    intent = new Intent(this, AddWorkActivity.class);
                    intent.putExtra("RECRUITRESUME_ID", resumeId);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the full résumé with a GET; only success is handled in this listener, and it hands
     * the data to showResume.
     */
    private void loadResume() {
        sendRequest(new BeanRequest("/a/u/recruit/resume/myResume", RequestMethod.GET, RecruitResume.class), new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                handleResponse((BaseResp<RecruitResume>) response);
            }

            public void handleResponse(BaseResp<RecruitResume> result) {
                showResume(result.getData());
            }
        });
    }

    /**
     * 显示数据
     * @param resume
     */
    private void showResume(RecruitResume resume) {
        // A null résumé leaves the views and every cached field as they were.
        if (resume == null) return;
        resumeId = resume.getId();
        User user = resume.getUser();
        if (user != null) {
            nameView.setText(user.getName());
            // The photo is loaded without animation and center-cropped, and the placeholder avatar
            // is shown until it arrives.
            Glide.with(this).load(user.getPhoto())
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.ic_user_avatar)
                    .into(avatarView);
            SysUserExtendInfo userExtendInfo = user.getUserExtendInfo();
            if (userExtendInfo != null) {
                // The sex flag is a Boolean that may be null, which leaves the view untouched;
                // true shows 男 and false shows 女.
                Boolean sex = userExtendInfo.getSex();
                if (sex != null) {
                    sexView.setText(sex ? "男" : "女");
                }
            }
        }
        isPrivate = resume.getIsPrivate();
        // The icon follows isPrivate: "1" shows ic_cb, while "2", "" or null show text_rb_orange.
        if (TextUtils.isEmpty(isPrivate) || !"1".equals(isPrivate)) {
            privateCheckBox.setImageResource(R.drawable.text_rb_orange);
        } else {
            privateCheckBox.setImageResource(R.drawable.ic_cb);
        }
        // Each Integer is checked before it is assigned, because auto-unboxing a null Integer into
        // an int field would throw a NullPointerException.
        Integer monthDown = resume.getHopeMonthlyPayDown();
        if (monthDown != null) {
            this.hopeMonthlyPayDown = monthDown;
        }
        Integer monthUp = resume.getHopeMonthlyPayUp();
        if (monthUp != null) {
            hopeMonthlyPayUp = monthUp;
        }
        Integer sPaY = resume.getPayDownPostion();
        if (sPaY != null) {
            payDownPosition = sPaY;
        }
        Integer bPaY = resume.getPayUpPostion();
        if (bPaY != null) {
            payUpPosition = bPaY;
        }
        evaluation = resume.getEvaluation();
        hopePosition = resume.getHopePosition();
        hopeIndustry = resume.getHopeIndustry();

        Area hopeCity = resume.getHopeCity();
        // The city is cached only when present, so a résumé without one keeps the earlier cityId
        // and cityName.
        if (hopeCity != null) {
            cityId = hopeCity.getId();
            cityName = hopeCity.getName();
        }
        List<RecruitWorkExperience> workExperiences = resume.getRecruitWorkExperienceList();
        // An adapter is attached only for a non-empty list, so a full reload that returns an empty
        // or null list leaves any earlier adapter and its rows in place. Each adapter gets the
        // list, its size and resumeId.
        if (workExperiences != null && workExperiences.size() > 0) {
            int length = workExperiences.size();
            workList.setAdapter(new RecruitWorkAdapter(this, workExperiences, length, resumeId));
        }

        List<RecruitProjectExperience> projectExperiences = resume.getRecruitProjectExperienceList();
        if (projectExperiences != null && projectExperiences.size() > 0) {
            int length = projectExperiences.size();
            projectList.setAdapter(new ResumeProjectAdapter(this, projectExperiences, length, resumeId));
        }
        List<RecruitEducation> educations = resume.getRecruitEducationList();
        if (educations != null && educations.size() > 0) {
            educationList.setAdapter(new EducationAdapter2(this, educations, educations.size(), resumeId));
        }
    }

    /**
     * Reloads only the education list by resumeId. Unlike showResume, it replaces the adapter even
     * when the returned list is empty, so removing the last entry clears the view; a null list
     * keeps the old adapter.
     */
    private void loadEducations() {
        sendRequest(new BeanListRequest("/a/u/recruit/resume/findEducations/" + resumeId, RequestMethod.GET, RecruitEducation.class),
                new HttpListener() {
                    @Override
                    public void onSucceed(Object response) {
                        handleResponse((BaseResp<List<RecruitEducation>>)response);
                    }

                    public void handleResponse(BaseResp<List<RecruitEducation>> response) {
                        List<RecruitEducation> educations = response.getData();
                        if (educations != null) {
                            educationList.setAdapter(new EducationAdapter2(MyResumeActivity.this, educations, educations.size(), resumeId));
                        }
                    }
        });
    }

    /**
     * Same pattern as loadEducations for work experience: any non-null result, even an empty one,
     * replaces the adapter.
     */
    private void loadWorkExperiences() {
        sendRequest(new BeanListRequest("/a/u/recruit/resume/findWorkExps/" + resumeId, RequestMethod.GET, RecruitWorkExperience.class),
                new HttpListener() {
                    @Override
                    public void onSucceed(Object response) {
                        handleResponse((BaseResp<List<RecruitWorkExperience>>) response);
                    }

                    public void handleResponse(BaseResp<List<RecruitWorkExperience>> response) {
                        List<RecruitWorkExperience> workExperiences = response.getData();
                        if (workExperiences != null) {
                            int length = workExperiences.size();
                            workList.setAdapter(new RecruitWorkAdapter(MyResumeActivity.this, workExperiences, length, resumeId));
                        }

                    }
        });
    }

    /**
     * Same pattern for project experience, driven by the delete_project message.
     */
    private void loadProjectExperiences() {
        sendRequest(new BeanListRequest("/a/u/recruit/resume/findProjectExps/" + resumeId, RequestMethod.GET, RecruitProjectExperience.class),
                new HttpListener() {
                    @Override
                    public void onSucceed(Object response) {
                        handleResponse((BaseResp<List<RecruitProjectExperience>>)response);
                    }

                    public void handleResponse(BaseResp<List<RecruitProjectExperience>> response) {
                        List<RecruitProjectExperience> projectExperiences = response.getData();
                        if (projectExperiences != null) {
                            int length = projectExperiences.size();
                            projectList.setAdapter(new ResumeProjectAdapter(MyResumeActivity.this, projectExperiences, length, resumeId));
                        }
                    }
        });
    }

    /**
     * Each delete message reloads only the affected list. refresh_resume and refresh_user both
     * refetch the whole résumé, and any other type is ignored.
     */
    @Subscribe
    public void onEvent(BusMsg msg) {
        String type = msg.getBusType();
        if ("delete_work".equals(type)) {
            loadWorkExperiences();
        } else if ("delete_project".equals(type)) {
            loadProjectExperiences();
        } else if ("delete_education".equals(type)) {
            loadEducations();
        } else if ("refresh_resume".equals(type)) {
            loadResume();
        } else if ("refresh_user".equals(type)) {
            loadResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible again, and EventBus throws if the
        // same subscriber is registered twice, so registration happens only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only in onDestroy keeps this screen subscribed while the editing screens
        // it opens are in front, so their messages reach it before it comes back.
        EventBus.getDefault().unregister(this);
    }

    private void togglePrivate() {
        // Does nothing until a résumé id is known, since the request path needs it.
        if (TextUtils.isEmpty(resumeId)) return;
        // The value flips before the request is sent: "1" becomes "2" with the orange image, and
        // any other value, such as "2" or null, becomes "1" with ic_cb. The icon is updated right
        // away and does not wait for the server.
        if (!TextUtils.isEmpty(isPrivate) && isPrivate.equals("1")) {
            isPrivate = "2";
            privateCheckBox.setImageResource(R.drawable.text_rb_orange);
        } else {
            isPrivate = "1";
            privateCheckBox.setImageResource(R.drawable.ic_cb);
        }
        // The body is a new RecruitResume with only isPrivate set, posted to the endpoint for this
        // résumé id.
        RecruitResume updateResume = new RecruitResume();
        updateResume.setIsPrivate(isPrivate);
        BeanRequest request = new BeanRequest<>("/a/u/recruit/resume/submitResumeExtendInfo/" + resumeId, RequestMethod.POST, Void.class);
        request.setRequestBody(updateResume);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                // The response carries no data, and the success handler takes no further action.
                handleResponse((BaseResp<Void>)response);
            }
            public void handleResponse(BaseResp<Void> response) {
            }
        });
    }
}
