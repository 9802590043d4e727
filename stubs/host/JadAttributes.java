/*
 * Stand-in for the phone's reading of the JAD, which MicroEmulator 2.0.4's manifest parser can't
 * do for names holding a dot (menu.new_game). Started with --impl, it answers getAppProperty
 * from Brarelor.jad on the classpath and hands everything else to MicroEmulator.
 */
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.microedition.ImplementationInitialization;

public class JadAttributes implements ImplementationInitialization, MicroEmulator {

    private final Map<String, String> attributes = new HashMap<String, String>();
    private MicroEmulator emulator;

    public void registerImplementation(Map parameters) {
        emulator = MIDletBridge.getMicroEmulator();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                JadAttributes.class.getResourceAsStream("/Brarelor.jad"), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    attributes.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Brarelor.jad: " + e);
        }
        MIDletBridge.setMicroEmulator(this);
    }

    public String getAppProperty(String key) {
        String value = attributes.get(key);
        return value != null ? value : emulator.getAppProperty(key);
    }

    /**
     * These two notices are dropped here. Every method from getRecordStoreManager on passes its
     * call to the wrapped emulator.
     */
    public void notifyMIDletStart() {}

    public void notifyMIDletDestroyed() {}

    public RecordStoreManager getRecordStoreManager() { return emulator.getRecordStoreManager(); }

    public Launcher getLauncher() { return emulator.getLauncher(); }

    public InputStream getResourceAsStream(String name) { return emulator.getResourceAsStream(name); }

    public void notifyDestroyed(MIDletContext context) { emulator.notifyDestroyed(context); }

    public void destroyMIDletContext(MIDletContext context) { emulator.destroyMIDletContext(context); }

    public int checkPermission(String permission) { return emulator.checkPermission(permission); }

    public boolean platformRequest(String url) { return emulator.platformRequest(url); }
}
