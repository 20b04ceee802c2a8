package com.raldetra.mandmdemo;

/**
 * Told when a MessageOps task has finished its work.
 */
public interface OnServiceFinishListener {

	void onServiceFinish();

}
