/*
 * Validates cart changes and sends them to the server, then reports the outcome to a CartCallBack
 * and broadcasts cart changes over EventBus. addProductCart and updateProductNumber first check
 * the user, the login state, the product state and the stock (plus purchase limits when adding),
 * and stop with a failed callback at the first rule that is broken. Only when every check passes
 * is an HTTP request sent. On success, the response callbacks post EventOfUpdateCartNum,
 * optionally post a one-item EventOfUpdateProduct, and then call success. The two number helpers
 * do local quantity arithmetic and never touch the network.
 */
package com.syderen.drugshop.service;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.syderen.drugshop.MainApplication;
import com.syderen.drugshop.callback.CartCallBack;
import com.syderen.drugshop.data.AddCartData;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.event.EventOfUpdateCartNum;
import com.syderen.drugshop.event.EventOfUpdateProduct;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ShopCartService {
    /**
     * The single shared instance, created on the first getInstance call and reused after that.
     */
    private static ShopCartService cartService;
    /**
     * Captured once, when the singleton is built; it supplies the stock flags, the sale price type
     * and the current user for batch adds.
     */
    private MainApplication app = MainApplication.getInstance();

    public static ShopCartService getInstance() {
        if (cartService == null)
            cartService = new ShopCartService();
        return cartService;
    }

    //增加购物车商品数量
    public float addCartNumber(float oldNum, float num) {
        // The sum is rounded through formatPrice2; when CommonUtil.getNum returns false, it is cut
        // down to a whole multiple of num.
        float addNum = CommonUtil.formatPrice2(oldNum + num);
        boolean result = CommonUtil.getNum(addNum, num);
        if (!result) {
            // Both values are scaled to thousandths as ints, so the quotient counts whole steps;
            // for example oldNum 1.5 and num 1 give addNum 2.5, then 2500 / 1000 = 2 and a result
            // of 2.
            int shaicai = (int) (addNum * 1000) / (int) (num * 1000);
            addNum = CommonUtil.formatPrice2(shaicai * num);
        }
        return addNum;
    }

    //减少购物车商品数量
    public float reduceCartNumber(float oldNum, float num) {
        float reduceNum = CommonUtil.formatPrice2(oldNum - num);
        // A remainder smaller than one step clears the item; for example oldNum 1.5 and num 1
        // leave 0.5, which is below 1, so the result is 0.
        if (reduceNum < num) {
            reduceNum = 0;
        } else {
            // Otherwise the remainder is snapped down to a whole multiple of num, in the same way
            // as in addCartNumber.
            boolean result = CommonUtil.getNum(reduceNum, num);
            if (!result) {
                int shaicai = (int) (reduceNum * 1000) / (int) (num * 1000);
                reduceNum = CommonUtil.formatPrice2(shaicai * num);
            }
        }
        return reduceNum;
    }

    /*
        /功能概述：将商品加入购物车
        /功能参数：userBean:购物车所属用户;goodInfoBean:购物车商品;number：商品数量
    */
    public void addProductCart(UserBean user, ProductInfoBean goodInfoBean, float number,
                               int source, int isadddb, boolean isUpdateHomeProduct, CartCallBack cartHandler) {
        // Read once per call and passed on to getRegionStock, together with the user's stock
        // region.
        final boolean useRegionStock = app.isLimitStock();
        //验证用户信息
        if (user == null) {
            cartHandler.failed("获取用户信息出错", "");
            return;
        }
        //判断用户是否登陆
        if (user.getAudittype() == -5) {
            cartHandler.failed("您还未登录，请先去登录", "");
            return;
        }
        //判断商品状态
        if (goodInfoBean.getState() == 0) {
            cartHandler.failed("商品已下架，去看看其他商品吧！", "");
            return;
        }
        //判断最大库存
        float productStock = goodInfoBean.getRegionStock(app.isCheckStock(), useRegionStock, user.getUseStockRegion(), app.getSalePriceType());
        float cartNum = goodInfoBean.getCartNumber();
        float discountMaxBuyNumber = goodInfoBean.getDiscountMaxBuyNumber();
        // When isadddb is 1 the request adds number to what is already in the cart, so stock and
        // limit are checked against cartNum + number; in any other case number alone is checked.
        if (isadddb == 1) {
            if (productStock < (cartNum + number)) {
                // The second failed argument carries the stock that is left. When salePriceType is
                // 1 it is counted in minnumber units, so a stock of 24 with minnumber 6 reports
                // "4".
                cartHandler.failed("此商品库存不足", "" + (int) (app.getSalePriceType() == 1 ? productStock / goodInfoBean.getMinnumber() : productStock));
                return;
            }
            if (discountMaxBuyNumber > 0) {
                if (app.getSalePriceType() == 1) {
                    // In sale price type 1 the limit counts minnumber units, so a limit of 3 with
                    // minnumber 6 allows at most 18 in total.
                    if ((cartNum + number) > (goodInfoBean.getMinnumber() * discountMaxBuyNumber)) {
                        cartHandler.failed("商品限购" + ((int) discountMaxBuyNumber) + "件", discountMaxBuyNumber + "");
                        return;
                    }
                } else {
                    if ((cartNum + number) > discountMaxBuyNumber) {
                        // In the other sale type the limit is compared directly, and the message
                        // adds the product's company value after the number.
                        cartHandler.failed("商品限购" + (discountMaxBuyNumber) + goodInfoBean.getCompany(), discountMaxBuyNumber + "");
                        return;
                    }
                }
            }
        } else {
            // Here number is checked alone, with the same stock and limit rules as in the branch
            // above.
            if (productStock < number) {
                cartHandler.failed("此商品库存不足", "" + ((int) (app.getSalePriceType() == 1 ? productStock / goodInfoBean.getMinnumber() : productStock)));
                return;
            }
            if (discountMaxBuyNumber > 0) {
                if (app.getSalePriceType() == 1) {
                    if (number > (goodInfoBean.getMinnumber() * discountMaxBuyNumber)) {
                        cartHandler.failed("商品限购" + ((int) discountMaxBuyNumber) + "件", discountMaxBuyNumber + "");
                        return;
                    }
                } else {
                    if (number > discountMaxBuyNumber) {
                        cartHandler.failed("商品限购" + (discountMaxBuyNumber) + goodInfoBean.getCompany(), discountMaxBuyNumber + "");
                        return;
                    }
                }
            }
        }
        /* 加入购物车网络请求 */
        HttpDataRequest.addProductToCart(goodInfoBean.getId(), user.getId(), number, source, isadddb, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData baseResult = JSON.parseObject(result, JsonResultData.class);
                // A state of 1 means success; on any other state the server's errmsg goes to
                // failed.
                if (baseResult.getState() == 1) {
                    AddCartData addCartData = JSON.parseObject(baseResult.getData(), AddCartData.class);
                    // The cart count event is posted before the callback runs, so listeners
                    // refresh even if the handler does more work.
                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                    if (isUpdateHomeProduct) {
                        List<ProductInfoBean> productInfoBean = new ArrayList<>();
                        ProductInfoBean infoBean = new ProductInfoBean();
                        // The product in the event carries only the id and the new cart number
                        // from the server's order item; its other fields stay at their defaults.
                        infoBean.setId(addCartData.getCartOrderitem().getPid());
                        infoBean.setCartNumber(addCartData.getCartOrderitem().getNumber());
                        productInfoBean.add(infoBean);
                        EventOfUpdateProduct eventOfUpdateProduct = new EventOfUpdateProduct();
                        eventOfUpdateProduct.products = productInfoBean;
                        eventOfUpdateProduct.updateType = "cartnum";
                        EventBus.getDefault().post(eventOfUpdateProduct);
                    }
                    cartHandler.success(addCartData);
                } else {
                    cartHandler.failed(baseResult.getErrmsg(), "");
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                // Transport failures use error, not failed, and the exception itself is not passed
                // on.
                cartHandler.error("服务器更新中，请稍后再试");
            }
        });
    }

    /*
        /功能概述：将多个订单项批量加入当前用户的购物车
    */
    public void batchAddCart(List<OrderItemBean> orderitems, int rxType, CartCallBack cartWithRXHandler) {
        // The user comes from the application's current user, not from a parameter; the source
        // argument is fixed at 0 and no checks run before sending.
        HttpDataRequest.addOitemListToCart(orderitems, app.getUserInfo().getId(), 0, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData baseResult = JSON.parseObject(result, JsonResultData.class);
                if (baseResult.getState() != 1) {
                    cartWithRXHandler.failed(baseResult.getErrmsg(), "");
                } else {
                    // On success an empty AddCartData is returned, so callers get no item details
                    // from a batch add.
                    cartWithRXHandler.success(new AddCartData());
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                cartWithRXHandler.error("服务器更新中，请稍后再试");
            }
        });
    }

    /*
        /功能概述：更新购物车商品数量
        /功能参数：userBean:购物车所属用户;goodInfoBean:更新购物车商品;number：更新商品后的数量
    */
    public void updateProductNumber(UserBean user, ProductInfoBean goodInfoBean, float number, int type, boolean isUpdateHomeProduct, CartCallBack cartHandler) {
        final boolean useRegionStock = app.isLimitStock();
        if (user == null) {
            cartHandler.failed("获取用户信息出错", "");
            return;
        }
        if (user.getAudittype() == -5) {
            cartHandler.failed("您还未登录，请先去登录", "");
            return;
        }
        // The stock is read before the off-sale check, but it is used only after that check
        // passes.
        float productStock = goodInfoBean.getRegionStock(app.isCheckStock(), useRegionStock, user.getUseStockRegion(), app.getSalePriceType());
        if (goodInfoBean.getState() == 0) {
            cartHandler.failed("商品已下架，去看看其他商品吧！", "");
            return;
        }
        // number is the target quantity, not an increment, so it is compared to the stock as it
        // is; this method has no purchase limit check.
        if (productStock < number) {
            cartHandler.failed("此商品库存不足", "" + ((int) (app.getSalePriceType() == 1 ? productStock / goodInfoBean.getMinnumber() : productStock)));
            return;
        }
        HttpDataRequest.updateProductCartNum(user.getId(), goodInfoBean.getId(), number, type, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData baseResult = JSON.parseObject(result, JsonResultData.class);
                if (baseResult.getState() == 1) {
                    // The server returns the resulting quantity as the data string. It is parsed
                    // as a float and becomes both the callback's item number and the event's cart
                    // number.
                    float reduceNum = Float.valueOf(baseResult.getData());
                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                    AddCartData addCartData = new AddCartData();
                    OrderItemBean cartOrderItem = new OrderItemBean();
                    cartOrderItem.setNumber(reduceNum);
                    addCartData.setCartOrderitem(cartOrderItem);
                    if (isUpdateHomeProduct) {
                        List<ProductInfoBean> productInfoBean = new ArrayList<>();
                        ProductInfoBean infoBean = new ProductInfoBean();
                        infoBean.setId(goodInfoBean.getId());
                        infoBean.setCartNumber(reduceNum);
                        productInfoBean.add(infoBean);
                        EventOfUpdateProduct eventOfUpdateProduct = new EventOfUpdateProduct();
                        eventOfUpdateProduct.products = productInfoBean;
                        eventOfUpdateProduct.updateType = "cartnum";
                        EventBus.getDefault().post(eventOfUpdateProduct);
                    }
                    cartHandler.success(addCartData);
                } else {
                    // Failures here give a fixed message instead of the server's errmsg.
                    cartHandler.failed("修改购物车数量失败", "");
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                cartHandler.error("服务器更新中，请稍后再试");
            }
        });
    }

}
