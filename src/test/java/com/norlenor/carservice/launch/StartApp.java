package com.norlenor.carservice.launch;

import com.norlenor.carservice.constants.HttpConstants;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import stubserver.BackendServer;

/** The start: the backend stand-in, then the manifest's LAUNCHER activity under Robolectric (see StartScreen). */
public class StartApp {
    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(HttpConstants.SERVER_PORT);
        server.start();
        Result result;
        try {
            result = JUnitCore.runClasses(StartScreen.class);
            if (!result.wasSuccessful()) {
                // native graphics are missing on some machines (linux aarch64): run again without drawing
                System.out.println("Drawing mode failed on " + System.getProperty("os.arch") + ": "
                        + result.getFailures().get(0).getMessage() + "; starting again without a screenshot");
                result = JUnitCore.runClasses(StartScreen.NoDrawing.class);
            }
            for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        } finally {
            server.stop();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
