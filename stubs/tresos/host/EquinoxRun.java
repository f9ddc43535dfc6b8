// Stand-in host part (the start): the Equinox launcher of tresos Studio. Installs every jar of java.class.path (but the
// framework's own) as a bundle, wrapping plain jars with a generated manifest, and the project folder as the unpacked
// plug-in bundle, starts them and runs the host (workbench + editor window) inside the plug-in bundle.
// Usage: java -cp <classpath> tresos.host.EquinoxRun <state dir> <project folder> <project file>
package tresos.host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class EquinoxRun {
	private static final Map<String, String> BSN = Map.of("antlr-runtime", "org.antlr.runtime", "aopalliance",
			"org.aopalliance", "batik-css", "org.apache.batik.css", "xml-apis-ext", "org.w3c.css.sac");

	public static void main(String[] args) throws Exception {
		File state = new File(args[0]).getAbsoluteFile();
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
				Constants.FRAMEWORK_STORAGE, state + "/configuration", Constants.FRAMEWORK_STORAGE_CLEAN, "onFirstInit",
				"osgi.instance.area", state + "/workspace", "osgi.user.area", state + "/user"));
		framework.start();
		BundleContext context = framework.getBundleContext();
		List<Bundle> bundles = new ArrayList<>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File file = new File(entry);
			if (file.isFile() && !file.getName().startsWith("org.eclipse.osgi-")) {
				bundles.add(context.installBundle("reference:" + wrap(file, new File(state, "wrapped")).toURI()));
			}
		}
		Bundle plugin = context.installBundle("reference:" + new File(args[1]).getAbsoluteFile().toURI());
		bundles.add(plugin);
		for (Bundle bundle : bundles) {
			if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
				try {
					bundle.start(Bundle.START_ACTIVATION_POLICY);
				} catch (BundleException e) {
					System.err.println(e.getMessage());
				}
			}
		}
		// the main thread is the SWT UI thread
		plugin.loadClass("tresos.host.Host").getMethod("run", String.class).invoke(null, args[2]);
		framework.stop();
		framework.waitForStop(10000);
	}

	/** A jar without OSGi headers gets a generated Bundle-SymbolicName/Version and exports all its packages. */
	private static File wrap(File file, File dir) throws IOException {
		try (JarFile in = new JarFile(file)) {
			if (in.getManifest() != null && in.getManifest().getMainAttributes().getValue("Bundle-SymbolicName") != null) {
				return file;
			}
			String name = file.getName().replaceFirst("\\.jar$", "");
			String artifact = name.replaceFirst("-\\d.*$", "");
			String[] n = (name.substring(artifact.length() + 1) + ".0.0").split("\\D+");
			String version = Integer.parseInt(n[0]) + "." + Integer.parseInt(n[1]) + "." + Integer.parseInt(n[2]);
			Set<String> packages = new TreeSet<>();
			for (JarEntry e : Collections.list(in.entries())) {
				if (e.getName().endsWith(".class") && e.getName().contains("/") && !e.getName().startsWith("META-INF")) {
					packages.add(e.getName().substring(0, e.getName().lastIndexOf('/')).replace('/', '.') + ";version="
							+ version);
				}
			}
			Manifest manifest = new Manifest();
			Attributes a = manifest.getMainAttributes();
			a.putValue("Manifest-Version", "1.0");
			a.putValue("Bundle-ManifestVersion", "2");
			a.putValue("Bundle-SymbolicName", BSN.getOrDefault(artifact, artifact));
			a.putValue("Bundle-Version", version);
			if (!packages.isEmpty()) {
				a.putValue("Export-Package", String.join(",", packages));
			}
			a.putValue("DynamicImport-Package", "*");
			dir.mkdirs();
			File out = new File(dir, file.getName());
			try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(out), manifest)) {
				for (JarEntry e : Collections.list(in.entries())) {
					if (!e.getName().matches("(?i)META-INF/(MANIFEST\\.MF|[^/]+\\.(SF|RSA|DSA))")) {
						jar.putNextEntry(new JarEntry(e.getName()));
						in.getInputStream(e).transferTo(jar);
					}
				}
			}
			return out;
		}
	}
}
