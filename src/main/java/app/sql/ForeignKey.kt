package app.sql

/** A row of [table], by its id, whose related rows are asked for. */
class ForeignKey(val table: String, val id: Long)
