/*
 * Handles LoopView messages on the thread that created the handler: 1000 redraws the view, 2000
 * reports the stop, and 3000 notifies the selection.
 */
package com.lanvelio.mum.view.picker.pickerview;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	MessageHandler(LoopView loopView) {
		super();
		this.loopView = loopView;
	}

	public final void handleMessage(Message message) {
		if (message.what == 1000)
			loopView.invalidate();
		if (message.what == 2000) {
			LoopView.onScrollStopped(loopView);
		} else if (message.what == 3000)
			loopView.notifyItemSelected();
		super.handleMessage(message);
	}

	final LoopView loopView;
}
