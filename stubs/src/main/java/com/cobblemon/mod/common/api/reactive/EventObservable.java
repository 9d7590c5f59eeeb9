// Stand-in for Cobblemon's EventObservable: keeps subscribers in priority order; emit calls them (HIGHEST first).
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EventObservable<T> implements Observable<T> {
    private final List<ObservableSubscription<T>> subscriptions = new ArrayList<>();

    @Override
    public synchronized ObservableSubscription<T> subscribe(Priority priority, Function1<T, Unit> handler) {
        ObservableSubscription<T> subscription = new ObservableSubscription<>(priority, handler);
        // After every subscriber of the same or a higher priority, so equal priorities keep their order.
        int index = 0;
        while (index < subscriptions.size() && subscriptions.get(index).getPriority().ordinal() <= priority.ordinal()) {
            index++;
        }
        subscriptions.add(index, subscription);
        return subscription;
    }

    /** Stand-in posting: each event goes to every subscriber, by priority. */
    @SafeVarargs
    public final void emit(T... events) {
        List<ObservableSubscription<T>> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(subscriptions);
        }
        for (T event : events) {
            for (ObservableSubscription<T> subscription : snapshot) {
                subscription.getHandler().invoke(event);
            }
        }
    }
}
