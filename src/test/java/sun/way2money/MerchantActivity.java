/*
 * Test double for Way2MoneyListener: the four callbacks append String arrays to one list, and
 * await removes the entry it returns, so each callback is claimed once. until drives the main
 * looper between polls, so callbacks posted to the main thread run while the test thread waits.
 */
package sun.way2money;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import sun.way2money.Listeners.Way2MoneyListener;

/**
 * A merchant's Activity, as the SDK's callers write it: it records each callback it gets, as the
 * method's name followed by its arguments.
 */
public class MerchantActivity extends Activity implements Way2MoneyListener {

    /**
     * Used by the callbacks, by await and by until's failure report; only await removes entries,
     * so unclaimed calls stay for the Activity's life.
     */
    private final List<String[]> calls = new ArrayList<>();

    @Override
    public void OnSuccess(String responseBody, String message, String tid, String sid) {
        calls.add(new String[]{"OnSuccess", responseBody, message, tid, sid});
    }

    @Override
    public void OnFailure(String responseBody, String tid) {
        calls.add(new String[]{"OnFailure", responseBody, tid});
    }

    @Override
    public void OnCancel(String responseBody, String tid) {
        calls.add(new String[]{"OnCancel", responseBody, tid});
    }

    @Override
    public void OnUserDeniedTransaction(String responseBody, String tid) {
        calls.add(new String[]{"OnUserDeniedTransaction", responseBody, tid});
    }

    /** Waits for the first call, not yet taken, of that method with that tag (Tid), and takes it. */
    public String[] await(String method, String tag) {
        return until(() -> {
            for (String[] call : calls) {
                // The tid sits at index 3 for OnSuccess, whose array has the extra message field,
                // and at index 2 for the other three.
                String callTag = call[0].equals("OnSuccess") ? call[3] : call[2];
                if (call[0].equals(method) && callTag.equals(tag)) {
                    // The loop returns right after removing, so the iterator never moves past the
                    // change; removal lets two identical calls be awaited one after the other, as
                    // Way2MoneyCallsTest does with User_Status.
                    calls.remove(call);
                    return call;
                }
            }
            return null;
        });
    }

    /** Runs the main looper until the answer is there, for ten seconds at most. */
    public <T> T until(Supplier<T> answer) {
        // 200 rounds with a 50 ms sleep give the ten seconds; the looper is idled before each
        // check so pending callbacks run first.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = answer.get();
            if (found != null) {
                return found;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        StringBuilder seen = new StringBuilder();
        for (String[] call : calls) {
            seen.append(Arrays.toString(call));
        }
        throw new AssertionError("no answer came; calls so far: " + seen);
    }
}
