// Stand-in for Cobblemon's ObservableSubscription: one handler on an observable, with its priority.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ObservableSubscription<T> {
    private final Priority priority;
    private final Function1<T, Unit> handler;

    public ObservableSubscription(Priority priority, Function1<T, Unit> handler) {
        this.priority = priority;
        this.handler = handler;
    }

    public Priority getPriority() { return priority; }
    public Function1<T, Unit> getHandler() { return handler; }
}
