package app.editor

/** The configurator's photo editors (white page, eraser, line editor) as its controller hands them out. */
interface Editors
