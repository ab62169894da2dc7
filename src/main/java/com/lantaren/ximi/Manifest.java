package com.lantaren.ximi;

public final class Manifest {

    /**
     * Both names embed the package com.lantaren.ximi, so renaming the package changes them.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lantaren.ximi.easemob.permission.C2D_MESSAGE";
        public static final String ximi = "getui.permission.GetuiService.com.lantaren.ximi";
    }
}
