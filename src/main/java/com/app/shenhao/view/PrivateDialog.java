/*
 * Texts and the listener are gathered through chained setters that return this, and create reads
 * them once to build and show the dialog. The two buttons and the two clickable spans all route to
 * the same listener. dismiss closes the dialog only if create has run and it is still showing.
 */
package com.app.shenhao.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Privacy consent dialog shown before the app starts: the message links 《用户协议》 and 《隐私政策》,
 * "agree" goes on and "disagree" leaves. Empty texts fall back to the defaults below. The dialog can
 * be closed only through its two buttons.
 */
public class PrivateDialog {
    private static final String USER = "《用户协议》";
    private static final String TERMS = "《隐私政策》";
    private String message;
    private String sure;
    private String cancle;
    private OnTipItemClickListener listener;
    private AlertDialog dialog;

    /**
     * Returns a new object on each call, so no dialog state is shared between calls.
     */
    public static PrivateDialog getInstace() {
        return new PrivateDialog();
    }

    public PrivateDialog message(String message) {
        this.message = message;
        return this;
    }

    public PrivateDialog sure(String sure) {
        this.sure = sure;
        return this;
    }

    public PrivateDialog cancle(String cancle) {
        this.cancle = cancle;
        return this;
    }

    public PrivateDialog setOnTipItemClickListener(OnTipItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds and shows the dialog over the activity. */
    public void create(Activity activity) {
        // A custom message gets links only where it contains 《用户协议》 or 《隐私政策》 verbatim.
        String text = message;
        if (TextUtils.isEmpty(text)) {
            text = "欢迎使用" + activity.getApplicationInfo().loadLabel(activity.getPackageManager())
                    + "！我们非常重视您的个人信息和隐私保护。在您使用本应用的服务前，请仔细阅读" + USER + "和" + TERMS
                    + "，您同意并接受全部条款后再开始使用我们的服务。";
        }
        SpannableString span = new SpannableString(text);
        // true sends taps to userClick and false sends them to termsClick.
        link(span, text, USER, true);
        link(span, text, TERMS, false);
        dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage(span)
                .setCancelable(false)
                .setPositiveButton(TextUtils.isEmpty(sure) ? "同意" : sure, (d, w) -> {
                    if (listener != null) listener.sureClick();
                })
                .setNegativeButton(TextUtils.isEmpty(cancle) ? "不同意" : cancle, (d, w) -> {
                    if (listener != null) listener.cancleClick();
                })
                .create();
        // The message TextView exists only once the dialog is shown, so the movement method has to
        // be set after show.
        dialog.show();
        // Without LinkMovementMethod the links in the message never receive taps.
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void link(SpannableString span, String text, String word, final boolean user) {
        // Only the first occurrence of the word becomes a link. A word that is absent adds no
        // span.
        int start = text.indexOf(word);
        if (start < 0) return;
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The listener is read when the link is tapped, so a listener set after create
                // still receives the tap.
                if (listener == null) return;
                if (user) listener.userClick();
                else listener.termsClick();
            }
        }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void dismiss() {
        // A call before create, or on a dialog that is already closed, does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * cancleClick and sureClick come from the buttons, and userClick and termsClick come from the
     * links.
     */
    public interface OnTipItemClickListener {
        void cancleClick();

        void sureClick();

        void userClick();

        void termsClick();
    }
}
