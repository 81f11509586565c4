/*
 * Shows one receiver-address form inside AddressManager_Activity, either to add an address or to
 * edit and delete one. initView reads the optional argument, fills the form and wires the
 * listeners. The region comes from CityPickerPopup, and the name and phone can come from a contact
 * picked through the activity, which arrives as an EventOfSelectContact. Save and delete each send
 * one HttpDataRequest call for the buyer given by the activity's addressUser(). They share one
 * callback, which reports the result, may post the new address as the selection, and closes the
 * form. The EventBus registration made in initView is undone in onDestroy.
 */
package com.app.shenhao.screen.address;

import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.data.AddressBean;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.event.EventOfSelectContact;
import com.app.shenhao.event.EventOfSelectedAddress;
import com.app.shenhao.screen.popup.CityPickerPopup;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import okhttp3.Call;

/**
 * 新增/编辑收货地址. With a "modifyAddressBean" argument the form edits that address (and can delete
 * it); without one it adds a new address for the activity's buyer.
 */
public class AddAddressFragment extends BaseFragment {
    /**
     * Filled by a cast in initView, so this fragment only works inside AddressManager_Activity;
     * any other host fails with a ClassCastException.
     */
    AddressManager_Activity addressActivity;
    EnjoyshopToolBar addToolBar;
    EditText nameEt;
    EditText phoneEt;
    TextView contactBtn;
    TextView regionTv;
    EditText detailEt;
    CheckBox defaultCb;
    TextView saveBtn;
    TextView deleteBtn;
    private AddressBean modifyAddress;  //null: 新增
    private String fuzzyAddress;        //省市区

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.fragment_add_address;
    }

    @Override
    public void initView(View view) {
        addressActivity = (AddressManager_Activity) getActivity();
        // The guard avoids registering twice if initView runs again: EventBus throws when the same
        // subscriber registers a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        addToolBar = view.findViewById(R.id.addAddress_toolBar);
        nameEt = view.findViewById(R.id.addAddress_name);
        phoneEt = view.findViewById(R.id.addAddress_phone);
        contactBtn = view.findViewById(R.id.addAddress_contact);
        regionTv = view.findViewById(R.id.addAddress_region);
        detailEt = view.findViewById(R.id.addAddress_detail);
        defaultCb = view.findViewById(R.id.addAddress_default);
        saveBtn = view.findViewById(R.id.addAddress_save);
        deleteBtn = view.findViewById(R.id.addAddress_delete);
        // Without any arguments the form stays in add mode.
        if (getArguments() != null) {
            modifyAddress = (AddressBean) getArguments().getSerializable("modifyAddressBean");
        }
        if (modifyAddress != null) {
            addToolBar.setTitle("编辑收货地址");
            nameEt.setText(modifyAddress.getAddressee());
            phoneEt.setText(modifyAddress.getTelephone());
            // Saving reads this field, not regionTv, so the region must be copied here for an
            // unchanged edit to pass the region check.
            fuzzyAddress = modifyAddress.getFuzzyAddress();
            regionTv.setText(fuzzyAddress);
            detailEt.setText(modifyAddress.getDetailedAddress());
            // Only a defaul value of 1 ticks the box; any other value leaves it unticked.
            defaultCb.setChecked(modifyAddress.getDefaul() == 1);
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            addToolBar.setTitle("新增收货地址");
            deleteBtn.setVisibility(View.GONE);
        }
        initListener();
    }

    private void initListener() {
        addToolBar.setLeftButtonOnClickListener(v -> onBackPressed());
        regionTv.setOnClickListener(v -> {
            CityPickerPopup popup = new CityPickerPopup(mContext, (province, city, area) -> {
                // The three parts are joined with no separator, e.g. "A", "B", "C" become "ABC".
                fuzzyAddress = province + city + area;
                regionTv.setText(fuzzyAddress);
            });
            // The popup is lifted by navigationBarHeight so that it sits above the navigation bar.
            popup.showAtLocation(regionTv, Gravity.BOTTOM, 0, navigationBarHeight);
        });
        // The activity picks with request code 1 and posts the contact as EventOfSelectContact.
        contactBtn.setOnClickListener(v -> addressActivity.startActivityForResult(
                new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1));
        saveBtn.setOnClickListener(v -> saveAddress());
        deleteBtn.setOnClickListener(v -> deleteAddress());
    }

    /**
     * Runs on the main thread because it writes into the EditTexts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectContact(EventOfSelectContact event) {
        // An empty name or number keeps whatever the field already holds instead of clearing it.
        if (!TextUtils.isEmpty(event.contactName)) nameEt.setText(event.contactName);
        if (!TextUtils.isEmpty(event.phoneNumber)) phoneEt.setText(event.phoneNumber);
    }

    private void saveAddress() {
        // Trimming makes an input of only spaces count as empty in the checks below.
        String name = nameEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        String detail = detailEt.getText().toString().trim();
        // The checks run in form order, and the first one that fails shows its toast and returns
        // before anything is sent.
        if (TextUtils.isEmpty(name)) {
            MyToast.show("请填写收货人");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            MyToast.show("请填写手机号码");
            return;
        }
        if (TextUtils.isEmpty(fuzzyAddress)) {
            MyToast.show("请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(detail)) {
            MyToast.show("请填写详细地址");
            return;
        }
        AddressBean bean = new AddressBean();
        // Only an edit carries the id. A new address is sent without one.
        if (modifyAddress != null) bean.setId(modifyAddress.getId());
        bean.setAddressee(name);
        bean.setTelephone(phone);
        bean.setFuzzyAddress(fuzzyAddress);
        bean.setDetailedAddress(detail);
        // The checkbox is stored as the same 1/0 flag that initView reads back.
        bean.setDefaul(defaultCb.isChecked() ? 1 : 0);
        // The owner comes from the activity, so the request is for whichever buyer that activity
        // manages.
        int uid = addressActivity.addressUser().getId();
        // Both the success and the error branch of the callback close this dialog.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        if (modifyAddress != null) {
            HttpDataRequest.updateUserAddress(uid, bean, callback("修改地址成功"));
        } else {
            // Adding also sends the app's basic company id; updating does not.
            HttpDataRequest.addAddressInfo(uid, app.getBasicCompanyID(), bean, callback("添加地址成功"));
        }
    }

    private void deleteAddress() {
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        // Reachable only in edit mode, because deleteBtn is hidden when modifyAddress is null, so
        // getId() here has an address to read.
        HttpDataRequest.deleteAddress(addressActivity.addressUser().getId(), modifyAddress.getId(), callback("删除地址成功"));
    }

    /**
     * On success goes back to the list (which reloads when shown again). When this form was the first
     * page of a select action (no address yet), the new address is the one selected.
     */
    private HttpRequestManage.httpCallback callback(final String okText) {
        return new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                // Any state other than 1 is a failure: the form stays open and keeps its input so
                // the user can retry.
                if (resultData.getState() != 1) {
                    // Shows the server's errmsg, or a generic message when that is empty.
                    MyToast.show(TextUtils.isEmpty(resultData.getErrmsg()) ? "操作失败，请稍后再试" : resultData.getErrmsg());
                    return;
                }
                MyToast.show(okText);
                // Example: in a select action with a back-stack count of 1, this add form is the
                // first page, so the new address parsed from data is posted as the selection. With
                // a count of 2 a page lies below the form, and no event is posted.
                if (modifyAddress == null && addressActivity.isSelectAction()
                        && addressActivity.getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                    EventOfSelectedAddress event = new EventOfSelectedAddress();
                    event.addressBean = JSON.parseObject(resultData.getData(), AddressBean.class);
                    EventBus.getDefault().post(event);
                }
                // Leaves the form only after success; a network error keeps it open.
                onBackPressed();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                MyToast.show("网络连接失败，请检查您的网络配置");
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initView.
        EventBus.getDefault().unregister(this);
    }
}
