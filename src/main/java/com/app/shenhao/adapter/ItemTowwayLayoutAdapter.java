/*
 * Renders discount sections as rows that are reused, each holding a title, a more button and two
 * nested product lists. convert builds fresh child adapters on every bind and sends product taps
 * to one shared productClickListener. Tapping more advances that section's page and calls
 * uploadProductList. That method appends the fetched products to the section's own list and calls
 * notifyDataSetChanged, so convert runs again and draws from the longer list. Page and more-button
 * state live in identity maps keyed by the section object, so sections replaced by new objects
 * start over from pageIndex and showMore.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.widget.SpaceItemDecoration;
import com.app.shenhao.data.ActivityDiscount;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Binds each ActivityDiscount as one section. The first section gets a title and a list-plus-grid
 * split, and later sections get a 3-column grid. pageSize is shared, while each section keeps its
 * own page and load-more state; pageIndex is the page a section starts from.
 */
public class ItemTowwayLayoutAdapter extends BaseRecyclerViewAdapter<ActivityDiscount> {
    /**
     * Holds the spacing decoration created most recently. Each bind first removes any decoration
     * already on the grid, so decorations never stack up on a reused row.
     */
    SpaceItemDecoration gridItemDecoration;
    private int pageIndex = 1;
    /**
     * Sets the page length for every request and the threshold for spotting a last page, since a
     * page with fewer products hides the more button. Changing it after loading also changes the
     * threshold for later loads.
     */
    private int pageSize = 25;
    /**
     * Passed to every child adapter on each bind, and its ids are read by uploadProductList, so it
     * must be set before the first more tap.
     */
    private UserBean user;
    /**
     * Load-more state a section starts with until convert or uploadProductList records its own.
     */
    private boolean showMore = true;
    /**
     * Holds the page each section last asked for. Keys are compared by identity, so two
     * equal-looking sections keep separate pages, and a section object that is replaced loses its
     * page.
     */
    private final Map<ActivityDiscount, Integer> sectionPages = new IdentityHashMap<>();
    /**
     * Written by the first-page size check in convert and by every successful load.
     */
    private final Map<ActivityDiscount, Boolean> sectionShowMore = new IdentityHashMap<>();

