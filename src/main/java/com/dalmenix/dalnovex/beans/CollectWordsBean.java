package com.dalmenix.dalnovex.beans;

/**
 * Favourites (MyShouCangActivity declares a list of its inner rows and reads WoDeHuiTieBean instead).
 */
public class CollectWordsBean {
    public static class CollectWordsInnerBean {
    }
}
