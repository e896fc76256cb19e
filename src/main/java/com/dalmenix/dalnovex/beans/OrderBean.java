package com.dalmenix.dalnovex.beans;

/**
 * The page type of AbstractTieZiFragment's requests; its subclasses read it.
 */
public class OrderBean {
}
