/* Stand-in for the photo library plugin's common filter option (not served on Maven Central): it keeps its map. */
package com.fluttercandies.photo_manager.core.entity.filter;

import java.util.Map;

import unnamed.FilterOption;

public class CommonFilterOption implements FilterOption {
    public final Map<?, ?> map;

    public CommonFilterOption(Map<?, ?> map) {
        this.map = map;
    }
}
