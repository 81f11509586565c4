/*
 * Drives the invoice header form inside an inflated view: it binds the fields, toggles which
 * sections are visible as the type radios change, and builds an InvoiceHeader on request. On
 * creation it starts fetching the user's saved headers into invoiceList. The select icon then lets
 * the user pick one, which replaces invoicesData and copies its values into the fields.
 * getInvoicesData reads the fields back into that same invoicesData object, validates them and
 * returns null after a toast when something required is missing. Because the picked header object
 * itself is written to, a selected header is edited in place.
 */
package com.syderen.drugshop.fapiao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.syderen.drugshop.MainApplication;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.InvoiceHeader;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ItemInvoiceView {
    MainApplication app;
    Context mContext;
    View view;

    RadioButton invoices_nomal;
    RadioButton invoices_diabetic;
    RadioButton invoices_office;
    RadioButton invoices_people;
    LinearLayout invoices_office_contentLy;
    LinearLayout invoices_people_contentLy;

    UserBean user;

    EditText people_name;

    LinearLayout invoice_detailLy;

    EditText office_name;
    EditText office_idNum;
    EditText office_address;
    EditText office_phoneNum;
    ImageView selectOffice;
    EditText bankName;
    EditText bankNum;

    /**
     * Saved headers from the server; the list stays empty until the fetch succeeds, and the select
     * icon does nothing while it is empty.
     */
    List<InvoiceHeader> invoiceList = new ArrayList<>();

    /**
     * The header that getInvoicesData fills and returns; it starts as a new instance and is
     * replaced by whichever saved header the user picks.
     */
    InvoiceHeader invoicesData;

    public ItemInvoiceView(Context context,UserBean userInfo,View view) {
        mContext = context;
        this.view = view;
        // The context must be an Activity whose Application is MainApplication, or these casts
        // throw ClassCastException.
        app = (MainApplication) ((Activity)mContext).getApplication();
        user = userInfo;
        invoicesData = new InvoiceHeader();
        initView(view);
    }

    private void initView(View view){
        invoices_nomal = (RadioButton) view.findViewById(R.id.invoices_nomal);
        // Starting state: office type with invoices_nomal checked, so the detail block and the
        // personal section start hidden.
        invoices_nomal.setChecked(true);
        invoices_diabetic = (RadioButton)view.findViewById(R.id.invoices_diabetic);
        invoices_office = (RadioButton) view.findViewById(R.id.invoices_office);
        invoices_office.setChecked(true);
        invoices_people = (RadioButton)view.findViewById(R.id.invoices_people);
        invoices_people.setVisibility(View.GONE);//隐藏个人开票选项
        invoices_office_contentLy = (LinearLayout)view.findViewById(R.id.invoices_office_contentLy);
        invoices_office_contentLy.setVisibility(View.VISIBLE);
        invoices_people_contentLy = (LinearLayout)view.findViewById(R.id.invoices_people_contentLy);
        invoices_people_contentLy.setVisibility(View.GONE);

        people_name = (EditText)view.findViewById(R.id.people_name);

        invoice_detailLy = (LinearLayout)view.findViewById(R.id.invoice_detailLy);
        invoice_detailLy.setVisibility(View.GONE);
        office_name = (EditText) view.findViewById(R.id.officeName);
        office_idNum = (EditText) view.findViewById(R.id.office_idNum);
        office_address = (EditText) view.findViewById(R.id.office_address);
        office_phoneNum = (EditText) view.findViewById(R.id.office_phoneNum);
        selectOffice = (ImageView) view.findViewById(R.id.selectOffice);

        bankName = (EditText) view.findViewById(R.id.bankName);
        bankNum = (EditText) view.findViewById(R.id.bankNum);

        initListener();

        // The fetch is asynchronous. The listeners are already wired, so a tap on the select icon
        // before it finishes is ignored.
        getUserInvoiceList();
    }

    private void initListener(){
        invoices_nomal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invoice_detailLy.setVisibility(View.GONE);
            }
        });
        invoices_diabetic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invoice_detailLy.setVisibility(View.VISIBLE);
            }
        });
        // Switching back to office restores the invoices_diabetic option and hides the detail
        // block, without changing which of invoices_nomal or invoices_diabetic is checked.
        invoices_office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invoices_office_contentLy.setVisibility(View.VISIBLE);
                invoices_people_contentLy.setVisibility(View.GONE);
                invoices_diabetic.setVisibility(View.VISIBLE);
                invoice_detailLy.setVisibility(View.GONE);
            }
        });
        // The personal type hides invoices_diabetic and forces invoices_nomal, since
        // getInvoicesData checks the detail fields only in the office branch.
        invoices_people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invoices_office_contentLy.setVisibility(View.GONE);
                invoices_people_contentLy.setVisibility(View.VISIBLE);
                invoices_diabetic.setVisibility(View.GONE);
                invoices_nomal.setChecked(true);
                invoice_detailLy.setVisibility(View.GONE);

            }
        });
        selectOffice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(invoiceList.size()>0){
                    // The dialog is a shared singleton; the callback loads the picked header into
                    // the form and then closes that same instance.
                    InvoiceTitleListDialog.getInstance().showDialog(mContext, invoiceList, new InvoiceTitleListDialog.onClickItemListener() {
                        @Override
                        public void onSelectItem(InvoiceHeader invoicesData) {
                            setInvoicesData(invoicesData);
                            InvoiceTitleListDialog.getInstance().closeDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * Any header type other than "单位" is shown as personal. Address, phone and bank fields are
     * overwritten only when the new header has a value, so earlier text stays in them when the
     * picked header leaves them empty.
     */
    private void setInvoicesData(InvoiceHeader invoicesData){
        this.invoicesData = invoicesData;
        if(invoicesData.getHeadertype().equals("单位")){
            invoices_office.setChecked(true);
            invoices_people.setChecked(false);
            invoices_office_contentLy.setVisibility(View.VISIBLE);
            invoices_people_contentLy.setVisibility(View.GONE);
            invoices_diabetic.setVisibility(View.VISIBLE);
        }else{
            invoices_office.setChecked(false);
            invoices_people.setChecked(true);
            invoices_office_contentLy.setVisibility(View.GONE);
            invoices_people_contentLy.setVisibility(View.VISIBLE);
            invoices_diabetic.setVisibility(View.GONE);
            invoices_nomal.setChecked(true);
            invoice_detailLy.setVisibility(View.GONE);
            people_name.setText(invoicesData.getHeadername());
        }
        // Name and dutyid are always written, even for personal headers.
        office_name.setText(invoicesData.getHeadername());
        //纳税人识别号
        office_idNum.setText(invoicesData.getDutyid());
        //注册地
        if (!TextUtils.isEmpty(invoicesData.getAddress())) {
            office_address.setText(invoicesData.getAddress());
        }
        //注册电话
        if (!TextUtils.isEmpty(invoicesData.getPhone())) {
            office_phoneNum.setText(invoicesData.getPhone());
        }
        //银行
        if (!TextUtils.isEmpty(invoicesData.getBankname())) {
            bankName.setText(invoicesData.getBankname());
        }
        //银行账号
        if (!TextUtils.isEmpty(invoicesData.getBanknumber())) {
            bankNum.setText(invoicesData.getBanknumber());
        }

    }

    private void getUserInvoiceList(){
        HttpDataRequest.getInvoiceHeaderList(user.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData jsonResult = JSON.parseObject(response,JsonResultData.class);
                // Only state 1 replaces the list; any other state, or an error, leaves the
                // previous contents in place, which start empty.
                if(jsonResult.getState()==1){
                    List<InvoiceHeader> netList = JSON.parseArray(jsonResult.getData(),InvoiceHeader.class);
                    invoiceList.clear();
                    invoiceList.addAll(netList);
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {

            }
        });
    }

    // Returns null when a required field is missing or invalid
    public InvoiceHeader getInvoicesData() {
        // Checks run in screen order and stop at the first failure, each showing a toast. For
        // example, a filled name with an empty ID returns null after the type and name are already
        // set on invoicesData, so a failed call can still leave partial changes.
        if (invoices_office.isChecked()) {
            invoicesData.setHeadertype("单位");
            if(TextUtils.isEmpty(office_name.getText())){
                Toast.makeText(mContext,"请填写公司名称",Toast.LENGTH_SHORT).show();
                return null;
            }
            invoicesData.setHeadername(office_name.getText().toString());
            if(TextUtils.isEmpty(office_idNum.getText())){
                Toast.makeText(mContext,"请填写纳税人识别号",Toast.LENGTH_SHORT).show();
                return null;
            }
            // The format check is left to CommonUtil.isTaxNoValid; an ID that is present but
            // rejected still returns null.
            if(!CommonUtil.isTaxNoValid(office_idNum.getText().toString())){
                Toast.makeText(mContext,"纳税人识别号不正确",Toast.LENGTH_SHORT).show();
                return null;
            }
            invoicesData.setDutyid(office_idNum.getText().toString());
            // The four detail fields are required only when invoices_diabetic is checked.
            if (invoices_diabetic.isChecked()) {
                if (TextUtils.isEmpty(office_address.getText())) {
                    Toast.makeText(mContext, "请填写公司注册地", Toast.LENGTH_SHORT).show();
                    return null;
                }
                if (TextUtils.isEmpty(office_phoneNum.getText())) {
                    Toast.makeText(mContext, "请填写注册电话", Toast.LENGTH_SHORT).show();
                    return null;
                }
                if (TextUtils.isEmpty(bankName.getText())) {
                    Toast.makeText(mContext, "请填写银行", Toast.LENGTH_SHORT).show();
                    return null;
                }
                if (TextUtils.isEmpty(bankNum.getText())) {
                    Toast.makeText(mContext, "请填写银行账号", Toast.LENGTH_SHORT).show();
                    return null;
                }
            }
            // Detail values are copied even when they are not required, so they can be empty
            // strings.
            invoicesData.setAddress(office_address.getText().toString());
            invoicesData.setPhone(office_phoneNum.getText().toString());
            invoicesData.setBankname(bankName.getText().toString());
            invoicesData.setBanknumber(bankNum.getText().toString());
        }
        // This is not an else branch: if neither type radio is checked, the header is returned
        // with whatever values it already holds.
        if (invoices_people.isChecked()) {
            if (TextUtils.isEmpty(people_name.getText())) {
                Toast.makeText(mContext, "请填写开票人名称", Toast.LENGTH_SHORT).show();
                return null;
            }
            invoicesData.setHeadername(people_name.getText().toString());

        }
        return invoicesData;
    }

}
