/* Stand-in for the photo library plugin's custom filter option (not served on Maven Central): it keeps its map. */
package com.fluttercandies.photo_manager.core.entity.filter;

import java.util.Map;

import unnamed.FilterOption;

public class CustomOption implements FilterOption {
    public final Map<?, ?> map;

    public CustomOption(Map<?, ?> map) {
        this.map = map;
    }
}
