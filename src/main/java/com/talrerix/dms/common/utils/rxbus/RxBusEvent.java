package com.talrerix.dms.common.utils.rxbus;

/**
 * One event on RxBus: the event code and an optional payload.
 */
public class RxBusEvent {
    public int what;
    public Object object;

    public RxBusEvent(int what, Object object) {
        this.what = what;
        this.object = object;
    }
}
