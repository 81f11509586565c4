/*
 * Validates and submits shopping-cart quantity changes for a product, then reports the outcome
 * through a CartCallBack and EventBus. addCartNumber and reduceCartNumber compute quantities
 * locally. addProductCart and updateProductNumber check the user, the product and stock in the
 * app-wide MainApplication settings, then send one HttpDataRequest. On a successful server reply
 * they post EventOfUpdateCartNum, optionally an EventOfUpdateProduct carrying the new cart number,
 * and finally call callBack.success.
 */
package com.app.shenhao.service;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.MainApplication;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.callback.CartCallBack;
import com.app.shenhao.data.AddCartData;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.event.EventOfUpdateCartNum;
import com.app.shenhao.event.EventOfUpdateProduct;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ShopCartService {

    /**
     * Lazily created shared instance; the constructor stays public, so other instances can still
     * be built directly.
     */
    private static ShopCartService cartService;
    private MainApplication app;
    public ShopCartService() {
        app = MainApplication.getInstance();
    }

    public static ShopCartService getInstance() {
        if (cartService == null) {
            cartService = new ShopCartService();
        }
        return cartService;
    }

    //获取加入购物车时，订单项需要的初始数量(不是最小包装数的整数倍时按最小包装数取整)
    public float addCartNumber(float number, float minNumber) {
        // Adds one minimum package to the current quantity; when CommonUtil.getNum rejects the sum
        // against minNumber, it is truncated down to a whole number of packages.
        float newnbr = CommonUtil.formatScale2(number + minNumber);
        if (!CommonUtil.getNum(newnbr, minNumber)) {
            // Integer division of the values scaled by 1000 drops any partial package, e.g. number
            // 2, minNumber 1.5 gives 3.5, then 3500 / 1500 = 2, and 2 * 1.5 = 3.0; a minNumber
            // below 0.001 scales to 0 and this division throws ArithmeticException.
            newnbr = CommonUtil.formatScale2(
                    (Float.valueOf(((int) (newnbr * 1000) / (int) (minNumber * 1000)) * minNumber)));
        }
        return newnbr;
    }

    //获取减少购物车时，订单项需要的最后数量(不足最小包装数时为0，不是整数倍时按最小包装数取整)
    public float reduceCartNumber(float number, float minNumber) {
        float newnbr = CommonUtil.formatScale2(number - minNumber);
        // Anything left below one package empties the item, e.g. number 2, minNumber 1.5 gives
        // 0.5, so the result is 0; number 5 gives 3.5, which rounds down to 3.0 below.
        if (newnbr < minNumber) {
            newnbr = 0.0f;
        } else {
            if (!CommonUtil.getNum(newnbr, minNumber)) {
                newnbr = CommonUtil.formatScale2(
                        (Float.valueOf(((int) (newnbr * 1000) / (int) (minNumber * 1000)) * minNumber)));
            }
        }
        return newnbr;
    }


    /**
     * @param fromType     来源
     * @param sendType     加入购物车的方式,1-在购物车已有数量上累加number
     * @param noticeUpdate 是否发通知
     */
    public void addProductCart(UserBean user, ProductInfoBean product, float number, int fromType, int sendType,
                               final boolean noticeUpdate, final CartCallBack callBack) {
        // Checks run in a fixed order (user, login, listing state, price, stock, purchase limit),
        // and each failure returns before any request is sent.
        final boolean isLimitStock = app.isLimitStock();//是否限制库存
        if (user == null) {
            callBack.failed("获取用户信息出错", "");
            return;
        }
        if (user.getAudittype() == -5) {
            callBack.failed("您还未登录，请先去登录", "");
            return;
        }
        if (product.getState() == 0) {
            callBack.failed("商品已下架，去看看其他商品吧！", "");
            return;
        }
        // The discounted price is computed from the app's sale price type and scale number;
        // anything under 0.001 counts as no price.
        if (product.getDiscountPrice(app.getSalePriceType(), app.getScalenumber()) < 0.001) {
            callBack.failed("商品价格无效，无法购买！", "");
            return;
        }
        // Stock as seen by this user, depending on company, stock-check flags, the user's stock
        // region and sale price type.
        float stockNum = product.showStock(app.getBasicCompanyID(), app.isCheckStock(), isLimitStock,
                user.getUseStockRegion(), app.getSalePriceType());
        float cartNumber = product.getCartNumber();//购物车商品数量
        //不能超过限购数量
        float maxnumber = product.getDiscountMaxBuyNumber();//大于0时才限购
        float addnumber;//加入购物车的数量
        // Accumulate mode rejects the whole request when the existing cart quantity plus number
        // would exceed stock or the limit, without sending anything.
        if (sendType == 1) {
            addnumber = number;
            if (stockNum <= 0) {
                callBack.failed("商品已售罄", "" + (int) stockNum);
                return;
            }
            if (stockNum < cartNumber + addnumber) {
                if (app.getSalePriceType() == 1) {
                    // With sale price type 1 quantities are in base units, so stock is divided by
                    // the package size to report packages in the message.
                    stockNum = stockNum / product.getMinnumber();
                }
                callBack.failed("库存仅剩" + stockNum, "" + (int) stockNum);
                return;
            }
            if (maxnumber > 0) {
                if (app.getSalePriceType() == 1) {
                    // With sale price type 1 the limit counts packages, so it is scaled to base
                    // units, e.g. limit 3 with minnumber 10 caps the cart at 30.
                    if ((cartNumber + addnumber) > (maxnumber * product.getMinnumber())) {
                        callBack.failed("商品限购" + (int) maxnumber + "件", "" + (maxnumber * product.getMinnumber()));
                        return;
                    }
                } else {
                    if ((cartNumber + addnumber) > maxnumber) {
                        callBack.failed("商品限购" + maxnumber + product.getCompany(), "" + maxnumber);
                        return;
                    }
                }
            }

        } else {
            if (stockNum <= 0) {
                callBack.failed("商品已售罄", "" + (int) stockNum);
                return;
            }
            // In other modes a shortage or an exceeded limit only clamps number: failed is called,
            // yet the request still goes out with the reduced quantity, so the caller may receive
            // failed and then success. The limit is not checked when stock is short.
            if (stockNum < number) {
                float leftNum;
                if (app.getSalePriceType() == 1) {
                    leftNum = stockNum / product.getMinnumber();
                } else {
                    leftNum = stockNum;
                }
                callBack.failed("库存仅剩" + leftNum, "" + (int) leftNum);
                //库存不足时按剩余库存加入
                number = stockNum;
            } else if (maxnumber > 0) {
                if (app.getSalePriceType() == 1) {
                    if (number > (maxnumber * product.getMinnumber())) {
                        number = maxnumber * product.getMinnumber();
                        callBack.failed("商品限购" + (int) maxnumber + "件", "" + (maxnumber * product.getMinnumber()));
                    }
                } else {
                    if (number > maxnumber) {
                        number = maxnumber;
                        callBack.failed("商品限购" + maxnumber + product.getCompany(), "" + maxnumber);
                    }
                }
            }
            addnumber = number;
        }

        HttpRequestManage.httpCallback httpCallback = new HttpRequestManage.httpCallback() {
            @Override
            public void success(String rep, int what) {
                JsonResultData obj = JSON.parseObject(rep, JsonResultData.class);
                // Only state 1 counts as success; any other state passes the server's error
                // message to the caller.
                if (obj.getState() == 1) {
                    AddCartData addCartData = JSON.parseObject(obj.getData(), AddCartData.class);
                    // The cart-count event is posted on every success, whether or not noticeUpdate
                    // is set.
                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                    if (noticeUpdate) {//更改了数量需要修改缓存的商品信息
                        final List<ProductInfoBean> cartList = new ArrayList<>();
                        // A bare product carrying only the id and new cart number lets listeners
                        // of the "cartnum" update refresh their cached items.
                        ProductInfoBean p = new ProductInfoBean();
                        p.setId(addCartData.getCartOrderitem().getPid());
                        p.setCartNumber(addCartData.getCartOrderitem().getNumber());
                        cartList.add(p);
                        EventOfUpdateProduct event = new EventOfUpdateProduct();
                        event.products = cartList;
                        event.updateType = "cartnum";
                        EventBus.getDefault().post(event);
                    }
                    callBack.success(addCartData);
                } else {
                    callBack.failed(obj.getErrmsg(), "");
                }
            }

            @Override
            public void error(Call call, Exception e, int what) {
                callBack.error("服务器更新中，请稍后再试");
            }
        };
        // addnumber is the validated, possibly clamped quantity, not the raw number argument.
        HttpDataRequest.addProductToCart(product.getId(), user.getId(), addnumber, fromType, sendType, httpCallback);
    }


    /**
     * 单纯修改剩余数量
     *
     * @param noticeUpdate 是否发通知
     */
    public void updateProductNumber(UserBean user, ProductInfoBean p, float changeNum, int fromType, final boolean noticeUpdate,
                                    final CartCallBack callBack) {
        final boolean isLimitStock = app.isLimitStock();//是否限制库存
        if (user == null) {
            callBack.failed("获取用户信息出错", "");
            return;
        }
        if (user.getAudittype() == -5) {
            callBack.failed("您还未登录，请先去登录", "");
            return;
        }
        // Unlike addProductCart, stock is computed before the listing check and no price or
        // purchase limit is checked; changeNum is compared to stock alone.
        float stockNum = p.showStock(app.getBasicCompanyID(), app.isCheckStock(), isLimitStock, user.getUseStockRegion(),
                app.getSalePriceType());
        if (p.getState() == 0) {
            callBack.failed("商品已下架，去看看其他商品吧！", "");
            return;
        }
        if (stockNum < changeNum) {
            if (app.getSalePriceType() == 1) {
                stockNum = stockNum / p.getMinnumber();
            }
            callBack.failed("此商品库存不足", "" + (int) stockNum);
            return;
        }
        HttpRequestManage.httpCallback httpCallback = new HttpRequestManage.httpCallback() {
            @Override
            public void success(String rep, int what) {
                JsonResultData obj = JSON.parseObject(rep, JsonResultData.class);
                if (obj.getState() == 1) {
                    // The reply's data is the new cart quantity as text; a non-numeric value makes
                    // Float.valueOf throw NumberFormatException.
                    float newNumber = Float.valueOf(obj.getData());
                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                    // The result wraps only the new number; unlike addProductCart, the order
                    // item's product id is not set.
                    AddCartData addCartData = new AddCartData();
                    OrderItemBean itemBean = new OrderItemBean();
                    itemBean.setNumber(newNumber);
                    addCartData.setCartOrderitem(itemBean);
                    if (noticeUpdate) {//更改了数量需要修改缓存的商品信息
                        final List<ProductInfoBean> cartList = new ArrayList<>();
                        ProductInfoBean cartProduct = new ProductInfoBean();
                        cartProduct.setId(p.getId());
                        cartProduct.setCartNumber(newNumber);
                        cartList.add(cartProduct);
                        EventOfUpdateProduct event = new EventOfUpdateProduct();
                        event.products = cartList;
                        event.updateType = "cartnum";
                        EventBus.getDefault().post(event);
                    }
                    callBack.success(addCartData);
                } else {
                    callBack.failed("修改购物车数量失败", "");
                }
            }

            @Override
            public void error(Call call, Exception e, int what) {
                callBack.error("服务器更新中，请稍后再试");
            }
        };

        HttpDataRequest.updateProductCartNum(user.getId(), p.getId(), changeNum, fromType, httpCallback);
    }
}
