package jl

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher for blocking work under a short name. */
object m_2 {
    /** The pool for blocking work: files, database, network. */
    @JvmField
    val a: CoroutineDispatcher = Dispatchers.IO
}
