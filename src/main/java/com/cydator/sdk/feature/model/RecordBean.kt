package com.cydator.sdk.feature.model

/**
 * One point of a rule. type: 1 单击, 2 双击, 3 长按 (longTime ms), 4 滑动 (from x,y to x2,y2).
 * Coordinates are the spot's top-left on screen; tag and tag2 name its spots.
 */
class RecordBean {
    var x = 0f
    var y = 0f
    var x2 = 0f
    var y2 = 0f
    var tag = ""
    var tag2 = ""
    var type = 1
    var longTime = 0L
    var name = ""
}
