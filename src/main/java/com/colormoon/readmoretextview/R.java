package com.colormoon.readmoretextview;

public final class R {

    public static final class attr {
    }

    public static final class color {
    }

    public static final class id {
    }

    public static final class string {
    }

    public static final class styleable {

        public static final int[] attributeIds = {
                2130968875, 2130969990, 2130970289, 2130970290, 2130970291, 2130970292,
                2130970293
        };
    }
}
