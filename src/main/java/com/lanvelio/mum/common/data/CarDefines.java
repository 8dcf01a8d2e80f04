/*
 * Holds a handler message id for simple click events.
 */
package com.lanvelio.mum.common.data;

public class CarDefines {

    public static final int Handler_SimpleClicked = 1;          //简单点击事件

}
