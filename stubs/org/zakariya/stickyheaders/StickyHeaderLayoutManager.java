/*
 * Stand-in for the sticky-headers library's layout manager: a vertical list (the support
 * library's LinearLayoutManager, which needs no context for that). Headers scroll with their
 * rows instead of sticking.
 */
package org.zakariya.stickyheaders;

import android.support.v7.widget.LinearLayoutManager;

public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public StickyHeaderLayoutManager() {
        super(null, VERTICAL, false);
    }
}
