package com.solvilio.eldanex.sdk;

import java.util.concurrent.TimeoutException;

/**
 * The result of a request that completes later, such as a command sent with
 * {@link EldaNexClient#sendCommand(String)}.
 */
public interface Awaitable<T> {

	/**
	 * Blocks until the result is there, at most timeout ms (0 waits without limit).
	 *
	 * @throws TimeoutException if the result is still missing when the time is up
	 */
	T await(long timeout) throws InterruptedException, TimeoutException;
}
