/*
 * Stand-in for the WeChat "with-mta" SDK's com.tencent.wxop.stat.event.EventType, which no
 * registry serves. Only what the in-tree mta/stat/event files (dead code) use: the event kinds
 * and a() = the event's type code put in the "et" field.
 */
package com.tencent.wxop.stat.event;

public enum EventType {
    CUSTOM(1000),
    ERROR(3),
    SESSION_ENV(2),
    NETWORK_MONITOR(1004),
    NETWORK_DETECTOR(1011);

    private final int code;

    EventType(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
