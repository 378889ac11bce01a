/*
 * Delivers each value at most once to each observer. observe wraps every observer in an
 * ObserverWrapper that is kept per owner. setValue marks all wrappers pending before dispatch, and
 * a wrapper forwards a value only when it can clear that flag. A wrapper added after a value was
 * set starts clear, so a new subscription does not replay the last event.
 */
package com.zallera.utils

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class LiveEvent<T> : MediatorLiveData<T>() {

	private val observers = ConcurrentHashMap<LifecycleOwner, MutableSet<ObserverWrapper<T>>>()

	override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
		val wrapper = ObserverWrapper<T>(observer)
		observers[owner]?.let { wrappers ->
			wrappers.add(wrapper)
		} ?: run {
			val wrappers = Collections.newSetFromMap(ConcurrentHashMap<ObserverWrapper<T>, Boolean>())
			wrappers.add(wrapper)
			observers[owner] = wrappers
		}
		super.observe(owner, wrapper)
	}

	override fun removeObservers(owner: LifecycleOwner) {
		observers.remove(owner)
		super.removeObservers(owner)
	}

	override fun removeObserver(observer: Observer<in T>) {
		for ((owner, wrappers) in observers) {
			// LiveData passes the wrapper itself, other callers the observer they registered.
			val wrapper = wrappers.find { it == observer || it.observer == observer } ?: continue
			// The owner's entry is dropped once its last wrapper is removed, so the map keeps no
			// owners without observers.
			if (wrappers.remove(wrapper) && wrappers.isEmpty()) {
				observers.remove(owner)
			}
			super.removeObserver(wrapper)
		}
		super.removeObserver(observer)
	}

	override fun setValue(t: T?) {
		for ((_, wrappers) in observers) {
			for (wrapper in wrappers) {
				wrapper.newValue()
			}
		}
		super.setValue(t)
	}

	@MainThread
	fun call() {
		// Fires an event with no payload, so observers receive null.
		value = null
	}

	private class ObserverWrapper<T>(
		val observer: Observer<in T>
	) : Observer<T> {

		private val pending = AtomicBoolean(false)

		override fun onChanged(t: T) {
			if (pending.compareAndSet(true, false)) {
				observer.onChanged(t)
			}
		}

		@MainThread
		fun newValue() {
			pending.set(true)
		}
	}
}
