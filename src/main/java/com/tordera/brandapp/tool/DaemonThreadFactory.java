package com.tordera.brandapp.tool;

import java.util.concurrent.ThreadFactory;

/**
 * Makes daemon threads, so pooled workers never keep the process alive.
 */
public class DaemonThreadFactory implements ThreadFactory {

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r);
		thread.setDaemon(true);
		return thread;
	}
}
