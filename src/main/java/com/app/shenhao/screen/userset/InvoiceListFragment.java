/*
 * Lists the invoices of the user passed in the fragment arguments under the key "user", fetched
 * for the app's basic company id. initView builds the list over invoiceList, and initData clears
 * it, sends the request and appends the result. Without arguments no request is made and the list
 * stays empty.
 */
package com.app.shenhao.screen.userset;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemInvoiceListAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.Invoice;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class InvoiceListFragment extends BaseFragment {
    EnjoyshopToolBar invoiceList_toolbar;
    RecyclerView invoiceRv;
    /**
     * Filled only by initData; the adapter built in initView is reached through invoiceRv after
     * each fill.
     */
    List<Invoice> invoiceList=new ArrayList<>();
    UserBean user;


    @Override
    public void initView(View view) {
        invoiceList_toolbar= (EnjoyshopToolBar) view.findViewById(R.id.invoiceList_toolbar);
        invoiceList_toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        invoiceRv= (RecyclerView) view.findViewById(R.id.invoiceRv);
        // Nested scrolling is turned off so this list does not pass its scroll gestures on to a
        // scrolling parent.
        invoiceRv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        invoiceRv.setLayoutManager(layoutManager);
        // No field keeps this adapter, so initData reaches it through invoiceRv.getAdapter().
        ItemInvoiceListAdapter invoiceListAdapter=new ItemInvoiceListAdapter(mContext,invoiceList);
        invoiceListAdapter.setActivity(getActivity());
        invoiceRv.setAdapter(invoiceListAdapter);


    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle=getArguments();
        // Cleared before the request so a repeated call replaces the rows rather than adding them
        // twice.
        invoiceList.clear();
        if(bundle!=null){
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
            // The user comes from the arguments and not from app.getUserInfo(), so the caller
            // decides whose invoices are listed.
            user= (UserBean) bundle.getSerializable("user");
            HttpDataRequest.getUserInvoiceList(app.getBasicCompanyID(), user.getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String result, int what) {
                    JsonResultData json= JSON.parseObject(result,JsonResultData.class);
                    // Any state other than 1 leaves the list empty; the dialog is still closed
                    // below.
                    if(json.getState()==1){
                        List<Invoice> invoiceListTemp=JSON.parseArray(json.getData(),Invoice.class);
                        invoiceList.addAll(invoiceListTemp);
                        invoiceRv.getAdapter().notifyDataSetChanged();
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                @Override
                public void error(Call call, Exception e, int what) {
                    // A failed request only closes the dialog and shows no message.
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.invoicelist_layout;
    }
}
