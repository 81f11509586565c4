/*
 * Drives sign-up and the qualification forms from the login screen against the test server. It
 * covers registration with an SMS code and with the image captcha, the public platform's form, and
 * the full and simple document forms with a licence picture from the camera or the gallery. Before
 * each test the newuser record is cloned, the privacyAgreement preference is saved and camera and
 * image permissions are granted. After each test the user row with id 10 is emptied and refilled
 * from that clone. Tests that switch registersendsms or newregister switch them back in a finally
 * block. popupList, pick, find and recyclers search the latest popup's view tree, and pick lays
 * out the visible list before tapping.
 */
package com.app.shenhao.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.shenhao.ServerTest;
import com.app.shenhao.baseframe.tool.CodeUtils;
import com.app.shenhao.baseframe.tool.FileUtils;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.screen.login.MainLoginActivity;
import com.app.shenhao.screen.register.NewSimpleRegisterActivity;
import com.app.shenhao.screen.register.PublicRegisterActivity;
import com.app.shenhao.screen.register.RegisterCertification_Activity;
import com.app.shenhao.screen.register.RegisterCommitFragment;
import com.app.shenhao.screen.register.RegisterMain_Activity;
import com.app.shenhao.screen.register.RegisterState_Activity;
import com.syderen.ylyt.drugshop.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

/** Registering an account and handing in the qualification documents (full and simple forms). */
public class RegisterTest extends ServerTest {

    /**
     * Copy of the newuser record, taken before each test and written back after it.
     */
    private JSONObject newuser;

    @Before
    public void consentedNewUser() {
        // Cloned before any step of the test can change the row.
        newuser = (JSONObject) server.store().user("newuser").clone();
        SharedPreferencesData.getInstance(app()).saveData("privacyAgreement", "true");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void restoreNewUser() {
        // clear then putAll refill the same object the store holds, so anything already holding
        // that row sees the restored fields.
        JSONObject row = server.store().user(10);
        row.clear();
        row.putAll(newuser);
    }

    /**
     * The menu and merchant data are loaded before the login activity starts.
     */
    private static MainLoginActivity loginScreen() {
        loadMenu();
        loadMerchant();
        return startScreen(new Intent(app(), MainLoginActivity.class));
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The register screen, reached through the login screen's link (which wants the agreement box). */
    private static RegisterMain_Activity registerScreen() {
        MainLoginActivity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.xieyiCb)).setChecked(true);
        login.findViewById(R.id.register).performClick();
        // Starts whichever activity the login link launched; the declared type only fixes the
        // cast.
        RegisterMain_Activity register = startScreen(shadowOf(login).getNextStartedActivity());
        // the popup opens at once; the salesmen fill its list when the server's answer arrives
        register.findViewById(R.id.bussinessmanNameET).performClick();
        waitFor(() -> popupList() != null && popupList().getAdapter().getCount() > 0);
        return register;
    }

