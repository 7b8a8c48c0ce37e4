/*
 * Serializable task type holding an id, a description and four start/end flags. The no-argument
 * constructor gives 0, empty text and all flags false.
 */
package com.cyvavik.umovandroid.model

import java.io.Serializable

class TaskType(
    var centralId: Long,
    var description: String,
    var hasEarlyStart: Boolean,
    var hasLateStart: Boolean,
    var hasEarlyEnd: Boolean,
    var hasLateEnd: Boolean
) : Serializable {
    constructor() : this(0L, "", false, false, false, false)
}
