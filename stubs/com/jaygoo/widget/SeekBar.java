// Small stand-in for the unserved RangeSeekBar library, written for this project (no maker's code).
package com.jaygoo.widget;

/**
 * One thumb of a RangeSeekBar; its indicator text is drawn above it.
 */
public class SeekBar {
    private final RangeSeekBar owner;
    private String indicatorText = "";

    SeekBar(RangeSeekBar owner) {
        this.owner = owner;
    }

    public String getIndicatorText() {
        return indicatorText;
    }

    public void setIndicatorText(String indicatorText) {
        this.indicatorText = indicatorText == null ? "" : indicatorText;
        owner.invalidate();
    }
}
