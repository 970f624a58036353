/*
 * Empty class with no fields or methods, holding no behavior.
 */
package com.talrerix.dms.broadcast;

public class HWPushReceiver{
}
