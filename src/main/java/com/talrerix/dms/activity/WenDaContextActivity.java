/*
 * Shows one question-and-answer item: it titles the toolbar and copies the "brandTitle" and
 * "brandContent" intent extras into the question and answer views.
 */
package com.talrerix.dms.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.talrerix.dms.R;

public class WenDaContextActivity extends  BaseActivity{

    TextView tv_question ;
    TextView tv_answer ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wendacontext);
        initToolBar();
        setTitle("问答详情");
        String brandTitle = getIntent().getStringExtra("brandTitle");
        String brandContent = getIntent().getStringExtra("brandContent");
        tv_question = (TextView)findViewById(R.id.tv_question);
        tv_answer = (TextView)findViewById(R.id.tv_answer);
        // A missing extra is null, which setText shows as empty text.
        tv_question.setText(brandTitle);
        tv_answer.setText(brandContent);
    }
}
