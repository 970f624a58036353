/*
 * Plain holder of three private text fields with no methods of its own.
 */
package com.talrerix.dms.domain.model;

public class Banner {
    private String advertis_img;
    private String advertis_title;

    private String advertis_content;
}
