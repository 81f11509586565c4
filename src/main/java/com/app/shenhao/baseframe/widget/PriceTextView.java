/*
 * A TextView that prints a float price after a ¥ sign, with an optional description before it or a
 * unit name after it.
 */
package com.app.shenhao.baseframe.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PriceTextView extends AppCompatTextView {
    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    public void setPriceTextWithDes(CharSequence des, float price){
        if (!TextUtils.isEmpty(des)){
            // Float concatenation uses Java's float text, so des "Total " with 10f gives "Total
            // ¥10.0".
            CharSequence text = des + "¥" + price + "";
            super.setText(text,BufferType.NORMAL);
        }else {
            setPriceText(price);
        }

    }
    public void setPriceTextWithCompany(float price,String totalCompanyName,boolean isUseTotal){
        // The "/name" suffix is added only when the name is non-empty and isUseTotal is true.
        // Otherwise only the plain price is shown.
        if (TextUtils.isEmpty(totalCompanyName) || !isUseTotal){
            setPriceText(price);
        }else {
            super.setText("¥" + price + "/" + totalCompanyName,BufferType.NORMAL);
        }


    }
    public void setPriceText(float price){
        super.setText("¥" + price + "",BufferType.NORMAL);
    }

}
