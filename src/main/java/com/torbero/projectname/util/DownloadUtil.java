package com.torbero.projectname.util;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.StreamProgress;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.ZipUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.system.SystemUtil;

import com.torbero.projectname.Shell;
import com.torbero.projectname.frame.ProgressAware;
import com.torbero.projectname.frame.ProgressFrame;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.StandardCopyOption;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DownloadUtil {
    /**
     * Archive fetched by checkDownloadOnce; its remote timestamp lives at this same URL with
     * ".timeStamp" appended.
     */
    public static String releaseZipUrl = "https://static.downloads.example/backtest/release.zip";

    public static String qiquansZipUrl = "https://static.downloads.example/qiquans.zip";

    public static String smallQiquansZipUrl = "https://static.downloads.example/smallQiquans.zip";

    /**
     * Starts the Shell application with the same arguments; nothing download-specific runs here.
     */
    public static void main(String[] args) throws Exception {

        Shell.main(args);


    }

    /**
     * Extracts the release archive and then empties the file cache, so no cached result computed
     * from the replaced data outlives it.
     */
    public static void unzipReleaseFile(File releaseZipFile) {
        unzip(releaseZipFile);
        FileCacheUtil.cleanCausedByNewDataDownloaded();
    }

    public static void unzip(File file) {
        // File.length() is 0 both for a missing file and for an empty one, so neither is
        // extracted, yet the completion message below is still printed.
        if (0 != file.length()) {
            getUnZipFolder(file);
            // The progress frame text is only set on Windows; elsewhere only the console reports
            // this step.
            if (Constant.isWindows()) {
                ProgressFrame.instance.setTxt("数据解压中...");
            }
            System.out.println("unzip downloadDataFile:" + file);
            ZipUtil.unzip(file);
        }
        System.out.println(file + " has been unzipped!");
    }

    private static File getUnZipFolder(File downloadDataFile) {
        File unzipFolder = new File(downloadDataFile.getParentFile(), FileUtil.mainName(downloadDataFile));
        return unzipFolder;
    }

    /**
     * Asks the server for the Last-Modified header and formats it as yyyy-MM-dd HH:mm:ss. A
     * response without the header gives 0, which formats as the epoch instant. Any exception,
     * including one from a null or malformed URL, returns the literal "invalid Date" instead of
     * throwing.
     */
    public static String getLastModifiedDate(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            // Disables caching so the header comes from a fresh request rather than a cached
            // response.
            connection.setUseCaches(false);
            long lastModified = connection.getLastModified();
            Date lastModifiedDate = new Date(lastModified);
            String d = DateUtil.format(lastModifiedDate, "yyyy-MM-dd HH:mm:ss");
            return d;
        } catch (Exception e) {
            e.printStackTrace();
            return "invalid Date";
        }
    }

    public static void changeFileUpdatedTime(String urlString, File file) throws MalformedURLException, IOException {
        if (null != urlString) {
            urlString = urlString.replaceAll("https://", "http://");
        }

        File dateFile = new File(file.getParent(), file.getName() + "_lastModified.txt");
        String serverLastModifedDate = getLastModifiedDate(urlString);
        String localLastModifiedDate = null;

        // A missing date file also reports length 0, so it is created here.
        if (0 == dateFile.length()) {
            FileUtil.writeUtf8String(serverLastModifedDate, dateFile);
        } else {
            localLastModifiedDate = FileUtil.readUtf8String(dateFile);
            if (!localLastModifiedDate.equals(serverLastModifedDate)) {
                FileUtil.writeUtf8String(serverLastModifedDate, dateFile);
            }
        }

    }

    /**
     * Downloads "<url>.timeStamp" to "<name>.timeStamp" beside file; checkDataFileIsUpdated
     * compares against this copy. Errors are printed and swallowed, which leaves the old timestamp
     * or none, so the next check downloads again.
     */
    public static void updateDataFilesTimeStamp(String urlString, File file) {
        try {
            String timeStampUrl = urlString + ".timeStamp";
            File timeStampFile = new File(file.getParent(), file.getName() + ".timeStamp");
            HttpUtil.downloadFile(timeStampUrl, timeStampFile);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a local timestamp file exists and its UTF-8 text equals the remote
     * body exactly. A missing local file returns false without any network call, so a first run
     * always downloads. Errors from the remote request propagate to the caller.
     */
    public static boolean checkDataFileIsUpdated(String urlString, File file) throws MalformedURLException, IOException {
        String timeStampUrl = urlString + ".timeStamp";
        File timeStampFile = new File(file.getParent(), file.getName() + ".timeStamp");
        if (!timeStampFile.exists())
            return false;

        String remoteTimeStamp = HttpUtil.get(timeStampUrl);
        String localTimeStamp = FileUtil.readUtf8String(timeStampFile);
        if (localTimeStamp.equals(remoteTimeStamp))
            return true;
        return false;
    }

    /**
     * Streams urlString into file and reports progress to pa when pa is non-null. The total size
     * comes from getURLSize before the transfer starts, and that value is the denominator of every
     * percentage.
     */
    public static void download(String urlString, File file, ProgressAware pa, String desc) throws MalformedURLException, IOException {
        long fileSize = getURLSize(urlString);
        HttpUtil.downloadFile(urlString, file, new StreamProgress() {

            // Last whole percent reported; the text is rebuilt only when the percent changes, so a
            // download produces at most 100 updates.
            private int prePer = 0;
            private TimeInterval ti;

            @Override
            public void start() {
                // The timer starts with the transfer, so elapsed time excludes the earlier size
                // request.
                ti = DateUtil.timer();
            }

            public void progress(long progressSize) {

                // Integer percent of fileSize: 5,242,880 bytes out of 20,971,520 gives 25.
                int per = (int) (progressSize * 100 / (fileSize));
                if (per != prePer) {
                    prePer = per;
                    long duration = ti.intervalSecond();
                    // Clamping to at least one second keeps the speed division from dividing by
                    // zero early in the transfer.
                    if (duration <= 1) {
                        duration = 1;
                    }
                    String progressSizeMb = NumberUtil.decimalFormat("#.##", progressSize / 1024d / 1024) + "m";
                    String fileSizeMb = NumberUtil.decimalFormat("#.##", fileSize / 1024d / 1024) + "m";
                    // Long division truncates, so below 1 MB per second this is 0 and the k/s
                    // branch runs. For 3,000,000 bytes in 2 s it gives 2 / 2 = 1, and the m/s text
                    // then shows the exact 1.43.
                    double speed = progressSize / 1024 / 1024 / duration;
                    String strSpeed;
                    if (speed > 0) {
                        strSpeed = NumberUtil.decimalFormat("#.##", progressSize / 1024d / 1024 / duration) + "m/s";
                    } else {
                        // Also integer arithmetic: 800,000 bytes in 1 s gives 781, printed as
                        // "781.0k/s".
                        speed = progressSize / 1024 / duration;
                        strSpeed = speed + "k/s";
                    }

                    String format = "{} {} {} {} {}";
                    String txt = StrUtil.format(format, desc + "...", "进度:" + per + "% ", progressSizeMb + "/" + fileSizeMb, "耗时:" + duration + "秒", "下载速度" + strSpeed);
                    if (null != pa)
                        pa.setTxt(txt);
                }
            }

            @Override
            public void finish() {
                getUnZipFolder(file);
            }
        });
    }

    /**
     * Same as the four-argument download, using the default description text.
     */
    public static void download(String urlString, File file, ProgressAware pa) throws MalformedURLException, IOException {
        download(urlString, file, pa, "下载数据中");

    }

    /**
     * Resolves fileName inside folder under the working directory (user.dir). Every call creates
     * the folder, so callers can write to the returned file directly; the file itself is not
     * created.
     */
    private static File getDownloadFile(String folder, String fileName) {
        String user_dir = SystemUtil.get("user.dir");
        File downloadFolder = new File(user_dir, folder);
        downloadFolder.mkdirs();

        File downloadDataFile = new File(downloadFolder, fileName);
        return downloadDataFile;
    }

    public static File getReleaseZipFile() {
        return getDownloadFile("download", "release.zip");
    }

    public static File getQiquanZipFile() {
        return getDownloadFile("runnable", "qiquans.zip");
    }

    public static File getsmallQiquansZipFile() {
        return getDownloadFile("runnable", "smallQiquans.zip");
    }


    static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * Reads Content-Length by opening the connection and immediately closing its stream. The cast
     * makes a non-HTTPS URL throw ClassCastException, and getContentLength gives -1 when the
     * length is unknown or larger than Integer.MAX_VALUE.
     */
    public static long getURLSize(String urlString) throws MalformedURLException, IOException {
        URL url = new URL(urlString);

        URLConnection conn = (HttpsURLConnection) url.openConnection();
        long fileSize = conn.getContentLength();
        conn.getInputStream().close();
        return fileSize;
    }

    /**
     * Copies the contents of runnable/smallQiquans/smallQiquans into runnable/qiquans/build/lib
     * and replaces files that have the same names.
     */
    public static void copysmallQiquans() {
        String user_dir = SystemUtil.get("user.dir");
        File smallZipFolder = new File(user_dir, "runnable/smallQiquans/smallQiquans");
        File libFolder = new File(user_dir, "runnable/qiquans/build/lib");
        FileUtil.copyFilesFromDir(smallZipFolder, libFolder, true);
    }

    /**
     * Deletes the whole runnable/smallQiquans tree, including the folder copysmallQiquans reads
     * from, so it belongs after the copy.
     */
    public static void deleteSmallQiquans() {

        String user_dir = SystemUtil.get("user.dir");
        File smallZipFolder = new File(user_dir, "runnable/smallQiquans");
        FileUtil.del(smallZipFolder);
    }

    /**
     * Copies lib/qiquansClasses.jar under user.dir into the lib folder three levels above
     * user.dir. The work runs on a background thread after a 3-second pause, so the caller returns
     * at once and gets no result.
     */
    public static void copyqiquansClassesJar() {
        new Thread() {
            @Override
            public void run() {
                try {
                    ThreadUtil.sleep(3000);
                    String user_dir = SystemUtil.get("user.dir");
                    System.out.println("user_dir" + user_dir);
                    File srcqiquansClassJarFile = new File(user_dir, "lib/qiquansClasses.jar");
                    System.out.println(srcqiquansClassJarFile);
                    // Five getParentFile calls from the jar climb past lib and user.dir: for
                    // user.dir /a/b/c/d this gives /a. If the path is too shallow, the result is
                    // null and the copy is skipped, or an earlier call throws and the catch below
                    // handles it.
                    File shellFolder = srcqiquansClassJarFile.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
                    System.out.println(shellFolder);
                    System.out.println("23:18:15");
                    System.out.println("shellFolder:" + shellFolder);
                    if (null != shellFolder)
                        System.out.println("shellFolder.getName():" + shellFolder.getName());
                    if (null != shellFolder) {
                        File destqiquansClassJarFile = new File(shellFolder, "lib/qiquansClasses.jar");
                        System.out.println("srcqiquansClassJarFile:" + srcqiquansClassJarFile);
                        System.out.println("destqiquansClassJarFile:" + destqiquansClassJarFile);
                        FileUtil.copyFile(srcqiquansClassJarFile, destqiquansClassJarFile, StandardCopyOption.REPLACE_EXISTING);
                        System.out.println("copy succesfully");
                    }
                } catch (Exception e) {
                    System.out.println("copy failed");
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Runs one update cycle: download when the local timestamp is missing or differs, then unzip,
     * and only then store the new timestamp. Because the timestamp is written last, a download
     * that throws leaves the check failing, and the next call tries again. Every exception is
     * printed rather than thrown.
     */
    public static void checkDownloadOnce() {
        try {
            File releaseZipFile = DownloadUtil.getReleaseZipFile();
            if (!DownloadUtil.checkDataFileIsUpdated(releaseZipUrl, releaseZipFile)) {
                System.out.println("发现数据有更新,准备下载...");
                System.out.println("开始下载数据...");
                DownloadUtil.download(releaseZipUrl, releaseZipFile, null);
                DownloadUtil.unzipReleaseFile(releaseZipFile);
                DownloadUtil.updateDataFilesTimeStamp(releaseZipUrl, releaseZipFile);
            } else {
                System.out.println("数据已经是最新");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the checkDownloadOnce cycle forever on its own thread. An exception in one round is
     * printed, and the loop continues after the sleep.
     */
    private static void checkDownloadReleasePeriodly() {
        new Thread() {
            public void run() {
                while (true) {
                    try {
                        File releaseZipFile = DownloadUtil.getReleaseZipFile();
                        if (!DownloadUtil.checkDataFileIsUpdated(releaseZipUrl, releaseZipFile)) {
                            System.out.println("发现数据有更新,准备下载...");
                            System.out.println("开始下载数据...");
                            DownloadUtil.download(releaseZipUrl, releaseZipFile, null);
                            DownloadUtil.unzipReleaseFile(releaseZipFile);
                            DownloadUtil.updateDataFilesTimeStamp(releaseZipUrl, releaseZipFile);
                        } else {
                            System.out.println("数据已经是最新");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 60 * 1000 * 60 * 60 ms is 216,000,000 ms, i.e. 60 hours between rounds, and
                    // the product still fits in an int.
                    ThreadUtil.sleep(60 * 1000 * 60 * 60);
                }
            }
        }.start();
    }


}
