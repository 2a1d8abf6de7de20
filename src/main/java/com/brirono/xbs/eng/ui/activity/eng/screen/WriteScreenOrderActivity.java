/*
 * Lets the engineer fill in the service result and service record of an executed bill passed in
 * the intent, then opens the next screen chosen by the bill's form key. The result is picked from
 * a dictionary list loaded from the server and kept as parallel label and value lists. In
 * read-only mode the record field is disabled, the list is not loaded and nothing is posted. After
 * a successful save, or straight away when read-only, jumpToScreen launches the next activity and
 * closes this one.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.http.callback.HttpCallback;
import com.brirono.provider.file.picker.OptionPickerDialog;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.util.json.JsonUtils;
import com.brirono.xbs.eng.data.bean.Dict;
import com.brirono.xbs.eng.data.bean.RepairExecutedBill;
import com.brirono.xbs.eng.data.resp.DictListResp;
import com.brirono.xbs.eng.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 填写服务单
 */
public class WriteScreenOrderActivity extends BaseActivity implements View.OnClickListener
{
	private TextView resultLabelView;
	private EditText recordEdit;

	/**
	 * serviceResult holds the dictionary value that is sent to the server, while the label is only
	 * shown; it starts from the bill's stored result.
	 */
	private String selectedLabel, orderId, billId, serviceResult, formKey;
	/**
	 * Parallel lists: label i is shown in the picker and value i is saved when that label is
	 * chosen.
	 */
	private ArrayList<String> resultLabels, resultValues;
	private boolean checkUpload, readOnly;

