/*
 * Binds each ordered item to a review form row with product image, star rating, free text and
 * attached pictures, and writes rating and text edits straight back into the item's review object.
 * The bound OrderItemBean list therefore holds the form state. On an item's first bind its stored
 * review pictures are fetched through Glide and appended to the item's own drawable list. A nested
 * ItemImageAddAdapter shows that list horizontally and edits it in place. Tapping the add-photo
 * area passes the item and its position to the registered IProductToReviewClickListener.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.widget.RatingBar;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.screen.popup.ImageViewShowPopup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syderen.ylyt.drugshop.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 提交订单的回顾点适配器
 */
public class ItemProductToReviewAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {
    /**
     * Labels indexed by star count minus one: 1 star picks the first entry and 5 stars the last,
     * so the rating callback needs a score from 1 to 5.
     */
    private String[] reviewState = {"非常差", "差", "一般", "好", "非常好"};

    /**
     * Items whose stored review pictures have already been requested, so rebinding does not load them again.
     */
    private final Set<OrderItemBean> picsLoadedItems = new HashSet<>();

    public ItemProductToReviewAdapter(Context context, List<OrderItemBean> infos) {
        super(context, infos);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_orderreview;
    }

    @Override
    public void itemViewClickListener(OrderItemBean bean, int position) {
    }

    /**
     * May stay null, in which case tapping the add-photo area does nothing.
     */
    private IProductToReviewClickListener productToReviewClickListener;

    public void setProductToReviewClickListener(IProductToReviewClickListener productToReviewClickListener) {
        this.productToReviewClickListener = productToReviewClickListener;
    }

    @Override
    public void convert(BaseRecyclerViewHolder hvp, final OrderItemBean data, int position) {
        ImageView review_proImage = (ImageView) hvp.getView(R.id.review_proImage);
        final RatingBar review_starts = (RatingBar) hvp.getView(R.id.review_starts);
        // Every bind shows the stored score; the stored score changes only when the rating
        // listener below fires.
        review_starts.setStar(data.getReview().getProductscore());
        final TextView review_starts_state = (TextView) hvp.getView(R.id.review_starts_state);
        final EditText review_contents = (EditText) hvp.getView(R.id.review_contents);
        RelativeLayout addPhotoLy = (RelativeLayout) hvp.getView(R.id.addPhotoLy);
        final RecyclerView reviewImageRv = (RecyclerView) hvp.getView(R.id.reviewImageRv);

        // Rows are recycled, so the watcher from the previous bind is kept in the tag and removed
        // first; otherwise the setText below would fire it and copy this item's text into the
        // previous item's review.
        if (review_contents.getTag() instanceof TextWatcher) {
            review_contents.removeTextChangedListener((TextWatcher) review_contents.getTag());
        }
        // Null or empty stored content shows an empty field, which also clears text left over from
        // a recycled row.
        if (!TextUtils.isEmpty(data.getReview().getContent())) {
            review_contents.setText(data.getReview().getContent());
        } else {
            review_contents.setText("");
        }
        TextWatcher contentTw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                data.getReview().setContent(content);
            }
        };
        // Added only after the text is filled in, so populating the field does not write back into
        // the bean; the tag keeps it for removal on the next bind.
        review_contents.addTextChangedListener(contentTw);
        review_contents.setTag(contentTw);

        // The bean's own list is shared with the nested adapter, the Glide callbacks and the
        // delete handler, so added or removed pictures survive rebinding.
        final List<Drawable> addImgList = data.getAddImgList();

        //加载已加入的图片
        if (data.getReview() != null && picsLoadedItems.add(data)) {
            // Each stored picture is fetched once per item asynchronously and appended when Glide
            // delivers it. A cached one can arrive during this bind, so the refresh is posted.
            List<String> picList = data.getReview().reviewPicList();
            if (picList != null) {
                for (String nameStr : picList) {
                    // Picture URL is the app server base, then "review/", then the stored picture
                    // name.
                    String view1ImageUrl = getApp().getAppServerUrl() + "review/" + nameStr;
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .dontAnimate();//不显示加载渐变效果
                    //显示加载的图片
                    Glide.with(mContext)
                            .load(view1ImageUrl)
                            .apply(options)
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                    addImgList.add(drawable);
                                    // Refreshes every row, which rebuilds this row's nested
                                    // adapter over the grown list and re-checks the three-picture
                                    // limit.
                                    new Handler(Looper.getMainLooper()).post(ItemProductToReviewAdapter.this::notifyDataSetChanged);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable drawable) {
                                }
                            });
                }
            }
        }

        // At most three pictures: with 2 the add button shows, with 3 or more it is hidden.
        if (addImgList.size() >= 3) {
            addPhotoLy.setVisibility(View.GONE);
        } else {
            addPhotoLy.setVisibility(View.VISIBLE);
        }

        //评价图片列表
        LinearLayoutManager mgr = new LinearLayoutManager(mContext);
        mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        reviewImageRv.setLayoutManager(mgr);
        // A fresh nested adapter is created on each bind over the same shared list.
        final ItemImageAddAdapter addAdapter = new ItemImageAddAdapter(mContext, addImgList);
        reviewImageRv.setAdapter(addAdapter);
        addAdapter.setItemLicenceListener(new ItemImageAddAdapter.ItemLicenceListener() {
            @Override
            public void onClickItemView(Drawable drawable) {
                //点击事件监听
                showPhoto(drawable, reviewImageRv);
            }
            @Override
            public void onClickDelete(int pos) {
                //删除的图片监听
                addImgList.remove(pos);
                reviewImageRv.getAdapter().notifyDataSetChanged();
                //隐藏图片添加按钮
                if (addImgList.size() >= 3) {
                    addPhotoLy.setVisibility(View.GONE);
                } else {
                    addPhotoLy.setVisibility(View.VISIBLE);
                }
            }
        });

        //商品图片加载
        ProductInfoBean product = data.getProduct();
        ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), product.getFirstProductImageName(), review_proImage);

        //评价星级点击监听
        review_starts.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                int score = (int) RatingCount;
                review_starts_state.setText(reviewState[score - 1]);//跟随星星的变化而改变显示内容
                data.getReview().setProductscore(score);
            }
        });

        //点击添加图片按钮
        addPhotoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productToReviewClickListener != null) {
                    productToReviewClickListener.onProductItemSelectImageClick(data, position);
                }
            }
        });
    }

    /**
     * Shows the picture in a popup anchored to the bottom, raised by the navigation bar height.
     */
    private void showPhoto(Drawable drawable, View parentView) {
        ImageViewShowPopup viewPopup = new ImageViewShowPopup(mContext);
        viewPopup.setImgDrawable(drawable);
        viewPopup.showAtLocation(parentView, Gravity.BOTTOM, 0,
                CommonUtil.getNavigationBarHeight(mContext));
    }

    public interface IProductToReviewClickListener {
        //点击添加图片按钮的监听
        void onProductItemSelectImageClick(OrderItemBean orderItem, int position);
    }
}
