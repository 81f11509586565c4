/*
 * Binds the list of limited-time special-price activities, each row holding that activity's
 * products in one or two nested lists, and loads further pages for an activity on demand. The
 * first row gets the title, and when it has more than 10 products it splits them between a
 * vertical ItemTejiaHorAdapter list and a grid of ItemActionMiaoshaAdapter; every later row uses a
 * 3-column grid. A row's "more" link calls uploadProductList, which fetches that activity's next
 * page and appends it to the activity's own product list. It then records the page reached and
 * whether another page may exist in identity-keyed maps, and rebinds every row. setUser must be
 * called first, because the request reads the user's id.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.SpaceItemDecoration;
import com.syderen.drugshop.data.ActivityDiscount;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ItemTowwayLayoutAdapter extends BaseRecyclerViewAdapter<ActivityDiscount> {
    private UserBean user;
    /**
     * Starting page for every activity; the more link on a row advances only that activity's own
     * page index.
     */
    private int pageIndex = 1;
    /**
     * This is both the size requested per page and the cut-off: a page returning fewer items hides
     * that activity's more link.
     */
    private int pageSize = 27;
    /**
     * Keyed by object identity, so two activities that compare equal still keep separate page
     * counters, and activity objects that replace the current ones start again from pageIndex.
     */
    private final Map<ActivityDiscount, Integer> activityPageIndexes = new IdentityHashMap<>();
    /**
     * Holds the most recently created grid spacing; a list's existing spacing is removed before a
     * new one is added, since without that each rebind would add more spacing.
     */
    SpaceItemDecoration gridItemDecoration;
    public ItemTowwayLayoutAdapter(Context context, List<ActivityDiscount> datas) {
        super(context, datas);
    }
    /**
     * The flag covers rows with no entry of their own; an activity's entry is set from the size of
     * the last page loaded for it.
     */
    private boolean showMore = true;
    private final Map<ActivityDiscount, Boolean> activityShowMore = new IdentityHashMap<>();

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_towwayview_layout;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Clears only the per-activity page counters, so every activity restarts from the new base;
     * show-more entries stay as they were.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        activityPageIndexes.clear();
    }

    /**
     * With a base of 1 and no page loaded yet this returns 1, so the first more tap requests page
     * 2.
     */
    private int getActivityPageIndex(ActivityDiscount discount){
        Integer index = activityPageIndexes.get(discount);
        return index != null ? index : pageIndex;
    }

    private onProductClickListener productClickListener;

    public void setProductClickListener(onProductClickListener productClickListener) {
        this.productClickListener = productClickListener;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityDiscount data, int position) {
        TextView discountTitle = holder.getView(R.id.discountTitleDes);
        LinearLayout tejiaMore = holder.getView(R.id.tejiaMoreLy);
        Boolean rowShowMore = activityShowMore.get(data);
        // The activity's own entry wins when present; with no entry, the adapter-wide showMore
        // decides.
        if(rowShowMore != null ? rowShowMore : showMore){
            tejiaMore.setVisibility(View.VISIBLE);
        }else{
            tejiaMore.setVisibility(View.GONE);
        }
        // Only the first row carries the section title; later rows hide it because recycled views
        // may still show it.
        if(position > 0){
            discountTitle.setVisibility(View.GONE);
        }else{
            discountTitle.setText("限时特价");
            discountTitle.setVisibility(View.VISIBLE);
        }

        RecyclerView productRv = holder.getView(R.id.productRv1);
        // Both nested lists start hidden on every bind, and each branch below shows only the lists
        // it fills.
        productRv.setVisibility(View.GONE);
        RecyclerView productRv2 = holder.getView(R.id.productRv2);
        productRv2.setVisibility(View.GONE);
        List<ProductInfoBean> productList = data.getProductList();
        if(position < 1){
            // More than 10 products splits the first activity into a vertical list followed by a
            // grid; 10 or fewer go into the vertical list alone.
            if(productList.size() > 10){
                List<ProductInfoBean> productList1 = new ArrayList<>();
                List<ProductInfoBean> productList2 = new ArrayList<>();

                // Vertical scrolling is turned off in every nested manager so the nested lists do
                // not scroll by themselves and the enclosing list scrolls instead.
                LinearLayoutManager manager = new LinearLayoutManager(mContext){
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                productRv.setLayoutManager(manager);
                // Both split lists are still empty here; they are filled below and then each
                // adapter is notified.
                ItemTejiaHorAdapter productAdapter = new ItemTejiaHorAdapter(mContext,productList1);
                productAdapter.setUser(user);
                productRv.setAdapter(productAdapter);
                productAdapter.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
                    @Override
                    public void onItemViewClick(Object data, int position) {
                        if(productClickListener != null){
                            productClickListener.onProductItemClick((ProductInfoBean) data,position);
                        }
                    }
                });

                int showWidth = CommonUtil.getScreenWidth(mContext);
                // Screens up to 1200 px wide get 2 columns and wider screens get 3, with spacing
                // 10 for 2 columns and 5 for 3.
                int spanCount = showWidth <= 1200 ? 2 : 3;
                GridLayoutManager manager1 = new GridLayoutManager(mContext,spanCount){
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                productRv2.setLayoutManager(manager1);
                ItemActionMiaoshaAdapter productAdapter2 = new ItemActionMiaoshaAdapter(mContext,productList2);
                productAdapter2.setUser(user);
                productAdapter2.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
                    @Override
                    public void onItemViewClick(Object data, int position) {
                        if(productClickListener != null){
                            productClickListener.onProductItemClick((ProductInfoBean) data,position);
                        }
                    }
                });
                // Every existing decoration is removed before the new spacing is added; otherwise
                // rebinding the same RecyclerView would stack the spacing.
                while(productRv2.getItemDecorationCount() > 0){
                    productRv2.removeItemDecorationAt(0);
                }
                gridItemDecoration = new SpaceItemDecoration(mContext,spanCount == 3 ? 5 : 10,spanCount);
                productRv2.addItemDecoration(gridItemDecoration);
                productRv2.setAdapter(productAdapter2);

                // The vertical list takes 5 products plus the remainder of the rest divided by 3,
                // so the grid gets a multiple of 3: 12 products split 6 and 6, 13 split 7 and 6,
                // and 14 split 5 and 9.
                int count1 = 5;
                int remainder = (productList.size() - count1) % 3;
                if(remainder > 0){
                    count1 += remainder;
                }
                for (int i = 0; i < productList.size(); i ++){
                    if(i < count1){
                        productList1.add(productList.get(i));
                    }else{
                        productList2.add(productList.get(i));
                    }
                }

                // Needed because the lists were filled after the adapters were attached.
                productAdapter.notifyDataSetChanged();
                productAdapter2.notifyDataSetChanged();

                productRv.setVisibility(View.VISIBLE);
                productRv2.setVisibility(View.VISIBLE);
            }else{
                LinearLayoutManager manager1 = new LinearLayoutManager(mContext){
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                manager1.setOrientation(LinearLayoutManager.VERTICAL);
                productRv.setLayoutManager(manager1);
                // This adapter holds the activity's own list, so pages appended by
                // uploadProductList appear once the row is rebound.
                ItemTejiaHorAdapter productAdapter1 = new ItemTejiaHorAdapter(mContext,productList);
                productAdapter1.setUser(user);
                productAdapter1.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
                    @Override
                    public void onItemViewClick(Object data, int position) {
                        if(productClickListener != null){
                            productClickListener.onProductItemClick((ProductInfoBean) data,position);
                        }
                    }
                });
                productRv.setAdapter(productAdapter1);
                productAdapter1.notifyDataSetChanged();
                productRv.setVisibility(View.VISIBLE);
                productRv2.setVisibility(View.GONE);
            }
        }else{
            // Rows after the first always use 3 columns with spacing 5, whatever the screen width.
            GridLayoutManager manager = new GridLayoutManager(mContext,3){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            productRv.setLayoutManager(manager);
            ItemActionMiaoshaAdapter productAdapter = new ItemActionMiaoshaAdapter(mContext,productList);
            productAdapter.setUser(user);
            productAdapter.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
                @Override
                public void onItemViewClick(Object data, int position) {
                    if(productClickListener != null){
                        productClickListener.onProductItemClick((ProductInfoBean) data,position);
                    }
                }
            });

            while(productRv.getItemDecorationCount() > 0){
                productRv.removeItemDecorationAt(0);
            }
            gridItemDecoration = new SpaceItemDecoration(mContext,5,3);
            productRv.addItemDecoration(gridItemDecoration);
            productRv.setAdapter(productAdapter);
            productAdapter.notifyDataSetChanged();
            productRv.setVisibility(View.VISIBLE);
            productRv2.setVisibility(View.GONE);
        }
        // Set again on every bind so the link requests pages for the activity now bound to this
        // view.
        tejiaMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next page of this activity is requested; its page index moves forward only
                // once that page has loaded.
                uploadProductList(data);
            }
        });

    }

    @Override
    public void itemViewClickListener(ActivityDiscount data, int position) {

    }

    private void uploadProductList(ActivityDiscount discount){
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        // The next page is computed before the request but recorded only after a successful load,
        // so a failed load makes the next tap ask for the same page again.
        final int nextPage = getActivityPageIndex(discount) + 1;
        HttpDataRequest.getActivityTejiaData(nextPage,pageSize,user.getId(), getApp().getScreenCompanyID(),discount.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String json, int requestId) {
                JsonResultData resultData = JSON.parseObject(json,JsonResultData.class);
                // Only state 1 counts as success; any other state shows the failure toast and
                // changes nothing.
                if(resultData.getState() == 1){
                    List<ProductInfoBean> products = JSON.parseArray(resultData.getData(),ProductInfoBean.class);
                    // Products are appended to the activity's own list, which the nested adapters
                    // hold, and notifyDataSetChanged below rebinds every row so the nested
                    // adapters are rebuilt with the new items.
                    discount.getProductList().addAll(products);
                    activityPageIndexes.put(discount, nextPage);
                    // With pageSize 27, a page of 20 hides this activity's more link, while a full
                    // page of 27 keeps it shown.
                    if(products.size() < pageSize){
                        activityShowMore.put(discount, false);
                    }else{
                        activityShowMore.put(discount, true);
                    }
                    notifyDataSetChanged();
                }else{
                    Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                }
                // The dialog is closed after both state branches and in the error callback, so
                // every outcome dismisses it.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int requestId) {
                Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    public interface onProductClickListener{
        void onProductItemClick(ProductInfoBean data,int position);
    }
}
