/*
 * Shows an image in a popup as wide as the parent and as tall as the default display, where it can
 * be zoomed up to 2x. The constructor inflates the layout and binds the views, so any of the three
 * image setters can be called as soon as the object exists. A tap on the image or on the close
 * button dismisses the popup, and a long press is passed to the optional
 * OnPictureLongClickListener.
 */
package com.app.shenhao.screen.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.app.shenhao.baseframe.tool.CommonUtil;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

public class ImageViewShowPopup extends PopupWindow {
	private Context mContext;
	private ImageView imageshowClose;//关闭按钮
	private PhotoView imageshow;
	
	public ImageViewShowPopup(Context context) {
		super(context);
		this.mContext=context;
		initView();
	}
	
	
	//设置图片
	public void setImageView(String url){
		// The URL overload casts the context to Activity, so it needs an Activity context. If
		// CommonUtil.isDestroy reports that activity as destroyed, both the load and the scale cap
		// are skipped.
		if(!CommonUtil.isDestroy((Activity)mContext)){
			Glide.with(mContext).load(url).into(imageshow);
			imageshow.setMaxScale(2.0f);

		}
	}
	public void setImageView(Bitmap bm){
		imageshow.setImageBitmap(bm);
		imageshow.setMaxScale(2.0f);
	}
	public void setImgDrawable(Drawable drawable){
		imageshow.setImageDrawable(drawable);
		imageshow.setMaxScale(2.0f);
	}
	private void initView(){
		View view = View.inflate(mContext, R.layout.imageviewshow_layout, null);
		setContentView(view);
		// A background drawable is set so the focusable popup can still be dismissed with the back
		// key on older platform levels.
		setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(wm.getDefaultDisplay().getHeight());
        setFocusable(true);
        if(Build.VERSION.SDK_INT>=3.0){
            // With clipping off, the window may extend past the screen bounds instead of being
            // shrunk to fit.
            setClippingEnabled(false);
           setOutsideTouchable(false);
        }
    
        setAnimationStyle(R.style.popwindow_anim);
        imageshow=(PhotoView) view.findViewById(R.id.imageviewshow_photo);
        // Zoom gestures are switched on here, and each image setter then caps zoom at 2x.
        imageshow.enable();
        imageshowClose=(ImageView) view.findViewById(R.id.imageviewshow_Close);
        imageshowClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        imageshow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					dismiss();
			}
		});
      imageshow.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(mOnPictureLongClickListener!=null){
					mOnPictureLongClickListener.OnLongClick();
					return true;
				}
				
				// Without a listener the long press is left unconsumed. Android then still delivers
				// the tap on release, so the click listener also dismisses the popup.
				return false;
			}
		});
	}

	private void showPicDialog(){
	}
	/**
	 * This stays null until setOnPictureLongClickListener is called. While it is null, long
	 * presses are not consumed.
	 */
	private OnPictureLongClickListener mOnPictureLongClickListener;

	
	public void setOnPictureLongClickListener(OnPictureLongClickListener listener){
		mOnPictureLongClickListener=listener;
	}
	public interface OnPictureLongClickListener{
		void OnLongClick();
	}


}
