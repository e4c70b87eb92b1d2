// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.api.reactive.EventObservable: only the members the mod uses.
package com.cobblemon.mod.common.api.reactive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.cobblemon.mod.common.api.Priority;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * An event channel: handlers subscribe with a priority and {@link #post} hands each event to them,
 * highest priority first (same priority: in subscription order).
 */
public class EventObservable<T> {
    private final List<Subscription<T>> subscriptions = new ArrayList<>();

    public synchronized void subscribe(Priority priority, Function1<? super T, Unit> handler) {
        subscriptions.add(new Subscription<>(priority, handler));
        subscriptions.sort(Comparator.comparing(Subscription::priority));
    }

    @SafeVarargs
    public final void post(T... events) {
        List<Subscription<T>> snapshot;
        synchronized (this) {
            snapshot = List.copyOf(subscriptions);
        }
        for (T event : events) {
            for (Subscription<T> subscription : snapshot) {
                subscription.handler().invoke(event);
            }
        }
    }

    private record Subscription<T>(Priority priority, Function1<? super T, Unit> handler) {
    }
}
