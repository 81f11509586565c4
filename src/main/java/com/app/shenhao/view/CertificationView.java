/*
 * Runs a certificate-upload form. It binds the form's widgets inside a given root view, shows
 * images already on record for the user, lets the user add images by camera or album for five
 * slots, and sends everything to the server. Each slot keeps four pieces of state in step: a
 * drawable list, a RecyclerView with its adapter, an add-frame button and a pending File. Adding
 * an image hides the frame, and deleting the last image shows the frame again. Picking runs
 * through SelectImageUtils, with takePhotoIndex carrying which slot asked, and the host activity
 * must forward onActivityResult here for a result to arrive. On commit the form is checked, dates
 * are written into the UserBean, and a Handler reports the upload outcome by closing the loading
 * dialog and then either calling the listener or showing a toast.
 */
package com.app.shenhao.view;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.tool.SelectImageUtils;
import com.app.shenhao.baseframe.tool.TimePickCallBack;
import com.app.shenhao.baseframe.tool.TimeUtil;
import com.app.shenhao.baseframe.widget.MyToast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.app.shenhao.MainApplication;
import com.app.shenhao.adapter.ItemImageAddAdapter;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.home.MainActivity;
import com.app.shenhao.screen.popup.ImageExamplePopup;
import com.app.shenhao.screen.popup.ImageViewShowPopup;
import com.app.shenhao.screen.popup.SelectPhotoPopup;
import com.syderen.ylyt.drugshop.R;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

/**
 * Implements takePictureListener so that the SelectImageUtils built in initView, with this object
 * as its listener, can report a picked image through pictureResult or a failed pick through
 * failed.
 */
public class CertificationView implements SelectImageUtils.takePictureListener {
    /**
     * Read-only date fields: initView turns off typing and focus, so they change only through the
     * date pickers opened by their click listeners.
     */
    EditText licenceDate;
    EditText medicineLicenceDate;
    RecyclerView licenceView;
    RecyclerView medicineLicenceView;
    RecyclerView zhangqiView;
    RecyclerView legalView;
    RecyclerView ywyView;
    ImageView licenceFrame;
    ImageView medicinelicenceFrame;
    ImageView zhangqiFrame;
    ImageView legalFrame;
    ImageView ywyFrame;
    TextView licenceLook;

    /**
     * Drawables shown in each slot's RecyclerView. Each list is handed by reference to its
     * ItemImageAddAdapter, so after changing a list its adapter must be notified. A list holds
     * both images loaded from the server in initData and images picked in this session.
     */
    private List<Drawable> licenceImgList = new ArrayList<>();
    private List<Drawable> medicinelicenceImgList = new ArrayList<>();
    private List<Drawable> zhangqiImgList = new ArrayList<>();
    private List<Drawable> legalImgList = new ArrayList<>();
    private List<Drawable> ywyImgList = new ArrayList<>();
    Button registerLicence_commitBtn;
    Button registerLicence_tiaoGuoBtn;
    /**
     * Anchor view for every popup shown by this class.
     */
    TextView eqc_alert;
    SelectImageUtils selectImageUtils;
    /**
     * Slot ids stored in takePhotoIndex and matched in addImagetoView; the five values run from 0
     * to 4.
     */
    private final int LICENCE_TAKEPHOTO = 0;
    private final int MEDICINE_TAKEPHOTO = 1;
    private final int ZHANGQI_TAKEPHOTO = 2;
    private final int LEGAL_TAKEPHOTO = 3;
    private final int YWY_TAKEPHOTO = 4;
    /**
     * Set when the user chooses camera or album and read when the result arrives, so whichever
     * slot set it last receives the next picked image.
     */
    int takePhotoIndex;
    ContentResolver contentResolver;
    /**
     * Picked files waiting for upload, one per slot. Each is null until a picture is taken or
     * chosen, and is reset to null when any image in that slot is deleted. All five are passed as
     * they are, possibly null, to HttpDataRequest.updateRegisterInfo.
     */
    private File medLicenceFile;
    private File licenceFile;
    private File zhangqifile;
    private File legalfile;
    private File ywyfile;

