/*
 * Drives the invoice-header form inside a given root view: it switches between the unit and
 * personal forms, shows extra detail fields for the invoices_diabetic option, and validates input
 * into one InvoiceHeader. On construction it binds widgets, sets defaults and asynchronously
 * fetches the user's saved headers into invoiceList. The selectOffice icon opens a picker over
 * that list, and the picked header is written into the form by setInvoicesData. getInvoicesData
 * reads the form back into the shared invoicesData object, returning null after a toast when a
 * required field fails.
 */
package com.app.shenhao.screen.fapiao;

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
import com.app.shenhao.MainApplication;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.InvoiceHeader;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ItemInvoiceView {
    Context mContext ;
    View view ;
    RadioButton invoices_nomal ,invoices_diabetic ,invoices_office,invoices_people;
    LinearLayout invoices_office_contentLy,invoices_people_contentLy,invoice_detailLy ;

    UserBean user ;
    EditText people_name ,office_name,office_idNum,office_address,office_phoneNum,bankName,bankNum ;
    ImageView selectOffice ;
    /**
     * Filled by the request in getUserInvoiceList; it stays empty until that succeeds, and the
     * picker does not open while it is empty.
     */
    List<InvoiceHeader> invoiceList=new ArrayList<>() ;
    /**
     * Shared by both data methods: replaced by a picked header, then mutated and returned by
     * getInvoicesData, so the caller gets this same object and a picked list entry is written into
     * directly.
     */
    InvoiceHeader invoicesData;
    MainApplication app;

    public ItemInvoiceView(Context context, UserBean userBean,View rootView){
        mContext=context;
        view=rootView ;
        // The context must be an Activity; any other Context fails this cast.
        app=(MainApplication)((Activity)context).getApplication();
        user=userBean ;
        invoicesData=new InvoiceHeader() ;
        initView(rootView) ;
    }

    private void initView(View view){
        // Defaults: unit title with the plain invoices_nomal type, personal option hidden and
        // detail fields collapsed.
        invoices_nomal=(RadioButton)view.findViewById(R.id.invoices_nomal) ;
        invoices_nomal.setChecked(true);
        invoices_diabetic=(RadioButton)view.findViewById(R.id.invoices_diabetic) ;
        invoices_office=(RadioButton)view.findViewById(R.id.invoices_office) ;
        invoices_office.setChecked(true);
        invoices_people=(RadioButton)view.findViewById(R.id.invoices_people) ;
        // With this button hidden, no click in this class can select it; setInvoicesData with a
        // personal header is what switches to the personal form.
        invoices_people.setVisibility(View.GONE);
        invoices_office_contentLy=(LinearLayout) view.findViewById(R.id.invoices_office_contentLy) ;
        invoices_office_contentLy.setVisibility(View.VISIBLE);
        invoices_people_contentLy=(LinearLayout) view.findViewById(R.id.invoices_people_contentLy) ;
        invoices_people_contentLy.setVisibility(View.GONE);
        people_name=(EditText)view.findViewById(R.id.people_name) ;
        invoice_detailLy=(LinearLayout)view.findViewById(R.id.invoice_detailLy) ;
        invoice_detailLy.setVisibility(View.GONE);
        office_name=(EditText) view.findViewById(R.id.officeName) ;
        office_idNum=(EditText) view.findViewById(R.id.office_idNum) ;
        office_address=(EditText) view.findViewById(R.id.office_address) ;
        office_phoneNum=(EditText) view.findViewById(R.id.office_phoneNum) ;
        selectOffice=(ImageView)view.findViewById(R.id.selectOffice) ;
        bankName=(EditText) view.findViewById(R.id.bankName) ;
        bankNum=(EditText) view.findViewById(R.id.bankNum) ;
        initListener();
        // The request is asynchronous, so the picker can be tapped before invoiceList is loaded
        // and then does nothing.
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
                // The detail block holds the address, phone and bank fields, which getInvoicesData
                // requires only while invoices_diabetic is checked.
                invoice_detailLy.setVisibility(View.VISIBLE);
            }
        });
        invoices_office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invoices_office_contentLy.setVisibility(View.VISIBLE);
                invoices_people_contentLy.setVisibility(View.GONE);
                invoices_diabetic.setVisibility(View.VISIBLE);
                invoice_detailLy.setVisibility(View.GONE);
            }
        });
        invoices_people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invoices_office_contentLy.setVisibility(View.GONE);
                invoices_people_contentLy.setVisibility(View.VISIBLE);
                // Personal headers offer no invoices_diabetic option, so it is hidden, the plain
                // option is checked and the detail block closed.
                invoices_diabetic.setVisibility(View.GONE);
                invoices_nomal.setChecked(true);
                invoice_detailLy.setVisibility(View.GONE);

            }
        });
        selectOffice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(invoiceList.size()>0){
                    InvoiceTitleListDialog.getInstance().showDialog(mContext, invoiceList, new InvoiceTitleListDialog.onClickItemListener() {
                        @Override
                        public void onSelectItem(InvoiceHeader invoicesData) {
                            setInvoicesData(invoicesData);
                            // getInstance returns a shared dialog, so it is closed explicitly once
                            // the form is filled.
                            InvoiceTitleListDialog.getInstance().closeDialog();
                        }
                    });
                }
            }
        });
    }
    private void setInvoicesData(InvoiceHeader headerData){
        invoicesData=headerData ;
        // Only a personal header (type containing "人") checks the personal option, shows its form
        // and fills its name from the header. Unit types ("单位", "单位-增值税专用发票", "企业") keep
        // the unit form.
        if(!headerData.getHeadertype().contains("人")){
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
            people_name.setText(headerData.getHeadername());
        }
        // Unit fields are filled for either header type; for a personal header getInvoicesData
        // reads back only people_name unless the unit option is checked later.
        office_name.setText(headerData.getHeadername());
        office_idNum.setText(headerData.getDutyid());
        // Optional fields are written only when non-empty, so earlier text stays: picking a header
        // with bank name X, then one with no bank name, still shows X.
        if(!TextUtils.isEmpty(headerData.getAddress())){
            office_address.setText(headerData.getAddress());
        }
        if(!TextUtils.isEmpty(headerData.getPhone())){
            office_phoneNum.setText(headerData.getPhone());
        }
        if(!TextUtils.isEmpty(headerData.getBankname())){
            bankName.setText(headerData.getBankname());
        }
        if(!TextUtils.isEmpty(headerData.getBanknumber())){
            bankNum.setText(headerData.getBanknumber());
        }
    }

    private void getUserInvoiceList(){
        HttpDataRequest.getInvoiceHeaderList(user.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int tag) {
                // Only state 1 replaces the list; any other state or a failed request keeps the
                // previous contents.
                JsonResultData dataItem = JSON.parseObject(response, JsonResultData.class);
                if (dataItem.getState() == 1) {
                    List<InvoiceHeader> itemDatas = JSON.parseArray(dataItem.getData(), InvoiceHeader.class);
                    invoiceList.clear();
                    invoiceList.addAll(itemDatas) ;
                }
            }
            @Override
            public void error(Call call, Exception e, int tag) {

            }
        });
    }

    // Returns null when a required field is missing or invalid
    public InvoiceHeader getInvoicesData(){
        // Checks run in a fixed order and stop at the first failure, so one toast shows; values
        // set before the failure, such as header type and name, remain on invoicesData.
        if(invoices_office.isChecked()){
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
            // An empty ID never reaches CommonUtil.isTaxNoValid, because the emptiness check above
            // returns first.
            if(!CommonUtil.isTaxNoValid(office_idNum.getText().toString())){
                Toast.makeText(mContext,"纳税人识别号不正确",Toast.LENGTH_SHORT).show();
                return null;
            }
            invoicesData.setDutyid(office_idNum.getText().toString());
            if(invoices_diabetic.isChecked()){
                if(TextUtils.isEmpty(office_address.getText())){
                    Toast.makeText(mContext,"请填写公司注册地",Toast.LENGTH_SHORT).show();
                    return null;
                }
                if(TextUtils.isEmpty(office_phoneNum.getText())){
                    Toast.makeText(mContext,"请填写注册电话",Toast.LENGTH_SHORT).show();
                    return null;
                }
                if(TextUtils.isEmpty(bankName.getText())){
                    Toast.makeText(mContext,"请填写银行",Toast.LENGTH_SHORT).show();
                    return null;
                }
                if(TextUtils.isEmpty(bankNum.getText())){
                    Toast.makeText(mContext,"请填写银行账号",Toast.LENGTH_SHORT).show();
                    return null;
                }
            }
            // These four are copied even when the detail fields were not required, so a plain unit
            // invoice can carry empty strings here.
            invoicesData.setAddress(office_address.getText().toString());
            invoicesData.setPhone(office_phoneNum.getText().toString());
            invoicesData.setBankname(bankName.getText().toString());
            invoicesData.setBanknumber(bankNum.getText().toString());
        }
        // Header type is not set on this path, so it keeps the value from a picked header, or
        // whatever a new InvoiceHeader starts with.
        if(invoices_people.isChecked()){
            if(TextUtils.isEmpty(people_name.getText())){
                Toast.makeText(mContext,"请填写开票人名称",Toast.LENGTH_SHORT).show();
                return null;
            }
            invoicesData.setHeadername(people_name.getText().toString());
        }


        return invoicesData;
    }
}
