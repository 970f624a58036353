/*
 * Shows a list of history strings as clickable labels, with a clear button. Every constructor
 * inflates history_view into this frame and wires the clear icon. Taps on a label and on the clear
 * button are both forwarded to one OnChildClickListener. setData shows the list newest-first by
 * reversing it in place.
 */
package com.talrerix.dms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrerix.dms.R;
import com.donkingliang.labels.LabelsView;

import java.util.Collections;
import java.util.List;

public class HistoryView extends FrameLayout {
    private LabelsView labels;
    private ImageView iv_clean;
    OnChildClickListener onclickListener;



    public HistoryView(@NonNull Context context) {
        super(context);
        init();
    }

    public HistoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HistoryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.history_view, this);
        labels = findViewById(R.id.labels);
        iv_clean = findViewById(R.id.iv_clean);
        iv_clean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that happen before setOnclickListener is called are dropped.
                if (onclickListener!=null){
                    onclickListener.onClear();
                }
            }
        });
    }
    /**
     * Passes straight through to LabelsView; resId is applied as the background of every label.
     */
    public void setLabelsBack( int resId){
        labels.setLabelBackgroundResource(resId);
    }
    public void setLabelsTextColor( int color){
        labels.setLabelTextColor(color);
    }
    public  void setOnclickListener(OnChildClickListener onclickListener){
        this.onclickListener=onclickListener;
    }
    public interface OnChildClickListener{
        void onLabelClick(TextView label, Object data, int position);
        void  onClear();
    }

    /**
     * Collections.reverse changes the caller's list. For example, ["a","b","c"] is shown as c, b,
     * a, and the caller now holds that order. Passing the same list again flips it back. A null
     * list throws here.
     */
    public void setData(List<String> datas) {
        Collections.reverse(datas);
        labels.setLabels(datas, new LabelsView.LabelTextProvider<String>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, final String data) {
                return data;
            }

        });
        // The field is read at click time, so a listener set after setData still receives label
        // clicks.
        labels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                if (onclickListener!=null){
                    onclickListener.onLabelClick(label, data, position);
                }
            }
        });

    }
}
