package sk.minotra.mania7x7amz.screen;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric leaves every javax.* class to the JVM's own class loader, which has no Android; the
 * J2ME layer (javax.microedition) is Android code, so the sandbox loads it like the app.
 */
public class J2meTestRunner extends RobolectricTestRunner
{
	public J2meTestRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		// Copies every list of the default configuration, so only the acquire rule below differs
		// from what Robolectric would use.
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages, b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument, b.classesToNotInstrumentRegex)
		{
			@Override
			public boolean shouldAcquire(String name)
			{
				// Any other name keeps Robolectric's own rule, so the rest of javax.* still comes
				// from the JVM.
				return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
			}
		};
	}
}
