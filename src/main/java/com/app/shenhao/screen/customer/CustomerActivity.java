/*
 * Runs a chat between the logged-in user and one merchant over the socket held by
 * JWebSocketClientService. init resolves the user and merchant, closes the screen if either is
 * missing, then builds the message and emoji lists and the optional share card. It registers the
 * broadcast receiver and only then loads the history. Text, emoji, card and picture messages are
 * all built by newMessage and pass through sendMessage, which adds a message to the shared
 * messages list only once the socket accepted it. Received frames and history entries join the
 * same list, and showLastMessage refreshes the view after each change.
 */
package com.app.shenhao.screen.customer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.adapter.ItemChatMessageAdapter;
import com.app.shenhao.adapter.ItemEmojiAdapter;
import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.SelectImageUtils;
import com.app.shenhao.baseframe.websocket.JWebSocketClientService;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.MyToast;
import com.app.shenhao.data.ChatMessage;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.ProductInfoBean;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.screen.order.OrderManageActivity;
import com.app.shenhao.screen.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 在线客服: chat between the user and the merchant (admin) over the chat socket that
 * JWebSocketClientService keeps open. Frames are ChatMessage JSON (fromid = user id, toid = admin
 * id); received ones arrive as the service's ACTION_MESSAGE broadcast. The history comes from
 * app/appTalkNotes, the emoji from app/getAllEmoji, pictures are uploaded first and then sent as
 * their stored path. A product or order passed in can be sent as a card.
 */
