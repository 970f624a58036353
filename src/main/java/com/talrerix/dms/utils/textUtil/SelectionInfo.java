/*
 * Holder for a selection's start and end offsets and its text.
 */
package com.talrerix.dms.utils.textUtil;

public class SelectionInfo {

    public int mStart;
    public int mEnd;
    public String mSelectionContent;
}
