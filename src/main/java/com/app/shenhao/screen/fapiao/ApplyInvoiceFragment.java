/*
 * Collects invoice-header details for an order, checks them, saves the header on the server and
 * then hands the resulting invoice back to the app through an EventBus event before closing the
 * host activity. initView binds the widgets and attaches every listener through initBtnListener.
 * initData uses those bound views, so it relies on initView having run first; it reads the
 * fragment arguments, refills the form from any existing invoice, flattens the order items into
 * the RecyclerView and computes zidingyiPriceTotal. On submit, an already-stored order that is not
 * a confirmOrder chains two requests (upload the header, then update the order's invoice info) and
 * posts EventOfUpdateOrder; every other case makes one request and posts EventOfAppleFapiao.
 */
package com.app.shenhao.screen.fapiao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.adapter.ItemOrderProductFapiaoAdapter;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.FloatUtil;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.baseframe.widget.PriceTextView;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.Invoice;
import com.app.shenhao.data.InvoiceHeader;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.OrderItemBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.data.UserOrderInfoBean;
import com.app.shenhao.event.EventOfAppleFapiao;
import com.app.shenhao.event.EventOfUpdateOrder;
import com.syderen.ylyt.drugshop.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Every exit path (cancel, a successful submit on either branch) ends by calling finish on the
 * host activity. A failed request leaves the form open so the user can submit again.
 */
public class ApplyInvoiceFragment extends BaseFragment {
    EnjoyshopToolBar applyInvoice_toolBar;
    LinearLayout orderLy;
    LinearLayout zidingyiLy;
    CheckBox zidingyiCb;
    CheckBox applyInvoiceCb;
    PriceTextView price_gao;
    LinearLayout zidingyiItemsLy;
    RecyclerView zidingyiItemPriceRv;
    TextView applyInvoice_orderCode;
    PriceTextView applyInvoice_orderPrice;
    RadioButton invoices_nomal;
    RadioButton invoices_diabetic;
    RadioButton invoices_office;
    RadioButton invoices_people;
    LinearLayout invoices_office_contentLy;
    LinearLayout invoices_people_contentLy;
    EditText people_name;
    LinearLayout invoice_detailLy;
    EditText office_name;
    EditText office_idNum;
    EditText office_address;
    EditText office_phoneNum;
    ImageView selectOffice;
    EditText bankName;
    EditText bankNum;
    TextView apply_commit;
    TextView cancelApply;
    RelativeLayout fapiaoLy;
    /**
     * Taken from getActivity with a cast, so this fragment must be hosted by
     * InvoiceViewManageActivity or initView throws a ClassCastException.
     */
    private InvoiceViewManageActivity mainActivity;
    /**
     * Set from the "invoice" argument's order and then replaced by "orderInfoBean" when that
     * argument is present. It stays null when neither is given, and then submit sends no order
     * fields and never takes the update-order branch.
     */
    UserOrderInfoBean userOrderInfo;

    private UserBean showUser;
    /**
     * Each order item followed by its exchange items, built in initData. The adapter, the price
     * total and the update-order request all share this one list, so changes made to its beans
     * show up in all three.
     */
    List<OrderItemBean> orderItemList = new ArrayList<>();
    private int bussinessType = 0;
    /**
     * One of the three conditions, with the app config flag and the user's invoicetype, that must
     * all hold before zidingyiLy is shown.
     */
    private boolean applyHighPrice;
    /**
     * When true, submit skips updateOrderInvoiceInfo even for a stored order and posts
     * EventOfAppleFapiao instead. For a user whose company id is 15 it also hides fapiaoLy.
     */
    private boolean confirmOrder;
    /**
     * Filled asynchronously by getUserInvoiceHeadList; while it is empty, because the request has
     * not returned or it failed, tapping selectOffice does nothing.
     */
    List<InvoiceHeader> invoiceHeadList = new ArrayList<>();
    private int priceType;
    /**
     * Written only by updateFapiaoZidingyiPrice and read at submit. It stays 0 when no total was
     * computed, and then the order total is never overridden.
     */
    float zidingyiPriceTotal;
    SharedPreferencesData preferencesData;

