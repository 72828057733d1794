package com.xpg;

public final class R {
    public static final class string {
        public static final int connectedString=0x7f070009;
        public static final int disconnectedString=0x7f07000b;
    }
}
