package com.android.guangda.util;

/**
 * Pools of reusable objects: getItem hands out a free object (or a new one from the manager),
 * setItem takes one back while the pool holds fewer than its limit.
 */
public final class Pools {
	private Pools() {
	}

	public static <T extends Poolable<T>> ItemHolder<T> newPool(final PoolManager<T> manager, final int limit) {
		return new ItemHolder<T>() {
			private T free;
			private int count;

			@Override
			public T getItem() {
				T element = free;
				if (element == null) {
					element = manager.acquire();
				} else {
					free = element.getNextPoolable();
					element.setNextPoolable(null);
					count--;
				}
				manager.reset(element);
				return element;
			}

			@Override
			public void setItem(T element) {
				if (count < limit) {
					element.setNextPoolable(free);
					free = element;
					count++;
				}
				manager.release(element);
			}
		};
	}

	public static <T extends Poolable<T>> ItemHolder<T> wrap(final ItemHolder<T> pool) {
		return new ItemHolder<T>() {
			@Override
			public synchronized T getItem() {
				return pool.getItem();
			}

			@Override
			public synchronized void setItem(T element) {
				pool.setItem(element);
			}
		};
	}
}
