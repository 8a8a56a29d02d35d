package org.pridemex.plant_a_life.technitab;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.pridemex.plant_a_life.technitab.Database.DatabaseHandler;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** What the tests share: the backend stand-in's log, a stored profile, and waiting for an answer. */
public final class Backend {
    /** The profile as every form posts it. */
    private static final String[] PROFILE = {"username=Asha", "address=1 Main St", "pincode=110001", "locality=Saket",
            "block=B-12", "landmark=Near park", "reference=Friend", "mob_no=9876543210", "email=asha@example.in",
            "phone_verification=Yes"};

    private static final Path LOG = Path.of("target/net/backend.log");

    /** What every screen shows when a submission fails. */
    public static final String NETWORK_MESSAGE = "Please check your network connection and try again";

    private Backend() {
    }

    /** How many submissions stubs/backend has logged. */
    public static int logged() {
        try {
            return Files.readAllLines(LOG).size();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs submit with the network out of reach (a proxy that refuses) and waits for the app to say so. */
    public static void offline(Runnable submit) throws InterruptedException {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            submit.run();
            await(() -> NETWORK_MESSAGE.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /** Runs the main looper (with its clock) until done holds: Volley answers on it from its own threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer in time");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Checks that the last submission stubs/backend logged went over https to endpoint with the stored profile and fields. */
    public static void assertLastLogged(String endpoint, String... fields) throws IOException {
        List<String> lines = Files.readAllLines(LOG);
        String line = lines.get(lines.size() - 1);
        String start = "https " + endpoint + " {";
        assertTrue(line, line.startsWith(start));
        Set<String> logged = Set.of(line.substring(start.length(), line.length() - 1).split(", "));
        for (String field : PROFILE) assertTrue(line, logged.contains(field));
        for (String field : fields) assertTrue(line, logged.contains(field));
    }

    /** The profile that sign-up stores, as the forms read it; PROFILE has the reference "Friend". */
    public static void storeProfile(String reference) {
        new DatabaseHandler(RuntimeEnvironment.getApplication()).insert("Asha", "1 Main St", "110001", "Saket",
                "B-12", "Near park", reference, "9876543210", "asha@example.in", "Yes");
    }
}
