/*
 * Binds product reviews into rows showing the reviewer's masked name, the review text and a star
 * rating that cannot be clicked. hideName does the masking, and row taps do nothing.
 */
package com.app.shenhao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseRecyclerViewAdapter;
import com.app.shenhao.baseframe.base.BaseRecyclerViewHolder;
import com.app.shenhao.baseframe.widget.RatingBar;
import com.app.shenhao.data.Review;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class Itemproductdetailreview extends BaseRecyclerViewAdapter<Review> {

   public Itemproductdetailreview(Context context, List<Review> itemDatas){
       super(context,itemDatas);
   }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_reviewscontent;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final Review itemData, final int position) {
       ImageView head = holder.getView(R.id.item_review_head);
       TextView name = holder.getView(R.id.item_review_name);
       TextView content = holder.getView(R.id.item_review_content);
        RatingBar ratingBar = holder.getView(R.id.item_review_starts);
        // Keeps the bar for display only.
        ratingBar.setClickable(false);
       name.setText(hideName(itemData.getFullname()));
       content.setText(itemData.getContent());
        float score = 5;
        ratingBar.setStar(score);
    }

    @Override
    public void itemViewClickListener(Review obj, int position) {

    }

    /**
     * Keeps the first character and replaces each later one with '*', so "abcd" becomes "a***".
     * Null, empty and one-character names come back unchanged.
     */
    private String hideName(String name){
       String reslut = name;
       if(!TextUtils.isEmpty(name)){
           if(name.length() > 1){
               char[] cs=name.toCharArray();
               for(int i=1;i<name.length();i++){
                   cs[i]='*';
               }
               reslut = String.valueOf(cs);
           }
       }
       return reslut;
    }

}
