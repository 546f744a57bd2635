/* Stand-in for Flutter's EventChannel (the Flutter engine is not part of this project). */
package io.flutter.plugin.common;

public final class EventChannel {

    public interface EventSink {
        void success(Object event);
    }

    private EventChannel() {
    }
}
