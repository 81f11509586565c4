/*
 * Binds chat messages to RecyclerView rows, choosing a receiver or self-send layout for each item
 * from its message type. getItemViewType records the type in a field that getLayoutResourseId then
 * reads, and convert routes each item to the received or sent binder. Each binder first hides the
 * optional sections of the reused row, then shows the one that fits the message: text or picture,
 * and on the sent side also a product card, an order card or an in-memory bitmap. Text containing
 * emoji tags is built on a worker thread and appended piece by piece through a main-thread
 * Handler, guarded by a per-bind token.
 */
package com.app.shenhao.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.tool.BitmapUtil;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.DensityUtil;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.data.ChatMessage;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.screen.popup.ImageViewShowPopup;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息回话列表
 */
public class ItemChatMessageAdapter extends BaseRecyclerViewAdapter<ChatMessage> {


    /**
     * Holds the type of the position last passed to getItemViewType. getLayoutResourseId
     * branches on this field, so it assumes that call came just before for the same
     * position.
     */
    private int messageType;
    /**
     * Receives taps on product and order cards; it may stay null, and every click handler checks
     * for that before calling it.
     */
    private IProductClickListener productClickListener;

    /**
     * Base server URL, read once in the constructor and prefixed to avatar, emoji and picture
     * paths, e.g. avatar name a.png on the sent side becomes serverUrl + "avatar/user/a.png";
     * product images instead read getAppServerUrl on each bind.
     */
    private String serverUrl;

    public ItemChatMessageAdapter(Context context, List<ChatMessage> dataList) {
        super(context, dataList);
        serverUrl = getApp().getAppServerUrl();
    }


    public void setProductClickListener(IProductClickListener productClickListener) {
        this.productClickListener = productClickListener;
    }

    /**
     * Callback for the sent-side product card, which passes the card's ProductInfoBean, and the
     * order card, which passes the message's UserOrderInfoBean.
     */
    public static interface IProductClickListener {
        void OnProductClick(ProductInfoBean item);

        void onOrderInfoClick(UserOrderInfoBean orderInfoBean);
    }


    //每条item带有消息类型标志
    @Override
    public int getItemViewType(int position) {
        //得到当前的类型
        if (getmDatas() != null && getmDatas().size() > 0) {
            //通过type值的变化 来 显示不同的布局
            messageType = getmDatas().get(position).getMessage_type();
            return messageType;
        }
        // With a null or empty list no row exists, so -1 is returned and messageType keeps its
        // last value.
        return -1;
    }

    /**
     * A -1 from an empty list also falls through to the self-send layout.
     */
    @Override
    protected int getLayoutResourseId() {
        //类型0为接收消息，其他为发送消息
        if (messageType == 0) {
            return R.layout.item_chat_receiver;
        }
        return R.layout.item_chat_selfsend;
    }


