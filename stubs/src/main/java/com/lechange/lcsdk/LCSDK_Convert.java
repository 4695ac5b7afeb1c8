// Stand-in for the device maker's media SDK class LCSDK_Convert (native SDK, not available here):
// only the members this app calls. The device's recordings here are already .mp4 files, so a
// conversion copies the input to the output on a background thread and reports its progress.
package com.lechange.lcsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LCSDK_Convert {

    private volatile LCSDK_ConvertListener listener;
    private volatile boolean stopped;

    public void setListener(LCSDK_ConvertListener listener) {
        this.listener = listener;
    }

    /** Starts the conversion; 0 when started, -1 when the input is missing. */
    public int startConvert(final String input, final String output, int type) {
        final File in = new File(input);
        if (!in.isFile()) {
            return -1;
        }
        stopped = false;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                File out = new File(output);
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                long total = Math.max(1, in.length());
                long done = 0;
                int reported = -1;
                try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = is.read(buffer)) > 0) {
                        if (stopped) {
                            report(-2, true);
                            return;
                        }
                        os.write(buffer, 0, n);
                        done += n;
                        int progress = (int) (done * 100 / total);
                        if (progress != reported) {
                            reported = progress;
                            report(progress, false);
                        }
                    }
                } catch (IOException e) {
                    report(-1, true);
                    return;
                }
                if (reported != 100) {
                    report(100, false);
                }
            }
        }, "lcsdk-convert");
        worker.setDaemon(true);
        worker.start();
        return 0;
    }

    public int stopConvert() {
        stopped = true;
        return 0;
    }

    private void report(int value, boolean error) {
        LCSDK_ConvertListener l = listener;
        if (l == null) {
            return;
        }
        if (error) {
            l.onConvertError(value);
        } else {
            l.onConvertProgress(value);
        }
    }
}
