// Stand-in for the host program (teach-pendant host): runs a shell script with bash -c and keeps its output.
package com.ur.util.commandline;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class BashScriptRunner {

    private final String script;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    public BashScriptRunner(String script) {
        this.script = script;
    }

    /**
     * Runs the script and waits for bash to end; stdout and stderr are kept together. Returns the
     * exit code. Output of background jobs that keep the pipe open is collected for at most two
     * seconds after bash ends.
     */
    public int execute() throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder("bash", "-c", script);
        builder.redirectErrorStream(true);
        final Process process = builder.start();
        process.getOutputStream().close();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[4096];
                try {
                    InputStream in = process.getInputStream();
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        synchronized (output) {
                            output.write(buffer, 0, n);
                        }
                    }
                } catch (IOException e) {
                    // the stream closed; keep what was read
                }
            }
        }, "bash output");
        reader.setDaemon(true);
        reader.start();
        int code = process.waitFor();
        reader.join(2000);
        return code;
    }

    public String getOutputString() {
        synchronized (output) {
            return new String(output.toByteArray(), Charset.defaultCharset());
        }
    }
}
