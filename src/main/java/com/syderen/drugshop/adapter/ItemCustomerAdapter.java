package com.syderen.drugshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemCustomerAdapter extends BaseRecyclerViewAdapter<UserBean> {


    public ItemCustomerAdapter(Context context, List<UserBean> data) {
        super(context, data);
    }

    /**
     * Callback for the replace button; the host sets it through setCustomerClickListener.
     */
    public interface ICustomerClickListener{
        void replaceBuyItemClick(UserBean user);
    }

    ICustomerClickListener customerClickListener;

    public void setCustomerClickListener(ICustomerClickListener customerClickListener) {
        this.customerClickListener = customerClickListener;
    }

    @Override
    public void convert(BaseRecyclerViewHolder vh, UserBean data, int position) {
        TextView userName = vh.getView(R.id.customer_name);
        TextView userPhone = vh.getView(R.id.customer_phone);
        TextView userRegion = vh.getView(R.id.customer_region);
        TextView replaceBtn=vh.getView(R.id.replaceBtn);
        userName.setText(data.getFullname());
        String phone=data.getPhone();
        // TextUtils.isEmpty is true for both null and "", so either one uses the username instead.
        if (TextUtils.isEmpty(phone)){
            phone=data.getUsername();
        }
        userPhone.setText(data.getFullname()+"，"+phone);
        // Only plain spaces are removed from the region, which must not be null. For example
        // "Guangdong Guangzhou" becomes "[GuangdongGuangzhou] " followed by the company type.
        userRegion.setText("[" + data.getRegion().replaceAll(" ","") + "] " +data.getOurcompanytype());
        // A new listener is attached on each bind so that it captures this row's user and not the
        // user a recycled holder showed earlier.
        replaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener has been set.
                if (customerClickListener!=null){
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
}
