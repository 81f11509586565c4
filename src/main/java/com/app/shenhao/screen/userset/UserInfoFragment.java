/*
 * Shows the current user's profile and lets them replace their avatar. initView binds the views
 * and reads the user from the app; for personal users it hides the type and address rows. initData
 * then fills in the text and loads the avatar from the server. Tapping the head opens a popup, and
 * either choice asks for permission through SelectImageUtils before starting the camera or the
 * album. The result comes back through onActivityResult, then dealImageData, then pictureResult,
 * because this fragment is the listener. pictureResult shows the new image at once and uploads it;
 * the callbacks then post to the handler, which keeps the new image or restores the old one.
 */
package com.app.shenhao.screen.userset;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.SelectImageUtils;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.SnackBarUtil;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.event.EventOfUpdateHead;
import com.app.shenhao.screen.popup.SelectPhotoPopup;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class UserInfoFragment extends BaseFragment implements SelectImageUtils.takePictureListener {
    EnjoyshopToolBar userinfo_toolBar;
    ImageView userinfo_head;
    TextView userinfo_userName,userinfo_userType,userinfo_userAddress,mingchengTitle;
    LinearLayout userHeadLy,userset_acountLy,userset_invoiceLy,userset_fixLy,leixingLy,dizhiTitleLy;
    UserManageActivity userActivity;
    UserBean userInfo;
    private SelectImageUtils selectImageUtils;
    private final int TAKE_PHOTO = 0;
    private final int SELECT_PIC = 1;
    private final int CROP_REQUEST_CODE = 2;

    /**
     * Holds the bitmap being uploaded so that handler case 1 can show it again.
     */
    private Bitmap saveBitmap;
    /**
     * Holds the avatar shown before an upload so that handler case 2 can put it back.
     */
    private Drawable previousHead;
    ContentResolver contentResolver;

    @Override
    public void initView(View view) {
        userActivity=(UserManageActivity)getActivity();
        userinfo_toolBar=view.findViewById(R.id.userinfo_toolBar);
        userHeadLy=view.findViewById(R.id.userHeadLy);
        userset_acountLy=view.findViewById(R.id.userset_acountLy);
        userset_invoiceLy=view.findViewById(R.id.userset_invoiceLy);
        // The invoice row is hidden, and its click listener below is empty.
        userset_invoiceLy.setVisibility(View.GONE);
        userset_fixLy=view.findViewById(R.id.userset_fixLy);
        userinfo_head=view.findViewById(R.id.userinfo_head);
        userinfo_userName=view.findViewById(R.id.userinfo_userName);
        userinfo_userType=view.findViewById(R.id.userinfo_userType);
        userinfo_userAddress=view.findViewById(R.id.userinfo_userAddress);
        mingchengTitle=view.findViewById(R.id.mingchengTitle);
        leixingLy=view.findViewById(R.id.leixingLy);
        dizhiTitleLy=view.findViewById(R.id.dizhiTitleLy);
        contentResolver = userActivity.getContentResolver();
        userInfo=app.getUserInfo();
        // Compares the company type with the personal-user label; personal users see "user name"
        // as the title and have no type or address rows.
        if(userInfo.getOurcompanytype().equals("个人用户")){
            mingchengTitle.setText("用户名称");
            leixingLy.setVisibility(View.GONE);
            dizhiTitleLy.setVisibility(View.GONE);
        }

        // Passing this fragment registers it for the pictureResult and failed callbacks.
        selectImageUtils = new SelectImageUtils(this);
        initClickListener();
    }
    private void initClickListener() {
        userinfo_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        userHeadLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPhotoPopup();
            }
        });
        userset_acountLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userActivity.showAcountInfoFragment();
            }
        });
        userset_invoiceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        userset_fixLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userActivity.showCertification();
            }
        });
    }

    private void showSelectPhotoPopup() {
        SelectPhotoPopup selectPhotoPopup=new SelectPhotoPopup(mContext, new SelectPhotoPopup.onSelectClickListener() {
            @Override
            public void takePhotoClick() throws IOException {
                // Shows a snackbar explaining why the camera permission is needed before asking
                // for it.
                SnackBarUtil.show((Activity) mContext,userHeadLy,"相机权限说明：","用户更换头像");
                selectImageUtils.cameraPermissionsRequest(userActivity, userHeadLy, new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> list, List<String> list1) {
                        // list1 holds the denied permissions, and the toast lists them; a denial
                        // stops the flow before the camera opens.
                        if (!allGranted) {
                            Toast.makeText(userActivity,"您拒绝了如下权限："+list1,Toast.LENGTH_SHORT).show();
                            return;
                        }else{
                            selectImageUtils.toCamera(userActivity,"userhead",false);
                        }
                    }
                });
            }

            @Override
            public void selectPhotoClick() {
                // Same pattern as the camera path, but for gallery access.
                SnackBarUtil.show((Activity) mContext,userHeadLy,"相册访问权限说明：","用户更换头像");
                selectImageUtils.pictureSelectPermission(userActivity, userHeadLy, new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> list, List<String> list1) {
                        if (!allGranted) {
                            Toast.makeText(userActivity,"您拒绝了如下权限："+list1,Toast.LENGTH_SHORT).show();
                            return;
                        }else{
                            selectImageUtils.toAlbum(userActivity,false);
                        }
                    }
                });
            }
        });
        // Anchored at the bottom and lifted by navigationBarHeight from BaseFragment so that the
        // popup sits above the navigation bar.
        selectPhotoPopup.showAtLocation(userinfo_head, Gravity.BOTTOM, 0, navigationBarHeight);
    }

    @Override
    public void initData() {
        super.initData();
        if(userInfo!=null){
            String avatarName=userInfo.getAvatarname();
            // Builds the URL as server URL + "avatar/user/" + name. For example, the name "a.jpg"
            // gives "<server>avatar/user/a.jpg". When there is no avatar name, the layout's
            // default image stays.
            if(avatarName!=null&&!TextUtils.isEmpty(avatarName)){
                String avatarFilePath=app.getAppServerUrl() + "avatar/user/";
                avatarFilePath=avatarFilePath+avatarName;
                // Skips the Glide load when CommonUtil reports that the activity has been
                // destroyed.
                if(!CommonUtil.isDestroy((Activity) mContext)){
                    Glide.with(mContext).load(avatarFilePath).into(userinfo_head);
                }
            }
            userinfo_userName.setText(userInfo.getFullname());
            userinfo_userType.setText(userInfo.getOurcompanytype());
            // Region and address are joined without a separator.
            userinfo_userAddress.setText(userInfo.getRegion()+userInfo.getAddress());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results go to dealImageData; a cancelled capture or pick is ignored.
        if (resultCode == Activity.RESULT_OK) {
            selectImageUtils.dealImageData(userActivity,requestCode,resultCode, data);
        }
    }

    @Override
    public void pictureResult(Bitmap pictureBmp, File headPicFile) {
        UserBean userBean = app.getUserInfo();
        int userId = userBean.getId();
        // Kept before the request starts so that the success path in the handler can display it.
        saveBitmap = pictureBmp;
        HttpDataRequest.updateUserHead(userId, headPicFile, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int what) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    // The response's data field is parsed again as a UserBean and replaces the
                    // app's user, so later reads pick up the new avatar name. The
                    // EventOfUpdateHead post tells any subscribers to refresh.
                    UserBean resultBean = JSON.parseObject(jsonResultData.getData(), UserBean.class);
                    resultBean.getAvatarname();

                    app.setUserInfo(resultBean);
                    EventBus.getDefault().post(new EventOfUpdateHead());
                    // Results go through the handler, which was built with the no-argument
                    // constructor. That binds it to the looper of the thread that created the
                    // fragment, and view updates run there.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void error(Call call, Exception e, int what) {
                Toast.makeText(mContext,"e11=="+e.getMessage(),Toast.LENGTH_LONG).show();
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        });
        // Saves the current drawable before it is replaced, because handler case 2 restores it if
        // the upload fails.
        previousHead = userinfo_head.getDrawable();
        userinfo_head.setImageBitmap(pictureBmp);
    }

    @Override
    public void failed() {
        // Called by SelectImageUtils when no image could be obtained; the current avatar is left
        // as it is.
        Toast.makeText(mContext,"图片获取异常",Toast.LENGTH_SHORT).show();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Upload succeeded, so the uploaded bitmap is shown again.
                case 1:
                    try {
                        userinfo_head.setImageBitmap(saveBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Upload failed or was rejected, so the previous avatar comes back and an "avatar
                // upload failed" toast is shown.
                case 2:
                    userinfo_head.setImageDrawable(previousHead);
                    Toast.makeText(mContext, "上传头像失败",Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };


    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.userinfo_layout;
    }
}
