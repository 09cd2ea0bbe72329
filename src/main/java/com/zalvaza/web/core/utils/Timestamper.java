/*
 * Hands out strictly increasing millisecond values from one static AtomicLong, so the values are
 * unique only within this JVM.
 */
package com.zalvaza.web.core.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 生成唯一且递增的时间戳（毫秒），用作保存文件的名称。
 */
public class Timestamper {
	/**
	 * Holds the last value handed out, starting at 0 and shared by every caller.
	 */
	private static final AtomicLong last = new AtomicLong();

	/**
	 * 返回当前毫秒数；同一毫秒内多次调用时依次加 1，保证不重复。线程安全。
	 */
	public static long next() {
		while (true) {
			long prev = last.get();
			// The result is never below prev + 1, so values keep rising even if the clock stalls
			// or steps back: with prev 1000 and the clock at 1000 the result is 1001. If another
			// thread changed last in the meantime, compareAndSet fails and the loop retries with
			// the new value.
			long now = Math.max(System.currentTimeMillis(), prev + 1);
			if (last.compareAndSet(prev, now)) {
				return now;
			}
		}
	}
}
