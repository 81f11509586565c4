/*
 * Collects invoice header details for an order, validates them, uploads the header and turns the
 * server's reply into an Invoice. That Invoice is either saved to the server as the order's
 * invoice info or posted back through EventBus, and then the host activity is finished. initView
 * binds the views, sets the default company-header state and wires every listener. initData reads
 * the fragment arguments, prefills the form from an earlier invoice or takes a bare order, loads
 * the user's saved headers for the picker and builds the per-item price list. Edits in that list
 * recompute zidingyiPriceTotal, which the submit handler reads together with showUser and
 * userOrderInfo.
 */
package com.syderen.drugshop.fapiao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.PriceTextView;
import com.app.baseframe.widget.SharedPreferencesData;
import com.syderen.drugshop.adapter.ItemOrderProductFapiaoAdapter;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.Invoice;
import com.syderen.drugshop.data.InvoiceHeader;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.event.EventOfAppleFapiao;
import com.syderen.drugshop.event.EventOfUpdateOrder;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Form fragment whose view fields are bound in initView and whose data fields are filled from the
 * arguments in initData; the click handlers depend on both being set first.
 */
public class ApplyInvoiceFragment extends BaseFragment {

    TextView apply_commit;

    TextView cancelApply;

    LinearLayout orderLy;

    LinearLayout zidingyiLy;

    CheckBox zidingyiCb;

    RecyclerView zidingyiItemPriceRv;

    CheckBox applyInvoiceCb;

    PriceTextView price_gao;

    //当前查看的用户订单order
    UserOrderInfoBean userOrderInfo;

    LinearLayout zidingyiItemsLy;

    EnjoyshopToolBar applyInvoice_toolBar;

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

    EditText bankName;

    EditText bankNum;

    ImageView selectOffice;

    /**
     * The host activity, cast without a check, so this fragment must live inside
     * InvoiceViewManageActivity; every success path and the cancel button close the screen through
     * its finish().
     */
    private InvoiceViewManageActivity mainActivity;

    /**
     * Read from the arguments; its id is sent with both the header-list request and the header
     * upload, and its invoice type and company id also come from here, so submitting without it
     * fails.
     */
    private UserBean showUser;

    /**
     * Third condition, together with the config flag and the user's invoice type, for showing
     * zidingyiLy.
     */
    private boolean applyHighPrice;

    private int bussinessType = 0;

    /**
     * Price display mode read once in initView and passed to every setPriceText call.
     */
    private int priceType;
    SharedPreferencesData preferencesData;

