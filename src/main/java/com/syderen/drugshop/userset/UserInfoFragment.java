/*
 * Shows the signed-in user's profile and lets them replace their avatar with a camera shot or an
 * album picture. initView binds the views and reads the user from the app object, and initData
 * fills in the views. The row listeners either open a photo popup or ask the hosting
 * UserManageActivity to swap in another fragment. Picking a photo first requests the permissions
 * that fit the device's API level, then hands off to SelectImageUtils, and activity results come
 * back through onActivityResult. The chosen image reaches pictureResult, which uploads it and
 * reports the outcome through a Handler; the picked bitmap passes from pictureResult to that
 * Handler in saveBitmap.
 */
package com.syderen.drugshop.userset;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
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
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.SelectImageUtils;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.bumptech.glide.Glide;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.event.EventOfUpdateHead;
import com.syderen.drugshop.popup.SelectPhotoPopup;
import com.syderen.ylyt.drugshop.R;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人信息
 */
public class UserInfoFragment extends BaseFragment implements SelectImageUtils.takePictureListener{
    EnjoyshopToolBar userinfo_toolBar;
    LinearLayout userHeadLy;
    LinearLayout userset_acountLy;
    LinearLayout userset_fixLy;
    ImageView userinfo_head;
    TextView userinfo_userName;
    TextView userinfo_userType;
    TextView userinfo_userAddress;

    ContentResolver contentResolver;
    UserManageActivity userActivity;
    UserBean userInfo;
    //选择图片工具
    private SelectImageUtils selectImageUtils;
    private final int TAKE_PHOTO = 0;
    private final int SELECT_PIC = 1;
    private final int CROP_REQUEST_CODE= 2;
    /**
     * Set by pictureResult and read again by the Handler when the upload succeeds, so it holds the
     * most recently picked image.
     */
    private Bitmap saveBitmap;
    @Override
    public void initView(View view) {
        // The host must be a UserManageActivity, or this cast throws ClassCastException; the
        // account and certification rows call its show methods to switch fragments.
        userActivity = (UserManageActivity) getActivity();
        userinfo_toolBar = view.findViewById(R.id.userinfo_toolBar);
        userHeadLy = view.findViewById(R.id.userHeadLy);
        userset_acountLy = view.findViewById(R.id.userset_acountLy);
        userset_fixLy = view.findViewById(R.id.userset_fixLy);
        userinfo_head = view.findViewById(R.id.userinfo_head);
        userinfo_userName = view.findViewById(R.id.userinfo_userName);
        userinfo_userType = view.findViewById(R.id.userinfo_userType);
        userinfo_userAddress = view.findViewById(R.id.userinfo_userAddress);
        contentResolver=userActivity.getContentResolver();
        // A snapshot of the user taken when the view is built; initData reads this copy, while
        // pictureResult asks the app for its current user again.
        userInfo = this.app.getUserInfo();
        // The fragment passes itself as the takePictureListener, whose callbacks are pictureResult
        // and failed.
        selectImageUtils = new SelectImageUtils(this);
        initClickListener();
    }

