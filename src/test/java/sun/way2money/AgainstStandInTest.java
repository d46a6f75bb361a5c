/*
 * Base class: start runs once per class and ignores repeat calls, and the merchant is rebuilt
 * before each test.
 */
package sun.way2money;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import paymentserver.PaymentServerStandIn;

/** Starts the payment server's stand-in, which declines payments, and opens a merchant Activity. */
public abstract class AgainstStandInTest {

    protected MerchantActivity merchant;

    @BeforeClass
    public static void startServer() throws Exception {
        PaymentServerStandIn.start();
    }

    @Before
    public void openMerchant() {
        // The flag is static, so without this reset a test that turned payments on would leak into
        // the next.
        PaymentServerStandIn.acceptPayments(false);
        merchant = Robolectric.buildActivity(MerchantActivity.class).setup().get();
    }
}
