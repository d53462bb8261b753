/*
 * Lets tests see and steer the engine through system properties. start() makes a fresh temp log
 * and publishes its path as SEVEN_ENGINE_LOG, answer() sets properties the engine reads back, and
 * calls(), has() and await() reread the whole log on every check. start() must run before the app
 * boots and before any read, because file stays null until then. reset() undoes the answers after
 * each test.
 */
package net.pelvitec.sevenfw;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The calls that reached the engine stand-in, which appends them to SEVEN_ENGINE_LOG. */
public class EngineLog {
    /**
     * Shared by every read and replaced on each start(), so lines from earlier tests are never
     * seen.
     */
    private static File file;
    private static final List<String> answers = new ArrayList<>();

    public static void start() {
        try {
            file = File.createTempFile("engine", ".log");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        System.setProperty("SEVEN_ENGINE_LOG", file.getAbsolutePath());
    }

    /** Makes the engine answer the named method (or common setting) with the value. */
    public static void answer(String name, String value) {
        System.setProperty(name, value);
        // Remembered so reset() clears exactly the properties a test set.
        answers.add(name);
    }

    /** Drops the answers set by answer(), and the debug flags the engine set from them. */
    public static void reset() {
        for (String name : answers) {
            System.clearProperty(name);
        }
        answers.clear();
        Debug.DEBUG = false;
        Debug.FORCE_APP_CONNECT = false;
    }

    /** Waits up to five seconds for a call line that contains the text, running the main looper. */
    public static boolean await(String text) {
        // 100 rounds of 50 ms give the five seconds. Idling before each check lets posted work
        // write its lines first.
        for (int i = 0; i < 100; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            if (has(text)) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    public static List<String> calls() {
        try {
            return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** True when a call line contains the text, e.g. "nativeDialogDelegate(1)". */
    public static boolean has(String text) {
        for (String line : calls()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
