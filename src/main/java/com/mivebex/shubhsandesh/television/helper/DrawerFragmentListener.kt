/*
 * Callback contract through which a drawer reports the position that was selected.
 */
package com.mivebex.shubhsandesh.television.helper

interface DrawerFragmentListener {
    fun drawerChanged(position : Int)
}
