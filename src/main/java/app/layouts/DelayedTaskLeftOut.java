package app.layouts;

import java.net.Socket;
import java.util.Timer;
import counters.Counter;
import websocket.ConnectionCloser;
import websocket.Frames;
import websocket.Packet;
import websocket.Pinger;
import websocket.Transport;

/**
 * Branches of DelayedTask that no app code creates (library copies / lambdas nothing makes); kept
 * aside, not built: see README. Kind 4 (a websocket pinger's ping/pong frame, which only kind 4
 * itself creates) and the default kind (closing a websocket client's socket) copy a websocket
 * library's internals.
 */
final class DelayedTaskLeftOut {
    Object target;

    private void leftOutKinds(int kind) {
        switch (kind) {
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
