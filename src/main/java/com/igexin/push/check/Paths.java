/*
 * Builds path strings by joining decoded suffixes onto a shared base directory. Each nested class
 * computes its values once, when the JVM initializes it on first access. baseDir therefore has to
 * be assigned before either nested class is first touched. A later change to baseDir or to a root
 * leaves paths already built as they were.
 */
package com.igexin.push.check;

import apkmanager.stringen.v1.StringDecoder;

public  final class Paths {


    /**
     * Mutable and read only at nested-class initialization; the default empty string makes every
     * root just its decoded suffix.
     */
    public  static String baseDir = "";

    // Each entry is its group's root followed by a fixed suffix.
    public static final class SmallSet {
        /**
         * Joined from baseDir at SmallSet's initialization; the three paths below extend this
         * root.
         */
        public static String root = baseDir + StringDecoder.decode("").intern();
        public static String firstPath = root + StringDecoder.decode("").intern();
        public static String secondPath = root + StringDecoder.decode("").intern();
        public static String thirdPath = root + StringDecoder.decode("").intern();
    }

    public static final class LargeSet {
        /**
         * Computed separately from SmallSet's root, so the two groups can sit under different
         * directories below baseDir.
         */
        public static String root = baseDir + StringDecoder.decode("").intern();

        /**
         * Static initializers run in textual order, so root is already set here; the same holds
         * for the thirty-six paths through thirtySixthPath.
         */
        public static String firstPath = root + StringDecoder.decode("").intern();
        public static String secondPath = root + StringDecoder.decode("").intern();
        public static String thirdPath = root + StringDecoder.decode("").intern();
        public static String fourthPath = root + StringDecoder.decode("").intern();
        public static String fifthPath = root + StringDecoder.decode("").intern();
        public static String sixthPath = root + StringDecoder.decode("").intern();
        public static String seventhPath = root + StringDecoder.decode("").intern();
        public static String eighthPath = root + StringDecoder.decode("").intern();
        public static String ninthPath = root + StringDecoder.decode("").intern();
        public static String tenthPath = root + StringDecoder.decode("").intern();
        public static String eleventhPath = root + StringDecoder.decode("").intern();
        public static String twelfthPath = root + StringDecoder.decode("").intern();
        public static String thirteenthPath = root + StringDecoder.decode("").intern();
        public static String fourteenthPath = root + StringDecoder.decode("").intern();
        public static String fifteenthPath = root + StringDecoder.decode("").intern();
        public static String sixteenthPath = root + StringDecoder.decode("").intern();
        public static String seventeenthPath = root + StringDecoder.decode("").intern();
        public static String eighteenthPath = root + StringDecoder.decode("").intern();
        public static String nineteenthPath = root + StringDecoder.decode("").intern();
        public static String twentiethPath = root + StringDecoder.decode("").intern();
        public static String twentyFirstPath = root + StringDecoder.decode("").intern();
        public static String twentySecondPath = root + StringDecoder.decode("").intern();
        public static String twentyThirdPath = root + StringDecoder.decode("").intern();
        public static String twentyFourthPath = root + StringDecoder.decode("").intern();
        public static String twentyFifthPath = root + StringDecoder.decode("").intern();
        public static String twentySixthPath = root + StringDecoder.decode("").intern();
        public static String twentySeventhPath = root + StringDecoder.decode("").intern();
        public static String twentyEighthPath = root + StringDecoder.decode("").intern();
        public static String twentyNinthPath = root + StringDecoder.decode("").intern();
        public static String thirtiethPath = root + StringDecoder.decode("").intern();
        public static String thirtyFirstPath = root + StringDecoder.decode("").intern();
        public static String thirtySecondPath = root + StringDecoder.decode("").intern();
        public static String thirtyThirdPath = root + StringDecoder.decode("").intern();
        public static String thirtyFourthPath = root + StringDecoder.decode("").intern();
        public static String thirtyFifthPath = root + StringDecoder.decode("").intern();
        public static String thirtySixthPath = root + StringDecoder.decode("").intern();

    }

}
