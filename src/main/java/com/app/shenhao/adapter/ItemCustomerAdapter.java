/*
 * Lists customers, each with their name and phone and a region line, plus a replace button.
 * Binding fills the three text views from the UserBean. A click on the button is passed to an
 * optional ICustomerClickListener together with that row's user.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 客户适配器
 */
public class ItemCustomerAdapter extends BaseRecyclerViewAdapter<UserBean> {
    /**
     * Read at click time, not at bind time, so a listener set after rows are bound still receives
     * clicks; while it is null, clicks do nothing.
     */
    ICustomerClickListener customerClickListener;
    public ItemCustomerAdapter(Context context, List<UserBean> datas) {
        super(context, datas);
    }

    public void setCustomerClickListener(ICustomerClickListener customerClickListener) {
        this.customerClickListener = customerClickListener;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final UserBean data, int position) {
        TextView customer_name = holder.getView(R.id.customer_name);
        TextView customer_phone = holder.getView(R.id.customer_phone);
        TextView customer_region = holder.getView(R.id.customer_region);
        TextView replaceBtn = holder.getView(R.id.replaceBtn);

        customer_name.setText(data.getFullname());
        String phone = "";
        // Falls back to the username when the phone is null or empty, so the contact line always
        // carries some identifier.
        if(TextUtils.isEmpty(data.getPhone())){
            phone = data.getUsername();
        }else{
            phone = data.getPhone();
        }
        customer_phone.setText(data.getFullname()+"，"+phone);
        // All spaces are removed from the region before it is bracketed. For example, region "A B"
        // with type T gives "[AB] T". Without a region, only the company type is shown.
        if(!TextUtils.isEmpty(data.getRegion())){
            customer_region.setText("[" + data.getRegion().replaceAll(" ","") + "] "+data.getOurcompanytype());
        }else{
            customer_region.setText(data.getOurcompanytype());
        }

        replaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customerClickListener != null){
                    customerClickListener.replaceBuyItemClick(data);
                }
            }
        });
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_customer;
    }

    @Override
    public void itemViewClickListener(UserBean data, int position) {

    }

    /**
     * Callback for the replace button; receives the same UserBean instance that was bound to the
     * clicked row.
     */
    public interface ICustomerClickListener {
        void replaceBuyItemClick(UserBean user);
    }
}
