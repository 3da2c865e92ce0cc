/*
 * Maps any list, whatever it holds, to a new empty mutable list.
 */
package app.configuration

import kotlin.jvm.functions.Function1

internal object EmptyListFactory : Function1<List<*>, MutableList<Any?>> {
    override fun invoke(projects: List<*>): MutableList<Any?> = mutableListOf()
}
