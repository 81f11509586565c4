/*
 * Lists the logged-in user's coupons for one company in a vertical RecyclerView. initView binds
 * ItemUserCouponAdapter to couponList. initData takes the company id from the "companyID" argument
 * and, when a user is logged in, calls HttpDataRequest.getUserCoupons. Its callback refills
 * couponList in place and switches between the list and the empty panel.
 */
package com.app.shenhao.screen.homemenu;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemUserCouponAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.ActivityCoupon;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyYouhuiyuanFragment extends BaseFragment {

    EnjoyshopToolBar youhuiquanToolBar;
    RecyclerView myYouhuiquanRv;
    LinearLayout emptyLy;

    /**
     * The adapter holds this same list, so results are copied into it instead of assigning a new
     * list.
     */
    List<ActivityCoupon> couponList=new ArrayList<>();

    @Override
    public void initView(View rootView) {

        youhuiquanToolBar=(EnjoyshopToolBar) rootView.findViewById(R.id.youhuiquanToolBar);
        myYouhuiquanRv=(RecyclerView)rootView.findViewById(R.id.youhuiquanRv);
        emptyLy=(LinearLayout)rootView.findViewById(R.id.emptyLy);
        // Starts hidden; without arguments or a user no request runs and it stays hidden.
        emptyLy.setVisibility(View.GONE);

        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myYouhuiquanRv.setLayoutManager(layoutManager);
        ItemUserCouponAdapter adapter=new ItemUserCouponAdapter(mContext,couponList);
        myYouhuiquanRv.setAdapter(adapter);

        youhuiquanToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle=getArguments();
        if(bundle!=null) {
          // getInt returns 0 when the key is absent.
          int companyId=bundle.getInt("companyID");

          if(app.getUserInfo()!=null)
          {
              HttpDataRequest.getUserCoupons(app.getUserInfo().getId(), companyId, new HttpRequestManage.httpCallback() {
                  @Override
                  public void success(String result, int statuCode) {

                      couponList.clear();
                      JsonResultData data= JSON.parseObject(result,JsonResultData.class);
                      if(data.getState()==1)
                      {
                          // State 1 means the data field is a JSON array of ActivityCoupon.
                          // Example: two coupons give size 2, so the list shows and the empty
                          // panel hides; an empty array shows the empty panel instead.
                          List<ActivityCoupon> coupons= JSON.parseArray(data.getData(),ActivityCoupon.class);
                          couponList.addAll(coupons);
                          myYouhuiquanRv.getAdapter().notifyDataSetChanged();

                          if(couponList.size()>0)
                          {
                              myYouhuiquanRv.setVisibility(View.VISIBLE);
                              emptyLy.setVisibility(View.GONE);
                          }else
                          {
                              emptyLy.setVisibility(View.VISIBLE);
                              myYouhuiquanRv.setVisibility(View.GONE);
                          }
                      }
                  }

                  @Override
                  public void error(Call request, Exception e, int statuCode) {
                      // A failed request switches to the empty panel.
                      emptyLy.setVisibility(View.VISIBLE);
                      myYouhuiquanRv.setVisibility(View.GONE);
                  }
              });
          }
        }
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.myyouhuiquan_layout;
    }
}
