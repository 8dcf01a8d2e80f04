/*
 * Adds a getContext accessor to OkHttpFinal's HttpCycleContext interface.
 */
package com.lanvelio.mum.common.base;

import android.content.Context;

import okhttpfinal.HttpCycleContext;

public interface MyHttpCycleContext extends HttpCycleContext {

    Context getContext();
}
