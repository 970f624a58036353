/*
 * Binds each string in the list to one question-and-answer row.
 */
package com.talrerix.dms.adapter;

import androidx.annotation.Nullable;

import com.talrerix.dms.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class QuestionAnswerAdapter extends BaseQuickAdapter<String,BaseViewHolder> {


   public QuestionAnswerAdapter(int layoutResId, @Nullable List<String> data) {
      super(layoutResId, data);
   }

   @Override
   protected void convert(BaseViewHolder baseViewHolder, String item) {
        // The same string fills both the question and the answer view.
        baseViewHolder.setText(R.id.tv_question,item);
        baseViewHolder.setText(R.id.tv_answer,item);
   }
}
