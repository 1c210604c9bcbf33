/*
 * Builds and sends one diagnostic report: a timestamped text file on external storage seeded with
 * a copy of the curl log. It then gets lines noting the outcome of two HTTP GET requests, then the
 * captured logcat lines of this process. A LogcatRecorder thread starts before the first request,
 * so logcat output from both requests is caught. The steps run as a chain of callbacks
 * (reportErrorLogs, requestEntryAddress, requestNavAddress, appendLogcat, uploadLogFile), and each
 * step moves on whether its request succeeded, returned an error or failed. The recorder is
 * stopped only once the second request has answered, and its temporary file is deleted before the
 * report is uploaded.
 */
package cn.braletor.ott.app.home;

import android.annotation.SuppressLint;

import cn.braletor.ott.lib.Constant;
import cn.braletor.ott.lib.okhttp.ApiService;
import cn.braletor.ott.lib.okhttp.RequestJob;
import cn.braletor.ott.lib.okhttp.RetrofitFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.concurrent.CountDownLatch;

import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LogUploader {
    /**
     * Starts the chain and returns at once; the remaining steps run in request callbacks.
     */
    public static void reportErrorLogs() {
        File destCurlFile = new File(Constant.JNICACHEPATH + "/curl.log");
        // The millisecond timestamp keeps each report's name distinct across calls.
        File errorLogFile = new File("/mnt/sdcard/app_error_" + System.currentTimeMillis() + ".txt");
        try {
            // If the curl log cannot be copied, the error is printed and the report is still
            // built; the later FileUtils appends create the file.
            FileUtils.copyFile(destCurlFile, errorLogFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogcatRecorder recorder = new LogcatRecorder(android.os.Process.myPid());
        // Recording starts before either request is sent, so their log lines fall inside the
        // capture.
        new Thread(recorder).start();
        requestEntryAddress(errorLogFile, recorder);
    }

    /**
     * Appends the first request's outcome to logFile, then calls requestNavAddress from both
     * callbacks, so the second request starts only after the first has answered.
     */
    private static void requestEntryAddress(final File logFile, final LogcatRecorder recorder) {
        Retrofit retrofit = RetrofitFactory.getInstance().getRetrofitNormal("http://203.0.113.10:8180/");
        ApiService apiService = retrofit.create(ApiService.class);
        apiService.getApi("http://portal.example:8189/api/getServentry/?projid=100&appid=1000&chnid=20000&verno=360290169229672448").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body. Every write to the report passes append
                        // true, so nothing already in it is overwritten.
                        String result = "\n\n\n\n 获取入口地址成功！result = " + response.body().string();
                        FileUtils.writeStringToFile(logFile, result, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String result = "\n\n\n\n 获取入口地址失败！errorCode = " + response.code() + " , result = " + response.errorBody().string();
                        FileUtils.writeStringToFile(logFile, result, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                requestNavAddress(logFile, recorder);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    // A null throwable adds an empty message, and a throwable with no message adds
                    // the text null through String.valueOf.
                    String result = "\n\n\n\n 获取入口地址失败！errorMsg = " + (t == null ? "" : String.valueOf(t.getMessage()));
                    FileUtils.writeStringToFile(logFile, result, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                requestNavAddress(logFile, recorder);
            }
        });
    }

    /**
     * Second step: appends this request's outcome, then stops the recorder and merges its output,
     * on success, error and failure alike.
     */
    private static void requestNavAddress(final File logFile, final LogcatRecorder recorder) {
        Retrofit retrofit = RetrofitFactory.getInstance().getRetrofitNormal("http://203.0.113.10:8180/");
        ApiService apiService = retrofit.create(ApiService.class);
        apiService.getApi("http://guide.example/navigation?epgId=1000").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = "\n\n\n\n 获取导航地址成功！result = " + response.body().string();
                        FileUtils.writeStringToFile(logFile, result, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String result = "\n\n\n\n 获取导航地址失败！errorCode = " + response.code() + " , result = " + response.errorBody().string();
                        FileUtils.writeStringToFile(logFile, result, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // This waits for the recorder thread to finish writing.
                recorder.stop();
                // recorder.logFile is read only after stop has returned, once the recorder has
                // closed it.
                appendLogcat(logFile, recorder.logFile);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    String result = "\n\n\n\n 获取导航地址失败！errorMsg = " + (t == null ? "" : String.valueOf(t.getMessage()));
                    FileUtils.writeStringToFile(logFile, result, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recorder.stop();
                appendLogcat(logFile, recorder.logFile);
            }
        });
    }

    /**
     * Appends a header, then each line of sourceFile, reopening destFile for every line through
     * FileUtils. The source is deleted and the report uploaded even when reading fails part way,
     * so the upload can carry a partial logcat section.
     */
    private static void appendLogcat(File destFile, File sourceFile) {
        BufferedReader reader = null;
        try {
            FileUtils.writeStringToFile(destFile, "\n\n\n\n logcat日志如下:\n\n", true);
            reader = new BufferedReader(new FileReader(sourceFile));
            String temp = reader.readLine();
            while (temp != null) {
                FileUtils.writeStringToFile(destFile, temp + "\n", true);
                temp = reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        FileUtils.deleteQuietly(sourceFile);
        uploadLogFile(destFile);
    }

    /**
     * Hands the finished report to RequestJob; the report file is not deleted here.
     */
    private static void uploadLogFile(File logFile) {
        RequestJob.uploadSingleFile(logFile);
    }


    /**
     * Copies this process's logcat lines into logFile on its own thread until stop is called.
     */
    private static class LogcatRecorder implements Runnable {
        /**
         * Kept as text so run can match it against each logcat line with contains.
         */
        private String pid;
        private BufferedReader reader;
        private FileOutputStream output;
        private String[] command;
        /**
         * running and process are volatile because stop reads and writes them on the callback
         * thread while run uses them on the recorder thread.
         */
        private volatile boolean running = true;
        private volatile Process process;
        /**
         * Counted down once, at the very end of run, so stop returns only after both streams are
         * closed.
         */
        private final CountDownLatch finished = new CountDownLatch(1);

        public File logFile;

        public LogcatRecorder(int pid) {
            this.pid = pid + "";

            try {
                // Named to the minute, so two recorders started in the same minute share one file,
                // and the append mode below adds to it.
                logFile = new File("/mnt/sdcard/app_logcat_" + DateFormats.formatShortStamp() + ".txt");
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                // If opening fails, output stays null; run then still reads logcat but writes
                // nothing.
                output = new FileOutputStream(logFile, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // All tags at verbose level; lines are filtered by pid in run.
            command = new String[]{"logcat", "*:v"};
        }

        /**
         * Ends logcat, so the recorder's read returns, and waits until the recorder has closed
         * logFile.
         */
        public void stop() {
            // Clearing running ends the loop before any further read, even if the stream still has
            // buffered lines.
            this.running = false;
            Process process = this.process;
            if (process != null) {
                process.destroy();
            }
            try {
                // If the wait is interrupted, the error is printed and stop returns without
                // waiting further.
                finished.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Copies this process's logcat lines into logFile until stopped.
        @Override
        public void run() {
            try {
                // process is published here for stop to destroy; a stop before this line finds
                // null and relies on running alone.
                process = Runtime.getRuntime().exec(command);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                String line;
                // running is checked only before each read; stop ends logcat, so the read then
                // returns the end of the stream.
                while (running && (line = reader.readLine()) != null) {
                    if (line.length() == 0) {
                        continue;
                    }
                    // Matching is by substring, so pid 123 also matches lines that contain 1234 or
                    // those digits anywhere else.
                    if (output != null && line.contains(pid)) {
                        // Each kept line gets a wall-clock prefix and a CRLF ending.
                        output.write((DateFormats.formatDateTime() + " " + line + "\r\n").getBytes());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on normal end, on stop and on error, releasing the process and both
                // streams.
                if (process != null) {
                    process.destroy();
                    process = null;
                }
                try {
                    if (reader != null) {
                        reader.close();
                        reader = null;
                    }
                    if (output != null) {
                        output.close();
                        output = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Counted down last, after the streams close, so stop's waiter never reads a file
                // still open for writing.
                finished.countDown();
            }
        }
    }

    /**
     * The lint suppression covers SimpleDateFormat built without an explicit locale. Each method
     * makes a new formatter per call, so none is shared across threads.
     */
    @SuppressLint("SimpleDateFormat")
    private static class DateFormats {

        public static String formatHourStamp() {
            return new SimpleDateFormat("yyyyMMddHH").format(System.currentTimeMillis());
        }

        public static String formatShortStamp() {
            // Ten digits: two-digit year, month, day, hour and minute.
            return new SimpleDateFormat("yyMMddHHmm").format(System.currentTimeMillis());
        }

        public static String formatDateTime() {
            // format receives a long, which DateFormat accepts as milliseconds.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
        }
    }

}
