/*
 * Reviews order 1004's product as user test: it opens the review list, taps the star bar, enters
 * text and picks a picture from the gallery, then submits. The test then checks the stored review,
 * the uploaded file, the order's finish status and the success screen. touch sends a down and an
 * up at one x position, so the custom RatingBar handles a single tap at that offset.
 */
package com.app.shenhao.order;

import static com.app.shenhao.pay.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.ServerTest;
import com.app.shenhao.baseframe.widget.RatingBar;
import com.app.shenhao.screen.activity.ReviewSuccessActivity;
import com.app.shenhao.screen.order.OrderManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/** Reviewing a received order's product with stars, text and a picture from the gallery. */
public class ReviewTest extends ServerTest {

    static void touch(View v, float x) {
        long t = SystemClock.uptimeMillis();
        // Down and up share one timestamp and one point, a tap with no movement.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void starsTextAndPicture() throws Exception {
        enter("test");
        Activity list = start(host -> OrderManageActivity.actionStartReviewOrderList(host));
        waitFor(() -> screenText(list).contains("板蓝根颗粒"));
        all(root(list), R.id.reviewBtn).get(0).performClick();
        Activity review = startNext(list);
        waitFor(() -> all(root(review), R.id.review_starts).size() == 1);

        // 50dp lies past two 18dp stars and their two 4dp gaps (44dp), inside the third star,
        // which spans 44dp to 62dp.
        View stars = all(root(review), R.id.review_starts).get(0);
        touch(stars, 50 * app().getResources().getDisplayMetrics().density); // the third star (18dp stars, 4dp apart)
        ((EditText) all(root(review), R.id.review_contents).get(0)).setText("效果很好，发货快");

        // A picture from the gallery.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The add-photo row opens a popup whose selectPhoto entry must send an ACTION_PICK intent.
        // The media permissions are granted just before.
        all(root(review), R.id.addPhotoLy).get(0).performClick();
        settle();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.selectPhoto).performClick();
        settle();
        Intent pick = shadowOf(review).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40 by 40 PNG written to a temp file is returned as the picked image's URI.
        File img = File.createTempFile("box", ".png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult hands RESULT_OK and the file URI back to the review screen for the pick
        // intent.
        shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        settle();
        // The picture rebinds the row; its bar still shows the three stars given.
        assertEquals(3f, ((RatingBar) all(root(review), R.id.review_starts).get(0)).getStar(), 0);

        withText(root(review), "提交").performClick();
        // After submit, the review must hold the text, productscore 3 from the stars and
        // servescore 5. The picture must also be stored under review/.
        waitFor(() -> server.store().where("reviews", "oid", 1004).size() == 1);
        JSONObject r = server.store().where("reviews", "oid", 1004).get(0);
        assertEquals("效果很好，发货快", r.getString("content"));
        assertEquals(3, r.getIntValue("productscore"));
        assertEquals(5, r.getIntValue("servescore"));
        assertTrue(server.store().file("review/" + r.getString("picture")).length > 0);
        assertEquals("finish", server.store().order(1004).getString("status"));
        Activity done = startNext(review);
        assertTrue(done instanceof ReviewSuccessActivity);
        assertTrue(screenText(done).contains("查看评价"));
    }
}
