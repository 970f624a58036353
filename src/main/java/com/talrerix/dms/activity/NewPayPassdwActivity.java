/*
 * Lets the user enter a payment password on a custom keypad, then forwards it to
 * NewPayPassdwOkActivity. Digit keys append to the PayEditText and "<<" removes from it. The
 * finish key sends the entered text along with the j_pwd and datakey extras this screen received,
 * then closes this screen.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;

import com.talrerix.dms.R;
import com.talrerix.dms.view.Keyboard;
import com.talrerix.dms.view.PayEditText;

public class NewPayPassdwActivity extends BaseActivity {

    private PayEditText payEditText;

    private Keyboard keyboard;

    /**
     * onKeyClick branches on array index, not on the label. Indexes 0–8 hold digits 1–9, 9 is
     * delete, 10 is "0" and 11 is finish, so reordering this array changes what each key does.
     */
    private static final String KEY[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "<<", "0", "完成"};

    String j_pwd = "", datakey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newpaypasswdactivity);
        payEditText = (PayEditText) findViewById(R.id.PayEditText_pay);
        keyboard = (Keyboard) findViewById(R.id.KeyboardView_pay);
        initToolBar();
        setTitle(R.string.pay_passwd);
        this.initEvent();
        // The extras are read after the listeners are set, which is fine because they are only
        // read when the finish key is clicked. Each is null if the starting intent lacked it.
        j_pwd = getIntent().getStringExtra("j_pwd");
        datakey = getIntent().getStringExtra("datakey");
    }

    private void initEvent() {
        /**
         * 设置所用按钮
         */
        keyboard.setKeyboardKeys(KEY);

        /**
         * 设置软件盘的按钮点击事件
         */
        keyboard.setOnClickKeyboardListener(new Keyboard.OnClickKeyboardListener() {

            @Override
            public void onKeyClick(int position, String value) {
                // Covers indexes 0–8 and 10. For example, index 10 passes the value "0", while
                // index 9 goes to the delete branch.
                if (position < 11 && position != 9) {// 0-9按钮
                    payEditText.add(value);
                } else if (position == 9) {         //  删除按钮
                    payEditText.remove();
                } else if (position == 11) { // 完成
                Intent intent = new Intent(NewPayPassdwActivity.this, NewPayPassdwOkActivity.class);
                // The text is forwarded as it stands, with however many digits were entered.
                intent.putExtra("pwd", payEditText.getText());
                intent.putExtra("j_pwd", j_pwd);
                intent.putExtra("datakey", datakey);
                NewPayPassdwActivity.this.startActivity(intent);
                // Finishing here means going back from the next screen skips this keypad.
                NewPayPassdwActivity.this.finish();

            }
            }
        });

        /**
         * 输入完成的监听
         */
        payEditText.setOnInputFinishedListener(new PayEditText.OnInputFinishedListener() {
            @Override
            public void onInputFinished(String number) {
            }
        });
    }
}
