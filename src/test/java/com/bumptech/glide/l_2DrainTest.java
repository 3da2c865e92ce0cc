/*
 * Runs l_2's drain and text helpers against small fakes. Queue adds a two-item offer to an
 * ArrayDeque, Recorder logs each signal as a string, and Parent passes each value straight to the
 * observer. The drain tests set the parent's done or cancelled flag, or a demand counter, then
 * compare the Recorder's event list and the queue.
 */
package com.bumptech.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import disposables.DisposableResource;
import draining.DrainHelper;
import io.reactivex.rxjava3.disposables.Disposable;
import observers.ResultObserver;
import operators.DrainParent;
import queues.PollableQueue;
import subscribers.ItemSubscriber;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.reactivestreams.Subscription;

public class l_2DrainTest {

    static final class Queue extends ArrayDeque<String> implements PollableQueue<String> {
        /**
         * The && skips the second offer if the first one fails; ArrayDeque's offer returns true
         * for any non-null value, so both items go in.
         */
        @Override public boolean offer(String a, String b) { return offer(a) && offer(b); }
    }

    static final class Recorder implements ResultObserver<String>, ItemSubscriber<String> {
        final List<String> events = new ArrayList<>();
        @Override public void onSubscribe(Disposable d) { }
        @Override public void onSubscribe(Subscription s) { }
        @Override public void onNext(String s) { events.add(s); }
        @Override public void onError(Throwable e) { events.add("error"); }
        @Override public void onComplete() { events.add("complete"); }
    }

    static final class Parent extends DrainParent<String, String> {
        @Override public void accept(ResultObserver<? super String> observer, String value) { observer.onNext(value); }
    }

    static final class Resource implements DisposableResource {
        boolean disposed;
        @Override public void dispose() { disposed = true; }
        @Override public boolean isDisposed() { return disposed; }
    }

    @Test
    public void drainDeliversQueuedItemsBeforeCompletingAndCancelClearsTheQueue() {
        Queue queue = new Queue();
        queue.offer("a", "b");
        Recorder child = new Recorder();
        Parent parent = new Parent();
        parent.leave(1);
        // With done already set, the expected result is both queued items, then complete, with the
        // resource disposed.
        parent.done = true;
        Resource resource = new Resource();
        l_2.drainToSubscriber(queue, child, false, resource, parent);
        assertEquals(List.of("a", "b", "complete"), child.events);
        assertTrue(resource.disposed);

        queue.offer("c");
        Recorder cancelled = new Recorder();
        // With cancelled set, the expected result is no events at all, and the leftover "c" is
        // removed from the queue.
        parent.cancelled = true;
        l_2.drainToSubscriber(queue, cancelled, false, new Resource(), parent);
        assertTrue(cancelled.events.isEmpty());
        assertTrue(queue.isEmpty());
    }

    @Test
    public void drainQueueStopsAtTheDemandAndKeepsTheRest() {
        Queue queue = new Queue();
        queue.offer("a", "b");
        queue.offer("c");
        Recorder downstream = new Recorder();
        // The value joins the sign bit with 2. The first call delivers two of the three items and
        // returns false, so here the low bits act as the demand.
        AtomicLong requested = new AtomicLong(Long.MIN_VALUE | 2);
        DrainHelper.DrainTask task = new DrainHelper.DrainTask();
        assertFalse(l_2.drainQueue(requested.get(), downstream, queue, requested, task));
        assertEquals(List.of("a", "b"), downstream.events);
        assertEquals(1, queue.size());

        // Raising the demand lets the kept item through, and the second call then signals
        // completion and returns true.
        requested.addAndGet(5);
        assertTrue(l_2.drainQueue(requested.get(), downstream, queue, requested, task));
        assertEquals(List.of("a", "b", "c", "complete"), downstream.events);
    }

    @Test
    public void textHelpersFollowTheirRules() {
        assertEquals("1 x 2", l_2.formatTemplate("%d %s %d", 1, "x", 2));
        // The expected name is the last path segment with the query string dropped.
        assertEquals("photo.jpg", l_2.extractFileName("https://host/a/photo.jpg?v=2"));
        assertTrue(l_2.isAllowedUrl("HTTPS://host"));
        assertFalse(l_2.isAllowedUrl("ftp://host"));
        // With the flag false, 5 passes between 5 and 10; with the flag true, 10 fails; null
        // bounds accept 99.
        assertTrue(l_2.isWithinRange(5L, 10L, false, 5));
        assertFalse(l_2.isWithinRange(5L, 10L, true, 10));
        assertTrue(l_2.isWithinRange(null, null, true, 99));
    }
}