public class CustomerActivity extends BaseActivity implements SelectImageUtils.takePictureListener {
    EnjoyshopToolBar customer_toolBar;
    RecyclerView messageList;
    RecyclerView emojiList;
    EditText inputEt;
    TextView sendBtn;
    TextView emojiBtn;
    TextView pictureBtn;
    LinearLayout shareLy;
    TextView shareTv;
    TextView shareSend;
    /**
     * The adapter shows this same list, so every change to it is followed by showLastMessage.
     */
    private final List<ChatMessage> messages = new ArrayList<>();
    private final List<String> emojis = new ArrayList<>();
    private ItemChatMessageAdapter messageAdapter;
    private ItemEmojiAdapter emojiAdapter;
    private TbAdminBean admin;
    private ProductInfoBean product;
    private UserOrderInfoBean order;
    private UserBean user;
    private SelectImageUtils selectImageUtils;
    /**
     * Timestamps each outgoing message with the device's local time.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * admin: the merchant to talk to (the app's merchant when null); product / order: an optional
     * card the user can send.
     */
    public static void actionStart(Activity activity, TbAdminBean admin, ProductInfoBean product, UserOrderInfoBean order) {
        Intent intent = new Intent(activity, CustomerActivity.class);
        intent.putExtra("admin", admin);
        intent.putExtra("product", product);
        intent.putExtra("order", order);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.activity_customer;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        admin = (TbAdminBean) intent.getSerializableExtra("admin");
        if (admin == null) {
            admin = app.getAdminBean();
        }
        product = (ProductInfoBean) intent.getSerializableExtra("product");
        order = (UserOrderInfoBean) intent.getSerializableExtra("order");
        user = app.getUserInfo();
        selectImageUtils = new SelectImageUtils(this);
        customer_toolBar = findViewById(R.id.customer_toolBar);
        messageList = findViewById(R.id.customer_messageList);
        emojiList = findViewById(R.id.customer_emojiList);
        inputEt = findViewById(R.id.customer_inputEt);
        sendBtn = findViewById(R.id.customer_sendBtn);
        emojiBtn = findViewById(R.id.customer_emojiBtn);
        pictureBtn = findViewById(R.id.customer_pictureBtn);
        shareLy = findViewById(R.id.customer_shareLy);
        shareTv = findViewById(R.id.customer_shareTv);
        shareSend = findViewById(R.id.customer_shareSend);
        // Both users are needed: every message uses the user's id as fromid and the admin's id as
        // toid.
        if (user == null || admin == null) {
            Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The title falls back to a fixed text when the merchant has no full name.
        customer_toolBar.setTitle(TextUtils.isEmpty(admin.getFullname()) ? "在线客服" : admin.getFullname());
        customer_toolBar.setLeftButtonOnClickListener(v -> finish());

        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new ItemChatMessageAdapter(this, messages);
        messageAdapter.setProductClickListener(new ItemChatMessageAdapter.IProductClickListener() {
            @Override
            public void OnProductClick(ProductInfoBean item) {
                ProductManageActivity.actionStartToProductDetail(CustomerActivity.this, user, 0, item);
            }

            @Override
            public void onOrderInfoClick(UserOrderInfoBean orderInfoBean) {
                OrderManageActivity.actionStartOrderDetail(CustomerActivity.this, orderInfoBean, user, 0, "客服聊天界面点击订单");
            }
        });
        messageList.setAdapter(messageAdapter);

        // Emojis are laid out six per row.
        emojiList.setLayoutManager(new GridLayoutManager(this, 6));
        // An emoji is sent at once as its own message.
        emojiAdapter = new ItemEmojiAdapter(this, emojis) {
            @Override
            public void itemViewClickListener(String data, int position) {
                // The emoji is wrapped in tags inside the message text, e.g. data "x" is sent as
                // "<emoji>x</emoji>".
                sendMessage(newMessage("<emoji>" + data + "</emoji>"));
            }
        };
        emojiList.setAdapter(emojiAdapter);

        initShareCard();
        initListener();
        // With RECEIVER_NOT_EXPORTED only broadcasts from this app are delivered.
        ContextCompat.registerReceiver(this, chatReceiver, new IntentFilter(JWebSocketClientService.ACTION_MESSAGE),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // The receiver is registered before the history request starts, so no frame that arrives
        // during loading is missed.
        loadHistory();
    }

    /**
     * The product or order this chat was opened from is offered as a card to send. An order is
     * offered only with its items, which its card shows.
     */
    private void initShareCard() {
        if (product != null) {
            shareTv.setText("商品：" + product.getSyntheticalName(app.getPackshowName(), false));
            shareLy.setVisibility(View.VISIBLE);
        } else if (order != null && order.getOrderItems() != null && !order.getOrderItems().isEmpty()) {
            shareTv.setText("订单号：" + order.getOrdercode());
            shareLy.setVisibility(View.VISIBLE);
        }
        shareSend.setOnClickListener(v -> {
            ChatMessage m = newMessage(null);
            // A product takes priority over an order. The else branch needs order to be set, which
            // holds because the card is only visible when one of the two was set.
            if (product != null) {
                m.setPid(product.getId());
                m.setSendProductInfo(product);
            } else {
                m.setOid(order.getId());
                m.setOrderInfo(order);
            }
            // The card is hidden only after a successful send, so after a failure it stays
            // available for a retry.
            if (sendMessage(m)) {
                shareLy.setVisibility(View.GONE);
            }
        });
    }

    private void initListener() {
        sendBtn.setOnClickListener(v -> {
            String text = inputEt.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                MyToast.show("请输入消息内容");
                return;
            }
            // The input is cleared only when the send succeeds, so a failed message is not lost.
            if (sendMessage(newMessage(text))) {
                inputEt.setText("");
            }
        });
        emojiBtn.setOnClickListener(v -> {
            // The emoji panel toggles. Emojis are fetched only while the list is empty, so a
            // failed fetch is retried the next time the panel opens.
            if (emojiList.getVisibility() == View.VISIBLE) {
                emojiList.setVisibility(View.GONE);
                return;
            }
            emojiList.setVisibility(View.VISIBLE);
            if (emojis.isEmpty()) {
                loadEmoji();
            }
        });
        pictureBtn.setOnClickListener(v -> selectImageUtils.pictureSelectPermission(this, pictureBtn,
                (allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        selectImageUtils.toAlbum(CustomerActivity.this, false);
                    } else {
                        Toast.makeText(mContext, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /** Messages the user sent have the user's id as fromid; all others were received. */
    private void loadHistory() {
        // Ids are compared as decimal strings, because fromid is stored as a string.
        final String myId = String.valueOf(user.getId());
        HttpDataRequest.getStoreChatLog(user.getId(), admin.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                if (resultData.getState() == 1) {
                    List<ChatMessage> list = JSON.parseArray(resultData.getData(), ChatMessage.class);
                    for (ChatMessage m : list) {
                        // Example: for user id 12, fromid "12" is marked as sent and "34" as
                        // received.
                        m.setMessage_type(myId.equals(m.getFromid()) ? ChatMessage.MSG_TYPE_SEND : ChatMessage.MSG_TYPE_RECEIVED);
                    }
                    // Messages that arrived while the history loaded stay after it.
                    messages.addAll(0, list);
                    showLastMessage();
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                MyToast.show("聊天记录获取失败");
            }
        });
    }

    private void loadEmoji() {
        HttpDataRequest.getAllEmoji(new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                if (resultData.getState() == 1) {
                    // The list is cleared first so that a repeated load cannot duplicate the
                    // emojis.
                    emojis.clear();
                    emojis.addAll(JSON.parseArray(resultData.getData(), String.class));
                    emojiAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                MyToast.show("表情获取失败");
            }
        });
    }

    private ChatMessage newMessage(String text) {
        ChatMessage m = new ChatMessage();
        m.setFromid(String.valueOf(user.getId()));
        m.setToid(String.valueOf(admin.getId()));
        // companyID is set to the admin's id, the same value as toid.
        m.setCompanyID(admin.getId());
        m.setStrtime(timeFormat.format(new Date()));
        m.setMessage_type(ChatMessage.MSG_TYPE_SEND);
        // Null for card and picture messages, which the pid/oid or the picturepath identify
        // instead.
        m.setContext(text);
        m.setAvatarname(user.getAvatarname());
        return m;
    }

    /**
     * Sends the message as one frame (without the product, order and bitmap objects, which the
     * ids and the picture path stand for) and shows it; false, with a toast, when the socket is
     * not open.
     */
    private boolean sendMessage(ChatMessage m) {
        JSONObject frame = new JSONObject();
        frame.put("fromid", m.getFromid());
        frame.put("toid", m.getToid());
        frame.put("companyID", m.getCompanyID());
        frame.put("strtime", m.getStrtime());
        frame.put("message_type", m.getMessage_type());
        frame.put("context", m.getContext());
        frame.put("avatarname", m.getAvatarname());
        frame.put("picturepath", m.getPicturepath());
        frame.put("pid", m.getPid());
        frame.put("oid", m.getOid());
        JWebSocketClientService service = app.getjWebSClientService();
        // The service is null when it is not running, and sendMsg returning false means the frame
        // was not sent. In both cases the message is not added to the list.
        if (service == null || !service.sendMsg(frame.toJSONString())) {
            MyToast.show("客服连接已断开，请稍后再试");
            return false;
        }
        m.setSendSuccess(true);
        messages.add(m);
        showLastMessage();
        return true;
    }

    private void showLastMessage() {
        messageAdapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            // Skipped on an empty list, where the last index would be -1.
            messageList.scrollToPosition(messages.size() - 1);
        }
    }

    /** Frames from this chat's merchant are shown; others (and unreadable ones) are ignored. */
    private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChatMessage m;
            try {
                // The parse is wrapped so that a malformed frame is dropped instead of crashing
                // the receiver.
                m = JSON.parseObject(intent.getStringExtra("message"), ChatMessage.class);
            } catch (Exception e) {
                return;
            }
            // Only the sender is checked; a frame from this merchant is shown whatever its toid.
            if (m == null || !String.valueOf(admin.getId()).equals(m.getFromid())) {
                return;
            }
            // Forced to received, whatever message_type the frame carried.
            m.setMessage_type(ChatMessage.MSG_TYPE_RECEIVED);
            messages.add(m);
            showLastMessage();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the picker's result to selectImageUtils, which was given this activity as its
        // takePictureListener in init.
        selectImageUtils.dealImageData(this, requestCode, resultCode, data);
    }

    /** The picture is uploaded first; the message then carries the path the server stored it at. */
    @Override
    public void pictureResult(Bitmap bitmap, File file) {
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        // The admin's id is passed as a string here, while the user's id is passed as a number.
        HttpDataRequest.sendPicture(user.getId(), String.valueOf(admin.getId()), file, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                if (resultData.getState() != 1) {
                    MyToast.show("图片发送失败");
                    return;
                }
                ChatMessage m = newMessage(null);
                // The message carries the stored path returned in data, not the local file.
                m.setPicturepath(resultData.getData());
                // The bitmap is kept only on the local message; sendMessage never puts it in the
                // frame.
                m.setBitmap(bitmap);
                // If the socket is closed, sendMessage shows its toast and the uploaded picture
                // does not appear in the list.
                sendMessage(m);
            }

            @Override
            public void error(Call call, Exception e, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                MyToast.show("图片发送失败");
            }
        });
    }

    @Override
    public void failed() {
        MyToast.show("图片获取异常");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // init() returns before registering when no user is logged in.
        if (messageAdapter != null) {
            unregisterReceiver(chatReceiver);
        }
    }
}
