/*
 * Thin wrappers over commons-lang3 RandomUtils, whose upper bound is exclusive, plus a random
 * masked phone number.
 */
package com.lorrilia.mmd.common.utils;

/**
 * describe: 随机一些东西
 */
public final class RandomUtils {

    /**
     * 随机一个号码
     */
    public static String randomMaskedPhone() {
        String pre = "134,135,136,137,138,139,150,151,152,157,158,159,130,131,132,155,156,133,153";
        String[] prefix = pre.split(",");
        // An index in 0..18 picks a prefix. A value in 1..9099 plus 10000, with its leading 1 cut,
        // gives four digits, e.g. 42 → "10042" → "134****0042".
        return prefix[randomInt(0, prefix.length)] +
                "****" + String.valueOf(randomInt(1, 9100) + 10000).substring(1);
    }

    /**
     * 随机一个在min与max之间的整数
     */
    public static int randomInt(int min, int max) {
        return org.apache.commons.lang3.RandomUtils.nextInt(min, max);
    }

    /**
     * 随机一个在min与max之间的长整
     */
    public static long randomLong(long min,long max){
        return org.apache.commons.lang3.RandomUtils.nextLong(min, max);
    }

    /**
     * 随机一个在min与max之间的双精度浮点数
     */
    public static double randomDouble(double min,double max){
        return org.apache.commons.lang3.RandomUtils.nextDouble(min, max);
    }
}
