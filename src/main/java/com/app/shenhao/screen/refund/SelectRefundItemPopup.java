/*
 * A popup that lets the user choose which order items to include in an after-sales request. The
 * constructor lists the tapped item first and already chosen. It follows it with the other items
 * whose status is Buying or RefundRefuse, all unchosen. selectItems is rebuilt from the items'
 * chosen flags by the select-all checkbox and by the adapter's check callback, and Next passes it
 * to the RefundClickListener. Every dismissal restores the activity's background alpha.
 */
package com.app.shenhao.screen.refund;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.adapter.ItemRefunditemAdapter;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.data.OrderItemBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

public class SelectRefundItemPopup extends PopupWindow {
    private Activity activity;
    private View view;
    RecyclerView selectView;
    TextView select_cancel;
    CheckBox refundAllCheck;
    private TextView nextBtn;

    /**
     * Items shown in the list, with the tapped item always at index 0.
     */
    List<OrderItemBean> allOrderitemList = new ArrayList<>();
    /**
     * Rebuilt from the chosen flags after each change; this same list object is passed to
     * OnNextListener.
     */
    List<OrderItemBean> selectItems = new ArrayList<>();

    RefundClickListener clickListener;

    public interface RefundClickListener {
        void OnNextListener(List<OrderItemBean> selectitems);
    }

    /**
     * Changes the chosen flag on the caller's item objects. bean is matched in orderItems by id
     * and skipped there, so it appears once, and it is included whatever its status.
     */
    public SelectRefundItemPopup(Activity activity, OrderItemBean bean, List<OrderItemBean> orderItems,
                                 RefundClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
        // initView must run before initData and initListener, which use the views it finds.
        initView();
        List<OrderItemBean> otherRefundItems = new ArrayList<>();
        for (OrderItemBean orderItemBean : orderItems) {
            if(orderItemBean.getId()==bean.getId()){
                continue;//当前选中的商品单独加在列表最前面
            }

           // Items in any other status are not offered for selection.
           if(orderItemBean.getStatus().equals("Buying")||
                   orderItemBean.getStatus().equals("RefundRefuse")){
               orderItemBean.setChosed(false);
               otherRefundItems.add(orderItemBean);
           }
        }
        bean.setChosed(true);
        allOrderitemList.add(bean);
        selectItems.add(bean);
        allOrderitemList.addAll(otherRefundItems);
        initData();
        initListener();
    }

    private void initView() {
        view = View.inflate(activity, R.layout.dialog_selectrefund_layout, null);
        setContentView(view);
        // item data view
        selectView = (RecyclerView) view.findViewById(R.id.selectRefundItemsRv);
        select_cancel = (TextView) view.findViewById(R.id.select_cancel);
        refundAllCheck = (CheckBox) view.findViewById(R.id.refundAllCheck);
        // next step
        nextBtn = (TextView) view.findViewById(R.id.nextBtn);

        //设置高 ,此方式为根据屏幕高度的比率来设置的,为0.85
        WindowManager windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        // Popup height is 85% of the display height, e.g. 1700 px on a 2000 px display.
        int height = (int) (display.getHeight() * 0.85);
        //设置宽&高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(height);

        // Focusable with outside touches disabled, so only this popup's buttons or a dismiss call
        // close it.
        this.setFocusable(true);
        // 设置背景不可点击
        if (Build.VERSION.SDK_INT >= 3.0) {
            this.setOutsideTouchable(false);
            this.setClippingEnabled(false);
        }
        this.setAnimationStyle(R.style.PopupWindow);
    }

    private void initListener() {
        refundAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the checkbox's new state to every item, so selectItems becomes all items
                // or none; notifyDataSetChanged redraws the check marks.
                boolean allCheck = ((CheckBox) view).isChecked();

                selectItems.clear();
                for(OrderItemBean orderItemBean:allOrderitemList){
                    orderItemBean.setChosed(allCheck);
                    if(orderItemBean.getChosed()){
                        selectItems.add(orderItemBean);
                    }
                }

                selectView.getAdapter().notifyDataSetChanged();
            }
        });

        select_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectRefundItemPopup.this.dismiss();
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next requires at least one chosen item and otherwise shows a toast without
                // dismissing.
                if(selectItems.size()<1){
                    Toast.makeText(activity,"请选择要售后的商品",Toast.LENGTH_SHORT).show();
                }else{
                    clickListener.OnNextListener(selectItems);
                    dismiss();
                }
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Overriding dismiss restores full alpha on every close path, including cancel and Next.
        CommonUtil.bgAlpha(activity, 1.0f);
    }

    private void initData() {

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        selectView.setLayoutManager(linearLayoutManager);

        ItemRefunditemAdapter recyclerAdapter=new ItemRefunditemAdapter(activity,allOrderitemList);
        recyclerAdapter.setShowCheck(true);
        recyclerAdapter.setClickListener(new ItemRefunditemAdapter.RefundItemClickListener() {
            @Override
            public void refundChange() {

            }

            @Override
            public void OnCheckListener(boolean isCheck, int position) {
                // Rebuilds from the chosen flags instead of using position, so the list stays in
                // the same order as allOrderitemList.
                selectItems.clear();
                for(OrderItemBean orderItemBean:allOrderitemList){
                    if(orderItemBean.getChosed()){
                        selectItems.add(orderItemBean);
                    }
                }
                // Keeps the select-all box in step with the items: 3 of 3 chosen checks it, 2 of 3
                // unchecks it.
                if(allSelect()==allOrderitemList.size()){
                    refundAllCheck.setChecked(true);
                }else{
                    refundAllCheck.setChecked(false);
                }
            }
        });

        selectView.setAdapter(recyclerAdapter);
    }

    /**
     * Counts the chosen items and logs the count.
     */
    private int allSelect(){
        int allSelect=0;
        for(int i=0;i<allOrderitemList.size();i++){
            if(allOrderitemList.get(i).getChosed()){
                allSelect++;
            }
        }
        Logger.i("选择了"+allSelect+"的商品");
        return allSelect;
    }
}
