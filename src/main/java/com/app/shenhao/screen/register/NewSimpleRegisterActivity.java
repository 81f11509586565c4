/*
 * Runs a registration screen that collects a company name, a company type and one business-licence
 * image, then submits them to the server. init finds the views, fills the form from the stored
 * user info (downloading any existing licence image with Glide) and attaches the click listeners.
 * Images taken or picked through SelectImageUtils come back via onActivityResult and
 * pictureResult. pictureResult appends them to licenceImgList, the list shared with the
 * RecyclerView adapter, and keeps the file in licenceFile. The submit button validates the form
 * and calls updateRegisterInfo, whose HTTP callback posts a Message with code 0, 1 or 2 to
 * handler. handler closes the loading dialog and either stores the returned user and moves on, or
 * shows an error toast.
 */
package com.app.shenhao.screen.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemImageAddAdapter;
import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.tool.SelectImageUtils;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.baseframe.widget.SnackBarUtil;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.home.MainActivity;
import com.app.shenhao.screen.popup.ImageExamplePopup;
import com.app.shenhao.screen.popup.ImageViewShowPopup;
import com.app.shenhao.screen.popup.SelectCompanyTypePopup;
import com.app.shenhao.screen.popup.SelectPhotoPopup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syderen.ylyt.drugshop.R;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The activity implements takePictureListener so that SelectImageUtils, built with this instance,
 * can hand captured or selected images back through pictureResult.
 */
public class NewSimpleRegisterActivity extends BaseActivity implements SelectImageUtils.takePictureListener {
    NewSimpleRegisterActivity activity;
    EnjoyshopToolBar register_cer_toolBar;
    EditText eqc_officeName;
    TextView eqc_officeType;
    ImageView licenceFrame;
    Button registerLicence_commitBtn;
    InputMethodManager imm;
    TextView licencelook;
    RecyclerView licenceView;//营业执照
    UserBean userBean;
    SelectImageUtils selectImageUtils;
    private List<Drawable> licenceImgList = new ArrayList<>();
    /**
     * Holds only the most recent image file from pictureResult; this is what gets uploaded, and it
     * is cleared when a list item is deleted.
     */
    private File licenceFile;
    Button registerLicence_tiaoGuoBtn;//跳过注册认证
    /**
     * Read from the launch intent in init and decides whether the skip button is shown.
     */
    boolean showTiaoguo;


    /**
     * The flag travels as the "showTiaoguo" extra; init reads it back with a default of false, so
     * the skip button is hidden unless a caller passes true.
     */
    public static void actionStart(Activity activity,boolean showTiaoguo) {
        Intent intent = new Intent(activity, NewSimpleRegisterActivity.class);
        intent.putExtra("showTiaoguo", showTiaoguo);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.newregister_cerlayout;
    }

    @Override
    protected void init() {
        activity = this;
        showTiaoguo = getIntent().getBooleanExtra("showTiaoguo", false);
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        register_cer_toolBar = findViewById(R.id.register_cer_toolBar);
        eqc_officeName = findViewById(R.id.eqc_officeName);
        eqc_officeType = findViewById(R.id.eqc_officeType);
        licencelook = findViewById(R.id.licencelook);
        licenceView = findViewById(R.id.licenceView);
        licenceFrame = findViewById(R.id.licenceFrame);
        registerLicence_commitBtn = findViewById(R.id.registerLicence_commitBtn);
        registerLicence_tiaoGuoBtn = findViewById(R.id.registerLicence_tiaoGuoBtn);
        if (showTiaoguo) {
            registerLicence_tiaoGuoBtn.setVisibility(View.VISIBLE);
        } else {
            registerLicence_tiaoGuoBtn.setVisibility(View.GONE);
        }


        selectImageUtils = new SelectImageUtils(this);
        // initRv must run before initData, because the Glide callback in initData calls
        // licenceView.getAdapter(), which would be null without an adapter.
        initRv();
        initData();
        //点击监听
        initClickListener();

    }

