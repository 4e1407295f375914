package app.layouts;

import android.app.Activity;

import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import app.billing.AppActions;
import app.callbacks2.MediaPlaybackController;
import app.callbacks2.PlaybackRunnable;
import counters.Counter;
import websocket.ConnectionCloser;
import websocket.Frames;
import websocket.Packet;
import websocket.Pinger;
import websocket.Transport;

/**
 * Timer task chosen by kind. Kinds 0 to 3 post work to the UI thread and do nothing while no
 * activity is registered. Kind 4 sends a control frame and reschedules itself. Any other kind
 * closes the client socket.
 */
public final class DelayedTask extends TimerTask {
    public final int kind;
    public final Object target;

    public DelayedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                Activity activity = AppActions.activity;
                if (activity != null) {
                    activity.runOnUiThread(new DeferredAction(3, (VideoPlayerView) this.target));
                }
                return;
            }
            case 1: {
                Activity activity = AppActions.activity;
                if (activity != null) {
                    activity.runOnUiThread(new DeferredAction(4, (PlayerControlsController) this.target));
                }
                return;
            }
            case 2: {
                Activity activity = AppActions.activity;
                if (activity != null) {
                    activity.runOnUiThread(new DeferredAction(5, (CountdownBanner) this.target));
                }
                return;
            }
            case 3: {
                Activity activity = AppActions.activity;
                if (activity != null) {
                    MediaPlaybackController controller = (MediaPlaybackController) this.target;
                    activity.runOnUiThread(new PlaybackRunnable(controller, 1));
                }
                return;
            }
            case 4: {
                Pinger pinger = (Pinger) this.target;
                // The checks, the send and the reschedule all run while holding the pinger's lock.
                synchronized (pinger) {
                    boolean bl;
                    // Nothing is sent, and running drops to false, when timeout is 0 or the
                    // transport is not in state 3.
                    if (pinger.timeout == 0 || !pinger.transport.isInState(3)) {
                        bl = false;
                    } else {
                        Transport transport = pinger.transport;
                        Counter counter = pinger.counter;
                        byte[] body = null;
                        try {
                            // Keeps the counter at 1 or more. After Long.MAX_VALUE the increment
                            // wraps negative, and max resets it to 1.
                            counter.value = Math.max(counter.value + 1L, 1L);
                            body = Frames.encode(String.valueOf(counter.value));
                        } catch (Throwable throwable) {
                            // the frame is then sent without a payload
                        }
                        // control frame: ping (9) or pong (10)
                        Packet packet;
                        if (pinger.mode == 0) {
                            packet = new Packet();
                            packet.fin = true;
                            packet.opcode = 9;
                            packet.setPayload(body);
                        } else {
                            packet = new Packet();
                            packet.fin = true;
                            packet.opcode = 10;
                            packet.setPayload(body);
                        }
                        transport.send(packet);
                        Timer timer = pinger.timer;
                        // Each run schedules its successor, so frames repeat every timeout
                        // milliseconds until a run finds the conditions unmet.
                        DelayedTask task = new DelayedTask(4, pinger);
                        try {
                            timer.schedule(task, pinger.timeout);
                            bl = true;
                        } catch (RuntimeException ex) {
                            bl = false;
                        }
                    }
                    pinger.running = bl;
                    return;
                }
            }
        }
        // Default kind: the socket is closed only if one exists.
        try {
            ConnectionCloser closer = (ConnectionCloser) this.target;
            Socket socket = closer.client.connection.socket;
            if (socket != null) {
                socket.close();
            }
        } catch (Throwable throwable) {
            // closing errors are ignored
        }
    }
}
