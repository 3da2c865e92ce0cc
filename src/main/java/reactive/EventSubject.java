package reactive;

import n4.c_2;

/** A source of events that keeps no value: each event goes to the subscribers of that time. */
public class EventSubject<T> extends c_2<T> {
}
