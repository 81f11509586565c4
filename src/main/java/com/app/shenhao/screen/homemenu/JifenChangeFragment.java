/*
 * Shows the user's integral balance and a two-column staggered grid of products that can be
 * exchanged for integral in one home category. initView finds the views and binds
 * ItemJifenProductAdapter to productList. initData reads the category from the "homecategory"
 * argument and, when a user is logged in, calls getCategoryProducts behind a loading dialog. The
 * request callback refills productList in place and notifies the adapter, so the list must stay
 * the object the adapter was built with. Tapping the balance row opens JifenListActivity.
 */
package com.app.shenhao.screen.homemenu;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemJifenProductAdapter;
import com.app.shenhao.adapter.StaggerDecoration;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.CategoryHome;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.activity.JifenListActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class JifenChangeFragment extends BaseFragment {
    TextView userJifen;
    RecyclerView jifenProductRv;
    LinearLayout jifenLy;
    LinearLayout duihuanJiluLy;
    EnjoyshopToolBar jifenToolbar;

    private HomeMenuManageActivity mainActivity;
    private CategoryHome category; //本页的分类
    /**
     * Shared with the adapter, so change its contents and keep the reference, or the grid stops
     * reflecting updates.
     */
    private List<ProductInfoBean> productList=new ArrayList<>(); //当前展示产品数据;

    TextView emptyText;
    private LinearLayout product_emptyLy;

    @Override
    public void initView(View rootView) {
        mainActivity=(HomeMenuManageActivity) getActivity();

        jifenToolbar=(EnjoyshopToolBar)rootView.findViewById(R.id.jifenToolbar);
        jifenLy=(LinearLayout)rootView.findViewById(R.id.jifenLy);
        userJifen=(TextView)rootView.findViewById(R.id.userJifen);
        duihuanJiluLy=(LinearLayout)rootView.findViewById(R.id.duihuanJiluLy);
        jifenProductRv=(RecyclerView)rootView.findViewById(R.id.jifenProductRv);
        emptyText=(TextView) rootView.findViewById(R.id.emptyText);
        emptyText.setText("暂无数据");

        product_emptyLy=(LinearLayout)rootView.findViewById(R.id.product_emptyLy);
        // Hidden until a request ends with no products or fails.
        product_emptyLy.setVisibility(View.GONE);
        initProductRv();
        initListener();
    }

    //初始化商品信息
    private void initProductRv(){

        StaggeredGridLayoutManager gridLayoutManager=
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);   //2列
        jifenProductRv.setLayoutManager(gridLayoutManager);
        StaggerDecoration decoration = new StaggerDecoration();
        jifenProductRv.addItemDecoration(decoration);
        ItemJifenProductAdapter adapter=new ItemJifenProductAdapter(mContext, productList);
        // The adapter is given the user that is current when the view is created.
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
        jifenLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the basic company id, while the product request uses the screen company
                // id.
                JifenListActivity.actionStart(mainActivity, app.getUserInfo(), app.getBasicCompanyID(),true);

            }
        });
        duihuanJiluLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        UserBean user=app.getUserInfo();
        if(user!=null)
        {
            // Concatenating with "" turns the int into text; TextView.setText(int) would treat the
            // number as a string resource id.
            userJifen.setText(""+user.getIntegral());
        }
        Bundle bundle=getArguments();
        // Without arguments or without a user no request is sent. The grid stays empty, and the
        // empty panel stays hidden.
        if(bundle!=null && user!=null) {
            category = (CategoryHome) bundle.getSerializable("homecategory");

            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);

            getCategoryProducts(app.getUserInfo().getId());
        }
    }

    //根据分类id获取相对应产品列表
    private void getCategoryProducts(int userid)
    {
        // Filters by screen company, user id and category id. State 1 means the data field holds a
        // JSON array of ProductInfoBean; any other state leaves the list and visibility as they
        // were but still closes the dialog. Example: state 1 with "[]" clears the list, hides the
        // grid and shows the empty panel with "暂无数据".
        HttpDataRequest.getJifenProducts(app.getScreenCompanyID(), userid, category.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int statuCode) {
                JsonResultData data= JSON.parseObject(result,JsonResultData.class);
                if(data.getState()==1)
                {
                    List<ProductInfoBean> producList= JSON.parseArray(data.getData(),ProductInfoBean.class);

                    // Clearing before addAll replaces the previous result instead of appending to
                    // it.
                    productList.clear();
                    productList.addAll(producList);
                    if(productList.size()>0) {
                        jifenProductRv.setVisibility(View.VISIBLE);
                        product_emptyLy.setVisibility(View.GONE);
                    }else
                    {
                        jifenProductRv.setVisibility(View.GONE);
                        product_emptyLy.setVisibility(View.VISIBLE);
                    }
                    // Must follow the list change so the adapter redraws with the new contents.
                    jifenProductRv.getAdapter().notifyDataSetChanged();
                }

                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call request, Exception e, int statuCode) {
                // A failed request hides the grid and shows the empty panel, even when earlier
                // results were loaded.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                jifenProductRv.setVisibility(View.GONE);
                product_emptyLy.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.jifenmain_layout;
    }
}
