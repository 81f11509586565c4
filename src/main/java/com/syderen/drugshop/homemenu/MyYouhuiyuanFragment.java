/*
 * Lists the logged-in user's coupons in a vertical list, or shows an empty layout when there are
 * none or the request fails. initView builds the list around couponList and wires the back button.
 * initData requests the coupons only when a user is logged in, and the callback refills couponList
 * and switches visibility. No loading dialog is shown.
 */
package com.syderen.drugshop.homemenu;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.adapter.ItemUserCouponAdapter;
import com.syderen.drugshop.data.ActivityCoupon;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyYouhuiyuanFragment extends BaseFragment {
    EnjoyshopToolBar youhuiquanToolBar;
    RecyclerView myYouhuiquanRv;
    LinearLayout emptyLy;

    /**
     * Handed to the adapter in initView; the callback refills this object in place so that the
     * adapter's notify picks up the new coupons.
     */
    List<ActivityCoupon> couponList= new ArrayList<ActivityCoupon>();

    @Override
    public void initView(View view) {
        youhuiquanToolBar=view.findViewById(R.id.youhuiquanToolBar);
        myYouhuiquanRv=view.findViewById(R.id.youhuiquanRv);
        emptyLy=view.findViewById(R.id.emptyLy);
        // Kept hidden until a response says whether there are any coupons.
        emptyLy.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myYouhuiquanRv.setLayoutManager(linearLayoutManager);
        ItemUserCouponAdapter itemUserCouponAdapter=new ItemUserCouponAdapter(mContext,couponList);
        myYouhuiquanRv.setAdapter(itemUserCouponAdapter);
        youhuiquanToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.myyouhuiquan_layout;
    }
    @Override
    public void initData() {
        super.initData();
        UserBean userInfo=app.getUserInfo();
        if (userInfo!=null){
            // With no logged-in user, no request is made and the empty layout stays hidden.
            getUserCoupons(userInfo.getId());
        }
    }

    private void getUserCoupons(int userId){
        HttpDataRequest.getUserCoupons(userId, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                // Cleared before the state check, so each response replaces the previous coupons.
                couponList.clear();
                JsonResultData jsonResultData= JSON.parseObject(result,JsonResultData.class);
                if(jsonResultData.getState()==1){
                    List<ActivityCoupon> coupons = JSON.parseArray(jsonResultData.getData(), ActivityCoupon.class);
                    couponList.addAll(coupons);
                    myYouhuiquanRv.getAdapter().notifyDataSetChanged();
                    // Example: an empty data array gives size 0, which hides the list and shows
                    // the empty layout.
                    if (couponList.size()>0){
                        myYouhuiquanRv.setVisibility(View.VISIBLE);
                        emptyLy.setVisibility(View.GONE);
                    }else {
                        emptyLy.setVisibility(View.VISIBLE);
                        myYouhuiquanRv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                // A network failure is shown the same way as having no coupons.
                emptyLy.setVisibility(View.VISIBLE);
                myYouhuiquanRv.setVisibility(View.GONE);
            }
        });
    }
}
