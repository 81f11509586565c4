/*
 * Shows the list of customers the logged-in user can order for, and hands the chosen one to the
 * host activity's product screen. initView wires the toolbar and the list, and initData then runs
 * the first fetch with an empty search name. The right toolbar button opens a search popup;
 * confirming a name that differs from searchName stores it and fetches again. getCustomerData
 * refills customerList in place on success and tells the adapter to redraw. customerList is the
 * same instance given to the adapter, so it must be cleared and refilled, not replaced.
 */
package com.app.shenhao.screen.repalceorder;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemCustomerAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.popup.SearchUserVerifyPopup;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * @Detail： 选择代客户下单的客户信息
 */
public class SelectCustomerFragment extends BaseFragment {
    /**
     * The cast in initView throws ClassCastException unless this fragment is hosted by
     * RepalceOrderActivity.
     */
    RepalceOrderActivity repalceOrderActivity;
    EnjoyshopToolBar customer_toolBar;
    RecyclerView customerRecycleView;
    List<UserBean> customerList = new ArrayList<>();
    /**
     * Passed to the popup and compared with its result to decide whether to fetch again.
     */
    String searchName = "";
    @Override
    public void initView(View rootview) {
        repalceOrderActivity = (RepalceOrderActivity) getActivity();
        customer_toolBar = rootview.findViewById(R.id.customer_toolBar);
        customerRecycleView = rootview.findViewById(R.id.customerRecycleView);
        customer_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        customer_toolBar.setmRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出搜索框
                SearchUserVerifyPopup popup = new SearchUserVerifyPopup(repalceOrderActivity,searchName, new SearchUserVerifyPopup.SearchUserClickListener() {
                    @Override
                    public void OnClickSureListener(String username) {
                        // For example, with searchName "" and "" confirmed, no request is made;
                        // confirming "Li" stores "Li" and fetches.
                        if(!searchName.equals(username)){
                            searchName = username;
                            getCustomerData();
                        }
                    }
                });
                popup.showAsDropDown(customer_toolBar, 0, 0, Gravity.TOP);
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        customerRecycleView.setLayoutManager(layoutManager);
        ItemCustomerAdapter adapter = new ItemCustomerAdapter(mContext,customerList);
        adapter.setCustomerClickListener(new ItemCustomerAdapter.ICustomerClickListener() {
            @Override
            public void replaceBuyItemClick(UserBean user) {//跳转到选择商品模块
                repalceOrderActivity.showSelectProductFragment(user);
            }
        });
        customerRecycleView.setAdapter(adapter);
    }

    private void getCustomerData(){
        // With no logged-in user nothing happens: no loading dialog appears and no request is
        // sent.
        UserBean user = app.getUserInfo();
        if(user != null){
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            HttpDataRequest.searchCustomerDataList(user.getCompanyid(), user.getFullname(), searchName, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String s, int requestCode) {
                    JsonResultData jsonResultData = JSON.parseObject(s,JsonResultData.class);
                    // On any state other than 1 the list keeps its old contents, but the dialog is
                    // still closed below.
                    if(jsonResultData.getState() == 1){
                        List<UserBean> newList = JSON.parseArray(jsonResultData.getData(),UserBean.class);
                        customerList.clear();
                        // A null or empty result leaves the list empty, so a search with no
                        // matches clears the display.
                        if(newList != null && newList.size() > 0)
                            customerList.addAll(newList);
                        // Relies on initView having set the adapter; this is the same
                        // ItemCustomerAdapter that holds customerList.
                        customerRecycleView.getAdapter().notifyDataSetChanged();
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                @Override
                public void error(Call call, Exception e, int requestCode) {
                    Toast.makeText(mContext, "服务器更新中，请稍后再试", Toast.LENGTH_SHORT).show();
                    // The dialog is closed on both the success and error paths, so a failed
                    // request doesn't leave it showing.
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }
    }
    @Override
    public void initData() {
        super.initData();
        // The first load sends searchName as "", its initial value.
        getCustomerData();
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.selectcustomer_layout;
    }
}
