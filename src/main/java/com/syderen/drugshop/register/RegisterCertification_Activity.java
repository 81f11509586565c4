/*
 * Runs the three-step certification flow after registration: a message step, a licence-photo step
 * and a completion step, each shown as a fragment in registerfragmentContainer. actionStart passes
 * the starting step as the "fragmentId" extra; init reads it and posts it to the handler, which
 * calls the matching show method. Each show method slides the progressBar image to that step's
 * offset and records the step in fragmentIndex. Back handling and activity-result forwarding both
 * read fragmentIndex to decide what to do.
 */
package com.syderen.drugshop.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.tool.SoftHideKeyBoardUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.ylyt.drugshop.R;

public class RegisterCertification_Activity extends BaseActivity {

    /**
     * These values serve both as handler message codes and as fragmentIndex values, so they must
     * stay distinct and match the switch cases.
     */
    public static final int MESSAGEFRAGMENT = 0;
    public static final int LICENCEFRAGMENT = 1;
    public static final int COMMITFRAGMENT = 2;

    EnjoyshopToolBar register_toolBar;

    private ImageView progressBar;


    /**
     * Horizontal offsets of the progress indicator in dp, converted to pixels with
     * DensityUtil.dp2px whenever a step is shown.
     */
    private int progress_position1 = 26;
    private int progress_position2 = 160;
    private int progress_position3 = 300;
    private int fragmentIndex = 0;//0为消息，1为证照，2为完成

    /**
     * 启动
     * @param mContext
     * @param fragmentIndex 从第几个fragment开始
     */
    public static void actionStart(Activity mContext, int fragmentIndex) {
        Intent intent = new Intent(mContext, RegisterCertification_Activity.class);
        intent.putExtra("fragmentId", fragmentIndex);
        // The caller is an Activity, so the intent can be started without a new-task flag.
        mContext.startActivity(intent);
    }

    /**
     * Created with the looper of the thread that builds the activity; a message code outside 0 to
     * 2 matches no case and shows nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGEFRAGMENT:
                    showMessageInfoFragment();
                    break;
                case LICENCEFRAGMENT:
                    showLicenceImageFragment();
                    break;
                case COMMITFRAGMENT:
                    showCommitSuccessFragment();
                    break;
            }
        }
    };

    @Override
    protected void init() {
        SoftHideKeyBoardUtil.assistActivity(this);
        progressBar = (ImageView)findViewById(R.id.progressBar);

        register_toolBar = findViewById(R.id.register_cer_toolBar);
        register_toolBar.setTitle(R.string.certificationTitle);
        register_toolBar.setTitleTextColor(Color.BLACK);

        Intent intent = getIntent();
        // Without the extra the flow starts at step 0; a value outside 0 to 2 is stored but shows
        // no fragment.
        if (intent.hasExtra("fragmentId")) {
            fragmentIndex = intent.getIntExtra("fragmentId", 0);
        }

        // Posting a message instead of calling the show method queues the first fragment to be
        // added after init returns.
        handler.sendEmptyMessage(fragmentIndex);

        register_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // From the first step back goes to login, from the licence step it resets to step 0 and
        // uses the default back handling, and from the completion step it opens the shop main
        // screen.
        switch (fragmentIndex) {
            case MESSAGEFRAGMENT:
                Intent intent = new Intent(RegisterCertification_Activity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                finish();
                break;
            case LICENCEFRAGMENT:
                fragmentIndex = MESSAGEFRAGMENT;
                // The indicator is moved back here because showMessageInfoFragment is not called
                // again on this path.
                progressBar.setTranslationX(DensityUtil.dp2px(this, progress_position1));
                super.onBackPressed();
                break;
            case COMMITFRAGMENT:
                //注册认证成功，点击返回键则回到首页
                startActivity(new Intent(RegisterCertification_Activity.this, ShopMainActivity.class));
                overridePendingTransition(0,0);
                finish();
                break;
        }
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.registerfragmentContainer;
    }

    /**
     * 显示消息栏Fragment
     */
    public void showMessageInfoFragment() {
        progressBar.setTranslationX(DensityUtil.dp2px(this, progress_position1));
        addToFragment(RegisterMessageFragment.class);
        fragmentIndex = MESSAGEFRAGMENT;
    }

    /**
     * 显示证件拍照Fragment
     */
    public void showLicenceImageFragment() {
        progressBar.setTranslationX(DensityUtil.dp2px(this, progress_position2));
        addToFragment(RegisterLicenceFragment.class);
        fragmentIndex = LICENCEFRAGMENT;
    }

    /**
     * 显示注册完成Fragment
     */
    public void showCommitSuccessFragment() {
        // RegisterLicenceFragment calls this through its CertificationView listener once
        // certification succeeds.
        progressBar.setTranslationX(DensityUtil.dp2px(this, progress_position3));
        addToFragment(RegisterCommitFragment.class);
        fragmentIndex = COMMITFRAGMENT;
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.register_certification_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the licence step receives results, because RegisterLicenceFragment passes them on
        // to its CertificationView; getNowFragment is expected to be that fragment whenever the
        // index is LICENCEFRAGMENT.
        if (fragmentIndex == LICENCEFRAGMENT) {
            getNowFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }
}
