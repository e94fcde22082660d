/*
 * Plays a frame-by-frame animation defined in an animation-list XML resource. A background thread
 * reads each item's raw image bytes and duration, then hands the list to the main thread. Playback
 * decodes the next frame on a worker thread while the current one shows, and recycles each
 * previous bitmap. A frame advances only when both its delay has passed and the next frame has
 * been decoded; a shared ready flag coordinates the two. onStart runs before the first frame, and
 * onEnd after the last frame's duration.
 */
package midatix.github.com.base_libs.frames;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParserException;

public class FrameAnimation {

    public interface FrameLoadListener {
        public void onFramesLoaded(List<Frame> frames);
    }

    private static void loadFrames(int animationId, Context context, FrameLoadListener listener) {
        parseFrames(animationId, context, listener);
    }

    /**
     * Only imageBytes and durationMs are set while loading; the drawable is filled in during
     * playback. Whichever finishes first, the delay timer or the decoder, sets ready, and the one
     * that finds it already true shows the frame.
     */
    public static class Frame {
        Drawable drawable;
        byte[] imageBytes;
        int durationMs;
        boolean ready = false;
    }

    /**
     * Returns at once; the callbacks run later on the main thread. If loading fails, neither
     * onStart nor onEnd is ever called.
     */
    public static void playAnimation(int animationResId, final ImageView imageView, final Runnable onStart, final Runnable onEnd) {
        loadFrames(animationResId, imageView.getContext(), new FrameLoadListener() {
            @Override
            public void onFramesLoaded(List<Frame> frames) {
                if (onStart != null) {
                    onStart.run();
                }
                playFrames(frames, imageView, onEnd);
            }
        });
    }

    // Reads the "item" entries (drawable and duration) of an animation-list XML resource
    private static void parseFrames(final int animationId, final Context context, final FrameLoadListener listener) {
        Thread loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Frame> frames = new ArrayList<Frame>();
                XmlResourceParser parser = context.getResources().getXml(animationId);
                try{
                    int eventType = parser.getEventType();
                    while (eventType != XmlResourceParser.END_DOCUMENT) {
                        if(eventType == XmlResourceParser.START_TAG) {
                            // Only "item" start tags produce frames; every other tag is skipped.
                            if (parser.getName().equals("item")) {
                                int drawable = 0;
                                byte[] data = null;
                                // A missing duration attribute, or one that can't be read as an
                                // int, gives 1000 ms.
                                int duration = 1000;
                                for (int i=0; i < parser.getAttributeCount(); i++) {
                                    String name = parser.getAttributeName(i);
                                    if (name.equals("drawable")) {
                                        // A compiled drawable reference reads as "@" followed by
                                        // the decimal resource id, so "@123" gives 123.
                                        drawable = Integer.parseInt(parser.getAttributeValue(i).substring(1));
                                        // The undecoded file bytes are kept; decoding to a bitmap
                                        // happens in showFrame.
                                        InputStream inputStream = context.getResources().openRawResource(drawable);
                                        try {
                                            data = IOUtils.toByteArray(inputStream);
                                        } finally {
                                            // The stream is closed even if reading it fails.
                                            inputStream.close();
                                        }
                                    } else if (name.equals("duration")) {
                                        duration = parser.getAttributeIntValue(i, 1000);
                                    }
                                }
                                Frame frame = new Frame();
                                frame.imageBytes = data;
                                frame.durationMs = duration;
                                frames.add(frame);
                            }
                        }
                        eventType = parser.next();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    return;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // The list is posted to the main looper, so the listener and everything it starts
                // run on the UI thread.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFramesLoaded(frames);
                        }
                    }
                });
            }
        });
        loadThread.start();
    }

    private static void playFrames(List<Frame> frames, final ImageView imageView, Runnable onEnd) {
        // The list must hold at least one frame, since showFrame reads index 0.
        showFrame(frames, imageView, onEnd, 0);
    }

    // The next frame is shown once both its decoding and the current frame's delay are done
    private static void showFrame(final List<Frame> frames, final ImageView imageView, final Runnable onEnd, final int index) {
        final Frame frame = frames.get(index);
        // The first frame has no preload step, so it is decoded here on the calling thread.
        if (index == 0) {
            frame.drawable = new BitmapDrawable(imageView.getContext().getResources(), BitmapFactory.decodeByteArray(frame.imageBytes, 0, frame.imageBytes.length));
        } else {
            Frame lastFrame = frames.get(index - 1);
            ((BitmapDrawable)lastFrame.drawable).getBitmap().recycle();
            lastFrame.drawable = null;
            lastFrame.ready = false;
        }
        imageView.setImageDrawable(frame.drawable);
        // showFrame runs on the main thread, so this timer is bound to the main looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If anything else replaces the image view's drawable, the chain stops, and onEnd
                // is not run.
                if (imageView.getDrawable() == frame.drawable) {
                    // Frame 0 lasts 100 ms. If frame 1 decodes in 30 ms, the decoder sets ready
                    // and the timer at 100 ms shows frame 1. If decoding takes 150 ms, the timer
                    // sets ready and the decoder shows frame 1 at 150 ms.
                    if (index+1 < frames.size()) {
                        Frame nextFrame = frames.get(index+1);
                        if (nextFrame.ready) {
                            showFrame(frames, imageView, onEnd, index+1);
                        } else {
                            nextFrame.ready = true;
                        }
                    } else {
                        // The last frame stays on screen after onEnd runs.
                        if (onEnd != null) {
                            onEnd.run();
                        }
                    }
                }
            }
        }, frame.durationMs);
        if (index+1 < frames.size()) {
            // The next frame's bytes are decoded off the main thread; the result is posted back so
            // the handshake on ready happens on the main thread.
            Thread preloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final Frame nextFrame = frames.get(index + 1);
                    nextFrame.drawable = new BitmapDrawable(imageView.getContext().getResources(), BitmapFactory.decodeByteArray(nextFrame.imageBytes, 0, nextFrame.imageBytes.length));
                    new Handler(imageView.getContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (nextFrame.ready) {
                                showFrame(frames, imageView, onEnd, index + 1);
                            } else {
                                nextFrame.ready = true;
                            }
                        }
                    });
                }
            });
            preloadThread.start();
        }
    }
}