    @Override
    public void initView(View rootView) {
        // Stored so the click listeners can finish the hosting activity after cancel or a
        // successful submit.
        mainActivity = (InvoiceViewManageActivity) getActivity();
        priceType = app.getSalePriceType();
        preferencesData = SharedPreferencesData.getInstance(mContext);
        applyInvoice_toolBar = rootView.findViewById(R.id.applyInvoice_toolBar);
        orderLy = (LinearLayout) rootView.findViewById(R.id.orderLy);
        // Hidden until updateView finds a non-empty order code.
        orderLy.setVisibility(View.GONE);
        zidingyiLy = (LinearLayout) rootView.findViewById(R.id.zidingyiLy);
        zidingyiLy.setVisibility(View.GONE);
        zidingyiCb = (CheckBox) rootView.findViewById(R.id.zidingyiCb);
        applyInvoiceCb = (CheckBox) rootView.findViewById(R.id.applyInvoiceCb);
        price_gao = rootView.findViewById(R.id.price_gao);
        zidingyiItemsLy = (LinearLayout) rootView.findViewById(R.id.zidingyiItemsLy);
        zidingyiItemsLy.setVisibility(View.GONE);
        zidingyiItemPriceRv = (RecyclerView) rootView.findViewById(R.id.zidingyiItemPriceRv);
        //订单信息
        applyInvoice_orderCode = (TextView) rootView.findViewById(R.id.applyInvoice_orderCode);
        applyInvoice_orderPrice = rootView.findViewById(R.id.applyInvoice_orderPrice);
        invoices_nomal = (RadioButton) rootView.findViewById(R.id.invoices_nomal);
        // These two defaults match the visibility set just below: the office content is shown, the
        // people content is hidden and invoice_detailLy is hidden.
        invoices_nomal.setChecked(true);
        invoices_diabetic = (RadioButton) rootView.findViewById(R.id.invoices_diabetic);
        invoices_office = (RadioButton) rootView.findViewById(R.id.invoices_office);
        invoices_office.setChecked(true);
        invoices_people = (RadioButton) rootView.findViewById(R.id.invoices_people);
        // The person header option is offered only when the app reports support for it; otherwise
        // only office headers can be chosen.
        if (app.isSupportpeople()) {
            invoices_people.setVisibility(View.VISIBLE);
        } else {
            invoices_people.setVisibility(View.GONE);
        }
        invoices_office_contentLy = (LinearLayout) rootView.findViewById(R.id.invoices_office_contentLy);
        invoices_office_contentLy.setVisibility(View.VISIBLE);
        invoices_people_contentLy = (LinearLayout) rootView.findViewById(R.id.invoices_people_contentLy);
        invoices_people_contentLy.setVisibility(View.GONE);
        people_name = rootView.findViewById(R.id.people_name);
        invoice_detailLy = (LinearLayout) rootView.findViewById(R.id.invoice_detailLy);
        invoice_detailLy.setVisibility(View.GONE);
        office_name = rootView.findViewById(R.id.officeName);
        office_idNum = rootView.findViewById(R.id.office_idNum);
        office_address = rootView.findViewById(R.id.office_address);
        office_phoneNum = rootView.findViewById(R.id.office_phoneNum);
        selectOffice = rootView.findViewById(R.id.selectOffice);
        bankName = rootView.findViewById(R.id.bankName);
        bankNum = rootView.findViewById(R.id.bankNum);
        apply_commit = rootView.findViewById(R.id.submit_fapiao);
        cancelApply = rootView.findViewById(R.id.cancle_fapiao);

        fapiaoLy = rootView.findViewById(R.id.fapiaoLy);
        //设置标题
        applyInvoice_toolBar.setTitle("申请开票");
        // Called last because the listeners refer to views that must already be bound.
        initBtnListener();
    }

