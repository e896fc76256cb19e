/*
 * Reuses TieZiDetailActivity unchanged under another activity name.
 */
package com.dalmenix.dalnovex.luntan;

public class PaiHangBangAiSheJiActivity extends TieZiDetailActivity{



}
