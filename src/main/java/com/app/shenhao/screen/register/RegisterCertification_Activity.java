/*
 * Hosts the three-step certification flow in one fragment container: a details form, a licence
 * upload and a success page. fragmentIndex records the visible step. Each show method swaps the
 * fragment, slides the progress marker to a fixed dp offset and updates fragmentIndex, and back
 * handling branches on that value. The starting step comes from the "fragmentId" extra and is
 * posted through the handler, so it is shown after init returns. Activity results are passed to
 * the current fragment only during the licence step.
 */
package com.app.shenhao.screen.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.tool.DensityUtil;
import com.app.shenhao.baseframe.tool.SoftHideKeyBoardUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.screen.home.MainActivity;
import com.syderen.ylyt.drugshop.R;

/**
 *           上传注册资料、上传营业执照
 */
public class RegisterCertification_Activity extends BaseActivity {
    EnjoyshopToolBar register_toolBar;
    private ImageView progressBar;
    /**
     * Marker offsets in dp for steps 0, 1 and 2, converted to pixels with dp2px each time the
     * marker moves.
     */
    private int progress_position1 = 26,progress_position2 = 160,progress_position3 = 300;
    private int fragmentIndex = 0;//默认填写信息界面
    /**
     * These values serve both as handler message codes and as fragmentIndex values.
     */
    public static final int MESSAGEFRAGMENT = 0 ,LICENCEFRAGMENT = 1,COMMITFRAGMENT = 2;//0认证信息、1营业执照、2提交成功
    /**
     * Activity跳转方法
     * @param activity
     * @param fragmentId
     */
    public static void actionStart(Activity activity, int fragmentId) {
        // fragmentId should be one of the three constants; handleMessage adds no fragment for any
        // other value.
        Intent intent = new Intent(activity, RegisterCertification_Activity.class);
        intent.putExtra("fragmentId",fragmentId);
        activity.startActivity(intent);

    }
    @Override
    protected int getContentViewResourseId() {
        return R.layout.register_certification_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.registerfragmentContainer;
    }
    @Override
    protected void init() {
        SoftHideKeyBoardUtil.assistActivity(this);
        progressBar = findViewById(R.id.progressBar);//营业执照审核流程连接
        register_toolBar = findViewById(R.id.register_cer_toolBar);
        register_toolBar.setTitle(R.string.certificationTitle);//设置标题
        register_toolBar.setTitleTextColor(Color.BLACK);//设置颜色
        Intent intent = getIntent();
        // Without the extra, fragmentIndex keeps its default of MESSAGEFRAGMENT.
        if (intent.hasExtra("fragmentId")){
             fragmentIndex = intent.getIntExtra("fragmentId",MESSAGEFRAGMENT);
        }
        // The message's what value selects which show method runs.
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
        switch (fragmentIndex){
            // Clears the task and starts the home screen fresh, so back from there cannot reach
            // registration.
            case MESSAGEFRAGMENT://返回到主界面
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
                break;
            case LICENCEFRAGMENT:
                // Index and marker are reset to step 0 here, and the rest is left to the default
                // back handling.
                fragmentIndex = MESSAGEFRAGMENT;
                progressBar.setTranslationX(DensityUtil.dp2px(this, progress_position1));
                super.onBackPressed();
                break;
            case COMMITFRAGMENT:
                // Unlike step 0, this opens the home screen without clearing the task.
                startActivity(new Intent(this,MainActivity.class));
                overridePendingTransition(0, 0);
                finish();
                break;

        }

    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LICENCEFRAGMENT://转到营业执照Fragment

                    showLicenceImageFragment();
                    break;
                case MESSAGEFRAGMENT://填写认证信息Fragment
                    showMessageInfoFragment();
                    break;
                case COMMITFRAGMENT://转到提交成功Fragment
                    showCommitSuccessFragment();
                    break;

            }
        }
    };
    //线条移动
    public void showMessageInfoFragment() {
        progressBar.setTranslationX(DensityUtil.dp2px(this, progress_position1));
        addToFragment(RegisterMessageFragment.class);
        fragmentIndex = MESSAGEFRAGMENT ;
    }

    public void showLicenceImageFragment() {
        progressBar.setTranslationX(DensityUtil.dp2px(this, progress_position2));
        addToFragment(RegisterLicenceFragment.class);
        fragmentIndex = LICENCEFRAGMENT ;
    }

    public void showCommitSuccessFragment() {
        progressBar.setTranslationX(DensityUtil.dp2px(this, progress_position3));
        addToFragment(RegisterCommitFragment.class);
        fragmentIndex = COMMITFRAGMENT;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only during the licence step, where RegisterLicenceFragment hands
        // them to its CertificationView.
        if (fragmentIndex==LICENCEFRAGMENT){
            getNowFragment().onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation for every finish call on this screen.
        overridePendingTransition(0, 0);
    }

}
