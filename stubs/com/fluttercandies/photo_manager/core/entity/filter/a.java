/*
 * Stand-in for the photo library plugin's filter condition (not served on Maven Central): a flag,
 * a size condition (c) and a duration condition (b), as the setters hand them in.
 */
package com.fluttercandies.photo_manager.core.entity.filter;

public class a {
    public boolean flag;
    public c size = new c();
    public b duration = new b();

    public void f(boolean flag) {
        this.flag = flag;
    }

    public void g(c size) {
        this.size = size;
    }

    public void e(b duration) {
        this.duration = duration;
    }

    /** Duration bounds. */
    public static class b {
        public int min;
        public int max;
        public boolean flag;

        public void f(int min) {
            this.min = min;
        }

        public void e(int max) {
            this.max = max;
        }

        public void d(boolean flag) {
            this.flag = flag;
        }
    }

    /** Width and height bounds. */
    public static class c {
        public int minWidth;
        public int maxWidth;
        public int minHeight;
        public int maxHeight;
        public boolean flag;

        public void j(int minWidth) {
            this.minWidth = minWidth;
        }

        public void h(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        public void i(int minHeight) {
            this.minHeight = minHeight;
        }

        public void g(int maxHeight) {
            this.maxHeight = maxHeight;
        }

        public void f(boolean flag) {
            this.flag = flag;
        }
    }
}
