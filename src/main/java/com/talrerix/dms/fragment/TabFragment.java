package com.talrerix.dms.fragment;

/**
 * A fragment shown as one tab of a tab host, which tells it when it becomes the current tab and
 * when it stops being it.
 */
public class TabFragment extends BaseFragment {

    /**
     * Called by the tab host with true when this tab is selected and false when another one is.
     * Subclasses start and stop their page work here.
     */
    public void onTabChecked(boolean checked) {
    }
}
