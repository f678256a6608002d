/*
 * Hands out consecutive int codes from one shared counter in declaration order. Static
 * initialization runs top to bottom, so MEET_LOGIN gets 0, LIVE_HEART_BEAT 1, CALLING_PUSH 3 and
 * MESSAGE_10 10.
 */
package com.cysaro.plugin.body.codes;

import java.util.concurrent.atomic.AtomicInteger;

public class MessageCodes {
    /**
     * This field is public and mutable, so any later getAndIncrement continues from 11 once the
     * class has loaded, but it never alters the final codes already assigned.
     */
    public static AtomicInteger base = new AtomicInteger(0);

    public static final int MEET_LOGIN = base.getAndIncrement();
    public static final int LIVE_HEART_BEAT = base.getAndIncrement();
    public static final int GET_ANCHOR_STATE = base.getAndIncrement();
    public static final int CALLING_PUSH = base.getAndIncrement();
    public static final int MESSAGE_4 = base.getAndIncrement();
    public static final int MESSAGE_5 = base.getAndIncrement();
    public static final int SEND_GIFT = base.getAndIncrement();
    public static final int MESSAGE_7 = base.getAndIncrement();
    public static final int MESSAGE_8 = base.getAndIncrement();
    public static final int MESSAGE_9 = base.getAndIncrement();
    public static final int MESSAGE_10 = base.getAndIncrement();
}
