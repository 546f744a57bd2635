package unnamed;

import java.security.MessageDigest;

/** Something that goes into a disk cache key. */
public interface CacheKey {

    void updateDiskCacheKey(MessageDigest messageDigest);
}
