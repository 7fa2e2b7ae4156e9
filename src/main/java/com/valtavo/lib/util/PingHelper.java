/*
 * Pings a list of server URLs in parallel with the system ping binary and reports each average
 * round-trip time to a listener. pingTargets submits one PingTask per URL to a pool with one
 * thread per URL, then waits on the futures in input order. So it blocks until every ping is done,
 * and calls the listener on the calling thread in list order. Each task pings the URL's host twice
 * and parses the average from the rtt summary line. A failure becomes a result holding the
 * exception's message and time 999.
 */
package com.valtavo.lib.util;

import android.os.Build;
import android.util.Log;

import com.valtavo.lib.NotificationChannelHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingHelper {
    private static final String TAG = "PingHelper";

    public static void pingTargets(List<String> serverUrls, PingHelper.PingListener listener) {
        ExecutorService executorService = null;

        try {
            // An empty list makes newFixedThreadPool throw IllegalArgumentException, because the
            // pool size must be positive. The executor then stays null, and with no URLs nothing
            // is reported.
            executorService = Executors.newFixedThreadPool(serverUrls.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<Future<PingResult>> futures = new ArrayList<Future<PingResult>>();
        for (String url : serverUrls) {
            PingHelper.PingTask pingTask = new PingHelper.PingTask();
            pingTask.url = url;

            if (executorService != null) {
                futures.add(executorService.submit(pingTask));
            } else {
                // If no pool could be made, each URL is reported as failed with the message
                // "error" at once.
                listener.onPingFailure(url, "error");
            }
        }

        if (executorService != null) {
            // shutdown only stops new submissions; tasks already submitted still run and are
            // awaited below.
            executorService.shutdown();
            for (Future<PingResult> pendingResult : futures) {
                try {
                    // get has no timeout, so the wait is bounded only inside pingHost. A get that
                    // throws is logged, and that URL gets no callback.
                    PingResult result = pendingResult.get();
                    String errorMessage = result.errorMessage;
                    String url = result.url;
                    if (errorMessage == null) {
                        listener.onPingSuccess(result.pingTime, url);
                    } else {
                        listener.onPingFailure(url, errorMessage);
                    }

                } catch (Exception e) {
                    Log.w(TAG, "pingTargets: " + e);
                }
            }
        }
    }

    public interface ServerPingListener {
    }

    public interface PingListener {
        void onPingSuccess(long pingTime, String url);

        void onPingFailure(String url, String error);
    }

    public static class PingResult {
        public final long pingTime;
        public final String url;
        public final String errorMessage;

        public PingResult(String url, String error, long pingTime) {
            this.url = url;
            this.pingTime = pingTime;
            this.errorMessage = error;
        }
    }

    /**
     * url must be set before the task runs. call parses it with java.net.URL, so a string without
     * a scheme fails with time 999.
     */
    public static class PingTask implements Callable<PingResult> {
        public String url;

        public static long pingHost(String url) throws IOException, InterruptedException, TimeoutException {
            // Sends two echo requests (-c 2) to the host.
            Process pingProcess = new ProcessBuilder("/system/bin/ping", "-c", "2", url).start();

            boolean terminated;
            // On API 26 and up, waiting is left to NotificationChannelHelper.waitForProcess. Below
            // that, waitFor blocks until ping exits, and exit code 0 ends the loop. A nonzero exit
            // keeps calling waitFor, which returns at once, until 2500 ms have passed, so an
            // unreachable host ends as a TimeoutException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                terminated = NotificationChannelHelper.waitForProcess(pingProcess);

            } else {
                long start = System.currentTimeMillis();
                terminated = false;
                while (System.currentTimeMillis() - start < 2500L && !terminated) {
                    try {
                        int exitCode = pingProcess.waitFor();
                        if (exitCode == 0) {
                            terminated = true;
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        pingProcess.destroy();
                        throw new RuntimeException("Thread was interrupted", e);
                    }
                }
            }

            if (!terminated) {
                pingProcess.destroy();
                throw new TimeoutException("Ping timed out");
            }

            // Output is read only after the process has exited.
            BufferedReader reader = new BufferedReader(new InputStreamReader(pingProcess.getInputStream()));
            StringBuilder output = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }

            pingProcess.destroy();

            String pingResults = output.toString();
            // the second group is the average round-trip time
            String averagePingLine = ".*rtt min/avg/max/mdev = (\\d+\\.\\d+)/(\\d+\\.\\d+)/(\\d+\\.\\d+)/(\\d+\\.\\d+) ms";
            Pattern pattern = Pattern.compile(averagePingLine);
            Matcher matcher = pattern.matcher(pingResults);
            // -1 means no summary line matched. A match rounds the second group: "rtt
            // min/avg/max/mdev = 12.345/23.567/30.100/2.000 ms" gives 24.
            long averagePing = -1;
            if (matcher.find()) {
                averagePing = Math.round(Double.parseDouble(matcher.group(2)));
            }

            if (averagePing == -1) {
                throw new IOException("Failed to parse ping time");
            } else {
                return averagePing;
            }
        }

        @Override
        public final PingResult call() {
            String url = this.url;
            try {
                // Only the host is pinged, so any port or path is dropped. Timeouts, parse
                // failures and bad URLs all become a result with time 999.
                long pingTime = pingHost(new URL(url).getHost());
                return new PingHelper.PingResult(url, null, pingTime);
            } catch (Exception e) {
                return new PingHelper.PingResult(url, e.getMessage(), 999L);
            }
        }
    }
}
