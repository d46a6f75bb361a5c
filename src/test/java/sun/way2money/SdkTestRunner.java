/*
 * Runner for every SDK test: it copies Robolectric's usual class-loader configuration and
 * overrides only which classes the sandbox acquires.
 */
package sun.way2money;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads classes under "sun." into its Android sandbox, taking them for the JDK's.
 * The SDK's package is sun.way2money, so this runner lets the sandbox load it, as an app's would be.
 * The payment server's stand-in stays outside, as a server does.
 */
public class SdkTestRunner extends RobolectricTestRunner {

    public SdkTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The Builder copies each list from the default configuration, so the new one differs only
        // in shouldAcquire.
        InstrumentationConfiguration.Builder config = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        return new InstrumentationConfiguration(config.classNameTranslations, config.interceptedMethods,
                config.instrumentedPackages, config.instrumentedClasses, config.classesToNotAcquire,
                config.packagesToNotAcquire, config.classesToNotInstrument, config.packagesToNotInstrument,
                config.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                // sun.way2money. names are always acquired, paymentserver. names never, and all
                // others follow Robolectric's rule; so PaymentServerStandIn is loaded once outside
                // the sandbox, and its server and static maps are shared by all tests.
                return name.startsWith("sun.way2money.")
                        || (!name.startsWith("paymentserver.") && super.shouldAcquire(name));
            }
        };
    }
}
