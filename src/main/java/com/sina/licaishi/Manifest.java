package com.sina.licaishi;

public final class Manifest {
    /**
     * Custom permission for receiving push, named under the app's package prefix.
     */
    public static final class permission {
        /**
         * the permission to received lcs push
         */
        public static final String SINA_PUSH="com.sina.licaishi.permission.SINA_PUSH";
    }
}
