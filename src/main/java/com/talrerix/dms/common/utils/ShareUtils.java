package com.talrerix.dms.common.utils;

import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.User;

/**
 * The app's own invitation share: title, text, picture and the registration link carrying the
 * logged-in user's invite code.
 */
public class ShareUtils {

    public static String getShareTitle() {
        return BaseApplication.getContext().getString(R.string.share_title);
    }

    public static String getShareContent() {
        return BaseApplication.getContext().getString(R.string.share_content_new, inviteCode())
                + BaseApplication.getContext().getString(R.string.share_content_new2);
    }

    /**
     * The invitation has no picture of its own, so this is always empty.
     */
    public static String getShareimg() {
        return "";
    }

    public static String getShareUrl() {
        return BaseApplication.getContext().getString(R.string.share_url) + "/wap/register?inviteCode=" + inviteCode();
    }

    private static String inviteCode() {
        User user = UserCache.getInstance().getUser();
        return user == null || user.getInvitecode() == null ? "" : user.getInvitecode();
    }
}
