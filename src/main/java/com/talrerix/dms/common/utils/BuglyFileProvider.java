package com.talrerix.dms.common.utils;

import androidx.core.content.FileProvider;

/**
 * 腾讯bugly文件提供者
 */
public class BuglyFileProvider extends FileProvider {
}