    /**
     * Dates the two pickers open on. They start at today and are replaced by the picked Calendar,
     * so reopening a picker starts from the last choice.
     */
    Calendar ca_selectDay1 = Calendar.getInstance();
    Calendar ca_selectDay2 = Calendar.getInstance();
    /**
     * Display pattern for picked dates. Commit parses the text with the same pattern, so a date
     * written by the picker, such as 2030-06-15, always passes the format check.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    LinearLayout jingyingLy;
    LinearLayout medicineTimeLy;
    LinearLayout zhangqiLy;
    LinearLayout ywyLy;
    LinearLayout licenceTimeLy;
    /**
     * Flags from the constructor: showPassBtn shows the skip button and simpleShow trims the form.
     * delCerTime and showRegisterFile2 are read from the app config map.
     */
    private boolean showPassBtn;
    private UserBean userInfo;
    private CertificationListener listener;
    private MainApplication app;
    boolean showRegisterFile2;
    InputMethodManager imm;
    private Activity activity;
    private boolean simpleShow;
    private boolean delCerTime;

    /**
     * Stores the inputs, reads the two config flags and binds the widgets. initData is not called
     * here, so images and dates already on record appear only after the owner calls it.
     */
    public CertificationView(View rootView, Activity activity, UserBean userInfo, boolean showPassBtn, boolean simpleShow, CertificationListener listener) {
        this.activity = activity;
        app = (MainApplication) activity.getApplication();
        this.userInfo = userInfo;
        this.showPassBtn = showPassBtn;
        this.simpleShow = simpleShow;
        this.listener = listener;
        // A missing key gives false. parseBoolean returns true
        // only for "true" in any case, so any other text also gives false.
        this.delCerTime = app.getAppConfigMapList().containsKey("deleteCerTime") ? Boolean.parseBoolean(app.getAppConfigMapList().get("deleteCerTime")) : false;
        // Same lookup as for delCerTime. In simple mode this flag shows the second licence
        // section, and on commit it makes that section's image mandatory.
        this.showRegisterFile2 = app.getAppConfigMapList().containsKey("showRegisterFile2") ? Boolean.parseBoolean(app.getAppConfigMapList().get("showRegisterFile2")) : false;
        // initView must run after the flags are set, because it reads delCerTime, simpleShow,
        // showRegisterFile2 and showPassBtn to decide what is visible.
        initView(rootView);
    }

    /**
     * Finds each widget in rootView, applies the visibility flags, and then builds the adapters
     * and click listeners. initAdapter and initListener come last because they use the widgets
     * found above.
     */
    private void initView(View rootView) {
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        selectImageUtils = new SelectImageUtils(this);
        contentResolver = activity.getContentResolver();
        eqc_alert = rootView.findViewById(R.id.eqc_alert);
        licenceDate = rootView.findViewById(R.id.licenceDate);
        // TYPE_NULL with no focus keeps the soft keyboard away and leaves a click as the only way
        // to change the date.
        licenceDate.setInputType(InputType.TYPE_NULL);
        licenceDate.setFocusable(false);
        medicineLicenceDate = rootView.findViewById(R.id.medicineLicenceDate);
        medicineLicenceDate.setInputType(InputType.TYPE_NULL);
        medicineLicenceDate.setFocusable(false);
        licenceFrame = rootView.findViewById(R.id.licenceFrame);
        licenceView = rootView.findViewById(R.id.licenceView);
        licenceTimeLy = rootView.findViewById(R.id.licenceTimeLy);
        medicineTimeLy = rootView.findViewById(R.id.medicineTimeLy);
        // With delCerTime both date rows are hidden, and commit sends empty dates instead of
        // reading these fields.
        if (delCerTime) {
            licenceTimeLy.setVisibility(View.GONE);
            medicineTimeLy.setVisibility(View.GONE);
        }
        jingyingLy = rootView.findViewById(R.id.jingyingLy);
        medicinelicenceFrame = rootView.findViewById(R.id.medicinelicenceFrame);
        medicineLicenceView = rootView.findViewById(R.id.medicinelicenceView);
        zhangqiFrame = rootView.findViewById(R.id.zhangqiFrame);
        zhangqiView = rootView.findViewById(R.id.zhangqiView);
        legalView = rootView.findViewById(R.id.legalView);
        legalFrame = rootView.findViewById(R.id.legalFrame);
        ywyLy = rootView.findViewById(R.id.ywyLy);
        ywyView = rootView.findViewById(R.id.ywyView);
        ywyFrame = rootView.findViewById(R.id.ywyFrame);
        // Simple mode hides the ywy section and shows the jingying section only when
        // showRegisterFile2 is true; full mode shows both sections.
        if (simpleShow) {
            ywyLy.setVisibility(View.GONE);
            if (showRegisterFile2) {
                jingyingLy.setVisibility(View.VISIBLE);
            } else {
                jingyingLy.setVisibility(View.GONE);
            }
        } else {
            ywyLy.setVisibility(View.VISIBLE);
            jingyingLy.setVisibility(View.VISIBLE);
        }
        licenceLook = rootView.findViewById(R.id.licencelook);
        registerLicence_commitBtn = rootView.findViewById(R.id.registerLicence_commitBtn);
        registerLicence_tiaoGuoBtn = rootView.findViewById(R.id.registerLicence_tiaoGuoBtn);
        if (showPassBtn) {
            registerLicence_tiaoGuoBtn.setVisibility(View.VISIBLE);
        } else {
            registerLicence_tiaoGuoBtn.setVisibility(View.GONE);
        }
        zhangqiLy = rootView.findViewById(R.id.zhangqiLy);
        // The zhangqi section is hidden unconditionally, and nothing in this class shows it again,
        // although its list, adapter and listeners are still set up.
        zhangqiLy.setVisibility(View.GONE);
        initAdapter();
        initListener();
    }

