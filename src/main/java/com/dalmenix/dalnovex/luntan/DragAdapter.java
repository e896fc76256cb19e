package com.dalmenix.dalnovex.luntan;

/**
 * Adapter of DragGridView; only declared by the composers.
 */
public class DragAdapter {
}
