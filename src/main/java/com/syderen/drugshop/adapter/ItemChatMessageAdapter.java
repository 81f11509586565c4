/*
 * Binds chat messages into two row layouts, received and sent, chosen by each message's
 * message_type, where 0 means received. getItemViewType caches that type in a shared field, and
 * getLayoutResourseId and convert then read it, so both rely on it holding the type of the row
 * being built. A sent row shows at most one of a product card, text, an order card or a picture; a
 * received row shows text or a picture. Text with emoji tags is built on a background thread, and
 * each piece is posted back through a Handler and appended to the TextView. Product and order taps
 * go to an IProductClickListener, and picture taps open a full-size popup.
 */
package com.syderen.drugshop.adapter;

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

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.BitmapUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.widget.PriceTextView;
import com.bumptech.glide.Glide;
import com.syderen.drugshop.data.ChatMessage;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.popup.ImageViewShowPopup;
import com.syderen.ylyt.drugshop.R;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ItemChatMessageAdapter extends BaseRecyclerViewAdapter<ChatMessage> {

    /**
     * Type of the message most recently passed through getItemViewType. getLayoutResourseId and
     * convert get no position, so this value must belong to the row being inflated or bound.
     */
    private int messageType;
    /**
     * Server base address, read once when the adapter is created; avatar, picture and emoji URLs
     * are built by appending relative paths to it.
     */
    private String serverUrl = getApp().getAppServerUrl();
    /**
     * Optional: every tap handler checks it for null, so product and order taps do nothing until
     * it is set.
     */
    private IProductClickListener productClickListener;
    public void setProductClickListener(IProductClickListener productClickListener) {
        this.productClickListener = productClickListener;
    }

    @Override
    public void itemViewClickListener(ChatMessage data, int position) {

    }

    public ItemChatMessageAdapter(Context mContext, List<ChatMessage> mDatas) {
        super(mContext, mDatas);
    }

    /**
     * Returns the row's message_type and also caches it in messageType. With a null or empty list
     * it returns -1 and leaves messageType unchanged.
     */
    @Override
    public int getItemViewType(int position) {
        if(getmDatas()!=null&&getmDatas().size()>0){
            messageType = getmDatas().get(position).getMessage_type();
            return messageType;
        }
        return -1;
    }

    /**
     * Any value other than 0, including -1, selects the sent layout.
     */
    @Override
    protected int getLayoutResourseId() {
        if (messageType == 0){//接收
            return R.layout.item_chat_receiver;
        }else {
            return R.layout.item_chat_selfsend;
        }
    }

    /**
     * Branches on the same cached messageType that chose the layout, so the view ids looked up in
     * each branch exist in the inflated row.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, ChatMessage data, int position) {
        //加载数据
        if (messageType==0){//接收
            updateReceiveMessageView(holder,data,position);
        }else {
            updateSendMessageView(holder,data,position);
        }
    }

    /**
     * Every optional section is hidden first because row views are recycled. The branches below
     * then reveal at most one section, tested in the order product, text, order, picture. The
     * resend button, loading image and read marker stay hidden in every case.
     */
    private void updateSendMessageView(BaseRecyclerViewHolder holder, ChatMessage data, int position) {
        // The pricecompany config entry decides whether the price is shown with its unit. A
        // missing key, or any value other than "true" in any letter case, means false.
        boolean showCompany = false;
        if (getApp().getAppConfigMapList().containsKey("pricecompany")){
            showCompany = Boolean.parseBoolean(getApp().getAppConfigMapList().get("pricecompany"));
        }
        int salePriceType = getApp().getSalePriceType();
        //显示的时间
        TextView timeTv = (TextView) holder.getView(R.id.tv_sendtime);
        //重新发送
        ImageButton resendBtn = (ImageButton) holder.getView(R.id.fail_resend_ib);
        resendBtn.setVisibility(View.GONE);
        //圆形进度条
        ImageView progressBar = (ImageView) holder.getView(R.id.sendloading_iv);
        progressBar.setVisibility(View.GONE);
        //是否显示阅读
        TextView isRead = (TextView) holder.getView(R.id.tv_isRead);
        isRead.setVisibility(View.GONE);
        //发送的消息
        final TextView tv_mine_content = (TextView) holder.getView(R.id.tv_mine_content);
        //发送人的头像
        ImageView sendAvatarIV = (ImageView) holder.getView(R.id.send_avatar_iv);
        //商品显示
        LinearLayout rightProductLy = (LinearLayout) holder.getView(R.id.right_productLy);
        //文本显示容器
        LinearLayout rightSendMsgLy = holder.getView(R.id.right_sendMsgLy);
        rightSendMsgLy.setVisibility(View.GONE);
        //商品图片
        ImageView productImg = (ImageView) holder.getView(R.id.right_ProductImg);
        //商品名称
        TextView productName = (TextView) holder.getView(R.id.right_productName);
        //商品价格
        PriceTextView priceTextView = (PriceTextView) holder.getView(R.id.right_productPrice);
        rightProductLy.setVisibility(View.GONE);
        //订单显示
        LinearLayout orderLy = (LinearLayout) holder.getView(R.id.right_orderLy);
        ImageView orderItemImg = (ImageView) holder.getView(R.id.right_orderImg);
        TextView orderItemName = (TextView) holder.getView(R.id.right_orderItemName);
        TextView orderNum = (TextView) holder.getView(R.id.right_orderContent);
        TextView orderCode = (TextView) holder.getView(R.id.right_orderCode);
        TextView orderCreateTime = (TextView) holder.getView(R.id.right_orderCreateTime);
        orderLy.setVisibility(View.GONE);
        //图片显示
        final ImageView sendRightPictureImg = (ImageView) holder.getView(R.id.sendPicture);
        sendRightPictureImg.setVisibility(View.GONE);
        //发送时间显示
        timeTv.setText(data.getStrtime());
        // A sent avatar name is appended directly to the server URL, whereas received avatars add
        // an avatar/admin/ path.
        if (!TextUtils.isEmpty(data.getAvatarname())) {
            String avatarUrl = serverUrl+data.getAvatarname();
            //加载头像图片
            Glide.with(mContext).load(avatarUrl).into(sendAvatarIV);
        }
        // A product card takes precedence over any text, order or picture carried by the same
        // message.
        if (data.getSendProductInfo()!=null){
            final ProductInfoBean productInfoBean = data.getSendProductInfo();
            ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),productInfoBean.getFirstProductImageName(),productImg);
            productName.setText(productInfoBean.getSyntheticalName(mContext,false));
            priceTextView.setPriceTextWithCompany(productInfoBean.getDiscountPrice(getApp().getSalePriceType()),productInfoBean.getCompany(),salePriceType,showCompany);
            rightProductLy.setVisibility(View.VISIBLE);
            rightSendMsgLy.setVisibility(View.GONE);
            //商品点击事件
            rightProductLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productClickListener!=null){
                        productClickListener.OnProductClick(productInfoBean);
                    }
                }
            });
        }else if (!TextUtils.isEmpty(data.getContext())){//文本内容
            String spanstr = data.getContext();
            //判断是否有emoji表情
            tv_mine_content.setText("");
            // Each bind stores a new token as the view's tag. The handler appends only while the
            // tag is still this token, so a recycled view rebound to another message drops pieces
            // still arriving from the old thread.
            final Object emojiToken = new Object();
            tv_mine_content.setTag(R.id.tv_mine_content, emojiToken);
            boolean hasEmoji = spanstr.contains("<emoji>");
            if (hasEmoji){
                // Created on the binding thread, so handleMessage runs there and may touch the
                // TextView. A single worker sends the pieces in sequence and the queue is first-in
                // first-out, so they are appended in their original order.
                final Handler mEmojiHandler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what==1){
                            if (tv_mine_content!=null&&tv_mine_content.getTag(R.id.tv_mine_content)==emojiToken){
                                SpannableString spannableString = (SpannableString) msg.obj;
                                tv_mine_content.append(spannableString);
                            }
                        }
                    }
                };
                //正则表达式，将文本拆分，和图片分别处理
                final Pattern pattern = Pattern.compile("<emoji>(.*)</emoji>");
                // Example: "hi@!%##<emoji>a.png</emoji>" splits into "hi" and
                // "<emoji>a.png</emoji>". The first is appended as plain text; the second is
                // loaded from sendPicture/emoji/a.png and shown as a single image character.
                final String[] spliteStr = spanstr.split("@!%##");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i=0;i<spliteStr.length;i++){
                            try {
                                String str = spliteStr[i];
                                Matcher matcher = pattern.matcher(str);
                                if (matcher.find()){
                                    String imgUrl = serverUrl+"sendPicture/emoji/" + matcher.group(1);
                                    // Blocks the worker until Glide delivers the bitmap. A failed
                                    // load surfaces as ExecutionException, which skips only this
                                    // piece.
                                    Bitmap myBitmap = Glide.with(mContext).asBitmap().load(imgUrl).submit().get();
                                    //去重复表情图片路径
                                    SpannableString spannableString = new SpannableString(matcher.replaceAll(" "));
                                    // The bitmap is scaled to a square 18dp wide, converted to
                                    // pixels for the current screen density.
                                    int drawableWidth = DensityUtil.dp2px(mContext,18f);
                                    Bitmap bitmap = BitmapUtil.compass(myBitmap,drawableWidth,drawableWidth);
                                    ImageSpan imageSpan = new ImageSpan(mContext,bitmap);
                                    spannableString.setSpan(imageSpan,spannableString.length()-1,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    Message msg = new Message();
                                    msg.what =1;
                                    msg.obj = spannableString;
                                    mEmojiHandler.sendMessage(msg);
                                }else {
                                    SpannableString spannableString = new SpannableString(str);
                                    Message msg = new Message();
                                    msg.what =1;
                                    msg.obj = spannableString;
                                    mEmojiHandler.sendMessage(msg);
                                }
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                }).start();
            }else {
                tv_mine_content.setText(spanstr);
            }
            rightSendMsgLy.setVisibility(View.VISIBLE);
        }else if (data.getOrderInfo()!=null){//订单
            // The card shows only the first order item, so the order must carry at least one item.
            // The item count and total come from the order itself.
            OrderItemBean orderItemBean = data.getOrderInfo().getOrderItems().get(0);
            ProductInfoBean productInfoBean = orderItemBean.getProduct();
            ProductInfoBean.glideProductImage(mContext,getApp().getAppServerUrl(),productInfoBean.getFirstProductImageName(),orderItemImg);
            orderItemName.setText(productInfoBean.getSyntheticalName(mContext,false));//商品名称
            orderNum.setText("共"+data.getOrderInfo().getOrdernumber()+"件商品："+"合计¥"+data.getOrderInfo().getTotal());//数量
            orderCode.setText("订单号："+data.getOrderInfo().getOrdercode());
            orderCreateTime.setText("创建时间："+data.getOrderInfo().getCreatedate());
            orderLy.setVisibility(View.VISIBLE);
            orderLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productClickListener!=null){
                        productClickListener.onOrderInfoClick(data.getOrderInfo());
                    }
                }
            });
        }else {//图片
            // A bitmap already held in the message is shown directly, and its tap listener is
            // cleared so a recycled view loses any popup action from an earlier row. Otherwise the
            // picture is fetched from sendPicture/ on the server, and a tap opens it in the popup.
            // With neither, the picture stays hidden.
            if (data.getBitmap()!=null){
                sendRightPictureImg.setImageBitmap(data.getBitmap());
                sendRightPictureImg.setOnClickListener(null);
                sendRightPictureImg.setVisibility(View.VISIBLE);
            }else if (!TextUtils.isEmpty(data.getPicturepath())){
                final String pictureUrl = serverUrl+"sendPicture/"+data.getPicturepath();
                //加载图片
                Glide.with(mContext).load(pictureUrl).into(sendRightPictureImg);
                sendRightPictureImg.setVisibility(View.VISIBLE);
                sendRightPictureImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhoto(sendRightPictureImg,pictureUrl);
                    }
                });
            }
        }
    }

    /**
     * Received rows have no product or order card. The time label is hidden when the message has
     * no time. mContext must be an Activity, because it is cast for the destroyed check.
     */
    private void updateReceiveMessageView(BaseRecyclerViewHolder holder, ChatMessage data, int position) {
        TextView timeTv = (TextView) holder.getView(R.id.tv_receivetime);
        ImageView avatarIv = (ImageView) holder.getView(R.id.receive_avatar_iv);
        TextView companyName = (TextView) holder.getView(R.id.tv_company_name);
        final TextView contentTv = (TextView) holder.getView(R.id.tv_receive_content);
        final ImageView receivePicture = (ImageView) holder.getView(R.id.receivePicture);
        receivePicture.setVisibility(View.GONE);
        contentTv.setVisibility(View.GONE);
        // The sender label shows the raw sender id taken from the message.
        companyName.setText(data.getFromid());
        if (!TextUtils.isEmpty(data.getAvatarname())) {

            // Glide.with refuses a destroyed activity, so the avatar load is skipped once the
            // activity is gone.
            if (!CommonUtil.isDestroy((Activity) mContext)){
                String imgUrl = serverUrl+"avatar/admin/"+data.getAvatarname();
                //加载图片
                Glide.with(mContext).load(imgUrl).into(avatarIv);
            }
        }
        //是否需要显示时间
        if (!TextUtils.isEmpty(data.getStrtime())){
            timeTv.setText(data.getStrtime());
            timeTv.setVisibility(View.VISIBLE);
        }else {
            timeTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getContext())){
            String spanstr = data.getContext();
            //判断是否有emoji表情
            contentTv.setText("");
            // Uses the same token scheme as sent text, stored under this view's own id.
            final Object emojiToken = new Object();
            contentTv.setTag(R.id.tv_receive_content, emojiToken);
            boolean hasEmoji = spanstr.contains("<emoji>");
            if (hasEmoji){
                final Handler mEmojiHandler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what==1){
                            if (contentTv!=null&&contentTv.getTag(R.id.tv_receive_content)==emojiToken){
                                SpannableString spannableString = (SpannableString) msg.obj;
                                contentTv.append(spannableString);
                            }
                        }
                    }
                };
                //正则表达式，将文本拆分，和图片分别处理
                final Pattern pattern = Pattern.compile("<emoji>(.*)</emoji>");
                // Same splitting and greedy matching as for sent text. A failed emoji load skips
                // only its own piece here too.
                final String[] spliteStr = spanstr.split("@!%##");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i=0;i<spliteStr.length;i++){
                            try {
                                String str = spliteStr[i];
                                Matcher matcher = pattern.matcher(str);
                                if (matcher.find()){
                                    String imgUrl = serverUrl+"sendPicture/emoji/" + matcher.group(1);
                                    Bitmap myBitmap = Glide.with(mContext).asBitmap().load(imgUrl).submit().get();
                                    //去重复表情图片路径
                                    SpannableString spannableString = new SpannableString(matcher.replaceAll(" "));
                                    int drawableWidth = DensityUtil.dp2px(mContext,18f);
                                    Bitmap bitmap = BitmapUtil.compass(myBitmap,drawableWidth,drawableWidth);
                                    ImageSpan imageSpan = new ImageSpan(mContext,bitmap);
                                    spannableString.setSpan(imageSpan,spannableString.length()-1,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    Message msg = new Message();
                                    msg.what =1;
                                    msg.obj = spannableString;
                                    mEmojiHandler.sendMessage(msg);
                                }else {
                                    SpannableString spannableString = new SpannableString(str);
                                    Message msg = new Message();
                                    msg.what =1;
                                    msg.obj = spannableString;
                                    mEmojiHandler.sendMessage(msg);
                                }
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                }).start();
            }else {
                contentTv.setText(spanstr);
            }
            contentTv.setVisibility(View.VISIBLE);
        }else if (!TextUtils.isEmpty(data.getPicturepath())&&!CommonUtil.isDestroy((Activity) mContext)){
            final String pictureUrl = serverUrl+"sendPicture/"+data.getPicturepath();
            //加载图片
            Glide.with(mContext).load(pictureUrl).into(receivePicture);
            receivePicture.setVisibility(View.VISIBLE);
            receivePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhoto(receivePicture,pictureUrl);
                }
            });
        }
    }

    /**
     * 显示图片
     * @param view
     * @param url
     */
    private void showPhoto(View view, String url) {
        ImageViewShowPopup imageViewShowPopup = new ImageViewShowPopup(mContext);
        imageViewShowPopup.setImageView(url);
        imageViewShowPopup.showAtLocation(view,Gravity.BOTTOM,0,0);
    }

    /**
     * Product taps pass the product attached to a sent message, and order taps pass the whole
     * order info.
     */
    public interface IProductClickListener{
        //商品选中
        void OnProductClick(ProductInfoBean data);
        //订单点击
        void onOrderInfoClick(UserOrderInfoBean userOrderInfoBean);
    }

}
