package app.configuration2

import io.reactivex.rxjava3.disposables.Disposable as c_2

class DisposableManager {
    private val disposables = hashMapOf<Any?, MutableList<c_2>>()

    fun add(key: Any, target: c_2) {
        synchronized(disposables) {
            disposables.getOrPut(key) { mutableListOf() }.add(target)
        }
    }

    /** Starts [task] now and keeps the work it returns (a Disposable) under [key]. */
    fun add(key: Any, task: () -> Any?) = add(key, task() as c_2)

    fun disposeKey(key: Any) {
        // An unknown key does nothing; already-disposed items are skipped, then the key is
        // dropped.
        synchronized(disposables) {
            disposables.takeIf { it.containsKey(key) }
                ?.let { it[key]!! }
                ?.forEach { if (!it.isDisposed) it.dispose() }
                ?.also { disposables.remove(key) }
        }
    }

    /**
     * Disposes everything under key and leaves only the factory's result; the factory runs while
     * both locks are held.
     */
    fun replace(key: Any, factory: () -> c_2) {
        synchronized(disposables) {
            disposables.getOrPut(key) { mutableListOf() }
                .let {
                    synchronized(it) {
                        it.forEach { if (!it.isDisposed) it.dispose() }
                        it.clear()
                        it.add(factory())
                    }
                }
        }
    }

    /** Runs the factory's job as the only one under [key] (a null key is a key of its own). */
    fun start(key: Any?, factory: () -> c_2) = replace(key ?: this, factory)

    /** Runs the factory's RxJava 2 job as the only one under [key]. */
    fun execute(key: Any, factory: () -> io.reactivex.disposables.Disposable) =
        replace(key) { factory().let { job -> c_2.fromAction { job.dispose() } } }

    fun clear() = disposeAll()

    fun disposeAll() {
        synchronized(disposables) {
            disposables.values.forEach { it ->
                it.forEach { if (!it.isDisposed) it.dispose() }
            }.also { disposables.clear() }
        }
    }
}
