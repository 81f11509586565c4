/*
 * Runs password recovery in one activity by placing step fragments into a single container. The
 * first step is an SMS step when the app config entry "sendSms" parses as true, otherwise a
 * user-info step. Later steps come through the public show methods, and the new-password step
 * receives the user name in its arguments.
 */
package com.app.shenhao.screen.login;

import android.os.Bundle;
import android.view.View;

import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.syderen.ylyt.drugshop.R;

public class FindPasswordActivity extends BaseActivity
{
	EnjoyshopToolBar fpw_toolBar;
	@Override
	protected int getContentViewResourseId()
	{

		return R.layout.findpassword_layout;
	}
	@Override
	protected int getFragmentLayoutId()
	{

		return R.id.findpasswordContainer;
	}
	@Override
	protected void init()
	{

		fpw_toolBar = (EnjoyshopToolBar) findViewById(R.id.fpw_toolBar);
		// Defaults to false, so a missing entry or any value other than a case-insensitive "true"
		// leads to the user-info step.
		boolean sendSms=false;
		if (app.getAppConfigMapList().containsKey("sendSms")) {
			sendSms=Boolean.parseBoolean(app.getAppConfigMapList().get("sendSms"));
		}
		if(sendSms)
		{
			showSendSmsFragment();
		}else
		{
			showInfoFragment();
		}
		fpw_toolBar.setLeftButtonOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onBackPressed();

			}
		});

	}

	public void showSendSmsFragment()
	{
		addToFragment(FindPWSendSmsFragment.class );
	}


		public void showInfoFragment()
	{
		addToFragment(FindPWUserInfoFragment.class );
	}

		public void showResetPassword(String username)
	{
		Bundle bundle = new Bundle();
		bundle.putString("userName", username);
		addToFragment(FindPWNewWordFragment.class, bundle);

	}

		public void showResetPwSuccess()
	{

		addToFragment(FindPWSuccessFragment.class);
	}
		@Override
		public void onBackPressed()
		{
			String tag=getFragmentTag();
			// On the success step, back closes the whole activity instead of returning into the
			// finished flow; other steps use the default back handling.
			if(tag.equals(FindPWSuccessFragment.class.getName()))
			{
				FindPasswordActivity.this.finish();
			}
			else
			{
				super.onBackPressed();
			}
		}


}
