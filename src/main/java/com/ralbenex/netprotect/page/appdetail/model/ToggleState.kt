/*
 * Holds three Boolean flags, selected, locked and expanded, behind public properties that read and
 * write private constructor fields, each defaulting to false.
 */
package com.ralbenex.netprotect.page.appdetail.model

class ToggleState(
    private var selected: Boolean = false,
    private var locked: Boolean = false,
    private var expanded: Boolean = false
) {

    /**
     * 选中
     */
    var isSelected: Boolean
        get() = selected
        set(v) {
            selected = v
        }

    /**
     * 锁定
     */
    var isLocked: Boolean
        get() = locked
        set(v) {
            this.locked = v
        }

    /**
     * 展开
     */
    var isExpanded: Boolean
        get() = expanded
        set(v) {
            this.expanded = v
        }

}
