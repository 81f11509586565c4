/*
 * Binds one row per full-reduction activity. Each row shows the activity's description, a
 * three-column grid of its products through a nested ItemManjianActionBaseAdapter, and either a
 * "more" button or a no-more label. Product taps and add-to-cart taps in the nested grid are
 * passed up to the listener given to setManjianProductClickListener. Tapping "more" fetches the
 * activity's next page, appends it to that activity's product list, records the page and
 * more/no-more state in the two identity maps, and rebinds every row. setUser must run before a
 * "more" tap, as the request reads the user's id.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.SpaceItemDecoration;
import com.syderen.drugshop.data.ActivityFullreduction;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ItemActionGridViewAdapter extends BaseRecyclerViewAdapter<ActivityFullreduction> {

    private onManjianProductClickListener manjianProductClickListener;
    private UserBean user;
    /**
     * pageIndex is the page every activity starts from and showMore the initial more/no-more state.
     * Each activity's own loaded page and more/no-more state are kept per activity.
     */
    private int pageIndex = 1;
    /**
     * Keyed by object identity rather than equals. Two activities with equal fields therefore keep
     * separate state, and an activity object replaced by a new one starts again from pageIndex.
     */
    private final Map<ActivityFullreduction, Integer> loadedPages = new IdentityHashMap<>();
    private final Map<ActivityFullreduction, Boolean> showMoreMap = new IdentityHashMap<>();
    /**
     * Sent with each request and also used as the test for a last page.
     */
    private int pageSize = 27;
    private boolean showMore = true;

    public void setManjianProductClickListener(onManjianProductClickListener manjianProductClickListener) {
        this.manjianProductClickListener = manjianProductClickListener;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public ItemActionGridViewAdapter(Context context, List<ActivityFullreduction> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_actiongridview;
    }

    @Override
    public void itemViewClickListener(ActivityFullreduction activityFullreduction, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ActivityFullreduction fullreduction, final int position) {
        TextView manjianTitleDes = (TextView) holder.getView(R.id.manjianTitleDes);
        manjianTitleDes.setText(fullreduction.getFullDesContent());
        RecyclerView manjian_product_gv = (RecyclerView) holder.getView(R.id.manjian_product_gv);
        LinearLayout manjianMoreLy = (LinearLayout) holder.getView(R.id.manjianMoreLy);
        TextView noMoreTv = (TextView) holder.getView(R.id.noMoreTv);
        // An activity with no reply loaded yet has no map entry and falls back to the shared
        // showMore flag.
        Boolean rowShowMore = showMoreMap.get(fullreduction);
        if (rowShowMore != null ? rowShowMore : showMore) {
            manjianMoreLy.setVisibility(View.VISIBLE);
            noMoreTv.setVisibility(View.GONE);
        } else {
            manjianMoreLy.setVisibility(View.GONE);
            noMoreTv.setVisibility(View.VISIBLE);
        }
        List<ProductInfoBean> products = fullreduction.getProductList();
        // Vertical scrolling is turned off, so the product rows scroll with the outer list instead
        // of inside the row.
        manjian_product_gv.setLayoutManager(new GridLayoutManager(mContext, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // A new nested adapter is built on each bind over the activity's own product list, so
        // products appended by uploadProductList appear once the row is rebound.
        ItemManjianActionBaseAdapter itemManjianActionBaseAdapter = new ItemManjianActionBaseAdapter(mContext, products);
        itemManjianActionBaseAdapter.setUser(user);
        // Forwards only when an outer listener is set; otherwise taps are dropped.
        itemManjianActionBaseAdapter.setManjianAdapterClickListener(new ItemManjianActionBaseAdapter.OnManjianAdapterClickListener() {
            @Override
            public void addCart(ProductInfoBean bean, int positin) {
                if (manjianProductClickListener != null) {
                    manjianProductClickListener.onAddCartListener(bean, positin);
                }
            }

            @Override
            public void onProductClick(ProductInfoBean bean, int posiiton) {
                if (manjianProductClickListener != null) {
                    manjianProductClickListener.onProductItemClick(bean, posiiton);
                }
            }
        });
        // Decorations left on this grid from an earlier bind are removed before a new one is added.
        while (manjian_product_gv.getItemDecorationCount() > 0) manjian_product_gv.removeItemDecorationAt(0);
        manjian_product_gv.addItemDecoration(gridItemDecoration = new SpaceItemDecoration(mContext,5,3));
        manjian_product_gv.setAdapter(itemManjianActionBaseAdapter);
        manjianMoreLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity's page counter advances only after a successful reply.
                uploadProductList(fullreduction);
            }
        });

    }

    /**
     * Holds the decoration most recently added in convert; each bind overwrites it.
     */
    SpaceItemDecoration gridItemDecoration;

    private void uploadProductList(final ActivityFullreduction fullreduction){
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        // With the default pageIndex of 1, the first tap asks for page 2; once that reply is
        // stored, loadedPages holds 2 and the next tap asks for page 3. An error or a failed state
        // leaves the map unchanged, so a retry asks for the same page.
        final int nextPage = (loadedPages.containsKey(fullreduction) ? loadedPages.get(fullreduction) : pageIndex) + 1;
        HttpDataRequest.getActivityManjianData(nextPage, pageSize, user.getId(),
                getApp().getScreenCompanyID(), fullreduction.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int tag) {
                        // State 1 marks success. Any other state only shows the failure toast,
                        // keeping the list, page and more/no-more state as they were. The loading
                        // dialog is closed on every path.
                        JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                        if (result.getState() == 1) {
                            List<ProductInfoBean> data = JSON.parseArray(result.getData(), ProductInfoBean.class);
                            fullreduction.getProductList().addAll(data);
                            loadedPages.put(fullreduction, nextPage);
                            // A full page of 27 products keeps the "more" button; a reply of 10
                            // switches the row to the no-more label.
                            if (data.size() < pageSize) {
                                showMoreMap.put(fullreduction, false);
                            }else {
                                showMoreMap.put(fullreduction, true);
                            }
                            // Rebinds every row, not only the tapped one, which rebuilds each
                            // nested grid.
                            notifyDataSetChanged();
                        }else {
                            Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int tag) {
                        Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
    }

    /**
     * Receives taps from the nested product grids, with the position the nested adapter reports.
     */
    public interface onManjianProductClickListener {
        void onProductItemClick(ProductInfoBean productInfoBean, int position);
        void onAddCartListener(ProductInfoBean productInfoBean,int possition);
    }
}
