/*
 * Vertical layout that inflates view_hot_search and fills its LabelsView with hot search words.
 * setData turns the beans into their names. Tapping a label saves its text with SearchHistoryUtils
 * and starts GoodsSearchActivity2Reult with that text as search_text.
 */
package com.talrerix.dms.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.GoodsSearchActivity2Reult;
import com.talrerix.dms.common.utils.SearchHistoryUtils;
import com.talrerix.dms.domain.model.HotSearchBean;
import com.donkingliang.labels.LabelsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot search words as labels. A tap saves the word to the search history and opens the result
 * screen with isHotKey 1.
 */
public class HotSearchView extends LinearLayout {

    /**
     * Set in init, so every constructor path has it before setData can be called.
     */
    private LabelsView labels;

    public HotSearchView(@NonNull Context context) {
        super(context);
        init();
    }

    public HotSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflated into this view, so the layout's children become direct children here.
        LayoutInflater.from(getContext()).inflate(R.layout.view_hot_search, this);
        labels = findViewById(R.id.hot_search_labels);
        labels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // Reads the text shown on the label instead of the data object; setData makes them
                // the same string.
                String text = label.getText().toString();
                SearchHistoryUtils.saveHistory(text);
                Intent intent = new Intent(getContext(), GoodsSearchActivity2Reult.class);
                intent.putExtra("search_text", text);
                intent.putExtra("isHotKey", 1);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Null beans and beans without a name are skipped, and a null list clears all labels by
     * setting an empty one. For example, beans named "tea", null and "rice" give two labels.
     */
    public void setData(List<HotSearchBean> datas) {
        List<String> words = new ArrayList<>();
        if (datas != null) {
            for (HotSearchBean bean : datas) {
                if (bean != null && bean.getName() != null) {
                    words.add(bean.getName());
                }
            }
        }
        labels.setLabels(words, new LabelsView.LabelTextProvider<String>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, String data) {
                // The label shows the name unchanged.
                return data;
            }
        });
    }
}
