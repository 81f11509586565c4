/*
 * Password recovery by SMS on a single screen: the user enters a phone number and requests a code,
 * then enters the code and a new password twice. The get-code button validates the number and
 * calls sendSmsCodeFindPw. On success it keeps the returned code in sendCodeString, hides the
 * button and shows a countdown row until the countdown finishes. The confirm button repeats the
 * phone checks, compares the typed code with sendCodeString and checks the passwords; fixPassword
 * then posts the reset and hands success to FindPasswordActivity.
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
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.CountDownTimerView;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.SendMessageResult;
import com.blankj.utilcode.util.RegexUtils;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

public class FindPWSendSmsFragment extends BaseFragment {

	/**
	 * Inclusive bounds used by the confirm listener: lengths 6 through 20 pass.
	 */
	private final int PASSWORDMIN=6;
	private final int PASSWORDMAX=20;

	EditText sendSms_phoneNumberEt;
	EditText sendSms_codeEt;
	TextView sendSms_getCodeTv;
	EditText sendSms_newPassword;
	EditText sendSms_newPasswordAgain;
	TextView sendSms_sureTv;
	LinearLayout sengTimeLy;
	TextView sendSms_time;

	/**
	 * Holds the code from the last successful send. It stays null until then, so any typed code
	 * fails the match before a code has been requested.
	 */
	String sendCodeString;
	FindPasswordActivity activity;
	CountDownTimerView timerView;

	int companyID;

	@Override
	public void initView(View view) {
		activity = (FindPasswordActivity) getActivity();
		companyID=app.getBasicCompanyID();
		sendSms_phoneNumberEt=(EditText) view.findViewById(R.id.sendSms_phoneNumberEt);
		sendSms_codeEt=(EditText) view.findViewById(R.id.sendSms_codeEt);
		sendSms_getCodeTv=(TextView) view.findViewById(R.id.sendSms_getCodeTv);
		sendSms_newPassword=(EditText) view.findViewById(R.id.sendSms_newPassword);
		sendSms_newPasswordAgain=(EditText)view.findViewById(R.id.sendSms_newPasswordAgain);
		sendSms_sureTv=(TextView)view.findViewById(R.id.sendSms_sureTv);
		sengTimeLy=(LinearLayout)view.findViewById(R.id.sengTimeLy);
		sendSms_time=(TextView)view.findViewById(R.id.sendSms_time);

		initClickListener();
	}

	private void initClickListener() {
		//获取短信验证码
		sendSms_getCodeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(TextUtils.isEmpty(sendSms_phoneNumberEt.getText())){
					MyToast.show("请输入手机号");
					return;
				}
				// RegexUtils.isMobileSimple from the utilcode library tests the text against its
				// simple mobile-number pattern; only a number passing both checks is sent.
				if(!RegexUtils.isMobileSimple(sendSms_phoneNumberEt.getText())) {
					MyToast.show("请输入正确的手机号");
					return;
				}
				

				String userName=sendSms_phoneNumberEt.getText().toString();

				// The SMS setting is looked up in the app config by the key tencentMessage_app and
				// passed through to the request unchanged.
				String tencentMessage_app= app.getAppConfigMapList().get("tencentMessage_app");
				HttpDataRequest.sendSmsCodeFindPw(companyID,userName,tencentMessage_app,new

					HttpRequestManage.httpCallback() {
					@Override
					public void success(String response,int request_what) {
						JsonResultData resultData= JSON.parseObject(response,JsonResultData.class);
						SendMessageResult messageResult= JSON.parseObject(resultData.getData(),SendMessageResult.class);
						if(resultData.getState()==1) {
							// Each new successful send overwrites the stored code, so only the
							// most recent code matches.
							sendCodeString=messageResult.getVerificationCode();

							sendSms_getCodeTv.setVisibility(View.GONE);
							// The get-code button stays hidden until the countdown's timeFinish
							// callback shows it again, so no second code can be requested during
							// the 60000 countdown.
							startTime(60000);
							sengTimeLy.setVisibility(View.VISIBLE);
						}else {
							// On failure the toast appends the send result taken from the parsed
							// message data.
							Toast.makeText(activity,"发送短信失败"+messageResult.getSendResult(),Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void error(Call call,Exception e,int request_what) {
						Logger.e("e=="+e.getMessage());
						Toast.makeText(activity,"服务器更新中，请稍后！",Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		//确认修改密码
		sendSms_sureTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation order: phone empty, phone format, code empty, code match, each
				// password empty, mismatch, then length 6 to 20. The first failing check shows its
				// toast and stops.
				if(TextUtils.isEmpty(sendSms_phoneNumberEt.getText())){
					MyToast.show("请输入手机号");
					return;
				}
				if(!RegexUtils.isMobileSimple(sendSms_phoneNumberEt.getText())) {
					MyToast.show("请输入正确的手机号");
					return;
				}
				final String phoneNumber=sendSms_phoneNumberEt.getText().toString();

				if(TextUtils.isEmpty(sendSms_codeEt.getText())){
					MyToast.show("请输入验证码");
					return;
				}
				//判断验证码是否正确
				if(!sendSms_codeEt.getText().toString().equals(sendCodeString)){
					MyToast.show("验证码错误");
					return;
				}
				String  newPassword=sendSms_newPassword.getText().toString();
				String newPasswordAgain=sendSms_newPasswordAgain.getText().toString();
				if(TextUtils.isEmpty(newPassword)){
					MyToast.show("请输入新密码");
					return;
				}
				if(TextUtils.isEmpty(newPasswordAgain)){
					MyToast.show("请再次输入新密码");
					return;
				}
				if(!newPassword.equals(newPasswordAgain)){
					MyToast.show("两次密码输入不一致");
					return;
				}
				if(newPassword.length()>=PASSWORDMIN&&newPassword.length()<=PASSWORDMAX){
				}else{
					MyToast.show("请输入"+PASSWORDMIN +"至"+PASSWORDMAX+"位的密码");
					return;
				}
				// The validated phone number serves as the user name for the reset.
				fixPassword(phoneNumber,newPassword,companyID);
			}
		});
	}
	//倒计时结束后重新显示获取验证码按钮
	private void startTime(int time) {
		// The listener is attached before start, so the finish callback is in place for the whole
		// countdown.
		timerView=new

			CountDownTimerView(time, 1000L, sendSms_time);

		timerView.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
			@Override
			public void timeFinish() {
				sengTimeLy.setVisibility(View.GONE);
				sendSms_getCodeTv.setVisibility(View.VISIBLE);
			}
		});
		timerView.start();
	}
	private void fixPassword(String userName,String password,int companyID) {
		LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
		// The only caller passes a phone number already checked as non-empty, so from the confirm
		// button this branch always runs.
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
						// Closing in both callbacks ends the loading state opened before the
						// request.
						LoadingDialogUtil.getInstance().closeLoadingDialog();
					}

					@Override
					public void error(Call call,Exception e,int request_what) {
						Toast.makeText(mContext,"服务器升级中，请稍后再试!",Toast.LENGTH_SHORT).show();
						LoadingDialogUtil.getInstance().closeLoadingDialog();
					}
				});
		}
	}

	@Override
	public void onDestroy() {
		// timerView is null until a code has been sent; otherwise any running countdown is
		// cancelled before the base teardown.
		if(timerView!=null){
			timerView.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected int getLayoutViewResourseId() {
		return R.layout.findpwsendcode;
	}
}