    /**
     * With pageIndex 1 and no taps this gives 1, and after one successful more tap it gives 2.
     */
    private int sectionPage(ActivityDiscount data) {
        Integer page = sectionPages.get(data);
        return page == null ? pageIndex : page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Only sections with no recorded page follow this value; sections that already loaded more
     * pages keep their own.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public ItemTowwayLayoutAdapter(Context context, List<ActivityDiscount> mData) {
        super(context, mData);
    }

    /**
     * position is whatever the tapped child adapter reports, so it counts within that list or
     * grid, not within the whole section.
     */
    public interface onProductClickListener {
        void onProductItemClick(ProductInfoBean productInfoBean, int position);
    }

    private onProductClickListener productClickListener;

    public void setProductClickListener(onProductClickListener productClickListener) {
        this.productClickListener = productClickListener;
    }


    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_towwayview_layout;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityDiscount itemData, int position) {

        TextView discountDes = holder.getView(R.id.discountTitleDes);
        LinearLayout moreLayout = holder.getView(R.id.tejiaMoreLy);
        // Rows are reused, so a row that moves away from position 0 must hide the title again, and
        // row 0 must show it again.
        if (position > 0) {
            discountDes.setVisibility(View.GONE);
        } else {
            discountDes.setText("限时特价");
            discountDes.setVisibility(View.VISIBLE);
        }

        // Both lists start hidden, and each layout branch below shows only the lists it fills, so
        // a reused row never keeps a list from its last section.
        RecyclerView top = holder.getView(R.id.productRv1);
        top.setVisibility(View.GONE);
        RecyclerView bottom = holder.getView(R.id.productRv2);
        bottom.setVisibility(View.GONE);

        List<ProductInfoBean> products = itemData.getProductList();

        // A short list ends paging only on page 1. On later pages the section keeps whatever its
        // last load set.
        if (sectionPage(itemData) == 1) {
            if (products.size() < pageSize) {
                sectionShowMore.put(itemData, false);
            }
        }

        // With no recorded flag, the section has neither hit a short first page nor finished a
        // load, so the class default decides.
        Boolean sectionMore = sectionShowMore.get(itemData);
        if (sectionMore == null ? showMore : sectionMore) {
            moreLayout.setVisibility(View.VISIBLE);
        } else {
            moreLayout.setVisibility(View.GONE);
        }

        // Only row 0 takes the split path. Inside it, the ten-product threshold chooses between a
        // list alone and a list with a grid under it.
        if (position < 1) {
            int index = 5; //分开
            // Up to ten products all go into the vertical list, and the grid stays hidden.
            if (products.size() <= 10) {
                // The nested list reports that it cannot scroll vertically, so it does not scroll
                // on its own inside the outer list.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                layoutManager.setOrientation(RecyclerView.VERTICAL);//1
                top.setLayoutManager(layoutManager);
                ItemTejiaHorAdapter tejiahorAdapter = new ItemTejiaHorAdapter(mContext, products);
                tejiahorAdapter.setUser(user);
                tejiahorAdapter.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
                    @Override
                    public void onItemViewClick(Object obj, int position) {
                        if (productClickListener != null) {
                            productClickListener.onProductItemClick((ProductInfoBean) obj, position);
                        }
                    }
                });
                top.setAdapter(tejiahorAdapter);
                tejiahorAdapter.notifyDataSetChanged();
                top.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.GONE);
            } else {
                // Both lists are filled only after the adapters and layout managers are set up,
                // and the notifyDataSetChanged calls below run once filling is done.
                List<ProductInfoBean> topData = new ArrayList<>();
                List<ProductInfoBean> bottomData = new ArrayList<>();
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                layoutManager.setOrientation(RecyclerView.VERTICAL);//1
                top.setLayoutManager(layoutManager);
                ItemTejiaHorAdapter tejiahorAdapter = new ItemTejiaHorAdapter(mContext, topData);
                tejiahorAdapter.setUser(user);
                top.setAdapter(tejiahorAdapter);
                tejiahorAdapter.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
                    @Override
                    public void onItemViewClick(Object obj, int position) {
                        if (productClickListener != null) {
                            productClickListener.onProductItemClick((ProductInfoBean) obj, position);
                        }
                    }
                });

                // Screens wider than 1200 pixels get three grid columns; narrower ones get two.
                int screenWidth = CommonUtil.getScreenWidth(mContext);
                int columns = 2;
                if (screenWidth > 1200) {
                    columns = 3;
                }
                GridLayoutManager bottomLayoutManager = new GridLayoutManager(mContext, columns) {
                    //重写滑动方法
                    @Override
                    public boolean canScrollVertically() {
                        return false;//禁止滑动
                    }
                };
                bottom.setLayoutManager(bottomLayoutManager);
                ItemActionMiaoshaAdapter miaoshaAdapter = new ItemActionMiaoshaAdapter(mContext, bottomData);
                miaoshaAdapter.setUser(user);
                miaoshaAdapter.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
                    @Override
                    public void onItemViewClick(Object obj, int position) {
                        if (productClickListener != null) {
                            productClickListener.onProductItemClick((ProductInfoBean) obj, position);
                        }
                    }
                });

                // addItemDecoration appends, so without this removal every rebind of a reused row
                // would add another spacing layer.
                while (bottom.getItemDecorationCount() > 0) {
                    bottom.removeItemDecorationAt(0);
                }

                // Three columns get a spacing argument of 5 and two columns get 10, with the
                // column count passed along.
                gridItemDecoration = new SpaceItemDecoration(mContext, columns == 3 ? 5 : 10, columns);
                bottom.addItemDecoration(gridItemDecoration);
                bottom.setAdapter(miaoshaAdapter);
                // index is how many products stay in the top list: 5 plus the remainder of the
                // rest divided by 3, so the grid holds a multiple of 3. With 14 products, 9 % 3 is
                // 0 and the split is 5 and 9. With 12, 7 % 3 is 1, index is 6 and the split is 6
                // and 6. With 13, the split is 7 and 6.
                int spaceWidth = products.size() - 5;
                if (spaceWidth % 3 > 0) {
                    index = 5 + spaceWidth % 3;
                }
                for (int i = 0; i < products.size(); i++) {
                    if (i < index) {

                        topData.add(products.get(i));
                    } else {
                        bottomData.add(products.get(i));
                    }
                }
                tejiahorAdapter.notifyDataSetChanged();
                miaoshaAdapter.notifyDataSetChanged();
                top.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.VISIBLE);
            }
        } else {
            // Reuses the top view as a non-scrolling grid that holds the whole product list.
            top.setLayoutManager(new GridLayoutManager(mContext, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            ItemActionMiaoshaAdapter top1Adapter = new ItemActionMiaoshaAdapter(mContext, products);
            top1Adapter.setUser(user);
            top1Adapter.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
                @Override
                public void onItemViewClick(Object obj, int position) {
                    if (productClickListener != null) {
                        productClickListener.onProductItemClick((ProductInfoBean) obj, position);
                    }
                }
            });
            // Runs the same cleanup as the split layout, because this row may earlier have been
            // bound as row 0 with its own decoration.
            while (top.getItemDecorationCount() > 0) {
                top.removeItemDecorationAt(0);
            }
            gridItemDecoration = new SpaceItemDecoration(mContext, 5, 3);
            top.addItemDecoration(gridItemDecoration);
            top.setAdapter(top1Adapter);
            top1Adapter.notifyDataSetChanged();
            top.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.GONE);
        }

        // The section's page is advanced before the request, so the next page is asked for.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            // The listener is set again on every bind, so it acts on the section this row shows
            // now, not the one it showed before.
            @Override
            public void onClick(View v) {
                sectionPages.put(itemData, sectionPage(itemData) + 1);
                uploadProductList(itemData);
            }
        });

    }


    /**
     * Fetches the section's current page and appends it to the section's product list. user
     * must be set first, because its ids are read here. The loading dialog is closed on both the
     * success and error paths.
     */
    private void uploadProductList(ActivityDiscount data) {
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        // The requested page is kept so both failure paths can store the page before it. For
        // example, a failed request for page 3 stores 2, and the next tap asks for page 3 again.
        final int page = sectionPage(data);
        HttpDataRequest.getActivityTejiaData(page, pageSize, user.getId(), user.getCompanyid(), data.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                // A state of 1 counts as success; any other state is handled like a network error.
                if (result.getState() == 1) {
                    List<ProductInfoBean> products = JSON.parseArray(result.getData(), ProductInfoBean.class);
                    // Products are appended to the section's own list, so the next convert splits
                    // and lays out the full count loaded so far.
                    data.getProductList().addAll(products);
                    // With pageSize 25, a page of 25 keeps the more button and a page of 10 hides
                    // it.
                    if (products.size() < pageSize) {
                        sectionShowMore.put(data, false);
                    } else {
                        sectionShowMore.put(data, true);
                    }
                    // Rebinds every section, which rebuilds its child adapters from the grown
                    // lists.
                    notifyDataSetChanged();
                } else {
                    sectionPages.put(data, page - 1);
                    Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                sectionPages.put(data, page - 1);
                Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });


    }

    /**
     * Section taps do nothing; product taps reach callers only through productClickListener.
     */
    @Override
    public void itemViewClickListener(ActivityDiscount obj, int position) {

    }

}
