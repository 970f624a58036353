/*
 * Shows the privacy consent dialog, built in onCreate when it is first shown. Its text has two
 * title links that open the user agreement and the privacy policy in NoLoginWebActivity. The
 * reject button calls AppManager.exit, and the agree button stores the consent flag and closes the
 * dialog.
 */
package com.talrerix.dms.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.NoLoginWebActivity;
import com.talrerix.dms.common.utils.AppManager;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.view.textstyleplus.StyleBuilder;
import com.talrerix.dms.view.textstyleplus.TextStyleItem;

public class AgreeDialog extends Dialog {

    public AgreeDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Context.getColor, used for the link colors, exists only from API 23, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agree);
        // Only outside touches are blocked; setCancelable is not called, so the back key can still
        // cancel the dialog without storing consent.
        setCanceledOnTouchOutside(false);
        TextView tv_protocol =  findViewById(R.id.tv_protocol);
        // The five style items are added in reading order: lead-in text, agreement link, joining
        // word, policy link and closing sentence.
        StyleBuilder builder = new StyleBuilder();
        builder.addStyleItem(new TextStyleItem("您在使用我们产品或服务时，将会提供与具体功能相关的个人信息（可能涉及位置、交易、账号等信息).\n\n" +
                "未经您的再次同意，我们不会将上述信息用于您未经授权的其他用途或目的.\n\n" +
                "【请注意】您点击同意即表示您已阅读并同意我们的"))
                .addStyleItem(new TextStyleItem("《用户服务协议》").setClickListener(new TextStyleItem.OnClickListener() {
                    @Override
                    public void onClick(String text) {
                        //用户服务协议
                        Intent intent = new Intent(getContext(), NoLoginWebActivity.class);
                        // Both links pass the page title and a URL from string resources as the
                        // "title" and "url" extras.
                        intent.putExtra("title", "用户服务协议");
                        intent.putExtra("url", getContext().getString(R.string.use_protocol_url));
                        getContext().startActivity(intent);
                    }
                }).setTextColor(getContext().getColor(R.color.refresh_progress1)).setUnderLined(false))
                .addStyleItem(new TextStyleItem("和"))
                .addStyleItem(new TextStyleItem("《隐私政策》").setClickListener(new TextStyleItem.OnClickListener() {
                    @Override
                    public void onClick(String text) {
                        //跳转隐私政策
                        Intent intent = new Intent(getContext(), NoLoginWebActivity.class);
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("url", getContext().getString(R.string.secret_protocol_url));
                        getContext().startActivity(intent);
                    }
                }).setTextColor(getContext().getColor(R.color.refresh_progress1)).setUnderLined(false))
                .addStyleItem(new TextStyleItem("。我们将尽全力保护您的个人信息及合法权益，再次感谢您的信任。"))
                .show(tv_protocol);
        findViewById(R.id.reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.exit(getContext());
            }
        });
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing here is the only path in this class that records consent under
                // "agree_secret_protocol".
                SPUtils.putObject("agree_secret_protocol", true);
                dismiss();
            }
        });
    }

}
