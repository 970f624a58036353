/*
 * Drives the goods search entry screen: while the keyword box is empty it shows saved search
 * history and hot keywords, and once text is typed it swaps them for a suggestion list. Each text
 * change goes through afterTextChanged into showView, which toggles the three stacked views and,
 * for non-empty text, asks the presenter for suggestions with inputGoods. The presenter answers
 * through result for hot keywords and through getSearchTermAssociation for suggestions. Submitting
 * from the keyboard, or tapping a history label, opens the result screen with the keyword in the
 * "search_text" extra; submitting also saves the keyword to history first.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.EmptyViewUtil;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.SearchHistoryUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.HotSearchBean;
import com.talrerix.dms.presenter.HotSearchPresenter;
import com.talrerix.dms.presenter.impl.HotSearchPresenterImpl;
import com.talrerix.dms.view.HistoryView;
import com.talrerix.dms.view.HotSearchView;
import com.talrerix.dms.view.SearchListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoodsSearchActivity2 extends BaseActivity implements HotSearchPresenter.HotSearchView , View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
    private EditText mEtGoodsKey;//输入框
    private ImageView mIvClear;//清空输入框

    private LinearLayout ll_search;
    HotSearchPresenter hotSearchPresenter;
    HotSearchView hotSearchView;
    HistoryView historyView;


    SearchListView searchListView;
    private List<String> searchLists=new ArrayList<>();
    /**
     * Full, unshortened history keywords in display order, rebuilt by showHistory; label clicks
     * index into it by position, so it must keep the same length and order as the list handed to
     * historyView.setData.
     */
    private List<String> fullHistory=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search2);
        // init builds the views before initdata creates the presenter; this order works because
        // showView(true), called inside init, never touches the presenter.
        init();
        initdata();

    }

    private void initdata() {
        // The activity is both the context and the view callback, so the reply to hotSearch()
        // comes back through result().
        hotSearchPresenter=new HotSearchPresenterImpl(this,this);


        hotSearchPresenter.hotSearch();
    }

    private void init() {
        findView(R.id.ll_back).setOnClickListener(this);
        mEtGoodsKey = (EditText) findView(R.id.et_goods_key);
        mEtGoodsKey.addTextChangedListener(this);
        mEtGoodsKey.setOnEditorActionListener(this);
        mIvClear = (ImageView) findView(R.id.iv_clear);
        mIvClear.setOnClickListener(this);

        ll_search=(LinearLayout) findView(R.id.ll_search);

        historyView=new HistoryView(this);
        historyView.setLabelsTextColor(getResources().getColor(R.color.color_1c2126));
        hotSearchView=new HotSearchView(this);
        searchListView=new SearchListView(this);

        // The three panels are stacked in ll_search in this order, and showView only switches
        // their visibility.
        ll_search.addView(historyView);
        ll_search.addView(hotSearchView);
        ll_search.addView(searchListView);

        EmptyViewUtil.initData(this,R.string.empty_data2);

        // Starts in the empty-keyword state: history and hot keywords shown, suggestions hidden.
        showView(true);


        historyView.setOnclickListener(new HistoryView.OnChildClickListener() {
            @Override
            public void onClear() {
                // showHistory reads the saved list again, so the panel refreshes and hides itself
                // if the list it reads is empty.
                SPUtils.clearSearch();
                showHistory();
            }

            @Override
            public void onLabelClick(TextView textView, Object o, int position) {
                // The full saved keyword at the label's position is sent, not the label text
                // that showHistory() may have shortened.
                Intent intent=new Intent(mActivity, GoodsSearchActivity2Reult.class);
                intent.putExtra("search_text",fullHistory.get(position));
                startActivity(intent);

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is refreshed on every resume, so a keyword saved by search() appears when the
        // user comes back from the result screen.
        showHistory();
    }

    private void showHistory() {
        List<String> history=SearchHistoryUtils.getSearchList();
        if(historyView!=null) {
            // History is shown only when it has entries and the box is empty or holds only spaces;
            // otherwise it is hidden so the suggestion list stands alone.
            if (history != null && history.size() > 0 && mEtGoodsKey.getText().toString().trim().length() <= 0) {
                historyView.setVisibility(View.VISIBLE);
                // Unshortened copy in the order setData shows the labels (reversed).
                fullHistory=new ArrayList<>(history);
                Collections.reverse(fullHistory);

                // Labels longer than six characters are cut to six plus "...", e.g. "wireless
                // mouse" becomes "wirele..."; this edits the list given to setData, which is why
                // the full copy is taken first.
                for (int i = 0; i < history.size(); i++) {
                    if(history.get(i).length()>6){
                        history.set(i,history.get(i).substring(0,6)+"...");
                    }
                }
                historyView.setData(history);
            } else {
                historyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * true shows history and hot keywords and hides suggestions; false does the reverse and asks
     * for suggestions on the trimmed keyword, stopping with a toast if it is blank.
     */
    private void showView(boolean isShow){
        if(isShow){
            if(historyView!=null){
                historyView.setVisibility(View.VISIBLE);
            }
            if(hotSearchView!=null){
                hotSearchView.setVisibility(View.VISIBLE);
            }
            if(searchListView!=null){
                searchListView.setVisibility(View.GONE);
            }

        }else{

            if(historyView!=null){
                historyView.setVisibility(View.GONE);
            }
            if(hotSearchView!=null){
                hotSearchView.setVisibility(View.GONE);
            }
            if(searchListView!=null){
                searchListView.setVisibility(View.VISIBLE);
            }

            //搜索商品列表
            if(TextUtils.isEmpty(mEtGoodsKey.getText().toString().trim())) {
                ViewUtils.showToastError(R.string.input_tip_product_keyword);
                return;
            }
            String s=mEtGoodsKey.getText().toString().trim();
            hotSearchPresenter.inputGoods(s);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ViewUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.iv_clear:
                // Clearing the text fires afterTextChanged, which hides this icon and brings back
                // the history and hot keyword views.
                mEtGoodsKey.setText("");
                break;
            default:
                break;
        }
    }
    @Override
    public void result(BaseBean<List<HotSearchBean>> data) {

       // A null response shows a generic toast, a positive code fills the hot keyword view, and a
       // zero or negative code shows the server message.
       if(data==null){
           ViewUtils.showToastError(R.string.empty_data);
       }else if(data.getCode()>0){
           hotSearchView.setData(data.getData());
       }else{
           ViewUtils.showToastError(data.getMessage());
       }
    }

    @Override
    public void getSearchTermAssociation(BaseBean data) {
        if(data!=null){
            // A negative code shows the message; any other code treats the data as a List, shows
            // or hides the empty placeholder by whether it has items, then fills the suggestion
            // list.
            if(data.getCode()<0){
                ViewUtils.showToastError(data.getMessage());
            }else{

                if(((List)data.getData()).size()<=0){
                    EmptyViewUtil.show(this);
                }else{
                    EmptyViewUtil.hide(this);
                }
                searchListView.setData((List) data.getData());
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released only if initdata created it.
        if(hotSearchPresenter!=null){
            hotSearchPresenter.onDestroy();
        }
    }

    /**
     * A blank keyword stops with a toast; otherwise the trimmed keyword is saved to history before
     * the result screen opens, and no "isHotKey" extra is set, so that screen reads its default of
     * 0.
     */
    private void search() {
        if(TextUtils.isEmpty(mEtGoodsKey.getText().toString().trim())) {
            ViewUtils.showToastError(R.string.input_tip_product_keyword);
            return;
        }
        String s=mEtGoodsKey.getText().toString().trim();
        SearchHistoryUtils.saveHistory(s);

        Intent intent=new Intent(this, GoodsSearchActivity2Reult.class);
        intent.putExtra("search_text",s);
        startActivity(intent);

        ViewUtils.hideKeyboard(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear icon follows the raw length, so a box of only spaces still shows it, while
        // showView uses the trimmed length, so that same box keeps the history and hot views.
        int length=s.toString().length();
        mIvClear.setVisibility(length>0?View.VISIBLE:View.GONE);
        showView(s.toString().trim().length() <= 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both the search and done keyboard actions submit and are consumed by returning true;
        // other actions fall through to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            search();
            return true;
        }
        return false;
    }
}
