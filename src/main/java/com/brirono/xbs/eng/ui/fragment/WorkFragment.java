/*
 * Builds a tabbed work screen: it fetches the task bill state groups, then adds one radio button
 * and one TaskListFragment per group, shown through a ViewPager. The radio group and the pager
 * follow each other in both directions. Checking a button moves the pager to that button's index,
 * and selecting a page checks the button at the same index.
 */
package com.brirono.xbs.eng.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.repair.RepairTaskBillState;
import com.brirono.xbs.eng.bean.repair.StateGroup;
import com.brirono.xbs.eng.ui.adapter.FragmentListStatePagerAdapter;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

public class WorkFragment extends AppLoadFragment {
    private RadioGroup radioGroup;
    /**
     * The pager adapter receives this same list in initView; showStates appends to it and then
     * notifies the adapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentListStatePagerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work;
    }

    @Override
    protected void initData() {
        BeanRequest<RepairTaskBillState> request = new BeanRequest<>("/a/u/repairTaskBill/base/getRepairTaskBillState", RequestMethod.GET, RepairTaskBillState.class);
        request3(request, new HttpListener<BaseResp<RepairTaskBillState>>() {
            @Override
            public void onSucceed(BaseResp<RepairTaskBillState> response) {
                showStates(response.getData());
            }
        });
    }

    private void showStates(RepairTaskBillState state) {
        for (StateGroup group : state.getStateGroup()) {
            RadioButton button = new RadioButton(getContext());
            button.setText(group.getLabel());
            // Zero width with weight 1 splits the row evenly, so four groups give each button a
            // quarter.
            radioGroup.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
            // Every tab gets the same addAble and dispatcher flags, but only its own group's
            // codes.
            fragments.add(TaskListFragment.newInstance(state.isAddAble(), state.isDispatcher(), group.getCodes()));
        }
        adapter.notifyDataSetChanged();
        ((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
    }

    @Override
    protected void initView() {
        radioGroup = findView(R.id.rg_work);
        ViewPager viewPager = findView(R.id.vp_work);
        // checkedId is a view id, not a position; selectPage turns it into the button's index.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> selectPage(viewPager, group, checkedId));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Checking the button fires the radio listener, which sets the same page again.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        adapter = new FragmentListStatePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }


    private static void selectPage(ViewPager viewPager, RadioGroup radioGroup, int position) {
        View view = radioGroup.findViewById(position);
        // The child index matches the page index because buttons and fragments are added in the
        // same order.
        int withId = radioGroup.indexOfChild(view);
        viewPager.setCurrentItem(withId);
    }

}
