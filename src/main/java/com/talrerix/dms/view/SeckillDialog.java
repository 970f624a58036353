/*
 * A centered dialog for picking a purchase quantity for a flash-sale item. The minus and plus
 * buttons step the number in the text field, and a text watcher caps typed values at the item's
 * per-order quota. Confirm passes the current field value to the SetChooseNum callback and cancel
 * passes 0; both then dismiss the dialog.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talrerix.dms.R;
import com.talrerix.dms.common.SetChooseNum;
import com.talrerix.dms.domain.model.SecondKillActivitiesBean;

public class SeckillDialog extends Dialog {

    SecondKillActivitiesBean.SeckillGoodsBean seckillGoodsBean;
    SetChooseNum setChooseNum;

    private int num;

    TextView tv_name;
    TextView tv_maxNum;
    TextView tv_cale;
    TextView tv_sure;
    TextView iv_sub;
    TextView iv_add;
    EditText ed_input;


    public SeckillDialog(@NonNull Context context, int num, SecondKillActivitiesBean.SeckillGoodsBean seckillGoodsBean, SetChooseNum setChooseNum) {
        super(context);
        // A starting quantity of 0 is shown as 1; any other value is shown as given.
        this.num = (num == 0) ? 1 : num;
        this.seckillGoodsBean = seckillGoodsBean;
        this.setChooseNum = setChooseNum;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        setContentView(R.layout.seckill_dialog);


        // Window attributes are changed after setContentView so the dialog spans the screen width
        // and its height fits its content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);


        init();
    }


    private void init() {
        tv_name = findViewById(R.id.tv_name);
        tv_maxNum = findViewById(R.id.tv_maxNum);
        tv_cale = findViewById(R.id.tv_cale);
        tv_sure = findViewById(R.id.tv_sure);
        iv_sub = findViewById(R.id.iv_sub);
        iv_add=findViewById(R.id.iv_add);
        ed_input=findViewById(R.id.ed_input);

        // With no item the dialog closes right away, before any listener is attached.
        if (seckillGoodsBean == null) {
            dismiss();
            return;
        }
        // Falls back to the SKU name when the item name is null.
        tv_name.setText("商品名称:" + ((seckillGoodsBean.getName()==null)?seckillGoodsBean.getSkuName():seckillGoodsBean.getName()));
        tv_maxNum.setText(seckillGoodsBean.getSingleQuota() + "");
        ed_input.setText(num + "");
        // Puts the cursor after the number, for example after both digits of 12.
        ed_input.setSelection((num+"").length());

        iv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = getInputNum();
                // Empty text reads as 0 and is reset to 1, so minus never goes below 1.
                if (num <= 1) {
                    ed_input.setText("1");
                    return;
                } else {
                    ed_input.setText((num - 1) + "");
                }
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = getInputNum();
                // At or above the quota the field is set to the quota itself. For example, with a
                // quota of 5 and a value of 5, the field stays 5.
                if (num >= seckillGoodsBean.getSingleQuota()) {
                    ed_input.setText(seckillGoodsBean.getSingleQuota() + "");
                } else {
                    ed_input.setText((num+1) + "");
                }
            }
        });
        ed_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setText enters this callback once more, and that second pass sees a value equal
                // to the quota, so it stops. The cursor moves to the end each time.
                if(getInputNum()>seckillGoodsBean.getSingleQuota()){
                    ed_input.setText(seckillGoodsBean.getSingleQuota()+"");
                }
                ed_input.setSelection(ed_input.getText().length());
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes whatever is in the field, which is 0 when the field is empty.
                setChooseNum.getChoose(getInputNum());
                dismiss();
            }
        });
        tv_cale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel reports 0, the same value confirm reports for an empty field.
                setChooseNum.getChoose(0);
                dismiss();
            }
        });
    }

    /**
     * Empty text counts as 0; any other text is parsed as a decimal integer.
     */
    private int getInputNum() {
        if (TextUtils.isEmpty(ed_input.getText().toString()))
            return 0;
        else
            return Integer.valueOf(ed_input.getText().toString());
    }
}
