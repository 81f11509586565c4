/*
 * Collects a registrant's basic company or individual details, checks them, and writes them into
 * the user object held by `app`. It then uploads that object and asks the host
 * `RegisterCertification_Activity` to show the licence image step. `initView` binds the views and
 * applies two config switches, `sendSms` and `delRegisterInfo`, which hide optional rows.
 * `initData` then fills the fields from the stored user. The region, company type and settle type
 * fields open bottom popups whose choices update the labels. The next button runs `isContinue`
 * before the upload, because `isContinue` both validates the fields and copies them into the user
 * bean that gets sent.
 */
package com.app.shenhao.screen.register;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.popup.CityPickerPopup;
import com.app.shenhao.screen.popup.SelectCompanyTypePopup;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RegisterMessageFragment extends BaseFragment {

    private Button registermessage_nextBtn;
    private ImageView eqc_back;
    private TextView eqc_alert;
    private EditText eqc_officeName;
    private EditText eqc_societyCode;
    private TextView eqc_officeType;
    private TextView eqc_officeAddressMain;
    private EditText eqc_officeAddressDetail;
    private EditText eqc_legalpersonName;
    private EditText eqc_legalpersonNumber;
    private EditText eqc_phoneNum;
    private EditText eqc_Email;
    private TextView eqc_SettleType;
    private CityPickerPopup cityPicker;
    private LinearLayout settleTypeLy;
    private LinearLayout companyInfoLy;
    private LinearLayout companiIdCardLy;
    private LinearLayout companyAddressLy2;
    private LinearLayout companyPeopleLy;
    private LinearLayout companyPhoneLy;
    private RegisterCertification_Activity activity;
    private ImageView reline1;
    private ImageView reline3;
    private ImageView reline7;
    /**
     * True when the `delRegisterInfo` config entry parses as true. It hides the licence code and
     * detail address rows, and `isContinue` then stops requiring those two fields.
     */
    boolean delCompanyInfo;
    /**
     * True only when the `sendSms` config entry parses as true. It is read only when
     * `delCompanyInfo` is set, to decide whether the mailbox row is shown.
     */
    boolean supportSendSms;
    private LinearLayout boxMailLy;

    /**
     * List position picked in the settle popup: 0 for cash settlement, 1 for credit-term
     * settlement. `isContinue` copies it into `usertype` for company registrants.
     */
    private int userSettleType;
    InputMethodManager imm;
    private String officeName;
    private String societyCode;
    private String officeType;
    private String officeRegionAdd;
    private String officeDetailAdd;
    private String legalpersonName;
    private String phone;
    private String email;
    private String businessScope;

    @Override
    public void initView(View view) {
        // The host must be a `RegisterCertification_Activity`, or this cast throws. The reference
        // is later used for `showLicenceImageFragment`, the window alpha and the input service.
        activity= (RegisterCertification_Activity) getActivity();
        // A missing key gives false. `parseBoolean` returns true only for the text "true" in any
        // letter case.
        supportSendSms = app.getAppConfigMapList().containsKey("sendSms") ? Boolean.parseBoolean(app.getAppConfigMapList().get("sendSms")) : false;
        eqc_alert=view.findViewById(R.id.eqc_alert);
        // When individual registration is supported, the prompt is replaced with one telling
        // retail individuals to pick the individual type.
        if (app.isSupportpeople()){
            eqc_alert.setText("为加快审核速度，请按照证照如实填写以下信息,批发顾客选择企业相应类型，个人零售请选择个人");
        }
        companyInfoLy=view.findViewById(R.id.companyInfoLy);
        eqc_officeName=view.findViewById(R.id.eqc_officeName);
        eqc_societyCode=view.findViewById(R.id.eqc_societyCode);
        eqc_officeAddressDetail=view.findViewById(R.id.eqc_officeAddressDetail);
        eqc_legalpersonName=view.findViewById(R.id.eqc_legalpersonName);
        eqc_phoneNum=view.findViewById(R.id.eqc_phoneNum);
        eqc_Email=view.findViewById(R.id.eqc_Email);
        boxMailLy=view.findViewById(R.id.boxMailLy);
        eqc_officeType=view.findViewById(R.id.eqc_officeType);
        settleTypeLy=view.findViewById(R.id.settleTypeLy);
        // The settle row starts hidden and nothing in this class shows it again. As a result,
        // `userSettleType` normally keeps the value `initData` sets, or its default of 0.
        settleTypeLy.setVisibility(View.GONE);
        eqc_SettleType=view.findViewById(R.id.eqc_SettleType);
        eqc_officeAddressMain=view.findViewById(R.id.eqc_officeAddressMain);
        registermessage_nextBtn=view.findViewById(R.id.registermessage_nextBtn);
        companiIdCardLy=view.findViewById(R.id.companiIdCardLy);
        companyAddressLy2=view.findViewById(R.id.companyAddressLy2);
        companyPeopleLy=view.findViewById(R.id.companyPeopleLy);
        companyPhoneLy=view.findViewById(R.id.companyPhoneLy);
        reline1=view.findViewById(R.id.reline1);
        reline3=view.findViewById(R.id.reline3);
        reline7=view.findViewById(R.id.reline7);
        delCompanyInfo = app.getAppConfigMapList().containsKey("delRegisterInfo") ? Boolean.parseBoolean(app.getAppConfigMapList().get("delRegisterInfo")) : false;
        // In the reduced form, the licence code and detail address rows are hidden along with
        // three divider lines. The mailbox row is shown only when SMS sending is not supported.
        if (delCompanyInfo){
            companiIdCardLy.setVisibility(View.GONE);
            companyAddressLy2.setVisibility(View.GONE);
            reline1.setVisibility(View.GONE);
            reline3.setVisibility(View.GONE);
            reline7.setVisibility(View.GONE);
            if (supportSendSms){
                boxMailLy.setVisibility(View.GONE);
            }else {
                boxMailLy.setVisibility(View.VISIBLE);
            }

        }
        // Every click handler below uses this to hide the soft keyboard before acting.
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        initListener();
    }

    private void initListener() {
        registermessage_nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                // `isContinue` returns true to stop. A false result means every check passed and
                // the stored user bean already holds the new values, so the upload sends them.
                if (!isContinue()){
                    LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                    HttpDataRequest.updateRegisterMessageInfo(app.getUserInfo(), new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String response, int requestId) {
                            // The user stored in `app` is replaced only if the data part decodes
                            // to a non-null `UserBean`. The move to the licence image step happens
                            // either way.
                            JsonResultData resultData = JSON.parseObject(response,JsonResultData.class);
                            UserBean userBean = JSON.parseObject(resultData.getData(),UserBean.class);
                            if (userBean!=null){
                                app.setUserInfo(userBean);
                            }
                            activity.showLicenceImageFragment();
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }

                        @Override
                        public void error(Call call, Exception e, int requestCode) {
                            // On a network error the loading dialog is closed and the user stays
                            // on this form to retry.
                            Toast.makeText(mContext, "网络连接出错，请检查网络设置", Toast.LENGTH_SHORT).show();
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                }
            }
        });

        eqc_officeAddressMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                // A new picker is built on each click. Its choice is joined with single spaces, so
                // a province A, city B and district C become "A B C".
                cityPicker=new CityPickerPopup(mContext, new CityPickerPopup.onCitySelect() {
                    @Override
                    public void onSelect(String province, String city, String district) {
                        String address=province+" "+city+" "+district;
                        eqc_officeAddressMain.setText(address);
                    }
                });
                // The popup opens at the bottom, raised by `navigationBarHeight`. Dismissing it
                // resets the activity window to full opacity through `bgAlpha`.
                cityPicker.showAtLocation(eqc_officeAddressMain, Gravity.BOTTOM, 0, navigationBarHeight);
                cityPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        bgAlpha(1f);
                    }
                });
            }
        });

        eqc_officeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                List<String> list=new ArrayList<String>();
                // The individual entry is listed first only when individual registration is
                // supported. The handler below uses only the chosen text, not its position.
                if(app.isSupportpeople()){
                    list.add("个人用户");
                }
                list.add("公立医院");
                list.add("民营医院");
                list.add("卫生院");
                list.add("医疗门诊");
                list.add("批发企业");
                list.add("生产企业");
                list.add("连锁药店");
                list.add("单体药店");
                list.add("其他机构");
                SelectCompanyTypePopup popup=new SelectCompanyTypePopup(mContext, "选择企业类型", list, new SelectCompanyTypePopup.onTypeSelect() {
                    @Override
                    public void onSelect(String type, int position) {
                        eqc_officeType.setText(type);
                        // Picking the individual type hides the company block and shows `reline3`
                        // again, since the reduced form may have hidden it. Picking any other type
                        // shows the company block but does not hide `reline3` again.
                        if (type.equals("个人用户")){
                            companyInfoLy.setVisibility(View.GONE);
                            if(reline3.getVisibility()==View.GONE){
                                reline3.setVisibility(View.VISIBLE);
                            }
                        }else {
                            companyInfoLy.setVisibility(View.VISIBLE);
                        }
                    }
                });
                popup.showAtLocation(eqc_officeType,Gravity.BOTTOM,0, navigationBarHeight);
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        bgAlpha(1f);
                    }
                });
            }
        });

        eqc_SettleType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                List<String> list=new ArrayList<String>();
                list.add("现金结算");
                list.add("账期结算");
                SelectCompanyTypePopup popup=new SelectCompanyTypePopup(mContext, "选择结算类型", list, new SelectCompanyTypePopup.onTypeSelect() {
                    @Override
                    public void onSelect(String type, int position) {
                        eqc_SettleType.setText(type);
                        // The position is kept rather than the text, because `isContinue` stores
                        // it as the numeric user type.
                        userSettleType=position;
                    }
                });
                popup.showAtLocation(eqc_SettleType,Gravity.BOTTOM,0, navigationBarHeight);
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        bgAlpha(1f);
                    }
                });
            }
        });
    }

    /**
     * Sets the alpha of the host activity's window. A value of 1f makes it fully opaque.
     */
    private void bgAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);

    }

    /**
     * Copies every field into the string members, then checks them in a fixed order. The first
     * failure sets an error on its field and returns true, so only one error shows at a time. It
     * returns false once every check passes and the stored user bean has been updated.
     */
    private boolean isContinue(){
        /*
         *非空验证判断是否继续
         * */
        officeName=eqc_officeName.getText().toString();
        societyCode=eqc_societyCode.getText().toString();
        officeType=eqc_officeType.getText().toString();
        officeRegionAdd=eqc_officeAddressMain.getText().toString();
        officeDetailAdd=eqc_officeAddressDetail.getText().toString();
        legalpersonName=eqc_legalpersonName.getText().toString();
        phone=eqc_phoneNum.getText().toString();
        email=eqc_Email.getText().toString();
        businessScope="";
        if (TextUtils.isEmpty(officeType)){
            eqc_officeType.setError("请选择用户类型");
            return true;
        }
        // The company checks are skipped only when individual registration is supported and the
        // type is the individual one. If the individual type was prefilled while support is off,
        // the company fields are still required.
        if ((!app.isSupportpeople())|| !officeType.equals("个人用户")){
            if (TextUtils.isEmpty(officeName)){
                eqc_officeName.setError("请输入企业名称");
                return true;
            }

            // The licence code and the detail address become optional in the reduced form. The
            // region is always required for companies.
            if (TextUtils.isEmpty(societyCode)&&!delCompanyInfo){
                eqc_societyCode.setError("请输入统一社会信用代码");
                return true;
            }

            if (TextUtils.isEmpty(eqc_officeAddressMain.getText())){
                eqc_officeAddressMain.setError("请选择企业地区");
                return true;
            }

            if (TextUtils.isEmpty(eqc_officeAddressDetail.getText())&&!delCompanyInfo){
                eqc_officeAddressDetail.setError("请填写企业的详细地址");
                return true;
            }
        }
        if (TextUtils.isEmpty(legalpersonName)){
            eqc_legalpersonName.setError("请填写联系人姓名");
            return true;
        }

        if (TextUtils.isEmpty(phone)){
            eqc_phoneNum.setError("请填写联系方式");
            return true;
        }else {
            // A non-empty phone must also pass `CommonUtil.isPhoneNumberValid`, or the form stops
            // here.
            if (!CommonUtil.isPhoneNumberValid(phone)){
                eqc_phoneNum.setError("请填写正确的联系方式");
                return true;
            }
        }

        // This changes the user object held by `app` in place. The upload in the next-button
        // handler reads that same object back.
        UserBean userBean = app.getUserInfo();
        // For an individual, the full name is the contact name and the user type is 0. For a
        // company, the full name is the company name, and the licence code, settle type, region
        // and address are also set.
        if (app.isSupportpeople()&&(officeType.equals("个人用户"))){
            userBean.setFullname(legalpersonName);
            userBean.setUsertype(0);
        }else {
            userBean.setFullname(officeName);
            userBean.setBusinesslicensecode(societyCode);
            userBean.setUsertype(userSettleType);
            userBean.setRegion(officeRegionAdd);
            userBean.setAddress(officeDetailAdd);
        }
        userBean.setOurcompanytype(officeType);
        userBean.setLegalperson(legalpersonName);
        userBean.setPhone(phone);
        // An empty email is stored as "", which overwrites any earlier mailbox on the bean.
        if (!TextUtils.isEmpty(email)){
            userBean.setMailbox(email);
        }else {
            userBean.setMailbox("");
        }
        return false;
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.register_basemessage_layout;
    }

    @Override
    public void initData() {
        super.initData();
        UserBean userBean = app.getUserInfo();
        // Without a stored user, every field stays as the layout defines it.
        if (userBean == null){
            return;
        }
        eqc_officeName.setText(userBean.getFullname());
        eqc_officeType.setText(userBean.getOurcompanytype());
        eqc_societyCode.setText(userBean.getBusinesslicensecode());
        eqc_officeAddressMain.setText(userBean.getRegion());
        eqc_officeAddressDetail.setText(userBean.getAddress());
        eqc_legalpersonName.setText(userBean.getLegalperson());
        eqc_phoneNum.setText(userBean.getPhone());
        eqc_Email.setText(userBean.getMailbox());
        // A user type other than 0 or 1 leaves the settle label and `userSettleType` unchanged.
        if (userBean.getUsertype() == 0){
            userSettleType = 0;
            eqc_SettleType.setText("现金结算");
        }else if(userBean.getUsertype() == 1){
            userSettleType = 1;
            eqc_SettleType.setText("账期结算");
        }
    }
}
