/*
 * Callback that receives the content of a text selection.
 */
package com.talrerix.dms.utils.textUtil;

public interface OnSelectListener {
    void onTextSelected(CharSequence content);
}
