/*
 * Last step of password recovery: takes a new password twice and sends it to the server for the
 * user name given in the fragment arguments. initData reads userName from the arguments bundle,
 * and initView finds the views and the company ID. The confirm button validates the input, then
 * calls HttpDataRequest.resetPassword. A response state of 1 makes the host FindPasswordActivity
 * switch to its success screen; any other state shows the server's error message.
 */
package com.app.shenhao.screen.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

/**
 * 找回密码：输入新密码
 */

public class FindPWNewWordFragment extends BaseFragment {

	/**
	 * Inclusive length bounds for the new password: 6 and 20 characters are both accepted, while 5
	 * or 21 are rejected.
	 */
	private final int PASSWORDMIN=6;
	private final int PASSWORDMAX=20;

	EditText fpw_passwordET1;
	EditText fpw_passwordET2;
	TextView fpw_passwordSureBtn;

	FindPasswordActivity activity;

	/**
	 * Set only from the arguments in initData, and stays null when there is no bundle or no
	 * userName key in it.
	 */
	String userName;
	int companyID;
	String password;

	@Override
	public void initView(View view) {
		activity=(FindPasswordActivity) getActivity();
		companyID=app.getBasicCompanyID();

		fpw_passwordET1=(EditText) view.findViewById(R.id.fpw_passwordET1);
		fpw_passwordET2=(EditText) view.findViewById(R.id.fpw_passwordET2);
		fpw_passwordSureBtn=(TextView) view.findViewById(R.id.fpw_passwordSureBtn);

		initClickListener();
	}

	private void initClickListener() {
		//确认保存
		fpw_passwordSureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: first field empty, second
				// field empty, mismatch, then length. For example, "abc123" typed twice passes all
				// four.
				password=fpw_passwordET1.getText().toString();
				String passwordagain=fpw_passwordET2.getText().toString();

				if(TextUtils.isEmpty(password)){
					Toast.makeText(mContext,"请输入新密码",Toast.LENGTH_LONG).show();
					return;
				}
				if(TextUtils.isEmpty(passwordagain)){
					Toast.makeText(mContext,"请再次输入新密码",Toast.LENGTH_LONG).show();
					return;
				}
				if(!password.equals(passwordagain)){
					Toast.makeText(mContext,"两次密码输入的不相同",Toast.LENGTH_LONG).show();
					return;
				}

				if(password.length()>=PASSWORDMIN&&password.length()<=PASSWORDMAX){
				}else{
					MyToast.show("请输入"+PASSWORDMIN +"至"+PASSWORDMAX+"位的密码");
					return;
				}
				LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
				if(!TextUtils.isEmpty(userName)){
					HttpDataRequest.resetPassword(userName, password, companyID,new

						HttpRequestManage.httpCallback() {
							@Override
							public void success(String response,int request_what) {
								JsonResultData res= JSON.parseObject(response,JsonResultData.class);
								if(res.getState()==1) {
									activity.showResetPwSuccess();
								}else {
									Toast.makeText(mContext,res.getErrmsg(),Toast.LENGTH_SHORT).show();
								}
								// The loading dialog is closed on both the success and the error
								// path, so it goes away whatever the server answers.
								LoadingDialogUtil.getInstance().closeLoadingDialog();
							}

							@Override
							public void error(Call call,Exception e,int request_what) {
								Toast.makeText(mContext,"网络连接失败，请稍后重试",Toast.LENGTH_SHORT).show();
								LoadingDialogUtil.getInstance().closeLoadingDialog();
							}
						});
				}
			}
		});
	}


	@Override
	public void initData() {
		super.initData();
		Bundle bundle = this.getArguments();
		if(bundle !=null) {
			userName =bundle.getString("userName");
		}
	}

	@Override
	protected int getLayoutViewResourseId() {
		return R.layout.findpassword_new;
	}

}
