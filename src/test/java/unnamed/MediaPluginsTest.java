/*
 * Covers image thumbnails, video metadata and frames, the keep-screen-on flag, audio device events
 * and focus requests, and how replies reach a MethodChannel.Result. Bitmap results are decoded
 * back so their sizes can be checked. Media metadata comes from values registered on Robolectric's
 * retriever shadow. Replies posted to the main looper are checked only after the test idles that
 * looper, so their arrival and their thread can both be asserted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import dev.fluttercommunity.plus.wakelock.NoActivityException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Thumbnails, video facts, keep-screen-on, audio devices, replies. */
@RunWith(RobolectricTestRunner.class)
public class MediaPluginsTest {

    final Context context = RuntimeEnvironment.getApplication();

    /** Every reply a call gets, with the thread it came on. */
    static final class Replies implements MethodChannel.Result {
        /**
         * Each entry names the reply kind; for success and error it also gives the value or code
         * and whether the reply ran on the main looper.
         */
        final List<String> got = new ArrayList<>();

        @Override
        public void success(Object result) {
            got.add("success " + result + " " + Looper.myLooper().equals(Looper.getMainLooper()));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            got.add("error " + errorCode + " " + Looper.myLooper().equals(Looper.getMainLooper()));
        }

        @Override
        public void notImplemented() {
            got.add("notImplemented");
        }
    }

    /**
     * Decodes compressed image bytes back into a Bitmap, so only the output size is asserted.
     */
    static Bitmap decode(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void imageIsScaledRotatedAndCompressedToBytesAndToAFile() throws Exception {
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // scaled by the smaller ratio (200/50, 100/50 -> 2), then turned a quarter
        Bitmap png = decode(BitmapUtils.INSTANCE.toCompressedBytes(source, 50, 50, 90, 90, 1));
        // The 100x50 scaled image turned by 90 becomes 50 wide and 100 high.
        assertEquals(50, png.getWidth());
        assertEquals(100, png.getHeight());
        // never scaled up
        assertEquals(200, decode(BitmapUtils.INSTANCE.toCompressedBytes(source, 400, 400, 90, 360, 0)).getWidth());

        ImageThumbnailWriter writer = new ImageThumbnailWriter();
        ByteArrayOutputStream sourceBytes = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, sourceBytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The same target and rotation applied to PNG-encoded bytes give the same 50x100 result.
        writer.writeBytes(context, sourceBytes.toByteArray(), out, 50, 50, 80, 90, false, 1);
        Bitmap fromBytes = decode(out.toByteArray());
        assertEquals(50, fromBytes.getWidth());
        assertEquals(100, fromBytes.getHeight());

        File file = new File(context.getFilesDir(), "source.png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(sourceBytes.toByteArray());
        }
        out.reset();
        // A 100x100 target on the 200x100 file gives ratios 2 and 1; the smaller is 1, so the
        // width stays 200.
        writer.writePath(context, file.getPath(), out, 100, 100, 80, 0, false, 1, 0);
        assertEquals(200, decode(out.toByteArray()).getWidth());
    }

    @Test
    public void videoFactsAndAFrameAsTheRetrieverGivesThem() throws Exception {
        // The file holds 10 zero bytes; the shadow retriever answers from the metadata registered
        // for its data source, not from the content.
        File video = new File(context.getFilesDir(), "clip.mp4");
        try (FileOutputStream stream = new FileOutputStream(video)) {
            stream.write(new byte[10]);
        }
        DataSource source = DataSource.toDataSource(context, Uri.fromFile(video));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        // "video_error" is the error code that later shows up in the error reply.
        MediaHelper helper = new MediaHelper("video_error");
        // every fact goes under the hidden key "": the last one, the rotation (the retriever's "0"), stays
        JSONObject info = helper.getVideoInfo(context, video.getPath());
        assertEquals(1, info.length());
        assertEquals(0, info.getInt(""));
        // A registered rotation of 90 is now the last value written, so it is the one read back.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        assertEquals(90, helper.getVideoInfo(context, video.getPath()).getInt(""));
        // 180 counts as upright, while 270 does not.
        assertTrue(helper.isUpright(180));
        assertFalse(helper.isUpright(270));
        // a file the retriever knows nothing of has no duration to read
        assertThrows(NumberFormatException.class, () -> helper.getVideoInfo(context, context.getFilesDir().getPath()));

        // A 1024x256 frame registered at time 1000 comes back at half size, 512x128.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 1000,
                Bitmap.createBitmap(1024, 256, Bitmap.Config.ARGB_8888));
        Replies replies = new Replies();
        Bitmap frame = helper.extractFrame(video.getPath(), 1000, replies);
        assertEquals(512, frame.getWidth());
        assertEquals(128, frame.getHeight());
        // When a frame is found, no reply is sent; the caller gets the bitmap.
        assertTrue(replies.got.isEmpty());
        // no frame: an empty success reply, and no bitmap
        assertNull(helper.extractFrame(video.getPath(), 5, replies));
        assertEquals(1, replies.got.size());
        assertTrue(replies.got.get(0).startsWith("success"));
        // a file the retriever can't read: one error reply, and no bitmap
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/no/such.mp4"), new IllegalArgumentException());
        replies.got.clear();
        assertNull(helper.extractFrame("/no/such.mp4", 5, replies));
        // The single error reply carries the code given to the helper and is delivered on the main
        // looper.
        assertEquals(Collections.singletonList("error video_error true"), replies.got);
    }