    /**
     * Fills the form from userInfo. Each non-empty stored file name is appended to the server URL
     * plus certificate/user/ and loaded with Glide, and each loaded drawable is added to its slot
     * with the add frame hidden. Loads finish asynchronously and in any order, and a failed load
     * changes nothing because only onResourceReady touches state. The pending File fields stay
     * null, so images loaded here are displayed but are not passed as files on commit.
     */
    public void initData() {
        try {
            String baseImageUrl = app.getAppServerUrl() + "certificate/user/";
            String companycard = userInfo.getCompanycard();
            String cardduedate = userInfo.getCardduedate();
            // The stored sentinel 5000-12-31 is shown as the long-term text, and commit maps that
            // text back to 5000-12-31. For example, a stored due date of 5000-12-31 shows the
            // long-term text instead of a date.
            if (cardduedate != null && cardduedate.contains("5000-12-31")) {
                cardduedate = "长期";
            }
            if (!TextUtils.isEmpty(companycard)) {
                String businessLicencePath = baseImageUrl + companycard;
                // DiskCacheStrategy.RESOURCE caches the decoded image rather than the raw
                // download, and dontAnimate shows it without a fade.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.photoframe)//占位加载图片
                        .error(R.drawable.photoframe)//加载错误
                        .dontAnimate();//禁用加载动画
                Glide.with(activity).load(businessLicencePath).apply(options).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Adding to the list the adapter was built with and then notifying the
                        // adapter is what makes the image appear. Hiding the frame lets the slot
                        // show the image in place of the add button.
                        licenceImgList.add(resource);
                        licenceFrame.setVisibility(View.GONE);
                        licenceView.getAdapter().notifyDataSetChanged();

                    }

                    // Nothing is released here; the drawable stays in the list after Glide clears
                    // the target.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }
            // An empty due date leaves the field blank, so the commit check asks for a date.
            if (!TextUtils.isEmpty(cardduedate)) {
                licenceDate.setText(cardduedate);
            }

            String managelicence = userInfo.getManagelicence();
            String manageduedate = userInfo.getManageduedate();
            // Same load pattern as the business licence block, for the second licence image and
            // its own due date.
            if (!TextUtils.isEmpty(managelicence)) {
                String medicineLicencePath = baseImageUrl + managelicence;
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.photoframe)//占位加载图片
                        .error(R.drawable.photoframe)//加载错误
                        .dontAnimate();//禁用加载动画
                Glide.with(activity).load(medicineLicencePath).apply(options).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        medicinelicenceImgList.add(resource);
                        medicinelicenceFrame.setVisibility(View.GONE);
                        medicineLicenceView.getAdapter().notifyDataSetChanged();

                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }
            if (!TextUtils.isEmpty(manageduedate)) {
                medicineLicenceDate.setText(manageduedate);
            }
            // Contract image for the zhangqi slot; this slot has no date field.
            String paycontractpath = userInfo.getPaycontractpath();
            if (!TextUtils.isEmpty(paycontractpath)) {
                String contractPath = baseImageUrl + paycontractpath;
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.photoframe)//占位加载图片
                        .error(R.drawable.photoframe)//加载错误
                        .dontAnimate();//禁用加载动画
                Glide.with(activity).load(contractPath).apply(options).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        zhangqiImgList.add(resource);


                        zhangqiFrame.setVisibility(View.GONE);
                        zhangqiView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }
            // Legal-person image, loaded the same way and with no date.
            String legalpersonbookpath = userInfo.getLegalpersonbookpath();
            if (!TextUtils.isEmpty(legalpersonbookpath)) {
                String legalPath = baseImageUrl + legalpersonbookpath;
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.photoframe)//占位加载图片
                        .error(R.drawable.photoframe)//加载错误
                        .dontAnimate();//禁用加载动画
                Glide.with(activity).load(legalPath).apply(options).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        legalImgList.add(resource);