    /**
     * 获取用户已填写单位信息列表
     */
    private void getUserInvoiceHeadList() {
        // Requires showUser to be set, so it is called from initData after the arguments are read.
        // The list is replaced only when state is 1; a failed or erroring request leaves the
        // previous entries in place.
        HttpDataRequest.getInvoiceHeaderList(showUser.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int transactionid) {
                JsonResultData jsonResultData = JSON.parseObject(data, JsonResultData.class);
                if (jsonResultData.getState() == 1) {
                    List<InvoiceHeader> headers = JSON.parseArray(jsonResultData.getData(), InvoiceHeader.class);
                    // Clearing before addAll keeps repeated loads from duplicating headers in the
                    // picker.
                    invoiceHeadList.clear();
                    invoiceHeadList.addAll(headers);
                }
            }

            @Override
            public void error(Call call, Exception ex, int transactionid) {
            }
        });
    }

    private void updateView() {
        // Called only from initData after userOrderInfo is set. An empty order code leaves orderLy
        // hidden and the total unshown.
        if (!TextUtils.isEmpty(userOrderInfo.getOrdercode())) {
            applyInvoice_orderCode.setText(userOrderInfo.getOrdercode());
            applyInvoice_orderPrice.setPriceText(userOrderInfo.getTotal());
            orderLy.setVisibility(View.VISIBLE);
        }
    }

    private void initBtnListener() {
        applyInvoice_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //用户取消申请
        cancelApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发通知取消开票
                if (userOrderInfo == null || userOrderInfo.getId() == null) {
                    EventOfAppleFapiao eventOfAppleFapiao = new EventOfAppleFapiao();
                    eventOfAppleFapiao.invoice = null;
                    EventBus.getDefault().post(eventOfAppleFapiao);
                    mainActivity.finish();
                } else {
                    mainActivity.finish();
                }
            }
        });
        invoices_nomal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // invoice_detailLy holds the extra fields that submit requires only while
                // invoices_diabetic is checked.
                invoice_detailLy.setVisibility(View.GONE);
            }
        });
        invoices_diabetic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoice_detailLy.setVisibility(View.VISIBLE);
            }
        });
        invoices_office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching back to an office header shows the invoices_diabetic option again and
                // hides invoice_detailLy, without changing which type button is checked.
                invoices_office_contentLy.setVisibility(View.VISIBLE);
                invoices_people_contentLy.setVisibility(View.GONE);
                invoices_diabetic.setVisibility(View.VISIBLE);
                invoice_detailLy.setVisibility(View.GONE);
            }
        });
        invoices_people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A person header hides invoices_diabetic and forces invoices_nomal on, so submit
                // can never build a person header with the diabetic type.
                invoices_office_contentLy.setVisibility(View.GONE);
                invoices_people_contentLy.setVisibility(View.VISIBLE);
                invoices_diabetic.setVisibility(View.GONE);
                invoices_nomal.setChecked(true);
                invoice_detailLy.setVisibility(View.GONE);
            }
        });
        //选择已有单位信息
        selectOffice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no saved headers, for example before getUserInvoiceHeadList returns, the
                // tap is ignored and no dialog opens.
                if (invoiceHeadList.size() > 0) {
                    InvoiceTitleListDialog.getInstance().showDialog(mContext, invoiceHeadList, new InvoiceTitleListDialog.onClickItemListener() {
                        @Override
                        public void onSelectItem(InvoiceHeader header) {
                            // Name and duty id are always overwritten from the chosen header. The
                            // other four fields are filled only when the header has a value, so an
                            // empty saved value leaves whatever the user typed.
                            office_name.setText(header.getHeadername());
                            office_idNum.setText(header.getDutyid());
                            if (!TextUtils.isEmpty(header.getAddress())) {
                                office_address.setText(header.getAddress());
                            }
                            if (!TextUtils.isEmpty(header.getPhone())) {
                                office_phoneNum.setText(header.getPhone());
                            }
                            if (!TextUtils.isEmpty(header.getBankname())) {
                                bankName.setText(header.getBankname());
                            }
                            if (!TextUtils.isEmpty(header.getBanknumber())) {
                                bankNum.setText(header.getBanknumber());
                            }
                            InvoiceTitleListDialog.getInstance().closeDialog();
                        }
                    });
                }
            }
        });
        //提交申请
        apply_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every required-field check below also tests applyInvoiceCb. With the box
                // unchecked, empty fields pass and are sent as empty strings; for example an
                // office header with an empty name gets headername "".
                final InvoiceHeader invoiceHeader = new InvoiceHeader();
                invoiceHeader.setCompanyid(showUser.getCompanyid());
                if (invoices_office.isChecked()) {
                    if (applyInvoiceCb.isChecked() && TextUtils.isEmpty(office_name.getText())) {
                        Toast.makeText(mContext, "请填写公司名称", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        invoiceHeader.setHeadername(office_name.getText().toString());
                    }
                    // The tax number must be present and must also pass CommonUtil.isTaxNoValid,
                    // but both checks apply only while applyInvoiceCb is checked.
                    if (applyInvoiceCb.isChecked() && TextUtils.isEmpty(office_idNum.getText())) {
                        Toast.makeText(mContext, "请填写纳税人识别号", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (applyInvoiceCb.isChecked() && !CommonUtil.isTaxNoValid(office_idNum.getText().toString())) {
                        Toast.makeText(mContext, "纳税人识别号不正确", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        invoiceHeader.setDutyid(office_idNum.getText().toString());
                    }
                    //选择增值税
                    if (invoices_diabetic.isChecked()) {
                        // Address, phone, bank name and account are checked in that order, and the
                        // first empty one shows its toast and aborts. The four values are copied
                        // only when all pass or applyInvoiceCb is unchecked.
                        if (applyInvoiceCb.isChecked() && TextUtils.isEmpty(office_address.getText())) {
                            Toast.makeText(mContext, "请填写公司注册地", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (applyInvoiceCb.isChecked() && TextUtils.isEmpty(office_phoneNum.getText())) {
                            Toast.makeText(mContext, "请填写注册电话", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (applyInvoiceCb.isChecked() && TextUtils.isEmpty(bankName.getText())) {
                            Toast.makeText(mContext, "请填写银行", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (applyInvoiceCb.isChecked() && TextUtils.isEmpty(bankNum.getText())) {
                            Toast.makeText(mContext, "请填写银行账号", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            invoiceHeader.setAddress(office_address.getText().toString());
                            invoiceHeader.setPhone(office_phoneNum.getText().toString());
                            invoiceHeader.setBankname(bankName.getText().toString());
                            invoiceHeader.setBanknumber(bankNum.getText().toString());
                        }
                    }
                }
                // Without applyInvoiceCb checked, a person header keeps no headername at all,
                // because the name is copied only inside this block.
                if (applyInvoiceCb.isChecked() && invoices_people.isChecked()) {
                    if (TextUtils.isEmpty(people_name.getText())) {
                        Toast.makeText(mContext, "请填写开票人名称", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    invoiceHeader.setHeadername(people_name.getText().toString());
                }
                //选择类型
                if (invoices_office.isChecked()) {
                    // Office with invoices_nomal gives "单位", office with invoices_diabetic gives
                    // "单位-增值税专用发票", and a person gives "个人". initData later restores the form by
                    // testing these same strings with contains, so changing one needs a matching
                    // change there.
                    if (invoices_nomal.isChecked()) {
                        invoiceHeader.setHeadertype("单位");
                    } else if (invoices_diabetic.isChecked()) {
                        invoiceHeader.setHeadertype("单位-增值税专用发票");
                    }
                } else if (invoices_people.isChecked()) {
                    invoiceHeader.setHeadertype("个人");
                }
                // Every callback path below closes this dialog, whether it succeeds, gets a non-1
                // state or errors.
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);

                //更新单位信息
                HttpDataRequest.uploadInvoiceHeader(showUser.getId(), invoiceHeader, new HttpRequestManage.httpCallback() {
                    // The Invoice is filled from the header the server returned, not from the
                    // local form object, so it carries the server's header id and uid. Optional
                    // bank, address and phone fields are copied only when they are non-empty.
                    @Override
                    public void success(String data, int transactionid) {
                        JsonResultData jsonResultData = JSON.parseObject(data, JsonResultData.class);
                        if (jsonResultData.getState() == 1) {
                            InvoiceHeader header = JSON.parseObject(jsonResultData.getData(), InvoiceHeader.class);
                            final Invoice invoice = new Invoice();
                            invoice.setHeaderId(header.getId());
                            invoice.setHeadertype(header.getHeadertype());
                            invoice.setHeadername(header.getHeadername());
                            invoice.setDutyid(header.getDutyid());
                            invoice.setUid(header.getUid());
                            if (!TextUtils.isEmpty(header.getBankname())) {
                                invoice.setBankname(header.getBankname());
                            }
                            if (!TextUtils.isEmpty(header.getBanknumber())) {
                                invoice.setBanknumber(header.getBanknumber());
                            }
                            if (!TextUtils.isEmpty(header.getAddress())) {
                                invoice.setAddress(header.getAddress());
                            }
                            if (!TextUtils.isEmpty(header.getPhone())) {
                                invoice.setPhone(header.getPhone());
                            }
                            // companyid and the total come from any order. oid and ordercode are
                            // set only for a stored order, one whose id is non-null.
                            if (userOrderInfo != null) {
                                invoice.setCompanyid(userOrderInfo.getCompanyid());
                                if (userOrderInfo.getId() != null) {
                                    invoice.setOid(userOrderInfo.getId());
                                    invoice.setOrdercode(userOrderInfo.getOrdercode());
                                }
                                invoice.setInvoicetotal(userOrderInfo.getTotal());
                            }
                            //自定义高价
                            if (zidingyiCb.isChecked() && !TextUtils.isEmpty(price_gao.getText()) && zidingyiPriceTotal > 0) {
                                invoice.setInvoicetotal(zidingyiPriceTotal);
                            }
                            //编辑申请
                            if (userOrderInfo != null && userOrderInfo.getId() != null && !confirmOrder) {
                                for (OrderItemBean bean : orderItemList) {
                                    // Items with no invoice price that are not in status
                                    // "RefundFinish" are given their promoteprice before sending.
                                    // This changes the shared beans, so later totals see the new
                                    // values.
                                    if (bean.getInvoiceprice() == 0 && !bean.getStatus().equals("RefundFinish")) {
                                        bean.setInvoiceprice(bean.getPromoteprice());
                                    }
                                }
                                HttpDataRequest.updateOrderInvoiceInfo(invoice, orderItemList, new HttpRequestManage.httpCallback() {
                                    @Override
                                    public void success(String data, int transactionid) {
                                        JsonResultData jsonResultData = JSON.parseObject(data, JsonResultData.class);
                                        if (jsonResultData.getState() == 1) {
                                            // The server's stored invoice, not the local one, is
                                            // posted, with the zidingyi flag and the order
                                            // attached so the receiver gets both.
                                            Invoice resultInvoice = JSON.parseObject(jsonResultData.getData(), Invoice.class);
                                            if (zidingyiCb.isChecked()) {
                                                resultInvoice.setZidingyiPrice(true);
                                            }
                                            EventOfUpdateOrder eventOfUpdateOrder = new EventOfUpdateOrder();
                                            resultInvoice.setOrder(userOrderInfo);
                                            eventOfUpdateOrder.invoice = resultInvoice;
                                            EventBus.getDefault().post(eventOfUpdateOrder);
                                            mainActivity.finish();
                                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                                        } else {
                                            Toast.makeText(mContext, "提交申请失败", Toast.LENGTH_SHORT).show();
                                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                                        }
                                    }

                                    @Override
                                    public void error(Call call, Exception ex, int transactionid) {
                                        Toast.makeText(mContext, "提交申请失败", Toast.LENGTH_SHORT).show();
                                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    }
                                });
                            } else {
                                // The invoice posted here is the local one; its order is attached
                                // even when userOrderInfo is null.
                                EventOfAppleFapiao eventOfAppleFapiao = new EventOfAppleFapiao();
                                invoice.setOrder(userOrderInfo);
                                if (zidingyiCb.isChecked()) {
                                    invoice.setZidingyiPrice(true);
                                }
                                eventOfAppleFapiao.invoice = invoice;
                                EventBus.getDefault().post(eventOfAppleFapiao);
                                mainActivity.finish();
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        } else {
                            // A non-1 state on the header upload stops the chain, so no order
                            // update and no event happen, and the form stays open.
                            Toast.makeText(mContext, "提交申请失败", Toast.LENGTH_SHORT).show();
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    }

                    @Override
                    public void error(Call call, Exception ex, int transactionid) {
                        Toast.makeText(mContext, "提交申请失败", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
        });
        //自定义开票价格
        zidingyiCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only toggles visibility; the total is not recomputed here, so price_gao shows
                // whatever updateFapiaoZidingyiPrice last produced.
                if (zidingyiCb.isChecked()) {
                    zidingyiItemsLy.setVisibility(View.VISIBLE);
                    price_gao.setVisibility(View.VISIBLE);
                } else {
                    zidingyiItemsLy.setVisibility(View.GONE);
                    price_gao.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        Bundle arguments = getArguments();
        // With no arguments, nothing below runs: showUser stays null, the header list is not
        // requested and no order is shown.
        if (arguments != null) {
            bussinessType = arguments.getInt("bussinessType", 0);
            showUser = (UserBean) arguments.getSerializable("showUser");
            applyHighPrice = arguments.getBoolean("applyHighPrice");
            confirmOrder = arguments.getBoolean("confirmOrder");

            //appconfig 是否支持发票高价
            boolean supportFaPiaoPrice = false;
            // A missing key leaves the flag false, and Boolean.parseBoolean yields true only for
            // "true" in any case.
            if (app.getAppConfigMapList().containsKey("supportFaPiaoPrice")) {
                supportFaPiaoPrice = Boolean.parseBoolean(app.getAppConfigMapList().get("supportFaPiaoPrice"));
            }

            int invoicetype = showUser.getInvoicetype();
            // Example: the config flag is true and invoicetype is 1, but applyHighPrice is false,
            // so zidingyiLy stays hidden.
            if (supportFaPiaoPrice && invoicetype == 1 && applyHighPrice) {
                zidingyiLy.setVisibility(View.VISIBLE);
            } else {
                zidingyiLy.setVisibility(View.GONE);
            }
            // For a logged-in user whose company id is 15, the invoice section and applyInvoiceCb
            // are on only when ourcompanytype is not "业务员" and this is not a confirmOrder; for any
            // other company they are always on. Since applyInvoiceCb gates validation, hiding it
            // also lets submit skip every required-field check.
            if (app.getUserInfo().getCompanyid() == 15) {
                if (!app.getUserInfo().getOurcompanytype().equals("业务员") && !confirmOrder) {
                    fapiaoLy.setVisibility(View.VISIBLE);
                    applyInvoiceCb.setChecked(true);
                } else {
                    fapiaoLy.setVisibility(View.GONE);
                    applyInvoiceCb.setChecked(false);
                }
            } else {
                fapiaoLy.setVisibility(View.VISIBLE);
                applyInvoiceCb.setChecked(true);
            }
            // Asynchronous; the picker list fills later, when the response arrives.
            getUserInvoiceHeadList();

            //获取已有的发票信息
            if (arguments.containsKey("invoice")) {
                Invoice invoice = (Invoice) arguments.getSerializable("invoice");
                // The stored invoice supplies the order, which a later "orderInfoBean" argument
                // may replace.
                userOrderInfo = invoice.getOrder();
                if (invoice.isZidingyiPrice()) {
                    zidingyiCb.setChecked(true);
                    zidingyiItemsLy.setVisibility(View.VISIBLE);
                    price_gao.setVisibility(View.VISIBLE);
                }
                // Office is tested before person, so a type string that contains both substrings
                // is restored as an office header. A type containing neither leaves the defaults
                // from initView.
                if (invoice.getHeadertype().contains("单位")) {
                    invoices_office.setChecked(true);
                    invoices_office_contentLy.setVisibility(View.VISIBLE);
                    invoices_people_contentLy.setVisibility(View.GONE);
                    invoices_diabetic.setVisibility(View.VISIBLE);
                    invoice_detailLy.setVisibility(View.GONE);
                    if (invoice.getHeadertype().contains("增值税")) {
                        invoices_diabetic.setChecked(true);
                        invoice_detailLy.setVisibility(View.VISIBLE);
                    } else {
                        invoices_nomal.setChecked(true);
                    }
                    // Only non-empty stored values are written, so blank fields keep the hints and
                    // empty text from the layout.
                    if (!TextUtils.isEmpty(invoice.getHeadername())) {
                        this.office_name.setText(invoice.getHeadername());
                    }
                    if (!TextUtils.isEmpty(invoice.getDutyid())) {
                        this.office_idNum.setText(invoice.getDutyid());
                    }
                    if (!TextUtils.isEmpty(invoice.getAddress())) {
                        this.office_address.setText(invoice.getAddress());
                    }
                    if (!TextUtils.isEmpty(invoice.getPhone())) {
                        this.office_phoneNum.setText(invoice.getPhone());
                    }
                    if (!TextUtils.isEmpty(invoice.getBankname())) {
                        this.bankName.setText(invoice.getBankname());
                    }
                    if (!TextUtils.isEmpty(invoice.getBanknumber())) {
                        this.bankNum.setText(invoice.getBanknumber());
                    }
                } else if (invoice.getHeadertype().contains("人")) {
                    invoices_people.setChecked(true);
                    invoices_office_contentLy.setVisibility(View.GONE);
                    invoices_people_contentLy.setVisibility(View.VISIBLE);
                    invoices_diabetic.setVisibility(View.GONE);
                    invoices_nomal.setChecked(true);
                    invoice_detailLy.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(invoice.getHeadername())) {
                        this.people_name.setText(invoice.getHeadername());
                    }
                }
            }
            if (arguments.containsKey("orderInfoBean")) {
                // This takes priority over the order carried by the "invoice" argument.
                userOrderInfo = (UserOrderInfoBean) arguments.getSerializable("orderInfoBean");
            }
            // The item list, adapter and totals are built only when both the order and the user
            // are known; otherwise the RecyclerView has no adapter.
            if (userOrderInfo != null && showUser != null) {
                orderItemList.clear();
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                zidingyiItemPriceRv.setLayoutManager(layoutManager);
                // Each item is followed by its exchange items; for example, A with exchanges X and
                // Y followed by B gives [A, X, Y, B].
                for (OrderItemBean bean : userOrderInfo.getOrderItems()) {
                    orderItemList.add(bean);
                    if (bean.getExchangeItemList() != null) {
                        orderItemList.addAll(bean.getExchangeItemList());
                    }
                }
                ItemOrderProductFapiaoAdapter fapiaoAdapter = new ItemOrderProductFapiaoAdapter(mContext, orderItemList);
                fapiaoAdapter.setCanEdit(true);
                // Every price edit in the adapter recomputes the whole total in edit mode; the
                // item and price passed in are not used.
                fapiaoAdapter.setOrderItemListener(new ItemOrderProductFapiaoAdapter.OrderItemListener() {
                    @Override
                    public void orderItemInvoicePriceChange(OrderItemBean item, float price) {
                        updateFapiaoZidingyiPrice(true);
                    }
                });
                zidingyiItemPriceRv.setAdapter(fapiaoAdapter);
                fapiaoAdapter.notifyDataSetChanged();
                updateView();
                //初始化高价汇总
                if (zidingyiCb.isChecked()) {
                    price_gao.setVisibility(View.VISIBLE);
                } else {
                    price_gao.setVisibility(View.GONE);
                }
                // The first total is computed in non-edit mode, using last invoice prices;
                // applyHighPrice is not needed here, only the config flag and invoicetype 1.
                if (supportFaPiaoPrice && invoicetype == 1) {
                    updateFapiaoZidingyiPrice(false);
                }
            }
        }
    }

    //高价价格汇总
    private void updateFapiaoZidingyiPrice(boolean isEdit) {
        // Each line adds price times quantity to the sum. Items with a positive invoiceprice use
        // changeInvoiceDanjia times number/minnumber in edit mode when it is set, and otherwise
        // lastInvoiceprice (non-edit only, when positive) or invoiceprice, times number. Items
        // without one use promoteprice when exchangestate is positive, and otherwise
        // lastInvoiceprice when positive, else promoteprice.
        float total = 0;
        for (OrderItemBean bean : orderItemList) {
            if (bean.getInvoiceprice() > 0) {
                if (isEdit) {
                    if (bean.getChangeInvoiceDanjia() > 0) {
                        // The quantity is converted into minnumber units at 3 decimal places with
                        // BigDecimal.ROUND_UP. For example, number 5 and minnumber 2 give a rate
                        // of 2.5, so a danjia of 10 adds 25.
                        float rate = FloatUtil.divide(bean.getNumber(), bean.getMinnumber(), 3, BigDecimal.ROUND_UP);
                        total = FloatUtil.add(total, FloatUtil.mul(bean.getChangeInvoiceDanjia(), rate));
                    } else {
                        total = FloatUtil.add(total, FloatUtil.mul(bean.getInvoiceprice(), bean.getNumber()));
                    }
                } else {
                    if (bean.getLastInvoiceprice() > 0) {
                        total = FloatUtil.add(total, FloatUtil.mul(bean.getLastInvoiceprice(), bean.getNumber()));
                    } else {
                        total = FloatUtil.add(total, FloatUtil.mul(bean.getInvoiceprice(), bean.getNumber()));
                    }
                }
            } else {
                if (bean.getExchangestate() > 0) {
                    total = FloatUtil.add(total, FloatUtil.mul(bean.getPromoteprice(), bean.getNumber()));
                } else {
                    if (bean.getLastInvoiceprice() > 0) {
                        total = FloatUtil.add(total, FloatUtil.mul(bean.getLastInvoiceprice(), bean.getNumber()));
                    } else {
                        total = FloatUtil.add(total, FloatUtil.mul(bean.getPromoteprice(), bean.getNumber()));
                    }
                }
            }
        }
        // Kept in the field so submit can use it as the invoice total, and shown in price_gao.
        zidingyiPriceTotal = total;
        price_gao.setPriceText(zidingyiPriceTotal);
    }

    @Override
    protected int getLayoutViewResourseId() {
        // Supplies the layout that holds every view ID that initView looks up.
        return R.layout.applyinvoice_layout;
    }
}