    /**
     * Picks the binder by comparing the item's type with ChatMessage.MSG_TYPE_RECEIVED; any other
     * type is bound as a sent message.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, ChatMessage item, int position) {
        //下面  判断处于什么状态
        if (item.getMessage_type() == ChatMessage.MSG_TYPE_RECEIVED) {
            updateReceiveMessageView(holder, item, position);
        } else {
            updateSendMessageView(holder, item, position);
        }
    }

    /**
     * Binds a sent message. The optional sections are hidden first so a recycled row carries
     * nothing over, then the first matching branch shows one section, in this priority: product,
     * text, order, local bitmap, picture path; a message with none of these shows only its time
     * and avatar.
     */
    @SuppressLint("HandlerLeak")
    private void updateSendMessageView(BaseRecyclerViewHolder holder, ChatMessage item, int position) {
        // A missing pricecompany key counts as false; otherwise Boolean.parseBoolean gives true
        // only for "true" in any letter case. The flag goes with the product's company to
        // setPriceTextWithCompany.
        boolean pricecompany = getApp().getAppConfigMapList().containsKey("pricecompany")
                ? Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"))
                : false;
        getApp().getSalePriceType();


        TextView tv_sendtime = holder.getView(R.id.tv_sendtime);
        ImageButton fail_resend_ib = holder.getView(R.id.fail_resend_ib);
        fail_resend_ib.setVisibility(View.GONE);
        ImageView sendloading_iv = holder.getView(R.id.sendloading_iv);
        sendloading_iv.setVisibility(View.GONE);
        TextView tv_isRead = holder.getView(R.id.tv_isRead);
        tv_isRead.setVisibility(View.GONE);
        final TextView tv_mine_content = holder.getView(R.id.tv_mine_content);
        // A fresh token per bind, stored as a view tag; the emoji Handler appends only while the
        // tag is still this token, so text still arriving for an earlier bind of this recycled
        // view is dropped instead of mixing into the new message.
        final Object bindToken = new Object();
        tv_mine_content.setTag(R.id.tv_mine_content, bindToken);
        ImageView send_avatar_iv = holder.getView(R.id.send_avatar_iv);
        //发送产品
        LinearLayout right_productLy = holder.getView(R.id.right_productLy);
        LinearLayout right_sendMsgLy = holder.getView(R.id.right_sendMsgLy);/** 发送消息布局 */
        right_sendMsgLy.setVisibility(View.GONE);
        ImageView right_ProductImg = holder.getView(R.id.right_ProductImg);
        TextView right_productName = holder.getView(R.id.right_productName);
        PriceTextView right_productPrice = holder.getView(R.id.right_productPrice);
        right_productLy.setVisibility(View.GONE);
        //发送订单
        LinearLayout right_orderLy = holder.getView(R.id.right_orderLy);
        ImageView right_orderImg = holder.getView(R.id.right_orderImg);
        TextView right_orderItemName = holder.getView(R.id.right_orderItemName);
        TextView right_orderContent = holder.getView(R.id.right_orderContent);

        TextView right_orderCode = holder.getView(R.id.right_orderCode);
        TextView right_orderCreateTime = holder.getView(R.id.right_orderCreateTime);
        right_orderLy.setVisibility(View.GONE);
        //发送图片
        ImageView sendPicture = holder.getView(R.id.sendPicture);
        sendPicture.setVisibility(View.GONE);

        tv_sendtime.setText(item.getStrtime());

        // Without an avatar name the pending Glide load is cleared and the image emptied, so a
        // recycled row doesn't keep the previous message's avatar.
        if (!TextUtils.isEmpty(item.getAvatarname())) {
            final String url = serverUrl + "avatar/user/" + item.getAvatarname();
            Glide.with(mContext).load(url).into(send_avatar_iv);
        } else {
            Glide.with(mContext).clear(send_avatar_iv);
            send_avatar_iv.setImageDrawable(null);
        }

        if (item.getSendProductInfo() != null) {//发送产品
            final ProductInfoBean product = item.getSendProductInfo();
            ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), product.getFirstProductImageName(), right_ProductImg);
            right_productName.setText(product.getSyntheticalName(getApp().getPackshowName(), false));
            float finalPrice = product.getDiscountPrice(getApp().getSalePriceType(), getApp().getScalenumber());
            right_productPrice.setPriceTextWithCompany(finalPrice, product.getCompany(), pricecompany);
            right_productLy.setVisibility(View.VISIBLE);
            right_sendMsgLy.setVisibility(View.GONE);
            right_productLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productClickListener != null)
                        productClickListener.OnProductClick(product);
                }
            });
        } else if (!TextUtils.isEmpty(item.getContext())) {//发送文字
            String content = item.getContext();
            // Cleared first because the emoji path only appends; without this a reused view would
            // keep its old text in front of the new one.
            tv_mine_content.setText("");
            if (content.contains("<emoji>")) {//包含表情
                // Created on the binding main thread, so handleMessage runs there and may touch
                // the view; messages from the single worker arrive in send order, which keeps the
                // segments in their original order.
                final Handler mEmojiHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            if (tv_mine_content != null && tv_mine_content.getTag(R.id.tv_mine_content) == bindToken) {
                                SpannableString ss = (SpannableString) msg.obj;
                                tv_mine_content.append(ss);
                            }
                        }
                    }
                };

                // The group is greedy: in a segment with two tags the single match runs from the
                // first <emoji> to the last </emoji>.
                final Pattern p = Pattern.compile("<emoji>(.*)</emoji>");
                // split takes a regex, but none of these delimiter characters are special, so it
                // splits on the literal text; content without the delimiter yields one segment.
                final String[] spliteStr = content.split("@!%##");
                // A new thread per bind, because the Glide get() below blocks until each emoji
                // bitmap is downloaded.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (int i = 0; i < spliteStr.length; i++) {
                                String str = spliteStr[i];
                                Matcher m = p.matcher(str);
                                if (m.find()) {//是表情

                                    String emojiUrl = serverUrl + "sendPicture/emoji/" + m.group(1);
                                    Bitmap bitmap;
                                    try {
                                        // submit().get() waits synchronously; a failed load throws
                                        // ExecutionException, handled by appending the segment
                                        // with its tag turned into a space and moving to the next
                                        // segment.
                                        bitmap = Glide.with(mContext).asBitmap().load(emojiUrl).submit().get();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                        Message message = new Message();
                                        message.what = 1;
                                        message.obj = new SpannableString(m.replaceAll(" "));
                                        mEmojiHandler.sendMessage(message);
                                        continue;
                                    }

                                    // The tag match is replaced by one space and the image span
                                    // covers the final character; for a segment that is just
                                    // <emoji>x</emoji> the string is " " of length 1, spanned from
                                    // 0 to 1.
                                    SpannableString ss = new SpannableString(m.replaceAll(" "));
                                    // The emoji is drawn 18dp square, converted to pixels for the
                                    // screen density before width and height go to
                                    // BitmapUtil.compass.
                                    int diameter = DensityUtil.dp2px(mContext, 18f);
                                    double width = diameter;
                                    double height = diameter;
                                    ImageSpan span = new ImageSpan(mContext, BitmapUtil.compass(bitmap, width, height));
                                    ss.setSpan(span, ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = ss;

                                    mEmojiHandler.sendMessage(message);
                                } else {//不是表情
                                    SpannableString ss = new SpannableString(str);
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = ss;

                                    mEmojiHandler.sendMessage(message);
                                }
                            }
                        } catch (InterruptedException e) {
                            // An InterruptedException from get() ends the loop, so the remaining
                            // segments are never appended.
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {//不包含表情
                tv_mine_content.setText(content);
            }
            // Shown for both the plain and emoji paths; with emoji the bubble is visible while
            // segments are still arriving.
            right_sendMsgLy.setVisibility(View.VISIBLE);
        } else if (item.getOrderInfo() != null) {//发送订单
            UserOrderInfoBean orderInfoBean = item.getOrderInfo();
            // Only the first order item's product supplies the image and name, so getOrderItems()
            // must be non-empty.
            ProductInfoBean product = orderInfoBean.getOrderItems().get(0).getProduct();
            ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(), product.getFirstProductImageName(), right_orderImg);
            right_orderItemName.setText(product.getSyntheticalName(getApp().getPackshowName(), false));
            // Example: an order of 3 items totalling 99.5 renders as 共3件商品：合计¥99.5.
            right_orderContent.setText("共" + orderInfoBean.getOrdernumber() + "件商品：合计" + "¥" + orderInfoBean.getTotal());
            right_orderCode.setText("订单号：" + orderInfoBean.getOrdercode());
            right_orderCreateTime.setText("创建时间：" + orderInfoBean.getCreatedate());
            right_orderLy.setVisibility(View.VISIBLE);
            right_orderLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the order from the message at click time rather than from the local
                    // captured at bind time.
                    if (productClickListener != null)
                        productClickListener.onOrderInfoClick(item.getOrderInfo());
                }
            });
        } else if (item.getBitmap() != null) {//bitmap
            // An in-memory bitmap is shown directly, and a tap opens that same bitmap in the image
            // popup instead of a URL.
            sendPicture.setImageBitmap(item.getBitmap());
            sendPicture.setVisibility(View.VISIBLE);

            sendPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoBitmap(sendPicture, item.getBitmap());
                }
            });
        } else if (!TextUtils.isEmpty(item.getPicturepath())) {
            // Server picture: e.g. path a.jpg loads serverUrl + "sendPicture/a.jpg", and a tap
            // opens the same URL in the popup.
            final String url = serverUrl + "sendPicture/" + item.getPicturepath();
            Glide.with(mContext).load(url).into(sendPicture);
            sendPicture.setVisibility(View.VISIBLE);
            sendPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhoto(sendPicture, url);
                }
            });
        }
    }

    /**
     * Binds a received message: sender id as name, admin avatar, optional time, then either text
     * (built as on the sent side, with the same emoji thread and bind token) or a picture.
     * mContext is cast to Activity for CommonUtil.isDestroy, so this adapter needs an Activity
     * context.
     */
    @SuppressLint("HandlerLeak")
    private void updateReceiveMessageView(BaseRecyclerViewHolder holder, ChatMessage item, int position) {/** 消息时间 */
        final TextView tvReceiveTime = holder.getView(R.id.tv_receivetime);
        ImageView receive_avatar_iv = holder.getView(R.id.receive_avatar_iv);
        TextView tv_receive_username = holder.getView(R.id.tv_company_name);

        final TextView tv_receive_content = holder.getView(R.id.tv_receive_content);
        final Object bindToken = new Object();
        tv_receive_content.setTag(R.id.tv_receive_content, bindToken);
        final ImageView receivePicture = holder.getView(R.id.receivePicture);
        receivePicture.setVisibility(View.GONE);
        tv_receive_content.setVisibility(View.GONE);

        //公司名称
        String fromid = item.getFromid();
        tv_receive_username.setText(fromid);

        if (!TextUtils.isEmpty(item.getAvatarname())) {
            // Glide is skipped while the activity is destroyed; in that case a recycled row keeps
            // whatever avatar it showed before.
            if (!CommonUtil.isDestroy((Activity) mContext)) {
                final String url = serverUrl + "avatar/admin/" + item.getAvatarname();
                Glide.with(mContext).load(url).into(receive_avatar_iv);
            }
        } else if (!CommonUtil.isDestroy((Activity) mContext)) {
            Glide.with(mContext).clear(receive_avatar_iv);
            receive_avatar_iv.setImageDrawable(null);
        }

        // An empty time hides the label instead of showing blank text.
        if (!TextUtils.isEmpty(item.getStrtime())) {
            tvReceiveTime.setText(item.getStrtime());
            tvReceiveTime.setVisibility(View.VISIBLE);
        } else {
            tvReceiveTime.setVisibility(View.GONE);
        }
        // Text takes precedence: a message with both text and a picture path shows only the text.
        if (!TextUtils.isEmpty(item.getContext())) {
            String content = item.getContext();
            tv_receive_content.setText("");
            tv_receive_content.setVisibility(View.VISIBLE);

            if (content.contains("<emoji>")) {
                final Handler mEmojiHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            if (tv_receive_content != null && tv_receive_content.getTag(R.id.tv_receive_content) == bindToken) {
                                SpannableString ss = (SpannableString) msg.obj;
                                tv_receive_content.append(ss);
                            }
                        }
                    }
                };

                final Pattern p = Pattern.compile("<emoji>(.*)</emoji>");
                final String[] spliteStr = content.split("@!%##");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (int i = 0; i < spliteStr.length; i++) {
                                String str = spliteStr[i];
                                Matcher m = p.matcher(str);
                                if (m.find()) {//是表情

                                    String emojiUrl = serverUrl + "sendPicture/emoji/" + m.group(1);
                                    Bitmap bitmap;
                                    try {
                                        bitmap = Glide.with(mContext).asBitmap().load(emojiUrl).submit().get();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                        Message message = new Message();
                                        message.what = 1;
                                        message.obj = new SpannableString(m.replaceAll(" "));
                                        mEmojiHandler.sendMessage(message);
                                        continue;
                                    }

                                    SpannableString ss = new SpannableString(m.replaceAll(" "));
                                    int diameter = DensityUtil.dp2px(mContext, 18f);
                                    double width = diameter;
                                    double height = diameter;
                                    ImageSpan span = new ImageSpan(mContext, BitmapUtil.compass(bitmap, width, height));
                                    ss.setSpan(span, ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = ss;

                                    mEmojiHandler.sendMessage(message);
                                } else {//不是表情
                                    SpannableString ss = new SpannableString(str);
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = ss;

                                    mEmojiHandler.sendMessage(message);
                                }

                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                tv_receive_content.setText(content);
            }

        } else if (!TextUtils.isEmpty(item.getPicturepath()) && !CommonUtil.isDestroy((Activity) mContext)) {
            // Pictures load only while the activity is alive; otherwise the picture view stays
            // hidden from the reset above.
            final String url = serverUrl + "sendPicture/" + item.getPicturepath();
            Glide.with(mContext).load(url).into(receivePicture);
            receivePicture.setVisibility(View.VISIBLE);

            receivePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhoto(receivePicture, url);
                }
            });
        }
    }

    /**
     * Creates a new ImageViewShowPopup on each tap, loads the URL into it and shows it at the
     * bottom of the window that holds view.
     */
    private void showPhoto(View view, String url) {
        ImageViewShowPopup imageViewShowPopup = new ImageViewShowPopup(mContext);
        imageViewShowPopup.setImageView(url);
        // 显示窗口
        imageViewShowPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


    /**
     * The same popup fed a Bitmap, for sent pictures that exist only in memory.
     */
    private void showPhotoBitmap(View view, Bitmap bitmap) {
        ImageViewShowPopup imageViewShowPopup = new ImageViewShowPopup(mContext);
        imageViewShowPopup.setImageView(bitmap);
        // 显示窗口
        imageViewShowPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Row taps do nothing here; only the product card, order card and pictures react to clicks.
     */
    @Override
    public void itemViewClickListener(ChatMessage item, int position) {

    }
}
