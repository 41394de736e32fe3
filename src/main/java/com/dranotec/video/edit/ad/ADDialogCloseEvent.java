/*
 * Empty event type whose delivery clears the isShowDialog flag in ad screens.
 */
package com.dranotec.video.edit.ad;

public class ADDialogCloseEvent {
    public ADDialogCloseEvent() {
    }
}
