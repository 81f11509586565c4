/*
 * Binds each full-reduction activity row: a title, a three-column grid of its products, and either
 * a "more" button or a "no more" label. Add-to-cart and product taps from the inner
 * ItemManjianActionBaseAdapter are forwarded to the listener set by
 * setManjianProductClickListener. Tapping "more" moves the activity to its next page and fetches
 * it using the user from setUser and the current pageSize. The reply is appended to the activity's
 * product list and the whole adapter is redrawn. Page index and hasMore live on the
 * ActivityFullreduction items themselves, so they survive rebinding.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.widget.SpaceItemDecoration;
import com.app.shenhao.data.ActivityFullreduction;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

import okhttp3.Call;

public class ItemActionGridViewAdapter extends BaseRecyclerViewAdapter<ActivityFullreduction> {
    /**
     * Used both as the request size for further pages and as the threshold in the first-page
     * hasMore test.
     */
    private int pageSize = 25;
    private boolean showMore = true;
    private UserBean user;
    private onManjianProductClickListener manjianProductClickListener;
    /**
     * One instance is shared by every inner grid; see the remove-before-add in convert.
     */
    SpaceItemDecoration gridItemDecoration;

    public ItemActionGridViewAdapter(Context context, List<ActivityFullreduction> list) {
        super(context, list);
    }

    public void setManjianProductClickListener(onManjianProductClickListener manjianProductClickListener) {
        this.manjianProductClickListener = manjianProductClickListener;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setGridItemDecoration(SpaceItemDecoration gridItemDecoration) {
        this.gridItemDecoration = gridItemDecoration;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_actiongridview;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ActivityFullreduction data, int i) {
        final TextView title = (TextView) holder.getView(R.id.manjianTitleDes);
        title.setText(data.getFullDesContent());
        RecyclerView manjainProductRv = (RecyclerView) holder.getView(R.id.manjian_product_gv);
        final LinearLayout moreLy = (LinearLayout) holder.getView(R.id.manjianMoreLy);
        final TextView noMoreTv = (TextView) holder.getView(R.id.noMoreTv);

        final List<ProductInfoBean> productList = data.getProductList();
        // Only on the first page is hasMore derived here from the list size. With pageSize 25, a
        // first page of 18 products sets hasMore false and shows the no-more label. Later pages
        // get hasMore in uploadProductList.
        if (data.getPageIndex() == 1) {
            if (productList.size() < pageSize) {
                data.setHasMore(false);
            } else {
                data.setHasMore(true);
            }
        }
        //设置显示更多还是无更多
        if (data.isHasMore()) {
            moreLy.setVisibility(View.VISIBLE);
            noMoreTv.setVisibility(View.GONE);
        } else {
            moreLy.setVisibility(View.GONE);
            noMoreTv.setVisibility(View.VISIBLE);
        }
        // Three columns with vertical scrolling turned off, so vertical scrolling is left to the
        // outer list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        manjainProductRv.setLayoutManager(gridLayoutManager);
        // A new inner adapter is built on every bind over the activity's own product list, so
        // appended pages appear once notifyDataSetChanged rebinds the row.
        final ItemManjianActionBaseAdapter adapter = new ItemManjianActionBaseAdapter(mContext, productList);
        adapter.setUser(user);
        adapter.setManjianAdapterClickListener(new ItemManjianActionBaseAdapter.OnManjianAdapterClickListener() {
            @Override
            public void addCart(ProductInfoBean bean, int position) {
                if (manjianProductClickListener != null) {
                    manjianProductClickListener.onAddCartListener(bean, position);
                }
            }

            @Override
            public void onProductClick(ProductInfoBean bean, int position) {
                if (manjianProductClickListener != null) {
                    manjianProductClickListener.onProductItemClick(bean, position);
                }
            }
        });
        // All rows share the same decoration instance; removing it first stops a rebound, recycled
        // grid from getting its spacing added twice.
        if (gridItemDecoration != null) {
            manjainProductRv.removeItemDecoration(gridItemDecoration);
        }
        manjainProductRv.addItemDecoration(gridItemDecoration);
        manjainProductRv.setAdapter(adapter);
        moreLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is advanced before the request. uploadProductList steps it back if
                // loading fails, so the next tap asks for the same page again.
                int pageIndex = data.getPageIndex() + 1;
                data.setPageIndex(pageIndex);
                uploadProductList(data);
            }
        });
    }

    /**
     * Fetches the next page for one activity and appends it. A state other than 1, or a network
     * error, shows a toast and steps the page index back. Requires setUser to have been called.
     */
    private void uploadProductList(final ActivityFullreduction itemActionFullreduction) {
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getActivityManjianData(itemActionFullreduction.getPageIndex(), pageSize, user.getId(), user.getCompanyid(), itemActionFullreduction.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int id) {
                // State 1 marks success, and the data field then holds the JSON product array.
                JsonResultData jsonResult = JSON.parseObject(data, JsonResultData.class);
                if (jsonResult.getState() == 1) {
                    List<ProductInfoBean> resultData = JSON.parseArray(jsonResult.getData(), ProductInfoBean.class);
                    itemActionFullreduction.getProductList().addAll(resultData);
                    // A short page, for example 10 of 25, ends paging, and the redraw swaps the
                    // more button for the no-more label.
                    if (resultData.size() < pageSize) {
                        itemActionFullreduction.setHasMore(false);
                    } else {
                        itemActionFullreduction.setHasMore(true);
                    }
                    // Redraws every activity row, not only the one that loaded.
                    notifyDataSetChanged();
                } else {
                    itemActionFullreduction.setPageIndex(itemActionFullreduction.getPageIndex() - 1);
                    Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
                // The loading dialog is closed on both success branches and in error.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                itemActionFullreduction.setPageIndex(itemActionFullreduction.getPageIndex() - 1);
                Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    @Override
    public void itemViewClickListener(ActivityFullreduction activityFullreduction, int position) {

    }

    /**
     * Both callbacks pass the product and the position reported by the inner grid adapter.
     */
    public interface onManjianProductClickListener {
        void onAddCartListener(ProductInfoBean productInfoBean, int position);

        void onProductItemClick(ProductInfoBean productInfoBean, int position);
    }
}