    private void initRv() {
        // A horizontal row that refuses horizontal scrolling, so the image thumbnails stay fixed
        // while the user taps them.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;//禁止RecyclerView的滑动事件(防止左右误滑动)
            }
        };
        licenceView.setLayoutManager(layoutManager);
        // The adapter is given licenceImgList itself; every later add or remove on that list is
        // followed by notifyDataSetChanged so the row reflects it.
        ItemImageAddAdapter adapter = new ItemImageAddAdapter(activity, licenceImgList);
        adapter.setItemLicenceListener(new ItemImageAddAdapter.ItemLicenceListener() {
            @Override
            public void onClickDelete(int position) {
                imm.hideSoftInputFromWindow(licenceView.getWindowToken(), 0);
                // Removing an image also drops licenceFile, so a later submit sends no stale file;
                // once the list is empty the add frame reappears and a new image can be chosen.
                licenceImgList.remove(position);
                licenceFile = null;
                licenceView.getAdapter().notifyDataSetChanged();
                if (licenceImgList.size() < 1) {
                    licenceFrame.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickItemView(Drawable drawable) {
                showPhoto(drawable);
            }
        });
        licenceView.setAdapter(adapter);
    }

    private void initClickListener() {

        register_cer_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //企业类型选择
        eqc_officeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The chosen label is written into eqc_officeType unchanged, and the commit
                // handler later sends that text as the company type.
                List<String> dataList = new ArrayList<>();
                dataList.add("公立医院");
                dataList.add("民营医院");
                dataList.add("卫生院");
                dataList.add("医疗门诊");
                dataList.add("批发企业");
                dataList.add("生产企业");
                dataList.add("连锁药店");
                dataList.add("单体药店");
                dataList.add("其他机构");
                SelectCompanyTypePopup selectCompanyTypePopup = new SelectCompanyTypePopup(mContext, "选择企业类型", dataList, new SelectCompanyTypePopup.onTypeSelect() {
                    @Override
                    public void onSelect(String str, int position) {
                        eqc_officeType.setText(str);
                    }
                });
                selectCompanyTypePopup.showAtLocation(eqc_officeType, Gravity.BOTTOM, 0, navigationBarHeight);
                // Dismissing the picker resets the window alpha to fully opaque through
                // bgAlpha(1f).
                selectCompanyTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        bgAlpha(1f);
                    }
                });
            }
        });

        //营业执照示例
        licencelook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Opens the example popup with the sample licence drawable and the requirement
                // text from resources.
                String note = activity.getResources().getString(R.string.licencerequest);
                showExampleImage(R.drawable.photo_license, "营业执照示例图", note);
            }
        });
        //营业执照图片添加
        licenceFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                SelectPhotoPopup selectPhotoPopup = new SelectPhotoPopup(activity, new SelectPhotoPopup.onSelectClickListener() {
                    @Override
                    public void takePhotoClick() throws IOException {
                        // The camera opens only when every requested permission is granted;
                        // otherwise the denied permission names are shown in a toast.
                        selectImageUtils.cameraPermissionsRequest(activity, licenceFrame, new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                if (!allGranted) {
                                    Toast.makeText(activity, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                                } else {
                                    selectImageUtils.toCamera(activity, "registerLicence", false);
                                }
                            }
                        });

                    }

                    @Override
                    public void selectPhotoClick() {
                        // A snackbar explains why album access is needed before the permission
                        // request runs.
                        SnackBarUtil.show(activity, licenceFrame, "相册访问权限说明：", "上传店铺资质照片");
                        selectImageUtils.pictureSelectPermission(activity, licenceFrame, new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                if (!allGranted) {
                                    Toast.makeText(activity, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                                } else {
                                    selectImageUtils.toAlbum(activity, false);
                                }
                            }
                        });
                    }
                });

                selectPhotoPopup.showAtLocation(licenceFrame, Gravity.BOTTOM, 0, CommonUtil.getNavigationBarHeight(activity));
            }
        });
        registerLicence_commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Checks run in order (name, type, at least one image, a loaded user) and stop at
                // the first failure, so only one error shows at a time.
                String officename = eqc_officeName.getText().toString();
                if (TextUtils.isEmpty(officename)) {
                    eqc_officeName.setError("请输入企业名称");
                    return;
                }
                String officetype = eqc_officeType.getText().toString();
                if (TextUtils.isEmpty(officetype)) {
                    eqc_officeType.setError("请选择企业类型");
                    return;
                }


                if (licenceImgList.size() < 1) {
                    MyToast.show("请上传营业执照");
                    return;
                }
                //申请注册
                if (userBean == null) {
                    MyToast.show("上传信息失败，请重新提交");
                    return;
                }
                // licenceFile is set only by pictureResult, so an image that was only prefilled
                // from the server is submitted with a null file.
                updateRegisterInfo(userBean.getId(), officename, officetype);
            }
        });
        registerLicence_tiaoGuoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skipping clears the whole task and starts MainActivity as its root with no
                // transition, so Back cannot return to registration.
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                activity.finish();
            }
        });

    }

    private void initData() {
        // With no stored user the form stays empty and userBean remains null, which later blocks
        // submission.
        userBean = app.getUserInfo();
        if (userBean == null) {
            return;
        }
        eqc_officeName.setText(TextUtils.isEmpty(userBean.getFullname()) ? "" : userBean.getFullname());
        eqc_officeType.setText(TextUtils.isEmpty(userBean.getOurcompanytype()) ? "" : userBean.getOurcompanytype());
        // The image URL is the server base plus "certificate/user/" plus the stored file name; for
        // example, a card value of "a.jpg" gives base + "certificate/user/a.jpg".
        String cerUrl = app.getAppServerUrl() + "certificate/user/";
        String companyCard = userBean.getCompanycard();//营业执照
        if (!TextUtils.isEmpty(companyCard)) {
            String url = cerUrl + companyCard;
            // Caches the decoded resource on disk and uses the photo frame drawable as the
            // placeholder and error image.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.photoframe).error(R.drawable.photoframe).dontAnimate();
            Glide.with(activity).load(url).apply(options).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // The downloaded licence is added like a picked image and the add frame is
                    // hidden, but licenceFile is left unchanged.
                    licenceImgList.add(resource);
                    licenceFrame.setVisibility(View.GONE);
                    licenceView.getAdapter().notifyDataSetChanged();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });

        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void bgAlpha(float bgAlpha) {
        // Alpha ranges from 0.0 (transparent) to 1.0 (opaque) and applies to the whole activity
        // window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are forwarded, so cancelled camera or album screens leave the
        // list unchanged.
        if (resultCode == RESULT_OK) {
            selectImageUtils.dealImageData(activity, requestCode, resultCode, data);
        }

    }

    @Override
    public void pictureResult(Bitmap bitmap, File imageFile) {//拍照或者选取照片返回
        // Each returned image is appended and replaces licenceFile, so the upload always uses the
        // latest picture.
        Drawable drawable = new BitmapDrawable(bitmap);
        licenceImgList.add(drawable);
        licenceFile = imageFile;
        licenceFrame.setVisibility(View.GONE);
        licenceView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void failed() {

    }

    /**
     * Shows the given drawable in a full-image popup anchored at the bottom above the navigation
     * bar.
     */
    private void showPhoto(Drawable drawable) {
        ImageViewShowPopup showPopup = new ImageViewShowPopup(activity);
        showPopup.setImgDrawable(drawable);
        showPopup.showAtLocation(licenceView, Gravity.BOTTOM, 0, CommonUtil.getNavigationBarHeight(activity));
    }

    /**
     * Clicking the sample image in the example popup opens the same resource in the full-image
     * viewer via showPhoto.
     */
    private void showExampleImage(int resId, String title, String note) {
        ImageExamplePopup exampleImage = new ImageExamplePopup(activity);
        exampleImage.setContent(title, resId, note);
        exampleImage.showAtLocation(licenceView, Gravity.BOTTOM, 0, 0);
        exampleImage.setClickListener(new ImageExamplePopup.OnItemClickListener() {
            @Override
            public void onImageClick() {
                showPhoto(activity.getResources().getDrawable(resId));
            }
        });
    }


    /**
     * Codes from updateRegisterInfo: 0 is a successful upload carrying the raw response, 1 is an
     * empty or rejected response carrying an error message, and 2 is a network exception carrying
     * its message. Each branch closes the loading dialog opened before the request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //保存用户信息
                JsonResultData jsresult = JSON.parseObject((String) msg.obj, JsonResultData.class);
                // The response is parsed again here, and its data field is read as a UserBean; the
                // stored user info is replaced only when parsing yields an object.
                UserBean userBean = JSON.parseObject(jsresult.getData(), UserBean.class);
                if (userBean != null) {
                    app.setUserInfo(userBean);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                // After a successful upload the flow continues to RegisterCertification_Activity
                // with the value 2.
                RegisterCertification_Activity.actionStart(NewSimpleRegisterActivity.this,2);

            } else if (msg.what == 1) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(activity, "上传信息失败，请重新提交", Toast.LENGTH_SHORT).show();
                // The server's error message, or an empty string for an empty response, goes only
                // to the log; the user sees a generic toast.
                Logger.e("error:" + msg.obj);

            } else if (msg.what == 2) {
                Logger.i((String) msg.obj);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(activity, "连接服务器出错，请重新上传", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void updateRegisterInfo(int userId, String companyName, String companyType) {
        // The dialog stays up until handler receives one of its three result codes.
        LoadingDialogUtil.getInstance().showLoadingDialog(activity, R.drawable.loading);

        // Results are relayed through handler as Messages instead of touching views here, so
        // toasts, dialog closing and navigation run on the handler's thread.
        HttpDataRequest.updateSimpleRegister(userId, companyName, companyType, licenceFile, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int msgId) {
                Logger.i("response==" + response);
                // An empty body counts as a failure with an empty error message (code 1).
                if (TextUtils.isEmpty(response)) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "";
                    handler.sendMessage(msg);

                    return;
                }
                JsonResultData jsresult = JSON.parseObject(response, JsonResultData.class);
                // State 1 is treated as success and the full response is passed on; any other
                // state forwards the server's errmsg under code 1.
                if (jsresult.getState() == 1) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = response;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = jsresult.getErrmsg();
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void error(Call call, Exception e, int msgId) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = 2;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);

            }
        });
    }

}
