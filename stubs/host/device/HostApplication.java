// Part of the stand-in device (stubs/host): the Application the host runs the app in, for the
// start command and the tests. On a device the VM reports itself as Dalvik, and Retrofit then hands
// its callbacks to the main looper; this host tells Retrofit so. OkHttp is set up before, on the
// JVM's own TLS, which this host has in place of the device's.
package device;

import android.app.Application;

public class HostApplication extends Application {
    static {
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new retrofit2.Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