    /**
     * Filled asynchronously by getUserInvoiceHeadList; the header picker opens only while it holds
     * at least one entry, so taps before the request returns do nothing.
     */
    List<InvoiceHeader> invoiceHeadList = new ArrayList<>();

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.applyinvoice_layout;
    }

    /**
     * Binds every view field used by the listeners and by initData, then puts the form into its
     * default state before the listeners are attached.
     */
    @Override
    public void initView(View rootView) {
        mainActivity = (InvoiceViewManageActivity) getActivity();
        priceType = app.getSalePriceType();
        preferencesData = SharedPreferencesData.getInstance(mContext);

        applyInvoice_toolBar = (EnjoyshopToolBar) rootView.findViewById(R.id.applyInvoice_toolBar);
        orderLy = (LinearLayout) rootView.findViewById(R.id.orderLy);
        zidingyiLy = (LinearLayout) rootView.findViewById(R.id.zidingyiLy);
        zidingyiCb = (CheckBox) rootView.findViewById(R.id.zidingyiCb);
        applyInvoiceCb = (CheckBox) rootView.findViewById(R.id.applyInvoiceCb);
        price_gao = (PriceTextView) rootView.findViewById(R.id.price_gao);
        zidingyiItemsLy = (LinearLayout) rootView.findViewById(R.id.zidingyiItemsLy);
        zidingyiItemPriceRv = (RecyclerView) rootView.findViewById(R.id.zidingyiItemPriceRv);
        applyInvoice_orderCode = (TextView) rootView.findViewById(R.id.applyInvoice_orderCode);
        applyInvoice_orderPrice = (PriceTextView) rootView.findViewById(R.id.applyInvoice_orderPrice);
        invoices_nomal = (RadioButton) rootView.findViewById(R.id.invoices_nomal);
        invoices_diabetic = (RadioButton) rootView.findViewById(R.id.invoices_diabetic);
        invoices_office = (RadioButton) rootView.findViewById(R.id.invoices_office);
        invoices_people = (RadioButton) rootView.findViewById(R.id.invoices_people);
        invoices_office_contentLy = (LinearLayout) rootView.findViewById(R.id.invoices_office_contentLy);
        invoices_people_contentLy = (LinearLayout) rootView.findViewById(R.id.invoices_people_contentLy);
        people_name = (EditText) rootView.findViewById(R.id.people_name);
        invoice_detailLy = (LinearLayout) rootView.findViewById(R.id.invoice_detailLy);
        office_name = (EditText) rootView.findViewById(R.id.officeName);
        office_idNum = (EditText) rootView.findViewById(R.id.office_idNum);
        office_address = (EditText) rootView.findViewById(R.id.office_address);
        office_phoneNum = (EditText) rootView.findViewById(R.id.office_phoneNum);
        selectOffice = (ImageView) rootView.findViewById(R.id.selectOffice);
        bankName = (EditText) rootView.findViewById(R.id.bankName);
        bankNum = (EditText) rootView.findViewById(R.id.bankNum);
        apply_commit = (TextView) rootView.findViewById(R.id.submit_fapiao);
        cancelApply = (TextView) rootView.findViewById(R.id.cancle_fapiao);

        // Default state: order row and the zidingyi controls hidden, invoicing ticked, ordinary
        // type with a company header selected, personal header and detail section hidden; initData
        // may change this from the arguments.
        orderLy.setVisibility(View.GONE);
        zidingyiLy.setVisibility(View.GONE);
        applyInvoiceCb.setChecked(true);
        zidingyiItemsLy.setVisibility(View.GONE);
        invoices_nomal.setChecked(true);
        invoices_office.setChecked(true);
        invoices_office_contentLy.setVisibility(View.VISIBLE);
        invoices_people.setVisibility(View.GONE);
        invoices_people_contentLy.setVisibility(View.GONE);
        invoice_detailLy.setVisibility(View.GONE);
        applyInvoice_toolBar.setTitle("申请开票");

        // Listeners are attached only after the views are bound, because each handler reads fields
        // assigned above.
        initBtnListener();

    }

    /**
     * 获取用户的开票抬头列表
     */
    private void getUserInvoiceHeadList(){
        // Replaces the whole cached list only when the reply's state is 1; on any other state or a
        // network error the list keeps whatever it held, so the picker may stay disabled.
        HttpDataRequest.getInvoiceHeaderList(showUser.getId(),new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int requestCode) {
                JsonResultData jsonResultData = JSON.parseObject(response,JsonResultData.class);
                //验证成功
                if(jsonResultData.getState() == 1){
                    List<InvoiceHeader> list = JSON.parseArray(jsonResultData.getData(),InvoiceHeader.class);
                    invoiceHeadList.clear();
                    invoiceHeadList.addAll(list);
                }
            }

            @Override
            public void error(Call call, Exception e, int requestCode) {

            }
        });
    }

    /**
     * Shows the order row only when the order has a non-empty order code; callers must make sure
     * userOrderInfo is not null, since it is dereferenced directly.
     */
    private void updateView() {
        if (!TextUtils.isEmpty(userOrderInfo.getOrdercode())) {
            applyInvoice_orderCode.setText(userOrderInfo.getOrdercode());
            applyInvoice_orderPrice.setPriceText(userOrderInfo.getTotal(), priceType);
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

        // For an order that already exists nothing needs undoing, so the screen just closes;
        // otherwise an EventOfAppleFapiao with a null invoice is posted first, so whoever is
        // waiting for an invoice is told none was made.
        cancelApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已有订单时直接关闭，否则通知取消开票
                if (userOrderInfo != null && userOrderInfo.getId() != null) {
                    //关闭当前页面
                    mainActivity.finish();
                } else {
                    EventOfAppleFapiao event = new EventOfAppleFapiao();
                    event.invoice = null;
                    EventBus.getDefault().post(event);
                    mainActivity.finish();
                }
            }
        });

        invoices_nomal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ordinary invoices need no bank or address details, so the detail section is
                // hidden.
                invoice_detailLy.setVisibility(View.GONE);
            }
        });

        invoices_diabetic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the detail section; on submit the address, phone, bank name and bank
                // number become required only while this type is checked.
                invoice_detailLy.setVisibility(View.VISIBLE);
            }
        });

        invoices_office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching back to a company header restores the VAT option but hides the detail
                // section, leaving the user to pick the type again.
                invoices_office_contentLy.setVisibility(View.VISIBLE);
                invoices_people_contentLy.setVisibility(View.GONE);
                invoices_diabetic.setVisibility(View.VISIBLE);
                invoice_detailLy.setVisibility(View.GONE);
            }
        });

        invoices_people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A personal header cannot be a VAT special invoice, so that option is hidden and
                // the ordinary type is forced; this keeps submit from running the VAT checks.
                invoices_office_contentLy.setVisibility(View.GONE);
                invoices_people_contentLy.setVisibility(View.VISIBLE);
                invoices_diabetic.setVisibility(View.GONE);
                invoices_nomal.setChecked(true);
                invoice_detailLy.setVisibility(View.GONE);
            }
        });

        selectOffice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the picker icon does nothing while the header list is empty or still
                // loading.
                if(invoiceHeadList.size()>0){
                    InvoiceTitleListDialog.getInstance().showDialog(mContext, invoiceHeadList, new InvoiceTitleListDialog.onClickItemListener() {
                        @Override
                        public void onSelectItem(InvoiceHeader selectInvoiceHeader) {
                            // Name and tax id are always overwritten from the chosen header. The
                            // optional fields are overwritten only when the header has a value, so
                            // a header with an empty bank name leaves whatever the user typed in
                            // bankName.
                            office_name.setText(selectInvoiceHeader.getHeadername());
                            office_idNum.setText(selectInvoiceHeader.getDutyid());
                            if(!TextUtils.isEmpty(selectInvoiceHeader.getAddress())){
                                office_address.setText(selectInvoiceHeader.getAddress());
                            }
                            if(!TextUtils.isEmpty(selectInvoiceHeader.getPhone())){
                                office_phoneNum.setText(selectInvoiceHeader.getPhone());
                            }
                            if(!TextUtils.isEmpty(selectInvoiceHeader.getBankname())){
                                bankName.setText(selectInvoiceHeader.getBankname());
                            }
                            if(!TextUtils.isEmpty(selectInvoiceHeader.getBanknumber())){
                                bankNum.setText(selectInvoiceHeader.getBanknumber());
                            }
                            InvoiceTitleListDialog.getInstance().closeDialog();
                        }
                    });
                }
            }
        });

        //申请开票
        apply_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates in a fixed order (name, tax id, then for VAT the address, phone, bank
                // and account), each failure showing a toast and returning before any request is
                // sent. It then uploads the header and finishes from the server's reply.
                final InvoiceHeader thisInvoiceHeader = new InvoiceHeader();
                thisInvoiceHeader.setCompanyid(showUser.getCompanyid());
                if (invoices_office.isChecked()) {
                    // 判断是否申请开票，如果申请开票，则判断开票必需填写项
                    if(applyInvoiceCb.isChecked()) {
                        //查验抬头名称
                        if (TextUtils.isEmpty(office_name.getText())) {
                            Toast.makeText(mContext, "请填写公司名称", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Name and tax id are copied even when invoicing is unticked, so they may be
                    // empty strings then; the checks above run only while applyInvoiceCb is
                    // ticked.
                    thisInvoiceHeader.setHeadername(office_name.getText().toString());

                    if(applyInvoiceCb.isChecked()) {
                        //查验纳税人识别号
                        if (TextUtils.isEmpty(office_idNum.getText())) {
                            Toast.makeText(mContext, "请填写纳税人识别号", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            //验证纳税人识别号格式是否正确
                            boolean taxNoValid = CommonUtil.isTaxNoValid(office_idNum.getText().toString());
                            if (!taxNoValid) {
                                Toast.makeText(mContext, "纳税人识别号不正确", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    thisInvoiceHeader.setDutyid(office_idNum.getText().toString());

                    if(applyInvoiceCb.isChecked()){
                        if(invoices_diabetic.isChecked()){
                            if (TextUtils.isEmpty(office_address.getText())) {
                                Toast.makeText(mContext, "请填写公司注册地", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (TextUtils.isEmpty(office_phoneNum.getText())) {
                                Toast.makeText(mContext, "请填写注册电话", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (TextUtils.isEmpty(bankName.getText())) {
                                Toast.makeText(mContext, "请填写银行", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (TextUtils.isEmpty(bankNum.getText())) {
                                Toast.makeText(mContext, "请填写银行账号", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Address, phone and bank details go onto the header only in the VAT
                            // branch; an ordinary company header is uploaded without them even if
                            // the fields hold text.
                            thisInvoiceHeader.setAddress(office_address.getText().toString());
                            thisInvoiceHeader.setPhone(office_phoneNum.getText().toString());
                            thisInvoiceHeader.setBankname(bankName.getText().toString());
                            thisInvoiceHeader.setBanknumber(bankNum.getText().toString());

                        }
                    }
                }

                //个人抬头查验是否符合
                if(applyInvoiceCb.isChecked() && invoices_people.isChecked()) {

                    // A personal header needs only a name, which becomes the header name.
                    if (TextUtils.isEmpty(people_name.getText())) {
                        Toast.makeText(mContext, "请填写开票人名称", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    thisInvoiceHeader.setHeadername(people_name.getText().toString());
                }

                //获取开票抬头类型
                if (invoices_office.isChecked()) {
                    // Header type is a plain string: company with ordinary gives "单位", company
                    // with VAT gives "单位-增值税专用发票", personal gives "个人". initData parses these back
                    // with contains("单位"), contains("增值税") and contains("人"), so changing them
                    // breaks prefilling.
                    if (invoices_nomal.isChecked()) {
                        thisInvoiceHeader.setHeadertype("单位");
                    } else if (invoices_diabetic.isChecked()) {
                        thisInvoiceHeader.setHeadertype("单位-增值税专用发票");
                    }
                } else if (invoices_people.isChecked()) {
                    thisInvoiceHeader.setHeadertype("个人");
                }
                // Every branch of both callbacks below closes this loading dialog, whether the
                // request succeeds, is rejected or fails.
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                //上传开票抬头
                HttpDataRequest.uploadInvoiceHeader(showUser.getId(), thisInvoiceHeader, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int requestCode) {


                        // The Invoice is built from the header the server returns, including its
                        // id as headerId, not from the local form fields; optional bank, address
                        // and phone values are copied only when non-empty.
                        JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                        if (jsonResultData.getState() == 1) {

                            InvoiceHeader header = JSON.parseObject(jsonResultData.getData(), InvoiceHeader.class);
                            final Invoice invoice = new Invoice();
                            invoice.setHeaderId(header.getId());
                            //设置开票基本信息
                            invoice.setHeadertype(header.getHeadertype());
                            invoice.setHeadername(header.getHeadername());
                            invoice.setDutyid(header.getDutyid());
                            invoice.setUid(header.getUid());
                            invoice.setCompanyid(header.getCompanyid());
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
                            if (userOrderInfo != null) {
                                if(userOrderInfo.getId() !=null) {
                                    // Order id and code are attached only for an existing order,
                                    // while the order total is used whenever an order object
                                    // exists, even an unsaved one.
                                    invoice.setOid(userOrderInfo.getId());
                                    invoice.setOrdercode(userOrderInfo.getOrdercode());
                                }
                                invoice.setInvoicetotal(userOrderInfo.getTotal());
                            }
                            //如果定制了商品发票高价
                            if (zidingyiCb.isChecked() && !TextUtils.isEmpty(price_gao.getText()) && zidingyiPriceTotal>0f) {
                                // The custom total replaces the order total only when zidingyiCb
                                // is ticked, price_gao has text and the total is above zero; a
                                // computed total of 0f keeps the order total.
                                invoice.setInvoicetotal(zidingyiPriceTotal);
                            }


                            //已有订单时更新订单开票信息，否则把开票信息回传
                            if (userOrderInfo != null && userOrderInfo.getId() != null) {
                                //通知服务器更新订单开票信息
                                HttpDataRequest.updateOrderInvoiceInfo(invoice, userOrderInfo.getOrderItems(), new HttpRequestManage.httpCallback() {
                                    @Override
                                    public void success(String response, int requestCode) {
                                        // The server returns the saved invoice. The zidingyi flag
                                        // and the order are set on that parsed copy from local
                                        // state before it is posted in EventOfUpdateOrder, and
                                        // only then is the screen closed.
                                        JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                                        if (result.getState() == 1) {
                                            Invoice addInvoice = JSON.parseObject(result.getData(), Invoice.class);
                                            if (zidingyiCb.isChecked()) {
                                                addInvoice.setZidingyiPrice(true);
                                            }
                                            EventOfUpdateOrder event = new EventOfUpdateOrder();
                                            addInvoice.setOrder(userOrderInfo);
                                            event.invoice = addInvoice;
                                            EventBus.getDefault().post(event);

                                            //关闭当前页面
                                            mainActivity.finish();
                                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                                        } else {
                                            // A rejected update keeps the screen open so the user
                                            // can retry with the same inputs.
                                            Toast.makeText(mContext, "提交申请失败", Toast.LENGTH_SHORT).show();
                                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                                        }
                                    }

                                    @Override
                                    public void error(Call call, Exception e, int requestCode) {
                                        Toast.makeText(mContext, "提交申请失败", Toast.LENGTH_SHORT).show();
                                        LoadingDialogUtil.getInstance().closeLoadingDialog();

                                    }
                                });
                            } else {
                                //通知订单我的开票申请已经完成
                                EventOfAppleFapiao event = new EventOfAppleFapiao();
                                // Without a saved order nothing more is sent to the server; the
                                // built invoice, carrying the possibly null order and the zidingyi
                                // flag, goes back through EventOfAppleFapiao for the listener to
                                // keep.
                                invoice.setOrder(userOrderInfo);
                                if (zidingyiCb.isChecked()) {
                                    invoice.setZidingyiPrice(true);
                                }
                                event.invoice = invoice;
                                EventBus.getDefault().post(event);

                                //关闭当前页面
                                mainActivity.finish();
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        } else {
                            // Covers a header upload rejected by the server; the network failure
                            // case is handled in error below with the same toast.
                            Toast.makeText(mContext, "提交申请失败", Toast.LENGTH_SHORT).show();
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int requestCode) {
                        Toast.makeText(mContext, "提交申请失败", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();

                    }
                });
            }
        });

        zidingyiCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only toggles the item list and price_gao; it does not recompute
                // zidingyiPriceTotal, which keeps the value from the last item edit or the initial
                // calculation.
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
        Bundle bundle = getArguments();
        if (bundle != null) {
            bussinessType = bundle.getInt("bussinessType", 0);
            showUser = (UserBean) bundle.getSerializable("showUser");
            applyHighPrice = bundle.getBoolean("applyHighPrice");

            //是否支持开票高价
            boolean supportInvoiceHighPrice = false;
            // The config value is read as a String and parsed with Boolean.parseBoolean, so a
            // missing key or any text other than "true" (in any case) leaves support off.
            if(app.getAppConfigMapList().containsKey("supportFaPiaoPrice")){
                supportInvoiceHighPrice = Boolean.parseBoolean((String) app.getAppConfigMapList().get("supportFaPiaoPrice"));
            }
            int invoiceType = showUser.getInvoicetype();
            //判断当前开票数据是否需要商品定制
            if (supportInvoiceHighPrice&& invoiceType==1 && applyHighPrice) {
                zidingyiLy.setVisibility(View.VISIBLE);
            } else {
                zidingyiLy.setVisibility(View.GONE);
            }

            //获取开票抬头列表
            getUserInvoiceHeadList();

            //判断开票订单是单位或个人
            if (bundle.containsKey("invoice")) {
                final Invoice invoice = (Invoice) bundle.getSerializable("invoice");

                // Reopening an earlier invoice takes the order from that invoice rather than from
                // orderInfoBean, and it may be null.
                userOrderInfo = invoice.getOrder();


                //判断是否需要进行商品定制
                if (invoice.isZidingyiPrice()) {
                    // Restores the zidingyi state so the item list and price_gao show as they did
                    // when the invoice was made.
                    zidingyiCb.setChecked(true);
                    zidingyiItemsLy.setVisibility(View.VISIBLE);
                    price_gao.setVisibility(View.VISIBLE);
                }

                // "单位" is tested before "人", so a company type string never falls through to the
                // personal branch. A type matching neither leaves the defaults from initView, and
                // a null type would throw here.
                if (invoice.getHeadertype().contains("单位")) {
                    invoices_office.setChecked(true);
                    invoices_office_contentLy.setVisibility(View.VISIBLE);
                    invoices_people_contentLy.setVisibility(View.GONE);
                    invoices_diabetic.setVisibility(View.VISIBLE);
                    invoice_detailLy.setVisibility(View.GONE);

                    // Only a type string containing "增值税" selects VAT and opens the detail
                    // section; any other company type is treated as ordinary.
                    if (invoice.getHeadertype().contains("增值税")) {
                        invoices_diabetic.setChecked(true);
                        invoice_detailLy.setVisibility(View.VISIBLE);
                    } else {
                        invoices_nomal.setChecked(true);
                    }

                    // Each field is filled only when the stored value is non-empty, so the form's
                    // existing text stays otherwise.
                    if (!TextUtils.isEmpty(invoice.getHeadername())) {
                        office_name.setText(invoice.getHeadername());
                    }

                    if (!TextUtils.isEmpty(invoice.getDutyid())) {
                        office_idNum.setText(invoice.getDutyid());
                    }

                    if (!TextUtils.isEmpty(invoice.getAddress())) {
                        office_address.setText(invoice.getAddress());
                    }

                    if (!TextUtils.isEmpty(invoice.getPhone())) {
                        office_phoneNum.setText(invoice.getPhone());
                    }

                    if (!TextUtils.isEmpty(invoice.getBankname())) {
                        bankName.setText(invoice.getBankname());
                    }

                    if (!TextUtils.isEmpty(invoice.getBanknumber())) {
                        bankNum.setText(invoice.getBanknumber());
                    }
                } else if (invoice.getHeadertype().contains("人")) {
                    // Mirrors the personal-radio click handler: company fields and the VAT option
                    // hidden, ordinary type forced.
                    invoices_people.setChecked(true);
                    invoices_office_contentLy.setVisibility(View.GONE);
                    invoices_people_contentLy.setVisibility(View.VISIBLE);
                    invoices_diabetic.setVisibility(View.GONE);
                    invoices_nomal.setChecked(true);
                    invoice_detailLy.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(invoice.getHeadername())) {
                        people_name.setText(invoice.getHeadername());
                    }
                }
            } else {
                // Without a prefilled invoice, the order comes straight from the orderInfoBean
                // argument, if present.
                if (bundle.containsKey("orderInfoBean")) {
                    userOrderInfo = (UserOrderInfoBean) bundle.getSerializable("orderInfoBean");
                }
            }

            // The price list, order row and price_gao are set up only when both an order and a
            // user are present; otherwise zidingyiPriceTotal stays 0 and is never applied on
            // submit.
            if (userOrderInfo != null && showUser != null) {

                //初始化商品发票价格列表
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                zidingyiItemPriceRv.setLayoutManager(linearLayoutManager);
                // The adapter is built over the order's own item list, so edits it makes to item
                // invoice prices are what updateFapiaoZidingyiPrice reads back.
                ItemOrderProductFapiaoAdapter orderProductFapiaoAdapter = new ItemOrderProductFapiaoAdapter(mContext, userOrderInfo.getOrderItems());
                orderProductFapiaoAdapter.setOrderItemListener(new ItemOrderProductFapiaoAdapter.OrderItemListener() {
                    @Override
                    public void orderItemInvoicePriceChange(OrderItemBean orderItemBean, float totalPrice) {
                        // Every item price edit recomputes the total with updateInvoicePrice true,
                        // so current invoice prices win over the last ones.
                        updateFapiaoZidingyiPrice(true);
                    }
                });
                zidingyiItemPriceRv.setAdapter(orderProductFapiaoAdapter);
                orderProductFapiaoAdapter.notifyDataSetChanged();

                updateView();

                if (zidingyiCb.isChecked()) {
                    price_gao.setVisibility(View.VISIBLE);
                } else {
                    price_gao.setVisibility(View.GONE);
                }

                // The initial total prefers each item's last invoice price and runs only when high
                // prices are supported and the invoice type is 1, regardless of applyHighPrice.
                if (supportInvoiceHighPrice && invoiceType==1) {

                    updateFapiaoZidingyiPrice(false);
                }
            }
        }
    }

    float zidingyiPriceTotal;

    /**
     * 获取商品的发票高价信息
     */
    private void updateFapiaoZidingyiPrice(boolean updateInvoicePrice) {
        /**
         * 获取用户默认的价格信息，重新计算发票高价格信息
         */
        float newNeedPayPrice = 0;
        // Sums price times number per item. With an invoice price set: after an edit it uses
        // invoiceprice, initially lastInvoiceprice if above zero. Without one: items with
        // exchangestate above zero use the promote price, others lastInvoiceprice if above zero,
        // else the promote price.
        List<OrderItemBean> orderItemBeanList = userOrderInfo.getOrderItems();
        for (OrderItemBean orderItemBean : orderItemBeanList) {
            if (orderItemBean.getInvoiceprice() > 0) {
                if (updateInvoicePrice) {
                    // Example: invoiceprice 12, lastInvoiceprice 10, number 2 adds 24 here after
                    // an edit, but 20 on the initial calculation.
                    newNeedPayPrice += orderItemBean.getInvoiceprice() * orderItemBean.getNumber();
                } else {
                    if (orderItemBean.getLastInvoiceprice() > 0) {
                        newNeedPayPrice += orderItemBean.getLastInvoiceprice() * orderItemBean.getNumber();
                    } else {
                        newNeedPayPrice += orderItemBean.getInvoiceprice() * orderItemBean.getNumber();
                    }
                }
            } else {
                if (orderItemBean.getExchangestate() > 0) {
                    // For example, an exchanged item with promote price 5 and number 3 adds 15,
                    // even if it has a last invoice price.
                    newNeedPayPrice += orderItemBean.getPromoteprice(app.getSalePriceType())* orderItemBean.getNumber();
                } else {
                    if (orderItemBean.getLastInvoiceprice() > 0) {
                        newNeedPayPrice += orderItemBean.getLastInvoiceprice() * orderItemBean.getNumber();
                    } else {
                        newNeedPayPrice += orderItemBean.getPromoteprice(app.getSalePriceType())* orderItemBean.getNumber();
                    }
                }
            }
        }
        // Stored for the submit handler, which uses it as the invoice total when zidingyiCb is
        // ticked and it is above zero; the same value is shown in price_gao.
        zidingyiPriceTotal = newNeedPayPrice;
        price_gao.setPriceText(newNeedPayPrice, priceType);
    }
}
