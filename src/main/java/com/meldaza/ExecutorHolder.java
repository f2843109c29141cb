package com.meldaza;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's shared text encoding and background executor. */
public class ExecutorHolder {
	private static final ExecutorHolder INSTANCE = new ExecutorHolder();
	public final String encoding = "UTF-8";
	public final ExecutorService executor = Executors.newFixedThreadPool(3);

	public static ExecutorHolder getInstance() {
		return INSTANCE;
	}
}
