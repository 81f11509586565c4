/*
 * Shows the logged-in user's points balance and a two-column grid of products fetched for a menu
 * type passed in the fragment arguments. initView binds the views, builds the grid around
 * productList and wires the toolbar. initData then fills in the balance and, with a loading dialog
 * up, asks HttpDataRequest for the products. The callback refills productList, switches between
 * the grid and the empty layout, and closes the dialog. The host must be HomeMenuManageActivity,
 * because initView casts to it.
 */
package com.syderen.drugshop.homemenu;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.adapter.ItemJifenProductAdapter;
import com.syderen.drugshop.adapter.StaggerDecoration;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class JifenChangeFragment extends BaseFragment {

    EnjoyshopToolBar jifenToolbar;
    TextView userJifen;
    LinearLayout duihuanJiluLy;
    RecyclerView jifenProductRv;
    TextView emptyText;
    private LinearLayout product_emptyLy;

    private int menuType;

    /**
     * Handed to the grid adapter in initProductRv; the request callback clears and refills this
     * same object instead of assigning a new list.
     */
    private List<ProductInfoBean> productList = new ArrayList<ProductInfoBean>();
    private HomeMenuManageActivity mainActivity;

    @Override
    public void initView(View view) {
        mainActivity= (HomeMenuManageActivity) getActivity();
        jifenToolbar=view.findViewById(R.id.jifenToolbar);

        userJifen=view.findViewById(R.id.userJifen);
        duihuanJiluLy=view.findViewById(R.id.duihuanJiluLy);
        jifenProductRv=view.findViewById(R.id.jifenProductRv);
        emptyText = view.findViewById(R.id.emptyText);
        emptyText.setText("暂无数据");
        product_emptyLy=view.findViewById(R.id.product_emptyLy);
        // Hidden at start; a response later decides whether the grid or this layout is visible.
        product_emptyLy.setVisibility(View.GONE);
        // Must follow the findViewById calls above, since it configures jifenProductRv.
        initProductRv();

        initListener();
    }


    private void initProductRv() {
        // Two columns scrolling vertically; items of uneven height are placed into whichever
        // column is shorter.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        jifenProductRv.setLayoutManager(staggeredGridLayoutManager);
        StaggerDecoration staggerDecoration = new StaggerDecoration();
        jifenProductRv.addItemDecoration(staggerDecoration);
        ItemJifenProductAdapter adapter = new ItemJifenProductAdapter(mContext, productList);
        // The user is read once here, when the grid is built.
        adapter.setUser(app.getUserInfo());
        jifenProductRv.setAdapter(adapter);
    }

    private void initListener(){
        jifenToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        duihuanJiluLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.jifenmain_layout;
    }

    @Override
    public void initData() {
        super.initData();
        UserBean userInfo=app.getUserInfo();
        if (userInfo!=null){
            // Concatenating with an empty string turns the points value into text before it
            // reaches setText.
            userJifen.setText(""+userInfo.getIntegral());
        }
        // Products are requested only when arguments exist and a user is logged in; otherwise the
        // grid stays empty and no loading dialog appears.
        Bundle bundle=getArguments();
        if (bundle!=null && userInfo!=null){
            // Bundle.getInt yields 0 when the key is absent, so missing arguments of this kind
            // request menu type 0.
            menuType=bundle.getInt("menuType");
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            getCategoryProducts(userInfo.getId(), "", 0);

        }

    }
    /**
     * 根据用户ID和菜单类型获取积分商品列表
     * @param userId 用户ID
     */
    private void getCategoryProducts(int userId, String keyword, final int pages) {
        // menuType comes from the field set in initData rather than from a parameter, so initData
        // must assign it before this call.
        HttpDataRequest.getJifenProducts(userId,menuType,new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData jsonResultData= JSON.parseObject(response,JsonResultData.class);
                // Only state 1 updates the list and the views; any other state leaves the previous
                // grid as it was and just closes the dialog below.
                if(jsonResultData.getState()==1){
                    List<ProductInfoBean> products = JSON.parseArray(jsonResultData.getData(), ProductInfoBean.class);
                    // Clearing first makes each response replace what is shown, rather than append
                    // to it.
                    productList.clear();
                    productList.addAll(products);
                    if (productList.size()>0){
                        jifenProductRv.setVisibility(View.VISIBLE);
                        product_emptyLy.setVisibility(View.GONE);
                    }else {
                        jifenProductRv.setVisibility(View.GONE);
                        product_emptyLy.setVisibility(View.VISIBLE);
                    }
                    jifenProductRv.getAdapter().notifyDataSetChanged();
                }
                // Closed for every successful response, whatever its state, so the dialog opened
                // in initData does not stay up.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                // A failed request is shown the same way as an empty result.
                jifenProductRv.setVisibility(View.GONE);
                product_emptyLy.setVisibility(View.VISIBLE);
            }
        });
    }


}
