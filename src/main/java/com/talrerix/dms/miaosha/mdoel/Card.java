/*
 * Plain holder with two public mutable string fields: an image id and a name.
 */
package com.talrerix.dms.miaosha.mdoel;

public class Card {

    public String imageId;

    public String name;
}
