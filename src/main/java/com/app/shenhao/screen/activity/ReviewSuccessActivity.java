/*
 * Confirms a submitted review and offers three exits, each of which posts an EventBus event and
 * then closes this page. The toolbar back button and the "see" text both post an
 * EventOfUpdateReview with selectReviewRadio set to 1. The back-home text posts an EventOfBackHome
 * carrying this activity.
 */
package com.app.shenhao.screen.activity;

import android.view.View;
import android.widget.TextView;

import com.app.shenhao.baseframe.base.BaseActivity;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.event.EventOfBackHome;
import com.app.shenhao.event.EventOfUpdateReview;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;

//评价提交成功的页面
public class ReviewSuccessActivity extends BaseActivity {

    EnjoyshopToolBar reviewSuccess_toolBar;
    TextView reviewSuccess_backHome;
    TextView reviewSuccess_see;

    @Override
    protected int getContentViewResourseId() {
        return R.layout.reviewsuccess_layout;
    }

    @Override
    protected void init() {
        reviewSuccess_toolBar = (EnjoyshopToolBar)findViewById(R.id.reviewSuccess_toolBar);
        reviewSuccess_backHome = (TextView) findViewById(R.id.reviewSuccess_backHome);
        reviewSuccess_see = (TextView) findViewById(R.id.reviewSuccess_see);

        reviewSuccess_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same event and value as the "see" button below, so going back and choosing to
                // see the reviews give subscribers identical input.
                EventOfUpdateReview eventOfUpdateReview = new EventOfUpdateReview();
                eventOfUpdateReview.selectReviewRadio = 1;
                EventBus.getDefault().post(eventOfUpdateReview);
                finish();
            }
        });

        reviewSuccess_backHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventOfBackHome eventOfBackHome = new EventOfBackHome();
                // The event carries a reference to this page along with the request to go home;
                // finish follows whatever subscribers do with it.
                eventOfBackHome.currentActivity = ReviewSuccessActivity.this;
                EventBus.getDefault().post(eventOfBackHome);
                finish();
            }
        });

        reviewSuccess_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventOfUpdateReview eventOfUpdateReview = new EventOfUpdateReview();
                eventOfUpdateReview.selectReviewRadio = 1;
                EventBus.getDefault().post(eventOfUpdateReview);
                finish();
            }
        });

    }
}
