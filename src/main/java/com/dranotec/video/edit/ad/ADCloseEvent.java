/*
 * Empty event type whose delivery triggers adClose in AdActivity and AdFragment.
 */
package com.dranotec.video.edit.ad;

public class ADCloseEvent {
    public ADCloseEvent() {
    }
}
