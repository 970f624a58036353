/*
 * Shows a centered, full-width dialog for editing a quantity. The minus and plus buttons step the
 * number in the EditText, and a watcher keeps the cursor at the end of the text. The confirm
 * button passes the typed value to the SetChooseNum callback when it is at most 999; otherwise it
 * resets the field to 999 and shows an error toast. Cancel reports the starting quantity instead.
 * The constructor's num is both the initial text and the fallback that getInputNum returns when
 * the field is empty.
 */
package com.talrerix.dms.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talrerix.dms.R;
import com.talrerix.dms.common.SetChooseNum;
import com.talrerix.dms.common.utils.ViewUtils;

public class ShoppingCartInputNumDialog extends Dialog{

    TextView iv_add;//加号
    TextView iv_sub;//减号
    EditText ed_input;//数字展示版
    TextView tv_sure;//确定输入
    TextView tv_cale;//取消输入
    /**
     * Starting quantity, fixed while the dialog is open; it is the cancel result and the fallback
     * for an empty field.
     */
    private int num;


    SetChooseNum chooseNumLisener;


    public ShoppingCartInputNumDialog(@NonNull Context context,int num,SetChooseNum chooseNumLisener) {
        super(context);
        // Maps 0 to 1 so the field never opens at zero; for example, 0 shows "1" and 5 shows "5".
        this.num = num==0?1:num;
        this.chooseNumLisener = chooseNumLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shoppingcart_num_input_dialog);
        // The window attributes are set after setContentView so the dialog spans the screen width,
        // is centered, and fits its height to the content.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(wl);
        init();

    }

    private void init(){
        tv_cale = (TextView) findViewById(R.id.tv_cale);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        iv_sub = (TextView) findViewById(R.id.iv_sub);
        iv_add = (TextView) findViewById(R.id.iv_add);
        ed_input = (EditText) findViewById(R.id.ed_input);


        ed_input.setText(num+"");
        // Places the cursor after the last digit; for num 12 the text is "12" and the selection
        // index is 2.
        ed_input.setSelection((num+"").length());



        iv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = getInputNum();
                // Floor of 1: at 1 or below the field is set to "1" instead of being decremented,
                // so 3 becomes 2 but 1 stays 1.
                if (num<=1){
                    ed_input.setText("1");
                }
                else{
                    num=num-1;
                    ed_input.setText(num+"");
                }
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = getInputNum();
                    // There is no upper bound here; the 999 limit is applied only on confirm.
                    num=num+1;
                    ed_input.setText(num+"");
            }
        });

        ed_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // keep the cursor at the end of the input
                ed_input.setSelection(ed_input.getText().length());
            }
        });


        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values up to 999 are accepted and close the dialog; 1000 is replaced with 999
                // and the dialog stays open so the user can confirm again.
                if(getInputNum() <=999){
                    chooseNumLisener.getChoose(getInputNum());
                    dismiss();
                }
                else{
                    ed_input.setText("999");
                    ViewUtils.showToastError("该商品每次最多可买999件");
                }

            }
        });

        tv_cale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel still calls the listener, passing the constructor value so the caller
                // gets back the original quantity.
                chooseNumLisener.getChoose(num);
                dismiss();
            }
        });



    }


    /**
     * Returns the parsed field text, or num when the field is empty, so tapping a button after
     * clearing the field falls back to the starting quantity.
     */
    private int getInputNum(){
        if(TextUtils.isEmpty(ed_input.getText().toString())){
            return num;
        }
        return Integer.valueOf(ed_input.getText().toString());
    }


}
