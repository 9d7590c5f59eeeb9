// Stand-in for Cobblemon's CancelableObservable: an event observable whose events can be canceled; the poster checks isCanceled() after emit.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.events.Cancelable;

public class CancelableObservable<T extends Cancelable> extends EventObservable<T> {
}
