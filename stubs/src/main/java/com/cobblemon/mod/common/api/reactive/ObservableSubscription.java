// Stand-in for Cobblemon's ObservableSubscription: one handler on an observable; unsubscribe removes it.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ObservableSubscription<T> {
    private final Observable<T> observable;
    private final Priority priority;
    private final Function1<T, Unit> handler;

    public ObservableSubscription(Observable<T> observable, Priority priority, Function1<T, Unit> handler) {
        this.observable = observable;
        this.priority = priority;
        this.handler = handler;
    }

    public Observable<T> getObservable() { return observable; }
    public Priority getPriority() { return priority; }
    public Function1<T, Unit> getHandler() { return handler; }

    public void unsubscribe() {
        observable.unsubscribe(this);
    }
}
