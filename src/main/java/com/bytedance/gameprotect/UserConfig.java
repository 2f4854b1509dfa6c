/*
 * The Builder collects the values and build copies them into final fields. The constructor takes
 * the context and app id, which are always required; the rest have defaults: "" for channel and
 * flavour, region 0, and false for both flags.
 */
package com.bytedance.gameprotect;

import android.content.Context;

/**
 * GameProtect初始化参数，由 Builder 构建
 */
public final class UserConfig {
    /**
     * Copied once in the constructor, so changing the Builder after build leaves an existing
     * UserConfig untouched.
     */
    public final Context appContext;
    public final String appId;
    public final String appChannel;
    public final String productFlavor;
    public final int region;
    public final boolean isSandbox;
    public final boolean usePacketChannel;

    /**
     * Private, so a UserConfig only comes from Builder.build.
     */
    private UserConfig(Builder builder) {
        this.appContext = builder.appContext;
        this.appId = builder.appId;
        this.appChannel = builder.appChannel;
        this.productFlavor = builder.productFlavor;
        this.region = builder.region;
        this.isSandbox = builder.isSandbox;
        this.usePacketChannel = builder.usePacketChannel;
    }

    /**
     * Each setter returns the same Builder so that calls can be chained.
     */
    public static final class Builder {
        private final Context appContext;
        private final String appId;
        private String appChannel = "";
        private String productFlavor = "";
        private int region;
        private boolean isSandbox;
        private boolean usePacketChannel;

        /**
         * No null checks: both values are stored as given.
         */
        public Builder(Context appContext, String appId) {
            this.appContext = appContext;
            this.appId = appId;
        }

        public Builder setProductFlavor(String productFlavor) {
            this.productFlavor = productFlavor;
            return this;
        }

        public Builder setRegion(int region) {
            this.region = region;
            return this;
        }

        public Builder setSandbox(boolean isSandbox) {
            this.isSandbox = isSandbox;
            return this;
        }

        public Builder setUsePacketChannel(boolean usePacketChannel) {
            this.usePacketChannel = usePacketChannel;
            return this;
        }

        /**
         * Each call makes a new UserConfig from the Builder's current values, so one Builder can
         * build several configs.
         */
        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
