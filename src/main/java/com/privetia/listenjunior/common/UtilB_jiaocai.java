/*
 * Holds eight instance methods with no fields or parameters, and each one returns 0 every time it
 * is called, so no call order or object state changes their result.
 */
package com.privetia.listenjunior.common;

/**
 * 教材资源的密钥取值。此处只放占位值（与 QueryTestActivity_jiaocai 中的 0 占位相同），不含真实密钥。
 */
public class UtilB_jiaocai {

    public int aacacaaaaaaa() {
        return 0;
    }

    public int aacaaaaacaaa() {
        return 0;
    }

    public int aaaaaaaacaaa() {
        return 0;
    }

    public int aaacccaaccaa() {
        return 0;
    }

    public int aaaacaaacaaa() {
        return 0;
    }

    public int aaaaaaaacaca() {
        return 0;
    }

    public int acaacaaacaaa() {
        return 0;
    }

    public int acaaaaaacaaa() {
        return 0;
    }
}