	/**
	 * Set by submit from formKey and checkUpload, then read by jumpToScreen to choose the
	 * activity.
	 */
	private int targetType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_screen_menu);

		initViews();
		loadData();
	}

	// 初始化
	private void initViews()
	{
		setSupportActionBar((Toolbar) findView(R.id.toolbar));

		findView(R.id.tv_left).setOnClickListener(this);
		((TextView) findView(R.id.tv_center)).setText("填写服务单");

		TextView tvRight = (TextView) findView(R.id.tv_right);
		tvRight.setText("下一步");
		tvRight.setOnClickListener(this);

		resultLabelView = (TextView) findView(R.id.tv_screen_content);
		recordEdit = (EditText) findView(R.id.et_screen_service);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_left:
			finish();
			break;

		case R.id.tv_right:
			submit();
			break;

		case R.id.rl_screen_service:
			showResultPicker(resultLabels, resultValues);
			break;

		default:
			break;
		}
	}

	private void loadData()
	{
		// Without this extra the screen cannot work, so it shows a toast and closes; the else
		// branch keeps the rest of the method from running on null.
		RepairExecutedBill executedBill = (RepairExecutedBill) getIntent().getSerializableExtra("ORDER_INFO");
		if (executedBill == null)
		{
			showToast("数据异常！");
			finish();
		} else
		{
			orderId = executedBill.getId();
			billId = executedBill.getRepairTaskBill().getId();
			checkUpload = executedBill.getCheckUpload();
			formKey = executedBill.getSolveServiceItem().getFormKey();

			serviceResult = executedBill.getServiceResult();
			resultLabelView.setText(executedBill.getServiceResultLabel());
			recordEdit.setText(executedBill.getServiceRecord());

			readOnly = getIntent().getBooleanExtra("IS_READ", false);
			if (readOnly)
			{
				recordEdit.setEnabled(false);
			} else
			{
				// Only editable screens make the result row clickable, so the picker never opens
				// in read-only mode.
				findView(R.id.rl_screen_service).setOnClickListener(this);

				resultLabels = new ArrayList<>();
				resultValues = new ArrayList<>();
				// Until this response arrives, or if it fails, both lists are empty and the picker
				// offers no options.
				apiClient.get(this, "a/dict/getDictList/service_result_big_view", new HttpCallback()
				{
					@Override
					public void onSuccess(String response, Call call, Response response2)
					{
						DictListResp dict = JsonUtils.fromJson(response, DictListResp.class);
						if (dict != null)
						{
							List<Dict> data = dict.getData();
							if (data != null)
							{
								for (int i = 0; i < data.size(); i++)
								{
									resultLabels.add(data.get(i).getLabel());
									resultValues.add(data.get(i).getValue());
								}
							}
						}
					}

					@Override
					public void onError(Call call, Response response, Exception exception)
					{
						showResponseError(response);
					}
				});
			}
		}
	}

	private void showResultPicker(final ArrayList<String> labels, final List<String> values)
	{
		final OptionPickerDialog dialog = new OptionPickerDialog(this, labels);

		dialog.setTopBackgroundColor(-1);
		dialog.setTopLineVisible(false);
		dialog.setTopLineColor(0xFF333333);

		dialog.setTopHeight(44);
		dialog.setTitleText("选择服务结果");
		dialog.setTitleTextColor(0xFF333333);
		dialog.setTitleTextSize(16);
		dialog.setCancelTextColor(0xFF666666);
		dialog.setCancelTextSize(17);
		dialog.setSubmitTextColor(0xFFFE880E);
		dialog.setSubmitTextSize(17);
		dialog.setTextColor(0xFFFE880E, 0xFF999999);
		dialog.setTextSize(16);

		// Reselects the label chosen earlier, so reopening the picker starts at the current
		// choice.
		if (!TextUtils.isEmpty(selectedLabel))
		{
			dialog.setSelectedItem(selectedLabel);
		}

		dialog.setOnOptionSelectedListener(new OptionPickerDialog.OnOptionSelectedListener()
		{
			@Override
			public void onOptionSelected(int index, String text)
			{
				// An empty text leaves the previous selection untouched.
				if (!TextUtils.isEmpty(text))
				{
					selectedLabel = labels.get(index);
					serviceResult = values.get(index);
					resultLabelView.setText(text);
				}
			}
		});
		dialog.show();
	}

	private void submit()
	{
		// Both checks also run in read-only mode, where the values come from the stored bill.
		if (TextUtils.isEmpty(serviceResult))
		{
			showToast("请选择服务结果");
		} else
		{
			String content = recordEdit.getText().toString();
			if (TextUtils.isEmpty(content))
			{
				showToast("请填写服务过程");
			} else
			{
				// （根据表单key判断target）
				if ("BigviewInstall".equals(formKey))
				{
					// Example: BigviewInstall with checkUpload true gives 1002 (check screen) and
					// with false gives 1003 (install screen); BigviewCheck gives 1001; any other
					// key gives 1004 (survey screen).
					if (checkUpload)
					{
						targetType = 1002;
					} else
					{
						targetType = 1003;
					}
				} else if ("BigviewCheck".equals(formKey))
				{
					targetType = 1001;
				} else
				{
					targetType = 1004;
				}

				if (readOnly)
				{
					jumpToScreen();
				} else
				{
					// Only the record and the result are sent; every other field of the new bill
					// is left unset.
					RepairExecutedBill executedBill = new RepairExecutedBill();
					executedBill.setServiceRecord(content);
					executedBill.setServiceResult(serviceResult);

					apiClient.post(this, "a/u/engineer/fillInBigViewExecutedBill/" + billId,
							JsonUtils.toJson(executedBill), new HttpCallback()
							{
								@Override
								public void onSuccess(String response, Call call, Response response2)
								{
									jumpToScreen();
								}

								@Override
								public void onError(Call call, Response response, Exception exception)
								{
									dismissLoadingDialog();
									showResponseError(response);
								}
							});
				}
			}
		}
	}

	private void jumpToScreen()
	{
		Class targetClass = null;

		switch (targetType)
		{
		case 1001:
			targetClass = WriteScreenCheckActivity.class;
			break;

		case 1002:
			targetClass = WriteScreenCheckActivity.class;
			break;

		case 1003:
			targetClass = WriteScreenInstallActivity.class;
			break;

		case 1004:
			targetClass = WriteScreenSurveyActivity.class;
			break;

		default:
			break;
		}

		// The next screen receives this bill's id as BILL_ID and the nested task bill's id as
		// TASK_ID, together with the target type and the read-only flag.
		Intent intent = new Intent(this, targetClass);
		intent.putExtra("TASK_TYPE", targetType);
		intent.putExtra("BILL_ID", orderId);
		intent.putExtra("TASK_ID", billId);
		intent.putExtra("IS_READ", readOnly);
		startActivity(intent);
		finish();
	}
}