    private void initClickListener() {
        userinfo_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoFragment.this.onBackPressed();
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

        userset_fixLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userActivity.showCertification();
            }
        });
    }

    private void showSelectPhotoPopup() {
        // The popup has two callbacks, camera and album, and each picks a permission set by API
        // level before calling SelectImageUtils.
        SelectPhotoPopup photoPopup = new SelectPhotoPopup(mContext, new SelectPhotoPopup.onSelectClickListener() {
            @Override
            public void takePhotoClick() throws IOException {
                // API 21 through 29 inclusive asks for camera plus read and write storage; a
                // device on API 31 skips this branch and takes the next one.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ) {
                    //CAMERA WRITE_EXTERNAL_STORAGE
                    PermissionX.init(userActivity).permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).explainReasonBeforeRequest().request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            // Any single denial blocks the camera, and the toast lists the denied
                            // permissions.
                            if (!allGranted){
                                Toast.makeText(userActivity,"您拒绝了如下权限："+deniedList,Toast.LENGTH_SHORT).show();
                            }else{
                                selectImageUtils.toCamera(userActivity,"userhead",false);
                            }
                        }
                    });
                } else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
                    // API 30 to 32 also asks for ACCESS_MEDIA_LOCATION alongside camera and
                    // storage.
                    PermissionX.init(userActivity).permissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_MEDIA_LOCATION,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).explainReasonBeforeRequest().request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            if (!allGranted){
                                Toast.makeText(userActivity,"您拒绝了如下权限："+deniedList,Toast.LENGTH_SHORT).show();
                            }else{
                                selectImageUtils.toCamera(userActivity,"userhead",false);
                            }
                        }
                    });
                }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    // From API 33 the storage permissions give way to READ_MEDIA_IMAGES, and a
                    // denial is reported through MyToast instead of Toast.
                    PermissionX.init(userActivity).permissions(Manifest.permission.CAMERA,Manifest.permission.READ_MEDIA_IMAGES).explainReasonBeforeRequest().request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            if (!allGranted){
                                MyToast.show("您拒绝了如下权限"+deniedList);
                            }else{
                                selectImageUtils.toCamera(userActivity,"userhead",false);
                            }
                        }
                    });
                }else{
                    // Below API 21 no permission is requested and the camera opens directly.
                    selectImageUtils.toCamera(userActivity,"userhead",false);
                }
            }

            @Override
            public void selectPhotoClick() {
                // This uses the same API-level split as taking a photo. CAMERA is not requested
                // here, since only the album is opened.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ) {
                    //WRITE_EXTERNAL_STORAGE
                    PermissionX.init(userActivity).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).explainReasonBeforeRequest().request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            if (!allGranted){
                                Toast.makeText(userActivity,"您拒绝了如下权限："+deniedList,Toast.LENGTH_SHORT).show();
                            }else{
                                selectImageUtils.toAlbum(userActivity,false);
                            }
                        }
                    });
                } else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
                    // The album path adds ACCESS_MEDIA_LOCATION on API 30 to 32, as the camera
                    // path does.
                    PermissionX.init(userActivity).permissions(Manifest.permission.ACCESS_MEDIA_LOCATION,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).explainReasonBeforeRequest().request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            if (!allGranted){
                                Toast.makeText(userActivity,"您拒绝了如下权限："+deniedList,Toast.LENGTH_SHORT).show();
                            }else{
                                selectImageUtils.toAlbum(userActivity,false);
                            }
                        }
                    });
                }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    // On API 33 and up only READ_MEDIA_IMAGES is needed to open the album.
                    PermissionX.init(userActivity).permissions(Manifest.permission.READ_MEDIA_IMAGES).explainReasonBeforeRequest().request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            if (!allGranted){
                                MyToast.show("您拒绝了如下权限"+deniedList);
                            }else{
                                selectImageUtils.toAlbum(userActivity,false);
                            }
                        }
                    });
                }else{
                    // Below API 21 the album opens with no permission request.
                    selectImageUtils.toAlbum(userActivity,false);
                }
            }
        });

        // Anchored to the avatar view but placed at the bottom of the window, lifted by
        // navigationBarHeight from the base class.
        photoPopup.showAtLocation(userinfo_head, Gravity.BOTTOM,0,navigationBarHeight);
    }

    @Override
    public void initData() {
        super.initData();
        // With no user, the views keep the text and image from the layout.
        if (userInfo != null){
            String avatarname = userInfo.getAvatarname();
            // Only a non-empty avatar name triggers a load; otherwise the layout's default image
            // stays.
            if (avatarname != null && !TextUtils.isEmpty(avatarname)){
                // The URL is the server root plus "avatar/user/" plus the file name, so a name
                // "a.png" ends the URL in "avatar/user/a.png".
                String avatarBaseUrl = app.getAppServerUrl() + "avatar/user/";
                String avatarUrl = avatarBaseUrl+avatarname;
                // Glide is skipped once the activity is being destroyed; mContext must be an
                // Activity for this cast.
                if (!CommonUtil.isDestroy((Activity) mContext)){
                    Glide.with(mContext).load(avatarUrl).into(userinfo_head);
                }
            }
            userinfo_userName.setText(userInfo.getFullname());
            userinfo_userType.setText(userInfo.getOurcompanytype());
            // Region and address are joined with no separator between them.
            userinfo_userAddress.setText(userInfo.getRegion() + userInfo.getAddress());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored; only RESULT_OK passes the request code and intent on to
        // SelectImageUtils.
        if (resultCode== Activity.RESULT_OK){
            selectImageUtils.dealImageData(userActivity,requestCode,resultCode,data);
        }

    }

    @Override
    public void pictureResult(Bitmap iconBitmap, File imageFilePath) {
        // The id comes from the app's current user, not from the userInfo snapshot.
        int id = app.getUserInfo().getId();
        saveBitmap = iconBitmap;
        HttpDataRequest.updateUserHead(id, imageFilePath, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String jsonString, int flag) {
                JsonResultData jsonResultData = JSON.parseObject(jsonString, JsonResultData.class);
                // State 1 means success; any other state is handled like a network error, with
                // message 2.
                if (jsonResultData.getState() == 1){
                    String userdata = jsonResultData.getData();
                    UserBean userBean = JSON.parseObject(userdata, UserBean.class);
                    userBean.getAvatarname();
                    // Replacing the app's user gives later screens the new avatar name, and the
                    // EventOfUpdateHead event tells subscribers to refresh their head image.
                    app.setUserInfo(userBean);
                    EventBus.getDefault().post(new EventOfUpdateHead());
                    // UI updates go through the Handler as message codes: 1 for success, 2 for
                    // failure.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }else{
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }

            }

            @Override
            public void error(Call call, Exception e, int flag) {
                // This toast shows the raw exception text, and message 2 then adds the generic
                // upload-failed toast.
                Toast.makeText(mContext,"e11=="+e.getMessage(),Toast.LENGTH_LONG).show();
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        });
        // The picked image is shown at once, before either upload callback runs.
        userinfo_head.setImageBitmap(iconBitmap);
    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, and
     * handleMessage runs there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:{
                    // Any exception from setting the bitmap is printed and swallowed.
                    try{
                        userinfo_head.setImageBitmap(saveBitmap);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
                }
                case 2:{
                    Toast.makeText(mContext,"上传头像失败" , Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };
    @Override
    public void failed() {
        // Called by SelectImageUtils when it cannot produce an image; only a toast is shown.
        Toast.makeText(mContext,"图片获取异常",Toast.LENGTH_SHORT).show();
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.userinfo_layout;
    }
}
