/*
 * Builds a diagnostic report and uploads it. The curl log is copied into a report file named with
 * the current millisecond, and a background thread records this process's logcat lines into a
 * second file. Two HTTP requests then run one after the other, the second started from the first's
 * callbacks, and each outcome is appended to the report. Once the second request finishes,
 * whatever the result, logcat capture is stopped and waited for. The captured lines are appended
 * to the report, the logcat file is deleted and the report is uploaded.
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

public class Error0203Util {

	/**
	 * Returns once the first request is enqueued, and the rest of the chain runs in Retrofit
	 * callbacks.
	 */
	public static void handle() {

        File file_curl = new File(Constant.JNICACHEPATH+"/curl.log");
		File file_error = new File("/mnt/sdcard/cibn_error_" + System.currentTimeMillis() + ".txt");
        try {
            // If the copy fails, the report may not exist yet; the later appends with append set
            // to true create it.
            FileUtils.copyFile(file_curl, file_error);
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogRunnable mRunnable = new LogRunnable(android.os.Process.myPid());
        new Thread(mRunnable).start();

		// Capture starts before the requests so that log lines written while they run reach the
		// logcat file.
		getEntryUrlResult(file_error, mRunnable);
	}

	/**
	 * Success, error status and failure each append one entry and then call getNavResult, so the
	 * chain always reaches the upload.
	 */
	private static void getEntryUrlResult(final File file_error, final LogRunnable mRunnable) {
			ApiService mEntryService = RetrofitFactory.getInstance()
					.getRetrofitNormal("http://203.0.113.10:8180/").create(ApiService.class);

			Call<ResponseBody> call = mEntryService.getApi("http://entry.example:8189/api/getServentry/?projid=100&appid=1000&chnid=20000&verno=360290169229672448");
			call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					if (response.isSuccessful()) {
						try {
							// string() reads the whole body and closes it, so it can be read only
							// once.
							String result = "\n\n\n\n 获取入口地址成功！result = " + response.body().string();
							FileUtils.writeStringToFile(file_error, result, true);

						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						try {
							String result = "\n\n\n\n 获取入口地址失败！errorCode = " + response.code() + " , result = " + response.errorBody().string();
							FileUtils.writeStringToFile(file_error, result, true);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					getNavResult(file_error, mRunnable);
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					try {
						// A null throwable gives an empty message, and a null message becomes the
						// text "null" through String.valueOf.
						String result = "\n\n\n\n 获取入口地址失败！errorMsg = " + (t == null ? "" : String.valueOf(t.getMessage()));
						FileUtils.writeStringToFile(file_error, result, true);

					} catch (IOException e) {
						e.printStackTrace();
					}
					getNavResult(file_error, mRunnable);

				}
			});
	}

	private static void getNavResult(final File file_error, final LogRunnable mRunnable) {
		ApiService mEntryService = RetrofitFactory.getInstance()
				.getRetrofitNormal("http://203.0.113.10:8180/").create(ApiService.class);

		Call<ResponseBody> call = mEntryService.getApi("http://api.epg.example/navigation?epgId=1000");
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response.isSuccessful()) {
					try {
						String result = "\n\n\n\n 获取导航地址成功！result = " + response.body().string();
						FileUtils.writeStringToFile(file_error, result, true);

					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					try {
						String result = "\n\n\n\n 获取导航地址失败！errorCode = " + response.code() + " , result = " + response.errorBody().string();
						FileUtils.writeStringToFile(file_error, result, true);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// stop blocks until run's finally block has closed the output stream, so
				// strcatFile reads a complete, closed logcat file.
				mRunnable.stop();
				strcatFile(file_error,mRunnable.file);
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				try {
					String result = "\n\n\n\n 获取导航地址失败！errorMsg = " + (t == null ? "" : String.valueOf(t.getMessage()));
					FileUtils.writeStringToFile(file_error, result, true);
				} catch (IOException e) {
					e.printStackTrace();
				}
				mRunnable.stop();
				strcatFile(file_error,mRunnable.file);
			}
		});
	}


	/**
	 * Runs logcat as a child process and appends the lines that mention this process id to a
	 * timestamped file, until stop is called.
	 */
	private static class LogRunnable implements Runnable {

		private String mPid;
		/**
		 * This field is volatile because run sets it on the capture thread while stop reads it on
		 * a callback thread.
		 */
		private volatile Process mProcess;
		private BufferedReader mReader;
        public File file;
        private FileOutputStream fos;
        /**
         * The flag is checked only between reads, so a blocked readLine is ended by destroying the
         * process in stop.
         */
        private volatile boolean running = true;
		private String[] cmds;
		/**
		 * It is counted down exactly once, in run's finally block, so stop's await returns whether
		 * run ends normally or by an exception.
		 */
		private final CountDownLatch finished = new CountDownLatch(1);

		public LogRunnable(int pid) {
            mPid = "" + pid;
            try {
                // If creating or opening the file fails, fos stays null, and run then reads lines
                // but writes none.
                file = new File("/mnt/sdcard/cibn_logcat_"+FormatDate.getFormatTime()+".txt");
                if (!file.exists()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(file, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
			// The filter spec "*:v" sets every tag to verbose priority, so no lines are dropped by
			// level.
			cmds = new String[]{"logcat", "*:v"};
		}

        public void stop() {
			running = false;
			// A local copy keeps the null check and destroy on the same reference even if run
			// clears the field at the same time.
			Process process = mProcess;
			if (process != null) {
				process.destroy();
			}
			try {
				finished.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		public void run() {
			try {
				mProcess = Runtime.getRuntime().exec(cmds);
				mReader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()), 1024);
				String line = null;
				while (running && (line = mReader.readLine()) != null) {
					if (line.length() == 0) {
						continue;
					}
					// This is a substring test, so pid 123 also keeps a line that contains 41230
					// anywhere in it.
					if (fos != null && line.contains(mPid)) {
						fos.write((FormatDate.getFormatDate2() + " " + line + "\r\n").getBytes());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			finally {
				if (mProcess != null) {
					mProcess.destroy();
					mProcess = null;
				}
				try {
					if (mReader != null) {
						mReader.close();
						mReader = null;
					}
					if (fos != null) {
						fos.close();
						fos = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finished.countDown();
			}

		}

	}


    /**
     * Each writeStringToFile call opens, appends to and closes the report. The logcat file is
     * deleted and the report uploaded even if reading failed partway.
     */
    private static void strcatFile(File uploadFile, File file) {
        BufferedReader in = null;
        try {
            FileUtils.writeStringToFile(uploadFile,"\n\n\n\n logcat日志如下:\n\n",true);
            in = new BufferedReader(new FileReader(file));
            String temp = "";
            while ((temp = in.readLine()) != null) {
                FileUtils.writeStringToFile(uploadFile,temp+"\n",true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        FileUtils.deleteQuietly(file);
        uploadFile(uploadFile);
    }

    private static void uploadFile(File uploadFile) {

		RequestJob.uploadSingleFile(uploadFile);
	}

	/**
	 * Each method makes a new SimpleDateFormat, so no formatter instance is shared between the
	 * capture thread and callback threads.
	 */
	@SuppressLint("SimpleDateFormat")
    private static class FormatDate{
        /**
         * 获取当前系统时间格式化
         */
        public static String getFormatDate(){
        SimpleDateFormat simpledate = new SimpleDateFormat("yyyyMMddHH");
        return simpledate.format(System.currentTimeMillis());
    }

        public static String getFormatTime() {
			// The name has minute resolution, so two captures in the same minute share one file,
			// and the second appends to it because fos opens in append mode.
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyMMddHHmm");
			return simpleDate.format(System.currentTimeMillis());
		}

        public static String getFormatDate2(){
            SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return simpledate.format(System.currentTimeMillis());
        }
    }
}
