/*
 * Connects to one of several resolved addresses by starting one ConnectAttempt per address that
 * passes the family filter, each given its own StepSchedule plus the previous attempt's schedule.
 * All attempts share one ConnectState, which holds the attempt list, a latch sized to their count,
 * and the socket or failure that decides the result. The caller blocks until the latch reaches
 * zero.
 */
package net.alvalix;

import hj.StepSchedule;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import javax.net.SocketFactory;

public final class SocketConnector {
    public final SocketFactory socketFactory;
    public final ConnectOptions options;
    public final int addressFamily;
    public final int stepMillis;

    public SocketConnector(SocketFactory socketFactory, ConnectOptions options, int addressFamily, int stepMillis) {
        this.socketFactory = socketFactory;
        this.options = options;
        this.addressFamily = addressFamily;
        this.stepMillis = stepMillis;
    }

    public final Socket connect(InetAddress[] addresses) {
        ConnectState connectState = new ConnectState();
        ArrayList arrayList = new ArrayList(addresses.length);
        StepSchedule stepSchedule = null;
        int i = 0;
        for (InetAddress inetAddress : addresses) {
            int i2 = this.addressFamily;
            // Family 2 keeps only IPv4 addresses, family 3 only IPv6 ones; each attempt starts one step later
            if ((i2 != 2 || inetAddress instanceof Inet4Address) && (i2 != 3 || inetAddress instanceof Inet6Address)) {
                // With stepMillis 250 and three eligible addresses, the schedules get 250, 500 and
                // 750, and the first attempt's previous schedule is null.
                i += this.stepMillis;
                StepSchedule stepSchedule2 = new StepSchedule(i);
                InetSocketAddress fd = new InetSocketAddress(inetAddress, this.options.port);
                arrayList.add(new ConnectAttempt(connectState, this.socketFactory, fd, stepSchedule, stepSchedule2));
                stepSchedule = stepSchedule2;
            }
        }
        connectState.attempts = arrayList;
        // If no address passes the filter, the count is zero, await returns at once and the method
        // ends with error 44.
        connectState.latch = new CountDownLatch(((ArrayList) connectState.attempts).size());
        Iterator it = ((ArrayList) connectState.attempts).iterator();
        while (it.hasNext()) {
            ((ConnectAttempt) it.next()).start();
        }
        try {
            ((CountDownLatch) connectState.latch).await();
            // A connected socket wins over any recorded failure.
            Socket socket2 = (Socket) connectState.socket;
            if (socket2 != null) {
                return socket2;
            }
            Exception exc = (Exception) connectState.failure;
            if (exc != null) {
                throw exc;
            }
            throw new NetworkException(44, "No viable interface to connect");
        } catch (Throwable th) {
            // Passes the original exception through unwrapped, including an InterruptedException
            // from await.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