                        legalFrame.setVisibility(View.GONE);
                        legalView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }
            // Image for the ywy slot, which is visible only in full mode.
            String businessmenidpic = userInfo.getBusinessmenidpic();
            if (!TextUtils.isEmpty(businessmenidpic)) {
                String ywyPath = baseImageUrl + businessmenidpic;
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.photoframe)//占位加载图片
                        .error(R.drawable.photoframe)//加载错误
                        .dontAnimate();//禁用加载动画
                Glide.with(activity).load(ywyPath).apply(options).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        ywyImgList.add(resource);

                        ywyFrame.setVisibility(View.GONE);
                        ywyView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }
        } catch (Exception e) {
            // Any exception is only printed, and whatever blocks ran before it stay in effect.
            e.printStackTrace();
        }
    }

    /**
     * Builds five identical slot setups, each with a horizontal LinearLayoutManager that refuses
     * horizontal scrolling, an ItemImageAddAdapter over the slot's list, and a listener that
     * deletes or previews an item.
     */
    private void initAdapter() {
        // Overriding canScrollHorizontally to return false lays the items out in a single row that
        // the user cannot scroll.
        licenceView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

        });
        final ItemImageAddAdapter itemRegSmallAdapter = new ItemImageAddAdapter(activity, licenceImgList);
        itemRegSmallAdapter.setItemLicenceListener(new ItemImageAddAdapter.ItemLicenceListener() {
            @Override
            public void onClickDelete(int position) {
                imm.hideSoftInputFromWindow(licenceView.getWindowToken(), 0);
                licenceImgList.remove(position);
                // The file is cleared whichever position is removed, so a new pick is needed
                // before a file is sent for this slot again.
                licenceFile = null;
                licenceView.getAdapter().notifyDataSetChanged();
                if (licenceImgList.size() < 1) {
                    licenceFrame.setVisibility(View.VISIBLE);
                }
            }

            // Opens the tapped image full-size through showPhoto.
            @Override
            public void onClickItemView(Drawable drawable) {
                showPhoto(drawable);
            }
        });
        licenceView.setAdapter(itemRegSmallAdapter);

        medicineLicenceView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

        });
        final ItemImageAddAdapter itemRegSmallAdapter1 = new ItemImageAddAdapter(activity, medicinelicenceImgList);
        itemRegSmallAdapter1.setItemLicenceListener(new ItemImageAddAdapter.ItemLicenceListener() {
            // Same delete rules as the business licence slot, acting on medicinelicenceImgList and
            // medLicenceFile.
            @Override
            public void onClickDelete(int position) {
                imm.hideSoftInputFromWindow(medicineLicenceView.getWindowToken(), 0);
                medicinelicenceImgList.remove(position);
                medLicenceFile = null;
                medicineLicenceView.getAdapter().notifyDataSetChanged();
                if (medicinelicenceImgList.size() < 1) {
                    medicinelicenceFrame.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickItemView(Drawable drawable) {
                showPhoto(drawable);
            }
        });
        medicineLicenceView.setAdapter(itemRegSmallAdapter1);

        zhangqiView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

        });
        final ItemImageAddAdapter itemRegSmallAdapter2 = new ItemImageAddAdapter(activity, zhangqiImgList);
        itemRegSmallAdapter2.setItemLicenceListener(new ItemImageAddAdapter.ItemLicenceListener() {
            // Same delete rules, acting on zhangqiImgList and zhangqifile.
            @Override
            public void onClickDelete(int position) {
                imm.hideSoftInputFromWindow(zhangqiView.getWindowToken(), 0);
                zhangqiImgList.remove(position);
                zhangqifile = null;
                zhangqiView.getAdapter().notifyDataSetChanged();
                if (zhangqiImgList.size() < 1) {
                    zhangqiFrame.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickItemView(Drawable drawable) {
                showPhoto(drawable);
            }
        });
        zhangqiView.setAdapter(itemRegSmallAdapter2);

        legalView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

        });
        final ItemImageAddAdapter itemRegSmallAdapter3 = new ItemImageAddAdapter(activity, legalImgList);
        itemRegSmallAdapter3.setItemLicenceListener(new ItemImageAddAdapter.ItemLicenceListener() {
            // Same delete rules, acting on legalImgList and legalfile.
            @Override
            public void onClickDelete(int position) {
                imm.hideSoftInputFromWindow(legalView.getWindowToken(), 0);
                legalImgList.remove(position);
                legalfile = null;
                legalView.getAdapter().notifyDataSetChanged();
                if (legalImgList.size() < 1) {
                    legalFrame.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickItemView(Drawable drawable) {
                showPhoto(drawable);
            }
        });
        legalView.setAdapter(itemRegSmallAdapter3);

        ywyView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

        });
        final ItemImageAddAdapter itemRegSmallAdapter4 = new ItemImageAddAdapter(activity, ywyImgList);
        itemRegSmallAdapter4.setItemLicenceListener(new ItemImageAddAdapter.ItemLicenceListener() {
            // Same delete rules, acting on ywyImgList and ywyfile.
            @Override
            public void onClickDelete(int position) {
                imm.hideSoftInputFromWindow(ywyView.getWindowToken(), 0);
                ywyImgList.remove(position);
                ywyfile = null;
                ywyView.getAdapter().notifyDataSetChanged();
                if (ywyImgList.size() < 1) {
                    ywyFrame.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickItemView(Drawable drawable) {
                showPhoto(drawable);
            }
        });
        ywyView.setAdapter(itemRegSmallAdapter4);
    }

    /**
     * Wires the five add frames to the photo popup with their slot ids, and also sets up the
     * example link, both date pickers, commit and skip.
     */
    private void initListener() {
        licenceFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘
                // The slot id passed here goes into takePhotoIndex only when the user picks camera
                // or album, not when the popup opens.
                showSelectPhotoPopup(LICENCE_TAKEPHOTO);
            }
        });
        medicinelicenceFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘
                showSelectPhotoPopup(MEDICINE_TAKEPHOTO);
            }
        });
        zhangqiFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘
                showSelectPhotoPopup(ZHANGQI_TAKEPHOTO);
            }
        });
        legalFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘
                showSelectPhotoPopup(LEGAL_TAKEPHOTO);
            }
        });
        ywyFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘
                showSelectPhotoPopup(YWY_TAKEPHOTO);
            }
        });
        licenceLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘
                // Shows the sample licence image with the requirement text from resources; tapping
                // the sample opens it full-size.
                String requirement = activity.getResources().getString(R.string.licencerequest);
                showExampleImage(R.drawable.photo_license, "营业执照示例图", requirement);
            }
        });
        licenceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘
                // The picker opens on ca_selectDay1. Calendar.MONTH is zero-based, so a June date
                // is passed as 5.
                int year1 = ca_selectDay1.get(Calendar.YEAR);
                int monthOfYear1 = ca_selectDay1.get(Calendar.MONTH);
                int dayOfMonth1 = ca_selectDay1.get(Calendar.DAY_OF_MONTH);
                // The boolean argument is true here and false for the second licence picker, and
                // only this picker's changqi callback writes the long-term text.
                TimeUtil.showDatePicker(activity, "day", year1, monthOfYear1, dayOfMonth1, true, new TimePickCallBack() {
                    @Override
                    public void time(Calendar calendar) {
                        ca_selectDay1 = calendar;
                        // Formats the date as yyyy-MM-dd; for example, picking 15 June 2030 writes
                        // 2030-06-15.
                        licenceDate.setText(dateFormat.format(calendar.getTime()));
                    }

                    @Override
                    public void changqi() {
                        // On commit this text is converted to 5000-12-31.
                        licenceDate.setText("长期");
                    }
                });
            }
        });
        medicineLicenceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘
                int year2 = ca_selectDay2.get(Calendar.YEAR);
                int monthOfYear2 = ca_selectDay2.get(Calendar.MONTH);
                int dayOfMonth2 = ca_selectDay2.get(Calendar.DAY_OF_MONTH);
                TimeUtil.showDatePicker(activity, "day", year2, monthOfYear2, dayOfMonth2, false, new TimePickCallBack() {
                    @Override
                    public void time(Calendar calendar) {
                        ca_selectDay2 = calendar;
                        medicineLicenceDate.setText(dateFormat.format(calendar.getTime()));
                    }

                    // Empty, so this picker never writes the long-term text into the second
                    // licence field.
                    @Override
                    public void changqi() {
                    }
                });
            }
        });

        // Validates in a fixed order and returns at the first failure with a toast. The order is:
        // business licence image, then the second licence image if showRegisterFile2, then, unless
        // delCerTime, the licence date and the second licence date. The upload starts only when
        // every check passes.
        registerLicence_commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (licenceImgList.size() < 1) {
                    MyToast.show("请上传营业执照");
                    return;
                }
                if (showRegisterFile2) {
                    if (medicinelicenceImgList.size() < 1) {
                        MyToast.show("请上传药品经营许可证或医疗机构许可证");
                        return;
                    }
                }
                // userBean is the same object as userInfo, so the setters below change the bean
                // passed to the constructor. The licence date stays set even if a later check
                // returns early.
                UserBean userBean = userInfo;
                if (!delCerTime) {

                    String cardDate = licenceDate.getText().toString();
                    String manageDate = medicineLicenceDate.getText().toString();
                    if (TextUtils.isEmpty(cardDate)) {
                        licenceDate.setError("营业执照效期不可为空");
                        MyToast.show("营业执照效期不可为空");
                        return;
                    }
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // The long-term text becomes 5000-12-31 before parsing, so it passes the
                        // format check. The parsed Date is discarded; parsing serves only as a
                        // check.
                        if (cardDate.contains("长期")) {
                            cardDate = "5000-12-31";
                        }
                        // Text the pattern cannot read from its start throws ParseException, which
                        // marks the field and stops the commit.
                        simpleDateFormat.parse(cardDate);
                        userBean.setCardduedate(cardDate);
                    } catch (ParseException e) {
                        licenceDate.setError("营业执照效期格式不正确");
                        MyToast.show("营业执照效期格式不正确");
                        return;
                    }
                    // The second licence date is required only when that slot holds an image; with
                    // no image the date is sent as an empty string.
                    if (medicinelicenceImgList.size() >= 1) {
                        if (TextUtils.isEmpty(manageDate)) {
                            medicineLicenceDate.setError("请填写许可证效期");
                            MyToast.show("请填写许可证效期");
                            return;
                        }
                        try {
                            simpleDateFormat.parse(manageDate);
                        } catch (ParseException e) {
                            medicineLicenceDate.setError("许可证效期格式不正确");
                            MyToast.show("许可证效期格式不正确");
                            return;
                        }
                        userBean.setManageduedate(manageDate);
                    } else {
                        userBean.setManageduedate("");
                    }
                } else {//上传文件不需要填写日期
                    userBean.setCardduedate("");
                    userBean.setManageduedate("");
                }
                // Sends the bean and the five pending files; the Handler reports the outcome.
                updateRegisterInfo(userBean);
            }
        });
        // Skipping opens MainActivity as the only task in the stack with no transition, then
        // finishes this activity, so Back does not return here.
        registerLicence_tiaoGuoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                activity.finish();
            }
        });
    }

    /**
     * Shows the loading dialog and then starts the upload. The callbacks do no UI work themselves;
     * they only post a message to handler, whose what code selects the outcome: 0 for success, 1
     * for a rejected or empty response, and 2 for a transport error.
     */
    private void updateRegisterInfo(UserBean userInfo) {
        LoadingDialogUtil.getInstance().showLoadingDialog(activity, R.drawable.loading);
        HttpDataRequest.updateRegisterInfo(userInfo, licenceFile, medLicenceFile, zhangqifile, legalfile, ywyfile, new HttpRequestManage.httpCallback() {

            @Override
            public void success(String response, int code) {
                Logger.i("response==" + response);
                // An empty body counts as a failure with no message.
                if (TextUtils.isEmpty(response)) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = "";
                    handler.sendMessage(message);
                } else {
                    // The body is parsed as JsonResultData. Only state 1 counts as success, and
                    // any other state passes errmsg along for logging.
                    JsonResultData tempBean = JSON.parseObject(response, JsonResultData.class);
                    if (tempBean.getState() == 1) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = tempBean.getErrmsg();
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                e.printStackTrace();
                Message message = new Message();
                message.what = 2;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs this
     * object and runs handleMessage there. Each of the three codes closes the loading dialog
     * opened in updateRegisterInfo.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                // Only this path reaches the listener. The failure paths just show a toast and
                // keep the form as filled, so the user can submit again.
                listener.onSuccess();
            } else if (msg.what == 1) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(activity, "上传信息失败，请重新提交", Toast.LENGTH_SHORT).show();
                // msg.obj holds the server's errmsg, or an empty string when the body was empty.
                Logger.e("error:" + msg.obj);
            } else if (msg.what == 2) {
                Logger.i((String) msg.obj);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(activity, "连接服务器出错，请重新上传", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Shows the drawable in a popup anchored to eqc_alert at the bottom, raised by the navigation
     * bar height so it sits above the bar.
     */
    private void showPhoto(Drawable drawable) {
        ImageViewShowPopup imageShowPopup = new ImageViewShowPopup(activity);
        imageShowPopup.setImgDrawable(drawable);
        imageShowPopup.showAtLocation(eqc_alert, Gravity.BOTTOM, 0, CommonUtil.getNavigationBarHeight(activity));
    }

    /**
     * Unlike showPhoto, the example popup is shown with no navigation bar offset; only the
     * full-size view opened from it is raised. imageId is captured by the click listener to load
     * the same drawable again.
     */
    private void showExampleImage(int imageId, String title, String content) {
        ImageExamplePopup imageExamplePopup = new ImageExamplePopup(activity);
        imageExamplePopup.setContent(title, imageId, content);
        imageExamplePopup.showAtLocation(eqc_alert, Gravity.BOTTOM, 0, 0);
        imageExamplePopup.setClickListener(new ImageExamplePopup.OnItemClickListener() {
            @Override
            public void onImageClick() {
                ImageViewShowPopup imageShowPopup = new ImageViewShowPopup(activity);
                Drawable drawable = activity.getResources().getDrawable(imageId);
                imageShowPopup.setImgDrawable(drawable);
                imageShowPopup.showAtLocation(eqc_alert, Gravity.BOTTOM, 0, CommonUtil.getNavigationBarHeight(activity));
            }
        });
    }

    /**
     * Shows a camera-or-album popup for one slot. Either choice first records the slot in
     * takePhotoIndex, then requests the permissions for the running API level through PermissionX,
     * and opens the camera or album only if all are granted. A denial lists the denied permissions
     * in a toast.
     */
    private void showSelectPhotoPopup(int index) {
        SelectPhotoPopup selectPhotoPopup = new SelectPhotoPopup(activity, new SelectPhotoPopup.onSelectClickListener() {
            @Override
            public void takePhotoClick() throws IOException {
                takePhotoIndex = index;

                // 按系统版本申请不同的权限
                if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 29) {
                    // API 21 to 29 requests camera and storage read, and 30 to 32 adds
                    // ACCESS_MEDIA_LOCATION. From 33, READ_MEDIA_IMAGES replaces storage read. For
                    // example, API 31 takes the second branch. The cast requires the host activity
                    // to be a FragmentActivity.
                    PermissionX.init(((FragmentActivity) activity)).permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .explainReasonBeforeRequest()
                            //告诉用户为什么需要这个权限
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    if (allGranted) {
                                        // The camera opens only after every requested permission
                                        // is granted; otherwise nothing is launched.
                                        selectImageUtils.toCamera(activity, "registerLicence", false);
                                    } else {
                                        Toast.makeText(activity, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else if (Build.VERSION.SDK_INT > 29 && Build.VERSION.SDK_INT < 33) {
                    PermissionX.init(((FragmentActivity) activity)).permissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .explainReasonBeforeRequest()
                            //告诉用户为什么需要这个权限
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    if (allGranted) {
                                        selectImageUtils.toCamera(activity, "registerLicence", false);
                                    } else {
                                        Toast.makeText(activity, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else if (Build.VERSION.SDK_INT >= 33) {//13.0
                    PermissionX.init(((FragmentActivity) activity)).permissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
                            .explainReasonBeforeRequest()
                            //告诉用户为什么需要这个权限
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    if (allGranted) {
                                        selectImageUtils.toCamera(activity, "registerLicence", false);
                                    } else {
                                        Toast.makeText(activity, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {
                    // Below API 21 no runtime request is made, because permissions on those
                    // versions are granted at install, so the camera opens directly.
                    selectImageUtils.toCamera(activity, "registerLicence", false);
                }
            }

            @Override
            public void selectPhotoClick() {
                // Mirrors the camera branch. For API 21 to 32 it asks for storage read and write
                // in place of the camera permission, and from API 33 it asks only for
                // READ_MEDIA_IMAGES.
                takePhotoIndex = index;
                // 按系统版本申请不同的权限
                if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 29) {
                    PermissionX.init(((FragmentActivity) activity)).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .explainReasonBeforeRequest()
                            //告诉用户为什么需要这个权限
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    if (allGranted) {
                                        selectImageUtils.toAlbum(activity, false);
                                    } else {
                                        Toast.makeText(activity, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else if (Build.VERSION.SDK_INT > 29 && Build.VERSION.SDK_INT < 33) {
                    PermissionX.init(((FragmentActivity) activity)).permissions(Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .explainReasonBeforeRequest()
                            //告诉用户为什么需要这个权限
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    if (allGranted) {
                                        selectImageUtils.toAlbum(activity, false);
                                    } else {
                                        Toast.makeText(activity, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else if (Build.VERSION.SDK_INT >= 33) {//13.0
                    PermissionX.init(((FragmentActivity) activity)).permissions(Manifest.permission.READ_MEDIA_IMAGES)
                            .explainReasonBeforeRequest()
                            //告诉用户为什么需要这个权限
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    if (allGranted) {
                                        selectImageUtils.toAlbum(activity, false);
                                    } else {
                                        Toast.makeText(activity, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {
                    selectImageUtils.toAlbum(activity, false);
                }
            }
        });
        // Raised by the navigation bar height so the popup is not covered by the bar.
        selectPhotoPopup.showAtLocation(eqc_alert, Gravity.BOTTOM, 0, CommonUtil.getNavigationBarHeight(activity));
    }

    /**
     * Wraps the returned bitmap in a BitmapDrawable and sends it, with its file, to the slot
     * recorded in takePhotoIndex.
     */
    @Override
    public void pictureResult(Bitmap bm, File file) {
        Drawable drawable = new BitmapDrawable(bm);
        addImagetoView(drawable, file);
    }

    /**
     * Appends the drawable to the chosen slot's list and makes file that slot's pending upload,
     * replacing any earlier file. It then hides the add frame and refreshes the adapter. For
     * example, takePhotoIndex 1 adds the image to medicinelicenceImgList and sets medLicenceFile.
     * An index outside 0 to 4 matches no case, so the image is dropped.
     */
    private void addImagetoView(Drawable drawable, File file) {
        int index = takePhotoIndex;
        switch (index) {
            case LICENCE_TAKEPHOTO:
                licenceImgList.add(drawable);
                licenceFile = file;
                licenceFrame.setVisibility(View.GONE);
                licenceView.getAdapter().notifyDataSetChanged();
                break;
            case MEDICINE_TAKEPHOTO:
                medicinelicenceImgList.add(drawable);
                medLicenceFile = file;
                medicinelicenceFrame.setVisibility(View.GONE);
                medicineLicenceView.getAdapter().notifyDataSetChanged();
                break;
            case ZHANGQI_TAKEPHOTO:
                zhangqiImgList.add(drawable);
                zhangqifile = file;
                zhangqiFrame.setVisibility(View.GONE);
                zhangqiView.getAdapter().notifyDataSetChanged();
                break;
            case LEGAL_TAKEPHOTO:
                legalImgList.add(drawable);
                legalfile = file;
                legalFrame.setVisibility(View.GONE);
                legalView.getAdapter().notifyDataSetChanged();
                break;
            case YWY_TAKEPHOTO:
                ywyImgList.add(drawable);
                ywyfile = file;
                ywyFrame.setVisibility(View.GONE);
                ywyView.getAdapter().notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void failed() {
        Toast.makeText(activity, "图片获取异常", Toast.LENGTH_SHORT).show();
    }


    /**
     * The host activity must forward its onActivityResult here. Only RESULT_OK results are passed
     * on, so a cancelled camera or album returns silently, calling neither pictureResult nor
     * failed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            selectImageUtils.dealImageData(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Callback to the host, invoked only after the server accepts the upload with state 1.
     */
    public interface CertificationListener {
        void onSuccess();
    }
}
