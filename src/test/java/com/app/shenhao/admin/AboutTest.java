/*
 * Opens the merchant's contact, about and opinion pages, the app's about and opinion pages, and
 * both agreement screens through the same start calls the app makes, then checks what they show
 * and what they start. Taps on the contact page are checked through the intents Robolectric
 * records instead of running a dialer or a chat screen. The opinion forms are matched by text
 * rather than by ids, so submitOpinion uses findEdit and findText to walk the decor view tree. The
 * contact test needs login and loadMerchant first; agreementPages needs only loadMenu for the
 * company and app names.
 */
package com.app.shenhao.admin;

import static com.app.shenhao.address.Ui.open;
import static com.app.shenhao.address.Ui.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.app.shenhao.ServerTest;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.screen.admin.AdminManageActivity;
import com.app.shenhao.screen.agreement.AgreementActivity;
import com.app.shenhao.screen.agreement.WebAgreementActivity;
import com.app.shenhao.screen.customer.CustomerActivity;
import com.app.shenhao.screen.dsyl.DsylManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** The merchant's contact and about pages, the app's about page and the agreement pages. */
public class AboutTest extends ServerTest {

    @Test
    public void contactTheMerchantAndReadAboutTheCompany() {
        login("test", "123456");
        // Loads the merchant whose phone, mail and address the contact page is expected to show.
        loadMerchant();
        // As the home store card and Me's service row start it.
        Activity contact = open(host -> AdminManageActivity.actionStart(host, AdminManageActivity.ADMINCONTACT_FRAGMENT));
        // Waits on the phone number because the page fills in after loading.
        waitFor(() -> screenText(contact).contains("0311-80000001"));
        String shown = screenText(contact);
        assertTrue(shown, shown.contains("康宁医药有限公司") && shown.contains("service@kangning.example")
                && shown.contains("河北省石家庄市长安区中山东路1号"));

        // Grants CALL_PHONE before tapping the business number, a tap that is expected to start a
        // dial intent.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.findViewById(R.id.contact_business).performClick();
        settle();
        // getNextStartedActivity removes the intent it returns, so each later check sees only what
        // its own tap started.
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0311-80000001", dial.getDataString());

        contact.findViewById(R.id.contact_callphoneLy).performClick();
        Intent chat = shadowOf(contact).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is started with the merchant's admin bean, id 5, the same id the chat test's
        // merchant socket uses.
        assertEquals(5, ((TbAdminBean) chat.getSerializableExtra("admin")).getId());

        contact.findViewById(R.id.contact_aboutLy).performClick();
        settle();
        // Robolectric's WebView shadow records the last URL it was asked to load, so the
        // merchant's site is checked without fetching it.
        assertEquals("http://www.kangning.example", shadowOf((WebView) contact.findViewById(R.id.aboutWeb)).getLastLoadedUrl());
        // Only the ending of the office address is compared, so a prefix the view adds does not
        // fail the check.
        assertTrue(((TextView) contact.findViewById(R.id.officeAddress)).getText().toString().endsWith("中山东路1号"));

        // The opinion form only thanks the user and closes.
        Activity opinion = open(host -> AdminManageActivity.actionStart(host, AdminManageActivity.ADMINOPINION_FRAGMENT));
        // The merchant's opinion form thanks the user with a different toast from the app's form
        // in aboutTheApp.
        submitOpinion(opinion);
        assertEquals("您的反馈我们已收到，会尽快为您处理！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutTheApp() {
        // As the settings' about row and Me's technical-support row start it.
        Activity about = open(host -> DsylManageActivity.actionStart(host, DsylManageActivity.FRAGMENT_ABOUT));
        String shown = screenText(about);
        // Both the page title and the version text "v1.0" must be on the screen.
        assertTrue(shown, shown.contains("关于我们") && shown.contains("v1.0"));

        Activity opinion = open(host -> DsylManageActivity.actionStart(host, DsylManageActivity.FRAGMENT_OPINION));
        submitOpinion(opinion);
        assertEquals("您的意见我们已收到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementPages() throws Exception {
        // loadMenu supplies the company and app names that the agreement URL is built from.
        loadMenu();
        // As the settings' user-agreement row starts it.
        Activity user = open(host -> host.startActivity(new Intent(host, WebAgreementActivity.class).putExtra("viewIndex", WebAgreementActivity.AGREEMENT_USER)));
        assertTrue(screenText(user).contains("用户协议"));
        // The company name is form-encoded as UTF-8, so a space becomes "+", while the app name is
        // appended unencoded.
        assertEquals("https://agreements.example/appprivacy/user.html?companyname="
                        + URLEncoder.encode(app().getCompanyName(), "utf-8") + "&appname=" + app().getAppName(),
                shadowOf((WebView) user.findViewById(R.id.agreementWeb)).getLastLoadedUrl());
        // A non-empty company name keeps the URL check from passing on an empty parameter.
        assertTrue(app().getCompanyName().length() > 0);

        // The bundled PDF variant (reached by no caller). The asset is found and handed to the
        // PDF view, whose native renderer does not load on the test JVM: the view reports that.
        Activity privacy = open(host -> host.startActivity(new Intent(host, AgreementActivity.class).putExtra("viewIndex", AgreementActivity.AGREEMENT_PRIVATY)));
        assertTrue(screenText(privacy).contains("隐私协议"));
        // Waits until the PDFView tag has logged something, then checks that its first entry
        // carries the native-library error.
        waitFor(() -> !ShadowLog.getLogsForTag("PDFView").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("PDFView").get(0).throwable instanceof UnsatisfiedLinkError);
    }

    /** Writes an opinion and taps the toolbar's submit button; the screen closes. */
    private static void submitOpinion(Activity opinion) {
        // The form is identified by its title and submit texts because it is searched by text, not
        // by ids.
        String shown = screenText(opinion);
        assertTrue(shown, shown.contains("意见反馈") && shown.contains("提交"));
        // Takes the first EditText found depth first; any later field in the form is left empty.
        EditText text = findEdit(opinion.getWindow().getDecorView());
        text.setText("希望增加更多中药饮片");
        // findText returns the first view, in depth-first order, whose text is exactly "提交".
        findText(opinion.getWindow().getDecorView(), "提交").performClick();
        // isFinishing is true once the screen has called finish after the submit.
        assertTrue(opinion.isFinishing());
    }

    /**
     * Depth-first over children in index order; null when the tree holds no EditText, which would
     * make setText in submitOpinion throw.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /**
     * Same walk as findEdit, matching a TextView whose whole text equals the given string; buttons
     * match too because they extend TextView.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View e = findText(((ViewGroup) v).getChildAt(i), text);
                if (e != null) return e;
            }
        }
        return null;
    }
}
