/*
 * Mutable value-and-type entry that starts checked with an empty label, and whose toString prints
 * all four fields.
 */
package com.torviro.contactlibrary.modals

class Block(var value:String,var type:String) {
    var checked = true
    var label = ""
    override fun toString(): String {
        return "Block(value='$value', type='$type', checked=$checked, label='$label')"
    }


}