    @Test
    public void keepScreenOnIsSetAndReadThroughTheActivity() throws Exception {
        // setup moves the activity through create, start and resume, so its window exists.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WakelockManager manager = new WakelockManager();
        // Before an activity is set, both reading and setting throw NoActivityException.
        assertThrows(NoActivityException.class, manager::getStatus);
        assertThrows(NoActivityException.class, () -> manager.setKeepScreenOn(new KeepScreenRequest(true)));
        manager.setActivity(activity);
        manager.setKeepScreenOn(new KeepScreenRequest(true));
        // Setting keep-screen-on sets FLAG_KEEP_SCREEN_ON on the activity window's attributes.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(new KeepScreenResult(true), manager.getStatus());
        manager.setKeepScreenOn(new KeepScreenRequest(false));
        assertEquals(new KeepScreenResult(false), manager.getStatus());
        // A request with a null value throws NullPointerException rather than being treated as
        // false.
        assertThrows(NullPointerException.class, () -> manager.setKeepScreenOn(new KeepScreenRequest(null)));
    }

    @Test
    public void audioDevicesAddedAndRemovedReachTheListener() {
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        // Listener calls go through a handler on the main looper.
        AudioDeviceMonitor monitor = new AudioDeviceMonitor(audioManager, new Handler(Looper.getMainLooper()));
        List<String> events = new ArrayList<>();
        monitor.addListener(new AudioDeviceDetector.DeviceListener() {
            @Override
            public void onDeviceAdded(AudioDevice device) {
                events.add("+" + device.getClass().getSimpleName());
            }

            @Override
            public void onDeviceRemoved(AudioDevice device) {
                events.add("-" + device.getClass().getSimpleName());
            }
        });
        AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build();
        AudioDeviceInfo wired = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        AudioDeviceInfo usb = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_USB_HEADSET).build();
        AudioDeviceInfo hdmi = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_HDMI).build();
        // two wired kinds at once are one wired device; unknown kinds are left out
        monitor.onAudioDevicesAdded(new AudioDeviceInfo[] {headset, wired, usb, hdmi});
        // Removing the A2DP device reports the named device leaving; the wired device stays.
        monitor.onAudioDevicesRemoved(new AudioDeviceInfo[] {headset});
        // There are three events: HDMI gives nothing, and the wired and USB headsets together give
        // one +WiredDevice.
        assertEquals(Arrays.asList("+NamedDevice", "+WiredDevice", "-NamedDevice"), events);

        // containsDevice reads the audio manager's current outputs, which here list only the wired
        // headset.
        shadowOf(audioManager).setOutputDevices(Arrays.asList(wired));
        assertTrue(monitor.containsDevice(new AudioDevice.WiredDevice()));
        assertFalse(monitor.containsDevice(new AudioDevice.SpeakerDevice()));

        AudioManager.OnAudioFocusChangeListener listener = change -> { };
        // The gain, usage and content type passed in come back unchanged in the request.
        AudioFocusRequest request = new AudioFocusHelper().buildAudioFocusRequest(listener,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_MUSIC);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, request.getFocusGain());
        assertEquals(AudioAttributes.USAGE_MEDIA, request.getAudioAttributes().getUsage());
        assertEquals(AudioAttributes.CONTENT_TYPE_MUSIC, request.getAudioAttributes().getContentType());
        // The built request also accepts delayed focus gain.
        assertTrue(request.acceptsDelayedFocusGain());
    }

    @Test
    public void shellCommandAndRepliersAnswerOnceOnTheMainThread() throws Exception {
        Replies replies = new Replies();
        // the command's program name is hidden (""), which no process can run
        Thread worker = new Thread(new ShellCommandTask("/data", "out.txt", new MainThreadReplier(), replies));
        worker.start();
        worker.join();
        // Nothing has arrived yet, because the main looper has not run the posted reply.
        assertTrue(replies.got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("error  true"), replies.got);

        Replies once = new Replies();
        ResultReplier replier = new ResultReplier(once, new MethodCall("", null));
        // ResultReplier is tied to one call, and only its first reply counts.
        replier.replySuccess(3);
        replier.replyError("code", null, null);
        replier.replyNotImplemented();
        shadowOf(Looper.getMainLooper()).idle();
        // The later error and not-implemented calls are dropped, leaving one success.
        assertEquals(Arrays.asList("success 3 true"), once.got);

        // Called with a null result it must not throw; nothing is recorded.
        MainThreadReplier.sendSuccess(null, 1);
        Replies posted = new Replies();
        new MainThreadReplier().postNotImplemented(posted);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("notImplemented"), posted.got);
    }
}
