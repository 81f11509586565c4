/*
 * A popup window listing the order items that can still be refunded, those with status "Buying" or
 * "RefundRefuse", each with a checkbox, plus a select-all box. selectItems is rebuilt from the
 * items' chosen flags whenever a single box or select-all changes, and select-all is kept in step
 * with the individual boxes. The constructor has to call initView before initData and
 * initListener, because both use the views it finds. Next hands the selection to the
 * RefundClickListener and dismisses the popup, and every dismiss resets the activity background
 * alpha to 1.0.
 */
package com.syderen.drugshop.refund;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.Logger;
import com.syderen.drugshop.adapter.ItemRefunditemAdapter;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

/**选择退款的商品列表页面*/
public class SelectRefundItemPopup extends PopupWindow {

    RecyclerView selectView;
    TextView select_cancel;
    CheckBox refundAllCheck;
    private TextView nextBtn;
    private Activity activity;
    private View view;

    /**
     * Holds only the eligible items; the adapter shows this list and select-all walks it.
     */
    List<OrderItemBean>  allOrderitemList =new ArrayList<>();
    /**
     * The same bean objects as in allOrderitemList, rebuilt on each change so that no item is
     * counted twice.
     */
    List<OrderItemBean> selectItems=new ArrayList<>();

    RefundClickListener  clickListener;


    /**选择需要退货的商品项*/
    public SelectRefundItemPopup(Activity activity, List<OrderItemBean>  orderitemList, RefundClickListener  listener) {
        this.activity=activity;
        this.clickListener=listener;
        initView();
        for(OrderItemBean itemBean: orderitemList){
            // Items in any other status are left out; if none qualify, the list is empty and Next
            // only shows the warning.
            if(itemBean.getStatus().equals("Buying")
                    ||itemBean.getStatus().equals("RefundRefuse")) {
                allOrderitemList.add(itemBean);
            }
        }

        initData();
        //设置监听
        initListener();
    }

    private void initView() {
        view = View.inflate(activity, R.layout.dialog_selectrefund_layout, null);
        setContentView(view);
        selectView=(RecyclerView)view.findViewById(R.id.selectRefundItemsRv);
        select_cancel = (TextView) view.findViewById(R.id.select_cancel);
        refundAllCheck=(CheckBox)view.findViewById(R.id.refundAllCheck);
        nextBtn=(TextView)view.findViewById(R.id.nextBtn);
        //屏幕高度
        int screenHeight = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        // The popup takes 85% of the screen height, for example 1700 px on a 2000 px screen.
        int height= (int) (screenHeight*0.85);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        // 设置弹出窗体可获取焦点
        setFocusable(true);
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            // Disabling clipping lets the window extend past the screen edges; with outside
            // touches off, taps outside do not reach other windows.
            setClippingEnabled(false);
            setOutsideTouchable(false);
        }
        setAnimationStyle(R.style.PopupWindow);

    }



    private void initListener() {
        //全选框的监听
        refundAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Every eligible item takes the box's state, so selectItems ends up holding all
                 // of them or none.
                 boolean check=((CheckBox)v).isChecked();
                selectItems.clear();
                for(OrderItemBean itemBean: allOrderitemList){
                    itemBean.setChosed(check);
                    if(itemBean.getChosed()){
                        selectItems.add(itemBean);
                    }
                }
                selectView.getAdapter().notifyDataSetChanged();
            }
        });

        //取消按钮的监听
        select_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectItems.size()<1){
                    Toast.makeText(activity,"请选择要售后的商品",Toast.LENGTH_SHORT).show();
                }else{
                    // Passes the selectItems instance itself, so the listener receives the popup's
                    // live list, not a copy.
                    clickListener.OnNextListener(selectItems);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Cancel, Next and any other dismissal all come through here and restore the background.
        super.dismiss();
        CommonUtil.bgAlpha(activity, 1.0f);
    }

    private void initData(){
        //填充订单内容数据
        LinearLayoutManager layoutManager=new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        selectView.setLayoutManager(layoutManager);
        ItemRefunditemAdapter orderItemAdapter=new ItemRefunditemAdapter(activity, allOrderitemList);
        // Shows the checkboxes; the adapter reports each toggle through OnCheckListener.
        orderItemAdapter.setShowCheck(true);
        orderItemAdapter.setClickListener(new ItemRefunditemAdapter.RefundItemClickListener() {
            @Override
            public void OnCheckListener(boolean check, int whichOne) {
                //重新选择
                selectItems.clear();

                for(OrderItemBean itemBean: allOrderitemList){
                    if(itemBean.getChosed()){
                        selectItems.add(itemBean);
                    }
                }
                int allselectedNum=allSelect();
                // The select-all box is checked only when every eligible item is chosen.
                if(allselectedNum==allOrderitemList.size()){
                    refundAllCheck.setChecked(true);
                }else{
                    refundAllCheck.setChecked(false);
                }


            }
        });
        selectView.setAdapter(orderItemAdapter);
    }

    /**
     * Counts the chosen items in allOrderitemList, one pass over the list.
     */
    private int allSelect(){
        int selectedNum=0;
        for(int i=0;i<allOrderitemList.size();i++){
            if(allOrderitemList.get(i).getChosed()){
                selectedNum++;
            }
        }
        Logger.i("选择了"+selectedNum+"的商品");
       return selectedNum;
    }

    public interface  RefundClickListener{
        void OnNextListener(List<OrderItemBean> selectList);
    }
}