    /**
     * Null when no popup exists or the latest one is dismissed; otherwise the first ListView
     * inside it.
     */
    private static ListView popupList() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : find(popup.getContentView(), ListView.class);
    }

    /**
     * Depth-first search in tree order, the view itself included; null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row with this text in the list popup showing last (type picker, city picker level). */
    private static void pick(String text) {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        RecyclerView list = null;
        // Keeps the last visible RecyclerView in tree order, so in a picker with several levels
        // the one shown latest is used.
        for (RecyclerView rv : recyclers(popup.getContentView(), new java.util.ArrayList<>())) {
            if (rv.getVisibility() == View.VISIBLE) {
                list = rv;
            }
        }
        assertNotNull(list);
        // An exact 1080 by 20000 size lays out every row as a child; with a short height, rows
        // past the bottom would get no view to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only the first TextView of each row is compared with the text.
            if (find(row, TextView.class) != null && text.equals(find(row, TextView.class).getText().toString())) {
                row.performClick();
                // Runs the work the click posted, such as opening the next picker level, before
                // the caller goes on.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Collects in tree order, and does not look inside a RecyclerView once one is found.
     */
    private static java.util.List<RecyclerView> recyclers(View view, java.util.List<RecyclerView> out) {
        if (view instanceof RecyclerView) {
            out.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recyclers(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Both password fields get the same value, so the confirmation matches.
     */
    private static void fillAccount(Activity register, String phone) {
        set(register, R.id.register_phonetext, phone);
        set(register, R.id.register_passcode1, "abc123");
        set(register, R.id.register_passcode2, "abc123");
    }

    private static void chooseSalesman() {
        // The first salesman in the popup must be 王业务(YW001); the click passes a row view built
        // from the adapter.
        ListView list = popupList();
        assertEquals("王业务(YW001)", list.getAdapter().getItem(0));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registersWithAnSmsCodeAndTheChosenSalesman() {
        RegisterMain_Activity register = registerScreen();
        assertEquals(View.VISIBLE, register.findViewById(R.id.smsCodeLy).getVisibility());
        assertEquals("康宁医药有限公司", ((TextView) register.findViewById(R.id.register_companyName)).getText().toString());
        fillAccount(register, "13900000001");
        register.findViewById(R.id.sendSms_getCodeTv).performClick();
        // Sending the code shows the countdown layout; the code typed next is the last one the
        // store issued for that phone.
        waitFor(() -> register.findViewById(R.id.sengTimeLy).getVisibility() == View.VISIBLE);
        set(register, R.id.sendSms_codeEt, server.store().lastCode("13900000001"));

        register.findViewById(R.id.registerBtn).performClick();
        // Checks run salesman first, then the agreement box, and no user exists until both pass.
        assertEquals("请选择业务员", ShadowToast.getTextOfLatestToast());
        chooseSalesman();
        register.findViewById(R.id.registerBtn).performClick();
        assertEquals("请勾选同意用户协议和隐私协议", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().user("13900000001"));

        ((CheckBox) register.findViewById(R.id.xieyiCb)).setChecked(true);
        register.findViewById(R.id.registerBtn).performClick();
        Intent certification = next(register);
        assertEquals(RegisterCertification_Activity.class.getName(), certification.getComponent().getClassName());
        // A new account opens the certification screen on its message fragment.
        assertEquals(RegisterCertification_Activity.MESSAGEFRAGMENT, certification.getIntExtra("fragmentId", -1));
        JSONObject user = server.store().user("13900000001");
        assertEquals("abc123", user.getString("password"));
        assertEquals(3, user.getIntValue("salesmanUid"));
        assertEquals(-1, user.getIntValue("audittype"));
        // The new account is signed in: the app's user info carries the phone as username.
        assertEquals("13900000001", app().getUserInfo().getUsername());
    }

    @Test
    public void registersWithTheImageCaptchaWhenSmsIsOff() throws Exception {
        server.store().config("registersendsms", "false");
        try {
            RegisterMain_Activity register = registerScreen();
            assertEquals(View.GONE, register.findViewById(R.id.smsCodeLy).getVisibility());
            assertEquals(View.VISIBLE, register.findViewById(R.id.imageCodeLy).getVisibility());
            chooseSalesman();
            fillAccount(register, "13900000002");
            ((CheckBox) register.findViewById(R.id.xieyiCb)).setChecked(true);
            // Reads the private verifiCode field by reflection to learn the captcha that was
            // drawn.
            Field f = RegisterMain_Activity.class.getDeclaredField("verifiCode");
            f.setAccessible(true);
            String code = ((CodeUtils) f.get(register)).getCode();

            set(register, R.id.register_verCodeText, code.equals("0000") ? "1111" : "0000");
            register.findViewById(R.id.registerBtn).performClick();
            assertEquals("验证码输入不正确", ((TextView) register.findViewById(R.id.register_verCodeText)).getError().toString());
            code = ((CodeUtils) f.get(register)).getCode();  // a wrong answer draws a new code
            set(register, R.id.register_verCodeText, code);
            register.findViewById(R.id.registerBtn).performClick();
            // The corrected code lets registration through to the certification screen with the
            // chosen salesman.
            assertEquals(RegisterCertification_Activity.class.getName(), next(register).getComponent().getClassName());
            assertEquals(3, server.store().user("13900000002").getIntValue("salesmanUid"));
        } finally {
            server.store().config("registersendsms", "true");
        }
    }

    @Test
    public void publicPlatformRegistersWithTheImageCaptchaAndLogsIn() throws Exception {
        MainLoginActivity login = loginScreen();
        // With basic company id 1, the login link leads to PublicRegisterActivity, and the account
        // gets companyid 1 with no salesman step.
        app().setBasicCompanyID(1);
        ((CheckBox) login.findViewById(R.id.xieyiCb)).setChecked(true);
        login.findViewById(R.id.register).performClick();
        PublicRegisterActivity register = startScreen(shadowOf(login).getNextStartedActivity());
        fillAccount(register, "13900000003");
        Field f = PublicRegisterActivity.class.getDeclaredField("verifiCode");
        f.setAccessible(true);
        set(register, R.id.register_verCodeText, ((CodeUtils) f.get(register)).getCode());
        ((CheckBox) register.findViewById(R.id.xieyiCb)).setChecked(true);

        register.findViewById(R.id.registerBtn).performClick();
        Intent certification = next(register);
        assertEquals(RegisterCertification_Activity.class.getName(), certification.getComponent().getClassName());
        assertEquals(RegisterCertification_Activity.MESSAGEFRAGMENT, certification.getIntExtra("fragmentId", -1));
        JSONObject user = server.store().user("13900000003");
        assertEquals("abc123", user.getString("password"));
        assertEquals(1, user.getIntValue("companyid"));
        assertEquals("13900000003", app().getUserInfo().getUsername());
    }

    /** A picture file as a camera or the gallery leaves it. */
    private static void writeJpeg(File file) throws Exception {
        // A small blank RGB image written as JPEG.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    /** The audit screen a user without documents reaches at login, and its "fill in" button. */
    private static Intent fillInFromTheAuditScreen() {
        // newuser has no documents, so logging in lands on RegisterState_Activity; the returned
        // intent is whatever its fill-in button starts, which depends on newregister.
        MainLoginActivity login = loginScreen();
        set(login, R.id.userphone, "newuser");
        set(login, R.id.password, "123456");
        ((CheckBox) login.findViewById(R.id.xieyiCb)).setChecked(true);
        login.findViewById(R.id.loginBtn).performClick();
        Intent state = next(login);
        assertEquals(RegisterState_Activity.class.getName(), state.getComponent().getClassName());
        Activity screen = startScreen(state);
        screen.findViewById(R.id.info_write_btn).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void fullFormSendsDetailsThenALicencePhotoFromTheCamera() throws Exception {
        RegisterCertification_Activity cer = startScreen(fillInFromTheAuditScreen());
        // Runs pending main-thread work so the message page is in place before its fields are
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
        set(cer, R.id.eqc_officeName, "新开药店");
        set(cer, R.id.eqc_societyCode, "91130100MA0000009X");
        cer.findViewById(R.id.eqc_officeType).performClick();
        pick("单体药店");
        // The address picker has three levels; the district is read from the first row of the
        // third list rather than written into the test.
        cer.findViewById(R.id.eqc_officeAddressMain).performClick();
        pick("河北省");
        pick("石家庄市");
        String area = ((TextView) find(recyclers(shadowOf(app()).getLatestPopupWindow().getContentView(), new java.util.ArrayList<>())
                .get(2).getChildAt(0), TextView.class)).getText().toString();
        pick(area);
        // The chosen levels are shown joined by single spaces.
        assertEquals("河北省 石家庄市 " + area, ((TextView) cer.findViewById(R.id.eqc_officeAddressMain)).getText().toString());
        set(cer, R.id.eqc_officeAddressDetail, "中华大街1号");
        set(cer, R.id.eqc_legalpersonName, "赵六");
        set(cer, R.id.eqc_phoneNum, "13900000010");
        cer.findViewById(R.id.registermessage_nextBtn).performClick();
        // The next button saves the details to the server and brings in the licence page.
        waitFor(() -> cer.findViewById(R.id.licenceFrame) != null && cer.findViewById(R.id.licenceFrame).isShown());
        JSONObject user = server.store().user("newuser");
        assertEquals("新开药店", user.getString("fullname"));
        assertEquals("单体药店", user.getString("ourcompanytype"));
        assertEquals("河北省 石家庄市 " + area, user.getString("region"));

        cer.findViewById(R.id.registerLicence_commitBtn).performClick();
        // Submitting without a licence picture only toasts.
        assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());
        cer.findViewById(R.id.licenceFrame).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.takePhoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(cer).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent names an output Uri; the test writes the JPEG to the disk cache file
        // with that last path segment and returns RESULT_OK with no data.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(FileUtils.getDiskCacheDir(app()), output.getLastPathSegment()));
        shadowOf(cer).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.GONE, cer.findViewById(R.id.licenceFrame).getVisibility());

        cer.findViewById(R.id.licenceDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("长期", ((TextView) cer.findViewById(R.id.licenceDate)).getText().toString());
        cer.findViewById(R.id.registerLicence_commitBtn).performClick();
        waitFor(() -> cer.getSupportFragmentManager().findFragmentById(R.id.registerfragmentContainer) instanceof RegisterCommitFragment);
        // The commit page is shown first; its phone line then fills in from the server.
        waitFor(() -> ((TextView) cer.findViewById(R.id.info_phone)).getText().toString().endsWith("0311-80000001"));
        assertEquals(0, user.getIntValue("audittype"));
        assertEquals("5000-12-31", user.getString("cardduedate"));
        // companycard names the uploaded file, which the store keeps under certificate/user/ with
        // some content.
        assertTrue(server.store().file("certificate/user/" + user.getString("companycard")).length > 0);
    }

    @Test
    public void simpleFormSendsNameTypeAndALicenceFromTheGallery() throws Exception {
        // newregister set to true sends the fill-in button to the simple form.
        server.store().config("newregister", "true");
        try {
            Intent intent = fillInFromTheAuditScreen();
            assertEquals(NewSimpleRegisterActivity.class.getName(), intent.getComponent().getClassName());
            NewSimpleRegisterActivity simple = startScreen(intent);
            set(simple, R.id.eqc_officeName, "简易诊所");
            simple.findViewById(R.id.eqc_officeType).performClick();
            pick("医疗门诊");
            simple.findViewById(R.id.licenceFrame).performClick();
            shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.selectPhoto).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent gallery = shadowOf(simple).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, gallery.getAction());
            File picked = new File(app().getFilesDir(), "picked.jpg");
            writeJpeg(picked);
            // The gallery answer carries the file Uri of picked.jpg in the app's files directory.
            shadowOf(simple).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            assertEquals(View.GONE, simple.findViewById(R.id.licenceFrame).getVisibility());

            simple.findViewById(R.id.registerLicence_commitBtn).performClick();
            Intent done = next(simple);
            assertEquals(RegisterCertification_Activity.class.getName(), done.getComponent().getClassName());
            // The simple form goes straight to the certification screen's commit fragment.
            assertEquals(RegisterCertification_Activity.COMMITFRAGMENT, done.getIntExtra("fragmentId", -1));
            JSONObject user = server.store().user("newuser");
            assertEquals("简易诊所", user.getString("fullname"));
            assertEquals("医疗门诊", user.getString("ourcompanytype"));
            assertEquals(0, user.getIntValue("audittype"));
            assertTrue(server.store().file("certificate/user/" + user.getString("companycard")).length > 0);
        } finally {
            server.store().config("newregister", "false");
        }
    }
}
