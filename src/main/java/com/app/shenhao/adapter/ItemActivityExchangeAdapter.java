/*
 * Binds one exchange activity per row: its name, a horizontal strip of products that can be
 * exchanged and a vertical list of the main products. Both nested lists use the user passed to
 * setUser and open the product detail screen when an item is tapped.
 */
package com.app.shenhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.data.ActivityExchange;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemActivityExchangeAdapter extends BaseRecyclerViewAdapter<ActivityExchange> {
    /**
     * Must be set before any row is bound, because convert reads its audit type and would throw on
     * null.
     */
    private UserBean user;
    public ItemActivityExchangeAdapter(Context mContext, List<ActivityExchange> mItems) {
        super(mContext, mItems);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.itemactivityexchange;
    }

    public void setUser(UserBean user){
        this.user=user;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ActivityExchange item, final int position) {
        TextView tejiades=(TextView) holder.getView(R.id.exchangename);
        tejiades.setText(item.getActivityname());
        RecyclerView recyclerView= (RecyclerView) holder.getView(R.id.exchangeItemRv);
        List<ProductInfoBean> products=item.getExchangeProductList();
        // When the exchange list is null, the adapter is cleared so a recycled row does not keep
        // the previous row's products.
        if (products!=null){
            LinearLayoutManager manager=new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
            recyclerView.setLayoutManager(manager);
            ItemDetailExchangeProductAdapter exchangeProductAdapter=new ItemDetailExchangeProductAdapter(mContext,products);
            exchangeProductAdapter.setSatisfy(false);
            recyclerView.setAdapter(exchangeProductAdapter);
            // Prices are shown only for an audit type of exactly 1.
            if (user.getAudittype() != 1) {
                exchangeProductAdapter.setShowPrice(false);
            }else {
                exchangeProductAdapter.setShowPrice(true);
            }

            exchangeProductAdapter.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
                @Override
                public void onItemViewClick(Object itemSon, int positionSon) {
                    ProductInfoBean productInfoBean = (ProductInfoBean) itemSon;
                    // The context must be an Activity; taps on both nested lists open the detail
                    // screen with 0 as the third argument.
                    ProductManageActivity.actionStartToProductDetail((Activity)mContext,user,0,productInfoBean);
                }
            });
        }else {
            recyclerView.setAdapter(null);
        }
        // The main products are bound independently of the exchange products, so either list can
        // be empty while the other shows.
        RecyclerView mainRecyclerView= (RecyclerView) holder.getView(R.id.exchangeMainRv);

        List<ProductInfoBean> mainproducts=item.getMainProductList();
        // With a null or empty main list, this RecyclerView is left without an adapter.
        if (mainproducts != null && mainproducts.size() > 0) {
            LinearLayoutManager manager=new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mainRecyclerView.setLayoutManager(manager);
            ItemMainExchangeProductAdapter itemMainExchangeProductAdapter=new ItemMainExchangeProductAdapter(mContext,mainproducts);
            itemMainExchangeProductAdapter.setUser(user);
            itemMainExchangeProductAdapter.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
                @Override
                public void onItemViewClick(Object itemSon, int positionSon) {
                    ProductInfoBean productInfoBean = (ProductInfoBean) itemSon;
                    ProductManageActivity.actionStartToProductDetail((Activity)mContext,user,0,productInfoBean);
                }
            });
            mainRecyclerView.setAdapter(itemMainExchangeProductAdapter);
        }else {
            mainRecyclerView.setAdapter(null);
        }
    }

    @Override
    public void itemViewClickListener(ActivityExchange item, int position) {

    }
}
