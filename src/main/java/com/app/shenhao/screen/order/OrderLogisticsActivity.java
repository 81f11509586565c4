/*
 * Shows the shipment tracking of one order. actionStart passes the order as an intent extra, and
 * init reads it back and fills the carrier and waybill fields. init then binds the route list to a
 * vertical RecyclerView and asks the server for the routes. The adapter holds the same
 * expressRoutesList instance, so the network callback only refills that list and calls
 * notifyDataSetChanged. A loading dialog opens before the request and is closed in both the
 * success and error callbacks.
 */
package com.app.shenhao.screen.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemLogisticsAdapter;
import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.data.ExpressRoutes;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OrderLogisticsActivity extends BaseActivity {

    EnjoyshopToolBar logisticsToolbar;
    private RecyclerView rv_logistics;
    TextView tv_logistics_status,tv_deliver_company,tv_waybill_number,tv_official_phone;
    UserOrderInfoBean orderInfoBean;

    /**
     * This is the list instance handed to ItemLogisticsAdapter, so it is only cleared and
     * refilled, never reassigned; a new list would leave the adapter showing the old one.
     */
    private List<ExpressRoutes> expressRoutesList = new ArrayList<>();

    /**
     * The "order" key must stay the same as the one init reads with getSerializableExtra, or init
     * gets null.
     */
    public static void actionStart(Activity activity, UserOrderInfoBean orderInfoBean) {
        Intent intent = new Intent(activity, OrderLogisticsActivity.class);
        intent.putExtra("order", orderInfoBean);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.logisticsmain_layout;
    }

    @Override
    protected void init() {

        // Every later step reads this bean (carrier, waybill, order id for the request), so the
        // screen needs an intent that carries it.
        orderInfoBean = (UserOrderInfoBean)getIntent().getSerializableExtra("order");

        logisticsToolbar = findViewById(R.id.logisticsToolbar);
        logisticsToolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_logistics_status = findViewById(R.id.tv_logistics_status);
        tv_deliver_company = findViewById(R.id.tv_deliver_company);
        tv_waybill_number = findViewById(R.id.tv_waybill_number);
        tv_deliver_company.setText(orderInfoBean.getExpresscompany());
        tv_waybill_number.setText(orderInfoBean.getExpressordercode());

        rv_logistics = findViewById(R.id.rv_logistics);
        // The adapter must exist before the request starts, because the success callback reaches
        // it through rv_logistics.getAdapter().
        initRv();

        getExpressSearchRoute();


    }
    private void initRv(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_logistics.setLayoutManager(layoutManager);
        ItemLogisticsAdapter itemLogisticsAdapter = new ItemLogisticsAdapter(mContext, expressRoutesList);
        rv_logistics.setAdapter(itemLogisticsAdapter);
    }

    private void getExpressSearchRoute(){
        // Clearing first keeps a repeated call from appending a second copy of the routes.
        expressRoutesList.clear();
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        HttpDataRequest.getExpressSearchRoute(app.getBasicCompanyID(), orderInfoBean.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                // Only state 1 is handled as success; the data field then holds a JSON array
                // string, which is parsed into ExpressRoutes objects.
                if(resultData.getState() == 1){
                    String dataList = resultData.getData();
                    List<ExpressRoutes> result = JSON.parseArray(dataList, ExpressRoutes.class);
                    if(result != null && !result.isEmpty()){
                        expressRoutesList.addAll(result);
                        // The status line takes the stateTitle of the first element in server
                        // order. With three routes returned, it shows result.get(0) and the list
                        // shows all three.
                        tv_logistics_status.setText(result.get(0).getStateTitle());
                    }else{
                        MyToast.show("获取物流信息异常");
                    }
                    // The adapter is notified even when nothing was added, so a cleared list is
                    // redrawn as empty.
                    rv_logistics.getAdapter().notifyDataSetChanged();
                }else{
                    MyToast.show("获取物流信息异常");
                }
                // The dialog opened before the request is closed here on the success path and in
                // error() on the failure path.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                Logger.e("");
                MyToast.show("获取数据失败");
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });

    }

}
