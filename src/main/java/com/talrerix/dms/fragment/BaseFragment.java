/*
 * Base fragment offering an unchecked-cast view lookup and one lazily created loading dialog,
 * reused by every showLoading call and dismissed by hideLoading, which does nothing if it was
 * never shown.
 */
package com.talrerix.dms.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.talrerix.dms.view.LoadingDialog;

public class BaseFragment extends Fragment {

    private LoadingDialog mLoadingDialog;

    protected <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    protected void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.show();
    }

    protected void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

}
