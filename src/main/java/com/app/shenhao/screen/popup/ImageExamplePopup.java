/*
 * Shows a full-width popup with a title, an example image and a text with photo requirements. The
 * views are built in the constructor and filled by setContent, which may be called again to
 * replace all three. A tap on the image is passed to the listener set with setClickListener.
 */
package com.app.shenhao.screen.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syderen.ylyt.drugshop.R;

public class ImageExamplePopup extends PopupWindow {

    OnItemClickListener clickListener;

    private Context mContext;
    private TextView exampleTitle,photoRequest;
    private ImageView exampleImg;
    private String popupTitle;
    private int imageResourceId;
    private String photoRequestText;
    public ImageExamplePopup(Context context){
        // Passing the context to PopupWindow before initView; the views are created right after.
        super(context);
        this.mContext = context;
        initView();
    }
    /**
     * Works only after construction, since the views come from initView; each call overwrites all
     * three values and updates the views at once.
     */
    public void setContent(String titleText,int imgResourceId,String requestText){
        this.popupTitle = titleText;
        this.imageResourceId = imgResourceId;
        this.photoRequestText = requestText;
        exampleTitle.setText(this.popupTitle);
        // imgResourceId must name a drawable resource, or loading the image fails.
        exampleImg.setImageResource(this.imageResourceId);
        photoRequest.setText(this.photoRequestText);
    }

    public void setClickListener(OnItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    private void initView(){
        View view = View.inflate(mContext, R.layout.image_example_layout, null);
        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // CUPCAKE is API level 3, so this always applies: no clipping, and outside touches do not
        // dismiss.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            setClippingEnabled(false);
            setOutsideTouchable(false);
        }
        setAnimationStyle(R.style.PopupWindow);

        exampleTitle = view.findViewById(R.id.exampleTitle);
        exampleImg = view.findViewById(R.id.exampleImg);
        photoRequest = view.findViewById(R.id.photoRequest);
        exampleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Image taps before setClickListener is called, or with a null listener, do
                // nothing.
                if (clickListener != null){
                    clickListener.onImageClick();
                }
            }
        });
    }

    /**
     * Called when the example image is tapped.
     */
    public interface OnItemClickListener{
        void onImageClick();
    }

}
