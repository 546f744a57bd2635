/* Stand-in for the photo library plugin's asset kinds (not served on Maven Central). */
package com.fluttercandies.photo_manager.constant;

public enum AssetType {
    Image,
    Video,
    Audio
}
