/*
 * Checks the Logger's Zap file output. Records go to a zap.log inside a folder named for the day
 * under the log dir, and initZap removes dated folders that have expired while keeping recent ones
 * and folders without a date name.
 */
package cn.elrero.gamesdk;

import static cn.elrero.gamesdk.GameHost.app;
import static org.junit.Assert.*;

import cn.elrero.gamesdk.base.utils.Logger;

import com.meldalor.zap.util.ZapFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ZapLoggingTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void loggerRecordsTodayAndAStartRemovesExpiredDays() throws Exception {
        File root = new File(ZapFileUtils.getLogDir(app()));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Today's file is the yyyy-MM-dd folder name followed by /zap.log.
        File today = new File(root, format.format(new Date()) + "/zap.log");
        // The Application attached Zap before its create logged.
        assertTrue(read(today).contains(" I elrero_game: QSGameSdk initApplication ..."));

        // A folder dated four days back must be removed and one dated one day back kept; "notes"
        // has no date name and is kept too.
        File expired = new File(root, format.format(new Date(System.currentTimeMillis() - 4 * DAY)));
        File recent = new File(root, format.format(new Date(System.currentTimeMillis() - DAY)));
        File other = new File(root, "notes");
        // mkdirs and createNewFile return false when the folder or file already exists, so
        // leftovers from another run fail here instead of skewing the later checks.
        assertTrue(expired.mkdirs() && new File(expired, "zap.log").createNewFile() && recent.mkdirs() && other.mkdirs());
        Logger.initZap(app()); // as the Application's attach does at every start
        assertFalse(expired.exists());
        assertTrue(recent.exists() && other.exists());

        Logger.d("misc", "debug line");
        Logger.e("misc", "error line");
        String text = read(today);
        // Each record holds the level letter, the tag, a colon and the message, and ends with a
        // newline.
        assertTrue(text, text.contains(" D misc: debug line\n") && text.contains(" E misc: error line\n"));
    }

    /**
     * Reads the whole file as UTF-8.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
