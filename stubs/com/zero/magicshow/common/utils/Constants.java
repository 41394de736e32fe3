// Small stand-in for the unserved image library, written for this project (no maker's code).
package com.zero.magicshow.common.utils;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class Constants {
    /** 滤镜列表，NONE 在最前 */
    public static final MagicFilterType[] FILTER_TYPES = MagicFilterType.values();
}
