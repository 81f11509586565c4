package com.app.shenhao.baseframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.app.shenhao.ServerTest;
import com.app.shenhao.baseframe.tool.CodeUtils;
import com.app.shenhao.screen.register.PublicRegisterActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** The image captcha of the register screen: the code drawn is the code checked, case ignored. */
public class CaptchaTest extends ServerTest {

    @Test
    public void onlyTheCodeLastDrawnPassesAndAWrongOneRedrawsIt() throws Exception {
        loadMenu();
        PublicRegisterActivity screen = Robolectric.buildActivity(PublicRegisterActivity.class,
                new Intent(app(), PublicRegisterActivity.class)).setup().get();
        Field field = PublicRegisterActivity.class.getDeclaredField("verifiCode");
        field.setAccessible(true);
        CodeUtils captcha = (CodeUtils) field.get(screen);
        String drawn = captcha.getCode();
        assertTrue(drawn, drawn.matches("[2-9a-km-np-zA-HJ-NP-Z]{4}")); // no 0/O/o, 1/I/l/i look-alikes

        EditText code = screen.findViewById(R.id.register_verCodeText);
        EditText password = screen.findViewById(R.id.register_passcode1);
        ((EditText) screen.findViewById(R.id.register_phonetext)).setText("13800001234");
        code.setText(drawn.equals("2222") ? "3333" : "2222");
        screen.findViewById(R.id.registerBtn).performClick();
        assertEquals("验证码输入不正确", String.valueOf(code.getError()));
        assertNotEquals(drawn, captcha.getCode());

        code.setError(null);
        code.setText(captcha.getCode().toLowerCase());
        screen.findViewById(R.id.registerBtn).performClick();
        assertNull(code.getError());
        assertEquals("请输入密码", String.valueOf(password.getError()));
    }
}
