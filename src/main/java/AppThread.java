/*
 * Runs a reflected method on its own thread with the stored string array as its argument, printing
 * any access or invocation failure to standard error instead of throwing it.
 */
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppThread extends Thread {
	private Method m;
	private String[] applArgs;

	public AppThread(Method m, String[] applArgs) {
		this.m = m;
		this.applArgs = applArgs;
	}

	@Override
	public void run() {
		try {
			// The null receiver requires a static method, and wrapping the array keeps it as one
			// argument instead of spreading it as varargs.
			this.m.invoke(null, new Object[] { this.applArgs });
		} catch (final IllegalAccessException iae) {
			System.err.println("*** IllegalAccessException caught! ***");
			iae.printStackTrace();
		} catch (final InvocationTargetException ite) {
			System.err.println("*** InvocationTargetException caught! ***");
			ite.printStackTrace();
		}
	}
}
