/*
 * Shows the buyer's delivery addresses as a vertical list and reloads them from the server when
 * the view is first set up and again each time the fragment is unhidden. The host
 * AddressManager_Activity supplies the buyer, the select-mode flag and the pre-selected address
 * id, and it also opens the add/edit form. In select mode, tapping a row marks it as the only
 * selected row and reports it to the server. The tap then posts an EventOfSelectedAddress on the
 * EventBus and calls onBackPressed.
 */
package com.app.shenhao.screen.address;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemAddressListAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.AddressBean;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.event.EventOfSelectedAddress;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 地址列表
 */
public class AddressListFragment extends BaseFragment {
    private RecyclerView dataList;
    /**
     * The adapter is built over this same list instance, so reloads clear and refill it in place
     * and then notify the adapter instead of replacing the reference.
     */
    private List<AddressBean> addressList = new ArrayList<AddressBean>();
    ItemAddressListAdapter addressListAdapter;
    AddressManager_Activity addressActivity;
    private TextView addaddressBtn;
    EnjoyshopToolBar listToolBar;
    /**
     * Set by updateUserAddressInfo before any rows exist, so selectAddressUpdate always has the
     * buyer that the current rows were loaded for.
     */
    UserBean user;  //购买用户

    @Override
    public void initView(View view) {
        // The fragment must be hosted by AddressManager_Activity, because this cast fails for any
        // other host.
        addressActivity = (AddressManager_Activity) getActivity();
        dataList = view.findViewById(R.id.addressList);
        addaddressBtn = view.findViewById(R.id.addAddressTV);
        listToolBar  = view.findViewById(R.id.addressList_ToolBar);
        listToolBar.setTitle(R.string.addressListTitle);
        listToolBar.setTitleTextColor(Color.BLACK);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dataList.setLayoutManager(layoutManager);
        addressListAdapter = new ItemAddressListAdapter(mContext, addressList);
        addressListAdapter.setClickListener(new ItemAddressListAdapter.ItemAddressClickListener() {
            @Override
            public void onEditClick(AddressBean bean, int position) {
                Logger.i("要去编辑地址："+bean.getDetailedAddress());
                addressActivity.showAddAddressFragment(bean);
            }

            @Override
            public void onItemSelectClick(AddressBean addressBean, int position) {
                // Outside select mode a row tap does nothing; only the edit button reacts.
                if(addressActivity.isSelectAction()){   //选择模式下，选中后发送所选地址并返回上一界面
                    Logger.i("选择了地址："+addressBean.getDetailedAddress());
                    // Rows are matched by id, so exactly the tapped address ends up selected and
                    // every other row is cleared.
                    for(int i=0; i<addressList.size(); i++){
                        if(addressList.get(i).getId()==addressBean.getId()){
                            addressList.get(i).setSelected(true);
                        }else{
                            addressList.get(i).setSelected(false);
                        }
                        addressListAdapter.notifyDataSetChanged();
                    }
                    // The server call runs without waiting: the event is posted and the screen is
                    // left before any reply arrives.
                    selectAddressUpdate(addressBean); //向服务器提交所选的收货地址
                    EventOfSelectedAddress event = new EventOfSelectedAddress();
                    event.addressBean = addressBean;
                    EventBus.getDefault().post(event);
                    onBackPressed();
                }
            }
        });
        dataList.setAdapter(addressListAdapter);
        initListener();
    }

    /**
     * 向服务器提交所选的收货地址
     */
    private void selectAddressUpdate(AddressBean addressBean){
        // Both callbacks only log, so a failed update is not shown to the user and the local
        // selection stands.
        HttpDataRequest.selectAddress(user.getId(), addressBean.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                Logger.e("");
            }

            @Override
            public void error(Call call, Exception e, int id) {
                Logger.e("");
            }
        });
    }

    @Override
    public void initData() {
        updateUserAddressInfo();
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.addresslist_layout;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads whenever the fragment becomes visible again, so addresses added or edited while
        // it was hidden show up.
        if(!hidden){
            updateUserAddressInfo();
        }
    }

    private void updateUserAddressInfo(){
        // The buyer is re-read from the activity on every load, so a change made through
        // setBuyUser is used by the next request.
        user = addressActivity.addressUser();
        // The loading dialog is closed in both the success and error callbacks, including when the
        // state is not 1.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getAddressList(user.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                // Only state 1 replaces the list; any other state leaves the previous rows on
                // screen.
                if(resultData.getState()==1){
                    List<AddressBean> list= JSON.parseArray(resultData.getData(), AddressBean.class);
                    addressList.clear();
                    addressList.addAll(list);
                    // An id of 0 means nothing was pre-selected. For example, if the activity was
                    // started with id 12, the returned row with id 12 comes back already marked.
                    if(addressActivity.getSelectAddressId()!=0){
                        for(AddressBean addressBean:addressList){
                            if(addressBean.getId()==addressActivity.getSelectAddressId()){
                                addressBean.setSelected(true);
                            }
                        }
                    }
                    addressListAdapter.notifyDataSetChanged();
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    private void initListener(){
        addaddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null opens the form empty, for a new address rather than an edit.
                addressActivity.showAddAddressFragment(null);
            }
        });

        // 左上角返回按钮点击监听
        listToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
