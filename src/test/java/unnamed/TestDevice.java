/*
 * Initialises, by reflection, the Common held in a new Headless launcher's private emulator field,
 * giving it the default device descriptor, the J2SE device class and the parameters --rms memory.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/** Sets up MicroEmulator's default device in this JVM (once), so that lcdui and rms work in tests. */
public final class TestDevice {
    private static boolean ready;

    public static synchronized void setUp() throws Exception {
        if (ready) {
            return;
        }
        Headless headless = new Headless();
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        Common common = (Common) field.get(headless);
        List<String> params = new ArrayList<String>();
        params.add("--rms");
        params.add("memory");
        common.initParams(params, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        // Set only after initParams returns, so a setup that throws leaves it false and the next
        // call tries again.
        ready = true;
    }
}
