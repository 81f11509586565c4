/*
 * First step of email-based password recovery: checks that a phone number and an email belong to
 * one account, sends a code to that email, then verifies it. The next button calls
 * verificationAccountAndEmail. Only when that returns state 1 does it lock both fields and chain
 * sendCodeToEmailBox, whose success swaps the button for the code row. The confirm button in that
 * row sends the code with the stored userName to verificationCode and, on success, asks
 * FindPasswordActivity to show the reset step for that user.
 */
package com.app.shenhao.screen.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

/**
 * 根据用户信息（手机号、邮箱地址）查找用户是否存在
 */

public class FindPWUserInfoFragment extends BaseFragment {

	EditText fpw_phoneET;
	EditText fpw_emailET;
	TextView fpw_nextBtn;

	LinearLayout fpw_emailCodeLy;
	EditText fpw_emailCodeET;
	TextView fpw_emailSure;

	FindPasswordActivity activity;

	/**
	 * Captured when the next button is pressed and read later by the code check, so the code is
	 * verified against the account entered at that time.
	 */
	String userName;
	String email;


	@Override
	public void initView(View view) {
		activity=(FindPasswordActivity) getActivity();

		fpw_phoneET=(EditText) view.findViewById(R.id.fpw_phoneET);
		fpw_emailET=(EditText) view.findViewById(R.id.fpw_emailET);
		fpw_nextBtn=(TextView) view.findViewById(R.id.fpw_nextBtn);
		// Start state: next button shown and code row hidden; a successful email send flips both.
		fpw_nextBtn.setVisibility(View.VISIBLE);
		fpw_emailCodeLy=(LinearLayout) view.findViewById(R.id.fpw_emailCodeLy);
		fpw_emailCodeLy.setVisibility(View.GONE);
		fpw_emailCodeET=(EditText) view.findViewById(R.id.fpw_emailCodeET);
		fpw_emailSure=(TextView) view.findViewById(R.id.fpw_emailSure);

		initClickListener();
	}

	private void initClickListener() {
		//点击 “获取验证码”
		fpw_nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userName=fpw_phoneET.getText().toString();
				email=fpw_emailET.getText().toString();

				if(TextUtils.isEmpty(userName)){
					Toast.makeText(mContext,"请输入账户手机号码",Toast.LENGTH_SHORT).show();
					return;
				}
				if(TextUtils.isEmpty(email)){
					Toast.makeText(mContext,"请输入绑定的邮箱地址",Toast.LENGTH_SHORT).show();
					return;
				}
				// One loading dialog covers both chained requests. Each exit path closes it:
				// either network error, a state other than 1 in either step, or the final success.
				LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
				//先验证邮箱地址和手机号是否正确
				HttpDataRequest.verificationAccountAndEmail(userName, email, app.getBasicCompanyID(),new

					HttpRequestManage.httpCallback() {
					@Override
					public void success(String response,int request_what) {
						JsonResultData res= JSON.parseObject(response,JsonResultData.class);
						if(res.getState()==1) {
							//不可以编辑
							fpw_phoneET.setFocusable(false);
							fpw_emailET.setFocusable(false);
							//发送邮箱验证码
							HttpDataRequest.sendCodeToEmailBox(userName, email, app.getBasicCompanyID(),new

								HttpRequestManage.httpCallback(){
								@Override
								public void success(String response,int request_what) {
									JsonResultData res= JSON.parseObject(response,JsonResultData.class);
									if(res.getState()==1) {
										// Only a successful send reveals the code row; on failure
										// the next button stays, so the user can press it again.
										fpw_nextBtn.setVisibility(View.GONE);
										fpw_emailCodeLy.setVisibility(View.VISIBLE);
									}else {
										Toast.makeText(mContext,res.getErrmsg(),Toast.LENGTH_LONG).show();
									}
									LoadingDialogUtil.getInstance().closeLoadingDialog();
								}
								@Override
								public void error(Call call,Exception e,int request_what) {
									Toast.makeText(mContext,"网络连接失败",Toast.LENGTH_LONG).show();
									LoadingDialogUtil.getInstance().closeLoadingDialog();
								}
							});
						}else {
							LoadingDialogUtil.getInstance().closeLoadingDialog();
							Toast.makeText(mContext,res.getErrmsg(),Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void error(Call call,Exception e,int request_what) {
						Toast.makeText(mContext,"网络连接失败",Toast.LENGTH_LONG).show();
						LoadingDialogUtil.getInstance().closeLoadingDialog();
					}
				});
			}
		});

		//验证邮箱验证码
		fpw_emailSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code=fpw_emailCodeET.getText().toString();
				if(TextUtils.isEmpty(code)){
					Toast.makeText(mContext,"请输入邮箱验证码",Toast.LENGTH_SHORT).show();
					return;
				}
				LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);

				// userName is the value from the last next-button press, and the server's reply
				// decides whether the code is valid.
				HttpDataRequest.verificationCode(userName, code, app.getBasicCompanyID(),new

					HttpRequestManage.httpCallback(){
						@Override
						public void success(String response,int request_what) {
							JsonResultData res= JSON.parseObject(response,JsonResultData.class);
							if(res.getState()==1) {
								Toast.makeText(mContext,"验证码验证成功",Toast.LENGTH_LONG).show();
								// Hands userName to the host for the next step.
								activity.showResetPassword(userName);
							}else {
								Toast.makeText(mContext,res.getErrmsg(),Toast.LENGTH_LONG).show();
							}
							LoadingDialogUtil.getInstance().closeLoadingDialog();
						}

						@Override
						public void error(Call call,Exception e,int request_what) {
							Toast.makeText(mContext,"验证失败",Toast.LENGTH_LONG).show();
							LoadingDialogUtil.getInstance().closeLoadingDialog();
						}
					});

			}
		});
	}


	@Override
	protected int getLayoutViewResourseId() {
		return R.layout.findpassword_userinfo;
	}
}
